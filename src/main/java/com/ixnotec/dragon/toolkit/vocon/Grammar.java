package com.ixnotec.dragon.toolkit.vocon;

import com.ixnotec.dragon.toolkit.grammar.WordList;
import com.ixnotec.dragon.toolkit.util.JSONCompliant;
import com.ixnotec.dragon.toolkit.util.Logger;
import com.ixnotec.dragon.toolkit.util.internal.Preconditions;
import com.ixnotec.dragon.toolkit.util.json.CompliantJsonObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Defines the top level Vocon grammar. Constructed from a collection of contexts, which define the actual 
 * grammar, and dynamic slots, which are used to update the grammar with run-time items. 
 */

public class Grammar implements JSONCompliant {
	/**
	 * Keyed by context ID, so a later context with the same ID replaces an earlier one (except in
	 * createGrammar, which rejects duplicates).
	 */
	private final HashMap<String, VoconContext> contexts;
	/**
	 * Keyed by slot ID; these keys are also what getRequiredWordListIds reports.
	 */
	private final HashMap<String, DynamicSlot> dynamicSlots;
	
	public Grammar() {
		contexts = new HashMap<String, VoconContext>();
		dynamicSlots = new HashMap<String, DynamicSlot>();
	}


	/*
	 * (non-Javadoc)
	 * @see java.lang.Object#hashCode()
	 */
	@Override
	public final int hashCode() {
		final int prime = 31;
		int result = 1;
		// Both maps are assigned in the constructor and are final, so the null branches never
		// apply; the hash depends only on map contents.
		result = prime * result + ((contexts == null) ? 0 : contexts.hashCode());
		result = prime * result + ((dynamicSlots == null) ? 0 : dynamicSlots.hashCode());
		return result;
	}



