package com.ixnotec.dragon.toolkit.grammar;

import com.ixnotec.dragon.toolkit.cloudservices.recognizer.NvcAsrSpec;
import com.ixnotec.dragon.toolkit.cloudservices.recognizer.RecogSpec;
import com.ixnotec.dragon.toolkit.data.Data;
import com.ixnotec.dragon.toolkit.util.JSONCompliant;
import com.ixnotec.dragon.toolkit.util.json.CompliantJsonObject;
import com.ixnotec.dragon.toolkit.util.internal.Preconditions;
import com.ixnotec.dragon.toolkit.util.internal.ImmutableList;
import com.ixnotec.dragon.toolkit.vocon.VoconContext;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The Scenario represents the speech recognition settings for a particular
 * piece of application functionality: Elvis constraints, Vocon contexts and an
 * NVC ASR spec.
 */
public class Scenario implements JSONCompliant {

  private final NvcAsrSpec        asrSpec;

  private final ImmutableList<String>         elvisConstraints;

  private final String            name;

  private final ImmutableList<VoconContext>   voconContexts;

  /**
   * Constructs a Scenario identified by the input name, with Vocon and Elvis
   * settings.
   * 
   * @param name
   *          a {@link String} which is the name to identify the scenario
   * @param elvisConstraints
   *          an optional {@link List} of {@link String}s for elvis
   *          constraints.
   * @param voconContexts
   *          an optional {@link List} of Vocon {@link VoconContext}s
   * @param nvcAsrSpec
   *          an optional {@link NvcAsrSpec} with the settings for cloud speech
   *          recognition.
   */
  public Scenario(String name, List<String> elvisConstraints, List<VoconContext> voconContexts, NvcAsrSpec nvcAsrSpec) {
    // A name is required; the three settings may each be null, but not all at once.
    Preconditions.checkNotNull("name", name);
    // At least one recognition setting must be supplied, or the scenario would have nothing to
    // recognize with.
    Preconditions.checkNotAllNull("elvisConstraints, voconContext and nvcAsrSpec", elvisConstraints, voconContexts, nvcAsrSpec);

    this.name = name;
    // A null list becomes an empty immutable list, so the list fields are never null after
    // construction and getters return an empty list instead of null.
    this.elvisConstraints = (elvisConstraints == null) ? new ImmutableList<String>() : new ImmutableList<String>(elvisConstraints);
    this.voconContexts = voconContexts == null ? new ImmutableList<VoconContext>() : new ImmutableList<VoconContext>(voconContexts);
    // The ASR spec is stored as given and may be null; every method that uses it checks for null
    // first.
    this.asrSpec = nvcAsrSpec;
  }

  @Override
  public final int hashCode() {
    final int prime = 31;
    int result = 1;
    // The null checks on the list fields never fire after construction, but they keep the hash
    // consistent with equals.
    result = prime * result + ((this.elvisConstraints == null) ? 0 : this.elvisConstraints.hashCode());
    result = prime * result + ((this.name == null) ? 0 : this.name.hashCode());
    result = prime * result + ((this.asrSpec == null) ? 0 : this.asrSpec.hashCode());
    return prime * result + ((this.voconContexts == null) ? 0 : this.voconContexts.hashCode());
  }

  @Override
  public final boolean equals(Object obj) {
    if (this == obj) {
      return true;
    }
    if (obj == null) {
      return false;
    }
    if (this.getClass() != obj.getClass()) {
      return false;
    }
    Scenario other = (Scenario) obj;
    // Equality covers the name, both lists and the ASR spec, in the same fields that hashCode
    // uses.
    if (this.elvisConstraints == null) {
      if (other.elvisConstraints != null) {
        return false;
      }
    } else if (!this.elvisConstraints.equals(other.elvisConstraints)) {
      return false;
    }
    if (this.name == null) {
      if (other.name != null) {
        return false;
      }
    } else if (!this.name.equals(other.name)) {
      return false;
    }
    if (this.asrSpec == null) {
      if (other.asrSpec != null) {
        return false;
      }
    } else if (!this.asrSpec.equals(other.asrSpec)) {
      return false;
    }
    if (this.voconContexts == null) {
      if (other.voconContexts != null) {
        return false;
      }
    } else if (!this.voconContexts.equals(other.voconContexts)) {
      return false;
    }
    return true;
  }

