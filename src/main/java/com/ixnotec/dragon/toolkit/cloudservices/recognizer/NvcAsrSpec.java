package com.ixnotec.dragon.toolkit.cloudservices.recognizer;

import com.ixnotec.dragon.toolkit.data.Data;
import com.ixnotec.dragon.toolkit.grammar.WordList;
import com.ixnotec.dragon.toolkit.util.JSONCompliant;
import com.ixnotec.dragon.toolkit.util.json.CompliantJsonObject;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

/**
 * The settings of a cloud (NVC) recognition in a grammar scenario: the command, its settings and
 * request, and the word lists the server needs: the contact list, custom lists (with type and
 * category) and structured content. JSON: {"command", "settings", "param", "request", "contacts",
 * "wordlists": [{"id", "type", "category"}], "structured": [ids]}.
 */
public class NvcAsrSpec implements JSONCompliant {
    private final String command;
    private final Data.Dictionary settings;
    private final String paramName;
    private final Data.Dictionary request;
    private final String contactListId;
    /** Custom word list id to {type, category}. */
    private final Map<String, String[]> customLists;
    private final Set<String> structuredIds;
    private final Map<String, WordList> attached = new HashMap<String, WordList>();

    NvcAsrSpec(String command, Data.Dictionary settings, String paramName, Data.Dictionary request,
            String contactListId, Map<String, String[]> customLists, Set<String> structuredIds) {
        this.command = command;
        this.settings = settings;
        this.paramName = paramName;
        this.request = request;
        this.contactListId = contactListId;
        this.customLists = customLists;
        this.structuredIds = structuredIds;
    }

    /**
     * @return a request for these settings; it names each attached word list with its type and the
     *         checksum of its words as the server took them
     */
    public RecogSpec createRecogSpec() {
        Data.Dictionary fullRequest = new Data.Dictionary();
        if (this.request != null) {
            fullRequest.putAll(this.request);
        }
        Data.Sequence lists = new Data.Sequence();
        for (Map.Entry<String, WordList> entry : this.attached.entrySet()) {
            Data.Dictionary list = new Data.Dictionary();
            list.put("id", entry.getKey());
            String type = entry.getKey().equals(this.contactListId) ? "contacts" : getGrammarType(entry.getKey());
            list.put("type", (type != null) ? type : "structured");
            list.put("checksum", entry.getValue().getAcceptedChecksum());
            lists.add(list);
        }
        fullRequest.put("grammar_list", lists);
        Data.Dictionary allSettings = new Data.Dictionary();
        allSettings.putAll(this.settings);
        return new RecogSpec(this.command, allSettings, (this.paramName != null) ? this.paramName : "REQUEST_INFO",
                fullRequest);
    }

    /** @return false when no word list of the spec has that id */
    public boolean attachWordList(WordList wordList, String id) {
        if (!id.equals(this.contactListId) && !this.customLists.containsKey(id) && !this.structuredIds.contains(id)) {
            return false;
        }
        this.attached.put(id, wordList);
        return true;
    }

    /** @return the contact list's id, or null */
    public String getContactListId() {
        return this.contactListId;
    }

    /** @return a new set of the custom word lists' ids */
    public Set<String> getRequiredCustomWordListIds() {
        return new LinkedHashSet<String>(this.customLists.keySet());
    }

    public Set<String> getStructuredContentIds() {
        return new LinkedHashSet<String>(this.structuredIds);
    }

    /** @return the type of the custom list, or null */
    public String getGrammarType(String id) {
        String[] list = this.customLists.get(id);
        return (list != null) ? list[0] : null;
    }

    /** @return the category of the custom list, or null */
    public String getGrammarCategory(String id) {
        String[] list = this.customLists.get(id);
        return (list != null) ? list[1] : null;
    }

    /** Adds settings sent with each recognition. */
    public void attachSettings(Data.Dictionary moreSettings) {
        this.settings.putAll(moreSettings);
    }

    @Override
    public JSONObject toJSON() {
        CompliantJsonObject json = new CompliantJsonObject();
        json.putValue("command", this.command);
        json.putValue("settings", this.settings.toJSON());
        json.putValue("param", this.paramName);
        json.putValue("request", (this.request != null) ? this.request.toJSON() : null);
        json.putValue("contacts", this.contactListId);
        JSONArray lists = new JSONArray();
        for (Map.Entry<String, String[]> entry : this.customLists.entrySet()) {
            CompliantJsonObject list = new CompliantJsonObject();
            list.putValue("id", entry.getKey());
            list.putValue("type", entry.getValue()[0]);
            list.putValue("category", entry.getValue()[1]);
            lists.put(list);
        }
        json.putValue("wordlists", lists);
        json.putValue("structured", new JSONArray(this.structuredIds));
        return json;
    }

    public static NvcAsrSpec createFromJSON(JSONObject json) throws JSONException {
        JSONObject settings = json.optJSONObject("settings");
        JSONObject request = json.optJSONObject("request");
        Map<String, String[]> customLists = new LinkedHashMap<String, String[]>();
        JSONArray lists = json.optJSONArray("wordlists");
        for (int i = 0; lists != null && i < lists.length(); i++) {
            JSONObject list = lists.getJSONObject(i);
            customLists.put(list.getString("id"),
                    new String[] { list.optString("type", null), list.optString("category", null) });
        }
        Set<String> structured = new LinkedHashSet<String>();
        JSONArray ids = json.optJSONArray("structured");
        for (int i = 0; ids != null && i < ids.length(); i++) {
            structured.add(ids.getString(i));
        }
        return new NvcAsrSpec(json.optString("command", "NVC_ASR_CMD"),
                (settings != null) ? Data.Dictionary.createFromJSON(settings) : new Data.Dictionary(),
                json.optString("param", null),
                (request != null) ? Data.Dictionary.createFromJSON(request) : null,
                json.optString("contacts", null), customLists, structured);
    }

    @Override
    public final boolean equals(Object obj) {
        return obj instanceof NvcAsrSpec && toJSON().toString().equals(((NvcAsrSpec) obj).toJSON().toString());
    }

    @Override
    public final int hashCode() {
        return this.command.hashCode();
    }
}
