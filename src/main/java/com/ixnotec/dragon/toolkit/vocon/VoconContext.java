package com.ixnotec.dragon.toolkit.vocon;

import com.ixnotec.dragon.toolkit.util.JSONCompliant;
import com.ixnotec.dragon.toolkit.util.internal.Preconditions;
import com.ixnotec.dragon.toolkit.util.json.CompliantJsonObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 *  Represents a vocon context.<br>
 *  
 *  Note:<br>
 *  
 *  1. A VoconContext object referencing a list of slot ids can be created with the {@link #createVoconContext(String, List) createVoconContext} method.<br>
 * 	2. Subcontexts can be attached to a VoconContext object with {@link #addSubContext(VoconContext, String) addSubContext}
 * 	and retrieved with {@link #getSubContexts() getSubContexts}.<br>
 * 	
 * 	@see VoconRecognizer
 * 	@see VoconRecognizer#compileContext(java.util.List, String, com.ixnotec.dragon.toolkit.vocon.VoconRecognizer.CompileListener)
 * 	@see VoconRecognizer#compileBnfContext(String, com.ixnotec.dragon.toolkit.vocon.VoconRecognizer.CompileListener)
 */
public class VoconContext implements JSONCompliant
{
	// Context id
	private final String id;
	// Context timestamp
	private long timestamp;
	// The set of slot ids that comprise this context
	private final List<String> slotIds;
	// Optional list of rules to activate
	private List<String> rules;
	// Optional list of queries
	private List<VoconTableQuery> tableQueries;
	// Optional set of params	
	private Map<VoconParam, Integer> params;	
	// Optional set of subContexts	
	private Map<String,VoconContext> subContexts;
	// Resource path of the context
	private String resourcePath;
	// Whether the context is enabled
	private boolean enabled;
	// Wakeup phrase of a context for the wakeup grammar
	private final String wakeupPhrase;
	// list of wakeup phrases
	private List<String> wakeupPhrases;
	// wakeup mode
	private final int wakeupMode;
	// Native handle of the context once it is created in the engine; null before and after
	private Long handle;
	// Grammar name the engine reports for the context
	private String grammarName;
	
	
	/**
	 * Instantiates a VoconContext with the specified id
	 * 
	 * @param id identifier of the context.
	 */
	public VoconContext(String id) 
	{
		// The cast picks the single-phrase constructor; a bare null would match both the String
		// and List<String> overloads and not compile. -1 is the wakeup mode used for contexts that
		// are not wakeup grammars.
		this(id, (String) null, -1);
	}
	
	/**
	 * Build a VoconContext for a WakeUp grammar
	 * @param id
	 * @param wakeupPhrase
	 * @param wakeupMode
	 */
	public VoconContext(String id, String wakeupPhrase, int wakeupMode) 
	{
		// Check if its not null
		Preconditions.checkNotNull("id", id);
		// id is checked for null just above, so every constructed context has a non-null id.
		this.id = id;
		
		// May be null; this constructor never sets wakeupPhrases, which stays null.
		this.wakeupPhrase = wakeupPhrase;
		// Stored as given with no range check; the plain constructor passes -1.
		this.wakeupMode = wakeupMode;
		
		// init lists
		slotIds = new ArrayList<String>();
		// Every collection starts empty and non-null. Later setters either replace the reference
		// (rules, tableQueries) or refill in place (params).
		rules = new ArrayList<String>();
		tableQueries = new ArrayList<VoconTableQuery>();
		params = new HashMap<VoconParam, Integer>();
		subContexts = new HashMap<String,VoconContext>();
	}

	/**
	 * Build a VoconContext from a list of wakeup phrases for a WakeUp grammar
	 * @param id
	 * @param wakeupPhrases
	 * @param wakeupMode
	 */
	public VoconContext(String id, List<String> wakeupPhrases, int wakeupMode) 
	{
		// Check if its not null
		Preconditions.checkNotNull("id", id);
		this.id = id;
		
		// The caller's list is stored by reference, not copied, so later changes to it show up
		// here. wakeupPhrases is not part of equals or hashCode.
		this.wakeupPhrases = wakeupPhrases;
		// This constructor always leaves the single phrase null, so getWakeupPhrase returns null
		// on list-based contexts.
		this.wakeupPhrase = null;
		this.wakeupMode = wakeupMode;
		
		// init lists
		slotIds = new ArrayList<String>();
		rules = new ArrayList<String>();
		tableQueries = new ArrayList<VoconTableQuery>();
		params = new HashMap<VoconParam, Integer>();
		subContexts = new HashMap<String,VoconContext>();
	}
	
	/** {@inheritDoc}  */
	@Override 
	public final int hashCode() 
	{
		// Must hash exactly the fields equals compares. subContexts, resourcePath, enabled and
		// wakeupPhrases are left out of both. Mutating rules, params, slotIds, tableQueries or
		// timestamp changes the hash, so a context used as a hash key must not be mutated while it
		// is stored.
		final int prime = 31;
		int result = 1;
		result = prime * result + ((id == null) ? 0 : id.hashCode());
		// Folds the 64-bit timestamp into an int. For example, 0x100000002 ^ 0x1 gives
		// 0x100000003, which casts to 3.
		result = prime * result + (int) (timestamp ^ (timestamp >>> 32));
		result = prime * result + ((params == null) ? 0 : params.hashCode());
		result = prime * result + ((rules == null) ? 0 : rules.hashCode());
		result = prime * result + ((slotIds == null) ? 0 : slotIds.hashCode());
		result = prime * result + ((tableQueries == null) ? 0 : tableQueries.hashCode());
		result = prime * result + wakeupMode;
		result = prime * result + ((wakeupPhrase == null) ? 0 : wakeupPhrase.hashCode());
		return result;
	}

	/** {@inheritDoc}  */
	@Override
	public final boolean equals(Object obj) 
	{
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		// Uses an exact class match rather than instanceof, so a subclass instance never equals a
		// base instance. This keeps equals symmetric.
		if (getClass() != obj.getClass())
			return false;
		final VoconContext other = (VoconContext) obj;
		if (id == null) {
			if (other.id != null)
				return false;
		} else if (!id.equals(other.id))
			return false;
		// Equality includes the timestamp, so the same context at two different timestamps
		// compares unequal.
		if (timestamp != other.timestamp)
			return false;
		if (params == null) {
			if (other.params != null)
				return false;
		} 
		else if (!params.equals(other.params))
		{
			return false;
		}
		if (rules == null) {
			if (other.rules != null)
				return false;
		} 
		else if (!rules.equals(other.rules))
		{
			return false;
		}
		if (slotIds == null) {
			if (other.slotIds != null)
				return false;
		} 
		else if (!slotIds.equals(other.slotIds))
		{
			return false;
		}
		if (tableQueries == null) {
			if (other.tableQueries != null)
				return false;
		} 
		else if (!tableQueries.equals(other.tableQueries))
		{
			return false;
		}
		if (wakeupMode != other.wakeupMode)
			return false;
		if (wakeupPhrase == null) {
			if (other.wakeupPhrase != null)
				return false;
		} else if (!wakeupPhrase.equals(other.wakeupPhrase))
			return false;
		return true;
	}

	/**
	 * Instantiates a VoconContext with the specified id and list of slot ids.
	 * 
	 * @param fileName resource name of the context object
	 * @param slotIds list containing the slot Ids that make up the context
	 */
	public static VoconContext createVoconContext(String fileName, List<String> slotIds)
	{
		Preconditions.checkStringArg("fileName",fileName);
		// slotIds is wrapped in a one-element array before it is checked.
		Preconditions.checkArrayArg("slotIds",new Object[]{slotIds});
		
		VoconContext context = new VoconContext(fileName);
		// The elements are copied, so later changes to the caller's list do not affect the
		// context. Duplicates are kept as given, unlike addSlotId.
		context.slotIds.addAll(slotIds);
		
		return context;
	}
	
	/**
	 * Creates a copy of this context with the same id and slot ids.
	 */
	public VoconContext copy()
	{	
		// Only id and slotIds carry over. Rules, params, table queries, subcontexts, timestamp,
		// wakeup fields, resource path and enabled all return to their defaults, so the copy may
		// not equal the original.
		final VoconContext copy = new VoconContext(this.id);
		copy.slotIds.addAll(this.slotIds);
		return copy;
	}
	
	/**
	 * Get the subcontexts currently set
	 * 
	 * @return map containing the subcontexts corresponding to this context
	 * 
	 * @see #addSubContext(VoconContext, String)
	 * @see #clearSubContexts()
	 */
	public Map<String,VoconContext> getSubContexts() 
	{
		// Returns the live map. Puts made through it skip the null, self and duplicate-key checks
		// in addSubContext.
		return this.subContexts;	
	}
	
	/**
	* Allows to append a subcontext to the current context.
	* 
	* @param subcontext the subcontext to append
	* @param rule key under which the subcontext is stored
	* @return true if the subcontext was added successfully, false otherwise
	* 
	* @see #getSubContexts()
	* @see #clearSubContexts()
	*/
	public boolean addSubContext(VoconContext subcontext, String rule) 
	{
		// Rejects a null subcontext, the context itself, and a key already present. The existing
		// entry is never overwritten. Only direct self-reference is blocked; a context reached
		// through another subcontext is not checked.
		if ( subcontext!=null && subcontext!=this && !this.subContexts.containsKey(rule))
		{
			this.subContexts.put(rule, subcontext);
			return true;
		}
		return false;
	}
		
	/**
	 * Clear all the subcontexts currently linked to this context.
	 * 
	 * @return true if subcontexts were cleared successfully, false otherwise
	 * 
	 * @see #getSubContexts()
	 * @see #addSubContext(VoconContext, String)
	 */
	public boolean clearSubContexts()
	{
		// subContexts is assigned in both constructors and never reassigned.
		if(this.subContexts!=null)
		{
			this.subContexts.clear();
			return true;
		}
		return false;
	}
	
	/**
	 * List of all slot ids referenced by this context
	 * 
	 * @return List containing the ids of all referenced slots
	 * 
	 * @see #addSlotId(String)
	 */
	public List<String> getSlotIds() {
		// Returns the live list; adding to it directly skips the duplicate check in addSlotId.
		return slotIds;
	}

	/**
	 * Add the specified slot id to this context.
	 * 
	 * @param slotId id of the slot
	 * 
	 * @return true if the slot id was added, false if it was already present
	 * 
	 * @see #getSlotIds()
	 */
	public boolean addSlotId(String slotId) 
	{
		// contains is a linear scan, so building a context with n ids costs O(n²). A null id can
		// be added once.
		if(!slotIds.contains(slotId))
		{
			slotIds.add(slotId);
			return true;
		}
		return false;
	}

	public String getId() {
		return id;
	}

	public String getWakeupPhrase() {
		return this.wakeupPhrase;
	}

	public String[] getWakeupPhrases() {
		// Requires a context built with the list constructor; the other constructors leave
		// wakeupPhrases null. The returned array is a new copy of the list.
		return this.wakeupPhrases.toArray(new String[0]);
	}

	public int getWakeupMode(){
		return this.wakeupMode;
	}
	
	public void setRules(List<String> rules)
	{
		// The caller's list is kept by reference, not copied.
		Preconditions.checkNotNull("rules", rules);
		this.rules = rules;
	}
	
  	public List<String> getRules() 
	{
		return this.rules;
	}
	 
	/**
	 * Package-private; not part of equals or hashCode.
	 */
	final String getResourcePath()
	{
		return this.resourcePath;
	}
 	
	final void setResourcePath(String path)
	{
		this.resourcePath = path;
	}
	
	public void setTableQueries(List<VoconTableQuery> queries)
	{
		Preconditions.checkNotNull("queries", queries);
		// Table queries are accepted only on contexts whose id ends with ".zcf", the fuzzy-match
		// format. The null check runs first.
		Preconditions.checkArg("VoconContext", "fuzzy-match (.zcf) context", id.endsWith(".zcf"));
	    this.tableQueries = queries;
	}
	public List<VoconTableQuery> getTableQueries() 
	{
		return this.tableQueries;
	}
	
	public void setParams(Map<VoconParam, Integer> params)
	{
		Preconditions.checkNotNull("params", params);
		// Refills the existing map rather than replacing it, so a map obtained earlier from
		// getParams sees the new values. Passing that same map back leaves it empty, because clear
		// runs before putAll.
		this.params.clear();
		this.params.putAll(params);	
	}
	public Map<VoconParam, Integer> getParams()
	{
		return this.params;
	}
		
	//getter, setter for the enabled variable
	final void setEnabled(boolean isEnabled)
	{
		// Package-private; not part of equals or hashCode.
		this.enabled=isEnabled;
	}
	final boolean isEnabled()
	{
		return this.enabled;
	}
	
	// setter, getter for the timestamp
	final void setTimestamp(long timestamp)
	{
		// Package-private, but part of equals and hashCode.
		this.timestamp = timestamp;
	}

	final long getTimestamp()
	{
		return this.timestamp;
	}

	// getter, setters for the native handle; 0 means no native context
	final Long getHandle()
	{
		return this.handle;
	}

	final void setHandle(long handle)
	{
		this.handle = (handle == 0) ? null : Long.valueOf(handle);
	}

	final void setHandle(Long handle)
	{
		this.handle = (handle == null || handle.longValue() == 0) ? null : handle;
	}

	// getter, setter for the grammar name
	final String getGrammarName()
	{
		return this.grammarName;
	}

	final void setGrammarName(String grammarName)
	{
		this.grammarName = grammarName;
	}
		
	/** {@inheritDoc}  */
	@Override
	public JSONObject toJSON() 
	{
		final CompliantJsonObject json = new CompliantJsonObject();
		// Only id and slotids are serialized. A round trip through createFromJSON drops every
		// other field.
		json.putValue("id", id);
		json.putStringList("slotids", this.getSlotIds());
		return json;
	}
	
	/**
	 * Converts a JSONObject to a VoconContext instance.
	 * 
	 * @param json The json representation of the VoconContext.
	 * 
	 * @return The VoconContext instance corresponding to the json.
	 * 
	 * @throws JSONException
	 * 
	 * @see #toJSON()
	 */
	public static VoconContext createFromJSON(JSONObject json) throws JSONException 
	{
		// getString and getJSONArray throw JSONException when the key is missing. A non-string
		// array element also throws in getString.
		final String id = json.getString("id");
		final JSONArray array = json.getJSONArray("slotids");
		final List<String> slotids = new ArrayList<String>(array.length());
		for (int i = 0; i < array.length(); i++) {
			slotids.add(array.getString(i));
		}
		// The JSON id becomes the file name, so it must pass the same argument checks as
		// createVoconContext.
		final VoconContext vc = VoconContext.createVoconContext(id, slotids);
		if (vc == null) throw new JSONException("Unable to create VoconContext.");
		return vc;
	}
}