  /**
   * @return Returns the name of this {@link Scenario}.
   */
  public String getName() {
    return this.name;
  }

  /**
   * 
   * @return Returns an immutable list of {@link String} elvis constraints,
   *         empty if none specified
   */
  public List<String> getElvisConstraints() {
    return this.elvisConstraints;
  }

  /**
   * Returns the first {@link VoconContext} associated with this {@link Scenario}
   * 
   * @return returns a Vocon {@link VoconContext} or null if none specified
   */
  public VoconContext getVoconContext() {
    // Only the first context is returned; callers needing all of them should use getVoconContexts.
    return ((this.voconContexts == null || this.voconContexts.isEmpty()) ? null : this.voconContexts.get(0));
  }

  /**
   * Returns a {@link List} of {@link VoconContext}s associated with this
   * {@link Scenario}
   * 
   * @return returns a {@link List} of {@link VoconContext}s or an empty list if
   *         none specified
   */
  public List<VoconContext> getVoconContexts() {
    return this.voconContexts;
  }

  /**
   * Generate a {@link RecogSpec} representing these settings.
   * 
   * @return the {@link RecogSpec}, or null if there is no ASR spec
   */
  public RecogSpec getCloudRecogSpec() {
    // A new RecogSpec is built on each call, using the spec's current attached word lists and
    // settings.
    return (null == this.asrSpec ? null : this.asrSpec.createRecogSpec());
  }

  /**
   * Attach a word list as a resource. The wordlists that need to be attached
   * can be obtained by calling {@link #getRequiredWordListIds()}
   * 
   * @param wordlist
   *          the word list object
   * @param id
   *          the id of the wordlist
   * @return true if the word list was attached successfully
   */
  public boolean attachWordList(WordList wordlist, String id) {
    Preconditions.checkNotEmpty("id", id);
    Preconditions.checkNotNull("wordList", wordlist);
    // With no ASR spec there is nothing to attach to, so this returns false rather than throwing.
    return (null == this.asrSpec ? false : this.asrSpec.attachWordList(wordlist, id));
  }

  /**
   * Returns the ID of the contact list required by the ASR spec.
   * 
   * @return the ID of the required contact list, or null if there is none
   */
  public String getRequiredContactListId() {
    return (null == this.asrSpec ? null : this.asrSpec.getContactListId());
  }

  /**
   * Get the IDs of the required {@link WordList}s for NVC to load the needed
   * grammars properly.
   * 
   * @see #attachWordList(WordList, String)
   * @return a {@link Set} of the required custom word list and structured
   *         content IDs, empty if there is no ASR spec
   */
  public Set<String> getRequiredWordListIds() {
    if (null != this.asrSpec) {
      // The custom word list IDs and structured content IDs are merged into the set returned by
      // the spec, so that set is changed in place.
      Set<String> cSet = this.asrSpec.getRequiredCustomWordListIds();
      cSet.addAll(this.asrSpec.getStructuredContentIds());
      return cSet;
    } else {
      return new HashSet<String>();
    }
  }

  /**
   * Get the type of the specified word list.
   * 
   * @param id
   *          the id of the word list to search for
   * @return the type of the specified word list, or "Invalid NVC ASR Spec" if
   *         the ASR spec for this
   *         {@link com.ixnotec.dragon.toolkit.grammar.Scenario} is empty
   */
  public String getWordListType(String id) {
    // The fallback string is returned as a value, not thrown, so callers must compare against it.
    return (null != this.asrSpec ? this.asrSpec.getGrammarType(id) : "Invalid NVC ASR Spec");
  }

  /**
   * Get the category of the specified word list.
   * 
   * @param id
   *          the id of the word list to search for
   * @return the category of the specified word list, or
   *         "Invalid NVC ASR Spec" if the ASR spec for this
   *         {@link com.ixnotec.dragon.toolkit.grammar.Scenario} is empty
   */
  public String getWordListCategory(String id) {
    return (null != this.asrSpec ? this.asrSpec.getGrammarCategory(id) : "Invalid NVC ASR Spec");
  }

