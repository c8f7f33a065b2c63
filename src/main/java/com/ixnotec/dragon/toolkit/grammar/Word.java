package com.ixnotec.dragon.toolkit.grammar;

import com.ixnotec.dragon.toolkit.data.Data;
import com.ixnotec.dragon.toolkit.data.Data.Dictionary;
import com.ixnotec.dragon.toolkit.util.JSONCompliant;
import com.ixnotec.dragon.toolkit.util.Logger;
import com.ixnotec.dragon.toolkit.util.json.CompliantJsonObject;
import com.ixnotec.dragon.toolkit.util.internal.Preconditions;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A Word object is a wrapper for a word item that can have up to three
 * different forms. <br />
 * A "surface form" of a word is the standard/canonical written form of the
 * word.<br />
 * A "spoken form" of a word is the written form of how the word comes out when
 * spoken.<br />
 * A "custom form" of a word is a json {@link Dictionary} containing
 * {@link Data} representing the form of the word for a custom word list.
 */
public class Word implements JSONCompliant, Serializable {

  /**
   * Create a wrapped word.
   * 
   * @param word
   *          the surface form; no spoken form is set.
   */
  public Word(String word) {
    // A user id of -1 means no id is set.
    this(-1, word, null);
  }

  /**
   * Create a wrapped word
   * 
   * @param surfaceform
   *          the written form
   * @param spokenform
   *          the spoken form, may be null
   */
  public Word(String surfaceform, String spokenform) {
    this(-1, surfaceform, spokenform);
  }

  /**
   * Create a wrapped word
   * 
   * @param wordType
   *          the user id of the word (-1 if none)
   * @param surfaceform
   *          the written form
   * @param spokenform
   *          the spoken form, may be null
   */
  public Word(int wordType, String surfaceform, String spokenform) {
    Preconditions.checkNotNull("surfaceForm", surfaceform);

    // Forms are copied and cut to at most 399 characters; see trimField.
    this.surfaceForm = trimField(surfaceform);
    this.spokenForm = trimField(spokenform);
    this.customForm = null;
    this.userId = wordType;
  }

  /**
   * Create a wrapped custom word. The surface and spoken forms are empty.
   * 
   * @param customform
   *          the main custom form
   * @param trackingId
   *          additional information, stored under "additional_info".
   */
  public Word(Dictionary customform, Dictionary trackingId) {
    // The tracking dictionary may be null; only the main custom form is required.
    Preconditions.checkNotNull("main", customform);

    this.surfaceForm = null;
    this.spokenForm = null;

    // A copy is stored, holding the main entries plus "additional_info" when the tracking data is
    // small enough.
    this.customForm = mergeDictionaries(customform, trackingId);
    this.userId = -1;
  }

  /**
   * Create a wrapped custom word. The surface and spoken forms are empty.
   * 
   * @param wordType
   *          the user id of the word
   * @param customform
   *          the custom form
   */
  public Word(int wordType, Dictionary customform) {
    // No null check here, so customform may be null, which leaves a word with no form at all;
    // writeTo would then try to write a null surface form.
    this.surfaceForm = null;
    this.spokenForm = null;

    this.customForm = customform;
    this.userId = wordType;
  }

  // Reads a word in the format written by writeTo
  Word(ObjectInputStream stream) throws IOException {
    // The field order must match writeTo exactly: custom flag, user id, then either the dictionary
    // or the surface form, a spoken-form flag and the optional spoken form.
    final boolean isCustom = stream.readBoolean();
    this.userId = stream.readInt();
    if (isCustom) {
      try {
        this.surfaceForm = null;
        this.spokenForm = null;
        this.customForm = (Dictionary) stream.readObject();
        return;
      } catch (ClassNotFoundException e) {
        // A class that cannot be resolved on read is reported as an IOException so callers only
        // handle one exception type.
        throw new IOException();
      }
    }

    // Trimming on read as well keeps forms within the same length limit as words built through the
    // constructors.
    this.surfaceForm = trimField(stream.readUTF());

    final boolean sp = stream.readBoolean();
    if (sp) {
      this.spokenForm = trimField(stream.readUTF());
    } else {
      this.spokenForm = null;
    }

    this.customForm = null;
  }

  /**
   * Returns the written form of the word
   * 
   * @return a {@link String} that is the written form of the word
   */
  public String getSurfaceForm() {
    return this.surfaceForm;
  }

  /**
   * Gets the pronunciation for the word.
   * 
   * @return a {@link String} which is the written form of how the word comes
   *         out when spoken.
   */
  public String getSpokenForm() {
    return this.spokenForm;
  }

  /**
   * Gets any Dictionary Data associated with the word to correctly recognize
   * it
   * 
   * @return a {@link Dictionary} {@link Data} structure for the custom form of
   *         the word, or null
   */
  public Dictionary getCustomForm() {
    return this.customForm;
  }