	@Override
	public final boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		// An exact class match is required, so a subclass instance never equals a Grammar even
		// with identical maps.
		if (getClass() != obj.getClass())
			return false;
		Grammar other = (Grammar) obj;
		if (contexts == null) {
			if (other.contexts != null)
				return false;
		}
		else if (!contexts.equals(other.contexts))
			return false;
		if (dynamicSlots == null) {
			if (other.dynamicSlots != null)
				return false;
		}
		else if (!dynamicSlots.equals(other.dynamicSlots))
			return false;
		return true;
	}



	/**
	 * Creates a grammar from an input list of contexts and slots
	 * 
	 * @param ctxs list new shared contexts (must be non-null and non-empty)
	 * @param slots list of dynamic slots (may be null if there are no slots)
	 * @return non-null if it succeeds, null otherwise
	 */
	public static Grammar createGrammar(List<VoconContext> ctxs, List<DynamicSlot> slots) {
		// Fails fast on a null or empty context list, while a null slot list is accepted below.
		Preconditions.checkArg("contexts", "not null or empty", ctxs != null && !ctxs.isEmpty());
		Grammar g = new Grammar();
		
		for(VoconContext ctx: ctxs) {
			// Stores a copy so later changes to the caller's context do not alter this grammar; a
			// repeated ID aborts the whole build and returns null rather than keeping a partial
			// grammar.
			if(g.contexts.put(ctx.getId(), ctx.copy()) != null) {
				Logger.error(g, "Duplicate VoconContext ID in slots: " + ctx.getId());
				return null;
			}
		}
		if(slots != null) {
			for(DynamicSlot slot: slots) {
				// Same duplicate rule as for contexts: a repeated slot ID returns null.
				if(g.dynamicSlots.put(slot.getId(), slot.copy()) != null) {
					Logger.error(g, "Duplicate DynamicSlot ID in slots: " + slot.getId());
					return null;
				}
			}
		}
		return g;
	}
	
	
	
	/**
	 * Returns a list of all the contexts in the grammar. 
	 * @return a list of contexts. May be empty, but not null
	 */
	public List<VoconContext> getContexts(){
		// Returns a fresh list, so callers can modify it without touching the map; the order
		// follows HashMap iteration and is not the insertion order.
		final List<VoconContext> retList = new ArrayList<VoconContext>();
		for(VoconContext value_ctx : this.contexts.values()){
			retList.add(value_ctx);
		}
		return retList;
	}



	/**
	 * Returns the context of a given name. 
	 * @param name the name of the context. Must be non-null. 
	 * @return the context if it exists, null otherwise. 
	 */
	public VoconContext getContextByName(String name) {
		return this.contexts.get(name);
	}
	
	
	
	/**
	 * Adds a new context to the grammar. 
	 * @param ctx the new context. If null, this does nothing.
	 */
	final void addContext(VoconContext ctx) {
		if(ctx == null) {
			return;
		}
		
		// Unlike createGrammar, a duplicate ID silently replaces the existing context.
		this.contexts.put(ctx.getId(), ctx.copy());
	}
	
	

	/**
	 * Adds a list of contexts to the grammar. 
	 * @param ctxs the list of contexts. If null, this does nothing.
	 */
	final void addContexts(List<VoconContext> ctxs) {
		if(ctxs == null) {
			return;
		}
		
		for(VoconContext ctx : ctxs) {
			// A null element in the list is not skipped and fails on getId.
			this.contexts.put(ctx.getId(), ctx.copy());
		}
	}
	
	
	
	/**
	 * Removes all of the grammar contexts. 
	 */
	final void clearContexts() {
		this.contexts.clear();
	}
	
	
	/**
	 * Returns a Set of strings that are the ids of required wordlists 
	 * for this grammar.
	 * @return a Set of String ids of the required WordLists belonging 
	 * to the grammar.
	 */
	public Set<String> getRequiredWordListIds() {
		// A new set each call; it holds the slot IDs, so a slot created by attachWordList shows up
		// here too.
		HashSet<String> ids = new HashSet<String>();
		for (String name : this.dynamicSlots.keySet()) {
			ids.add(name);
		}
		return ids;
	}	
	
	
	/**
	 * Attaches a word list to the grammar.
	 * 
	 * @param wordList the grammar WordList.  Must not be null.
	 * @param id the String id of the grammar WordList.  Must not be null.
	 * @return true if the word list was successfully attached; otherwise false.
	 */
	public boolean attachWordList (WordList wordList, String id) {
		// Uses "normal" as the slot domain for a slot that does not exist yet.
		return attachWordList(wordList, id, "normal");
	}
	
	/**
	 * Attaches a word list to the grammar.
	 *
	 * @param wordList the grammar WordList.  Must not be null.
	 * @param id the String id of the grammar WordList.  Must not be null.
	 * @param slotDomain the String domain of the dynamic slot in the grammar context.  
	 * Must not be null, must not be empty.
	 * @return true if the word list was successfully attached; otherwise false.
	 */
	public boolean attachWordList(WordList wordList, String id, String slotDomain) {
		Preconditions.checkNotNull("wordList", wordList);
		Preconditions.checkNotEmpty("id", id);
		Preconditions.checkNotEmpty("domain", slotDomain);
		// An existing slot keeps its original domain; slotDomain only applies when a new slot is
		// created here.
		DynamicSlot slot = this.dynamicSlots.get(id);
		if (slot == null) {
			slot = new DynamicSlot(id, slotDomain);
			// The slot is stored without copying, so the word list attached on the next line is
			// visible through the map.
			this.dynamicSlots.put(id, slot);
			
		}
		slot.attachWordList(wordList);
		// Always returns true once the preconditions pass.
		return true;
	}	
	
	
	final void addDynamicSlot(DynamicSlot slot) {
		if(slot == null) {
			return;
		}
		
		// Copies the slot and replaces any existing slot with the same ID.
		this.dynamicSlots.put(slot.getId(), slot.copy());
	}
	
	
	final void addDynamicSlots(List<DynamicSlot> slots) {
		if(slots == null) {
			return;
		}
		
		for(DynamicSlot slot : slots) {
			this.dynamicSlots.put(slot.getId(), slot.copy());
		}
	}
	
	
	public List<DynamicSlot> getDynamicSlots() {
		final List<DynamicSlot> retList = new ArrayList<DynamicSlot>();
		for(DynamicSlot value_slot : this.dynamicSlots.values()){
			retList.add(value_slot);
		}
		return retList;
	}

	
	
	public DynamicSlot getDynamicSlotByName(String name) {
		return this.dynamicSlots.get(name);
	}
	
	
	
	final void clearDynamicSlots() {
		this.dynamicSlots.clear();
	}
	

	@Override
	public JSONObject toJSON() {
		CompliantJsonObject json = new CompliantJsonObject();
		json.putCompliantList("contexts", this.getContexts());
		// The key "dynmslot" must match the one read in createFromJSON.
		json.putCompliantList("dynmslot", this.getDynamicSlots());
		return json;
	}
	

	public static Grammar createFromJSON (JSONObject json) throws JSONException {
		JSONArray jsonContexts = json.getJSONArray("contexts");
		List<VoconContext> ctxList = new ArrayList<VoconContext>(jsonContexts.length());
		for (int i = 0; i < jsonContexts.length(); i++) {
			JSONObject ctx = jsonContexts.getJSONObject(i);
			ctxList.add(VoconContext.createFromJSON(ctx));
		}
		
		// getJSONArray throws when "dynmslot" is absent, so JSON for a grammar without slots must
		// still carry an empty array.
		JSONArray jsonSlots = json.getJSONArray("dynmslot");
		List<DynamicSlot> slots = new ArrayList<DynamicSlot>(jsonSlots.length());
		for (int i = 0; i < jsonSlots.length(); i++) {
			JSONObject sl = jsonSlots.getJSONObject(i);
			slots.add(DynamicSlot.createFromJSON(sl));
		}
		
		// A null result here means a duplicate ID, or an empty "contexts" array fails the
		// precondition first.
		Grammar ret = Grammar.createGrammar(ctxList, slots);
		if (ret == null) {
			throw new JSONException("Error is DynamicSlot or VoconContext list.  Unable to create grammar.");
		}
		return ret;
	}
}