  /**
   * Attach a set of settings to the ASR spec, if there is one.
   * 
   * @param settings
   *          the settings as a {@link com.ixnotec.dragon.toolkit.data.Data.Dictionary}
   *          instance
   */
  public void attachSettings(Data.Dictionary settings) {
    // Settings are dropped without notice when there is no ASR spec.
    if (null != this.asrSpec) {
      this.asrSpec.attachSettings(settings);
    }
  }

  /**
   * Create a JSONObject from a Scenario
   * <p>
   * The JSONObject has these keys:
   * <ul>
   * <li>"name" : the scenario name</li>
   * <li>"cmd" : the NVC ASR spec JSONObject</li>
   * <li>"contexts" : a JSONArray of VoconContext JSONObjects</li>
   * <li>"constraints" : a JSONArray of elvis constraint strings</li>
   * </ul>
   * 
   * @return a JSONObject representing this Scenario
   */
  @Override
  public JSONObject toJSON() {
    CompliantJsonObject obj = new CompliantJsonObject();
    obj.putValue("name", this.name);
    // When asrSpec is null the "cmd" entry is handled by putCompliant, so round-tripping depends
    // on createFromJSON treating a missing "cmd" as null.
    obj.putCompliant("cmd", this.asrSpec);
    // Empty lists are still written, so a reparsed scenario gets empty lists rather than nulls;
    // both give the same state after construction.
    obj.putCompliantList("contexts", this.voconContexts);
    obj.putStringList("constraints", this.elvisConstraints);

    return obj;
  }

  /**
   * Generate the Scenario object created by a JSONObject
   * <p>
   * The json parameter is usually in this format:
   * </p>
   * <ul>
   * {<br>
   * "name" : "scenario name",
   * <p>
   * [, <br>
   * "cmd" : { "NVC ASR Spec JSON Object" }<br>
   * ]
   * </p>
   * <p>
   * [,<br>
   * "contexts" : [ VoconContexts JSON Array ]<br>
   * ]
   * </p>
   * <p>
   * [,<br>
   * "constraints" : [elvis constraint strings]<br>
   * ]
   * </p>
   * }
   * </ul>
   * 
   * @param json
   *          a JSONObject representing a Scenario
   * @return a Scenario object from the JSONObject data
   * @throws JSONException
   *           if the name is missing or none of cmd, contexts and constraints
   *           is present
   */
  public static Scenario createFromJSON(JSONObject json) throws JSONException {
    // The name is mandatory; getString throws JSONException when it is missing.
    String name = json.getString("name");
    JSONObject cmdObj = json.optJSONObject("cmd");
    // A "cmd" key whose value is not an object is treated as absent by optJSONObject.
    NvcAsrSpec spec = (null == cmdObj ? null : NvcAsrSpec.createFromJSON(cmdObj));

    List<VoconContext> voconContexts = null;
    JSONArray contextsArray = json.optJSONArray("contexts");
    if (null != contextsArray) {
      voconContexts = new ArrayList<VoconContext>(contextsArray.length());
      for (int i = 0; i < contextsArray.length(); i++) {
        // Each element must be a JSON object; getJSONObject throws otherwise, which aborts the
        // whole parse.
        voconContexts.add(VoconContext.createFromJSON(contextsArray.getJSONObject(i)));
      }
    }

    List<String> elvisConstraints = null;
    JSONArray constraintsArray = json.optJSONArray("constraints");
    if (null != constraintsArray) {
      elvisConstraints = new ArrayList<String>(constraintsArray.length());
      for (int i = 0; i < constraintsArray.length(); i++) {
        elvisConstraints.add(constraintsArray.getString(i));
      }
    }

    // An empty "contexts" or "constraints" array still counts as present, so it passes this check
    // even though it holds no settings.
    if (null == spec && null == voconContexts && null == elvisConstraints) {
      // This matches the constructor's not-all-null rule but reports it as a JSONException rather
      // than a precondition failure.
      throw new JSONException("Must have a cmd or contexts or constraints key");
    }

    return new Scenario(name, elvisConstraints, voconContexts, spec);
  }

}