  /**
   * Gets the custom form as a string.
   * 
   * @return The word's custom form as a string, or an empty string if there is
   *         none
   */
  public String getCustomFormDigest() {
    if (customForm != null) {
      return customForm.toString();
    }

    return "";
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
    Word other = (Word) obj;
    if (this.customForm == null) {
      if (other.customForm != null) {
        return false;
      }
    } else if (!this.customForm.equals(other.customForm)) {
      return false;
    }
    if (this.spokenForm == null) {
      if (other.spokenForm != null) {
        return false;
      }
    } else if (!this.spokenForm.equals(other.spokenForm)) {
      return false;
    }
    if (this.surfaceForm == null) {
      if (other.surfaceForm != null) {
        return false;
      }
    } else if (!this.surfaceForm.equals(other.surfaceForm)) {
      return false;
    }
    return this.userId == other.userId;
  }

  @Override
  public final int hashCode() {
    final int prime = 31;
    int result = 1;
    result = prime * result + ((this.customForm == null) ? 0 : this.customForm.hashCode());
    result = prime * result + ((this.spokenForm == null) ? 0 : this.spokenForm.hashCode());
    result = prime * result + ((this.surfaceForm == null) ? 0 : this.surfaceForm.hashCode());
    return prime * result + this.userId;
  }

  @Override
  public final String toString() {
    return "Word [_surfaceForm=" + this.surfaceForm + ", _spokenForm=" + this.spokenForm + ", _customForm="
        + this.customForm + ", _userid=" + this.userId + "]";
  }

  @Override
  public JSONObject toJSON() {
    CompliantJsonObject json = new CompliantJsonObject();
    // The boolean "customform" is overwritten below with the dictionary when one exists, so a
    // reader sees either false or an object under that key.
    json.putValue("customform", this.customForm != null);
    json.putValue("userid", this.userId);
    if (this.customForm != null) {
      json.putValue("customform", this.customForm.toJSON());
    } else {
      json.putValue("surface", this.surfaceForm);
      json.putValue("spoken", this.spokenForm);
    }
    return json;
  }

  /**
   * Create a Word from JSON
   * 
   * @param json
   *          a JSONObject representing a Word
   * @return a Word
   * @throws JSONException
   *           if a required key is missing
   */
  public static Word createFromJSON(JSONObject json) throws JSONException {
    // getBoolean fails when "customform" holds the dictionary object, so output of toJSON for
    // custom words may not read back through this method.
    final boolean hasCustom = json.getBoolean("customform");
    final int userid = json.getInt("userid");

    Word word;

    if (hasCustom) {
      word = new Word(userid, Dictionary.createFromJSON(json.getJSONObject("customform")));
    } else {
      // A missing "spoken" key gives a null spoken form.
      word = new Word(userid, json.getString("surface"), json.optString("spoken", null));
    }

    return word;
  }

  // Writes the word in the format read by Word(ObjectInputStream)
  final void writeTo(ObjectOutputStream stream) throws IOException {
    stream.writeBoolean(this.customForm != null);
    stream.writeInt(this.userId);

    if (this.customForm != null) {
      stream.writeObject(this.customForm);
    } else {
      // writeUTF fails if the surface form is null, which happens for a custom word built with a
      // null dictionary.
      stream.writeUTF(this.surfaceForm);

      stream.writeBoolean(this.spokenForm != null);
      if (this.spokenForm != null) {
        stream.writeUTF(this.spokenForm);
      }
    }
  }

  private static String trimField(String str) {
    if (str != null) {
      str = new String(str); // force a "deep copy"
      // A field of 401 characters or more is cut to its first 399, so the result is at most 399
      // characters and a 400-character field is kept whole.
      if (str.length() > 400) {
        Logger.warn(Word.class, "Trimming current field because it is too long: " + str);
        str = str.substring(0, 399);
      }
    }
    return str;
  }

  private static Dictionary mergeDictionaries(Dictionary main, Dictionary additional) {
    Dictionary out = new Dictionary();
    if (main != null) {
      for (Map.Entry<String, Data> i : main.getEntries()) {
        out.put(i.getKey(), i.getValue());
      }
    }

    if (additional != null) {
      boolean okToInsert = true;
      // The additional info is left out entirely if its JSON form is too long.
      String additionalString = additional.toJSON().toString();
      // An additional dictionary whose JSON text is longer than 2000 characters is dropped
      // entirely rather than cut down.
      if (additionalString != null && additionalString.length() > 2000) {
        Logger.warn(Word.class, "Trimming current \"additional_info\" because it is too long.");
        okToInsert = false;
      }

      if (okToInsert) {
        // This key replaces any "additional_info" entry already in the main dictionary.
        out.put("additional_info", additional);
      }
    }

    return out;
  }

  private final String     surfaceForm;
  private final String     spokenForm;
  private final Dictionary customForm;
  private final int        userId;
  
  public int getUserId() {
	return userId;
  }
}
