package com.ixnotec.dragon.toolkit.grammar;

import com.ixnotec.dragon.toolkit.cloudservices.CloudServices;
import com.ixnotec.dragon.toolkit.cloudservices.TransactionError;
import com.ixnotec.dragon.toolkit.cloudservices.TransactionResult;
import com.ixnotec.dragon.toolkit.cloudservices.datauploader.CloudDataUploader;
import com.ixnotec.dragon.toolkit.cloudservices.datauploader.CloudDataUploaderConfig;
import com.ixnotec.dragon.toolkit.elvis.Grammar;
import com.ixnotec.dragon.toolkit.file.FileManager;
import com.ixnotec.dragon.toolkit.grammar.content.ContentManager;
import com.ixnotec.dragon.toolkit.language.Language;
import com.ixnotec.dragon.toolkit.language.LanguageEvent;
import com.ixnotec.dragon.toolkit.language.Languages;
import com.ixnotec.dragon.toolkit.util.JSONCompliant;
import com.ixnotec.dragon.toolkit.util.Logger;
import com.ixnotec.dragon.toolkit.util.json.CompliantJsonArray;
import com.ixnotec.dragon.toolkit.util.json.CompliantJsonObject;
import com.ixnotec.dragon.toolkit.util.internal.Preconditions;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * <p>
 * A {@link GrammarDepot} manages the grammar scenarios, the Elvis and Vocon grammars of each configured language and
 * the word lists they require. It can be serialized with {@link #toJSON()} and constructed by
 * {@link #createFromJSON(JSONObject, FileManager, List)}.
 * </p>
 */
public class GrammarDepot extends LanguageEvent implements JSONCompliant {

    /**
     * Status codes reported by {@link GrammarUploadListener#onComplete(String, int)}.
     * 
     */
    public static final class GrammarUploadStatus {

        /**
         * Content is uploaded and server has accepted it.
         */
        public static final int SUCCESS = 0;

        /**
         * Nothing needed to be uploaded.
         */
        public static final int NOTHING_TO_UPLOAD = 1;

        /**
         * The word list could not be loaded (missing content file and/or contentManager).
         */
        public static final int INVALID_WORD_LIST_ID = 2;

        /**
         * General error. See the log.
         */
        public static final int UPLOAD_ERROR = 3;

        /**
         * Wait until current upload is complete before calling upload again.
         */
        public static final int UPLOAD_IN_PROGRESS = 4;

        /**
         * The upload completed without a result.
         */
        public static final int UNKNOWN_ERROR = 5;
    }

    /**
     * Object associated with a content manager, will be used to create wordlist files.
     * 
     */
    public static class ContentManagerEntry {
        private String name;
        private ContentManager contentManager;

        /**
         * Construct a new ContentManagerEntry.
         * 
         * @param name
         *            name of content manager.
         * @param contentManager
         *            content manager associated with the name.
         */
        public ContentManagerEntry(String name, ContentManager contentManager) {
            // Both values are checked again when the depot uses the entry, and an empty name is
            // rejected only there.
            Preconditions.checkNotNull("name", name);
            Preconditions.checkNotNull("contentManager", contentManager);

            this.name = name;
            this.contentManager = contentManager;
        }
    }

    /**
     * Listener to be notified when an upload has been completed. When called, this listener will contain one of the
     * {@link GrammarUploadStatus} entries representing the return status of the upload.
     */
    public interface GrammarUploadListener {

        /**
         * A Grammar depot upload has been completed, the error code determines success or failure. In case of
         * failure, the log has additional information.
         * @param name
         *            unique name of uploaded word list
         * @param errorCode
         *            errorCode that can be any of {@link GrammarUploadStatus} entries.
         */
        void onComplete(String name, int errorCode);
    }

    private final List<GrammarEntry> grammarEntries;
    private final Map<String, GrammarEntry> entriesByLanguage;
    private GrammarEntry currentEntry;

    // Elvis/Vocon support
    private final Map<String, ContentManager> contentManagers;
    private final FileManager fileManager;
    private final HashMap<String, WordList> elvisWordLists;
    private final HashMap<String, WordList> voconWordLists;
    private final HashMap<String, WordList> serverWordLists;
    private int initializedCount;
    private boolean initialized;
    private final ArrayList<PendingUpload> pendingUploads;

    private CloudDataUploaderConfig uploaderConfig;
    private HashMap<String, CloudDataUploader> uploadsInProgress;

    /**
     * Creates a grammar depot with a list of grammar entries.
     * 
     * @param grammars
     *            List of {@link GrammarEntry grammar entries}.
     */
    public GrammarDepot(List<GrammarEntry> grammars) {
        Preconditions.checkNotNull("grammars", grammars);
        // A non-empty list is required because the first entry becomes the current language until
        // setLanguage is called.
        Preconditions.checkArgument("grammars", "non-empty", !grammars.isEmpty());

        grammarEntries = new ArrayList<GrammarEntry>(grammars.size());
        grammarEntries.addAll(grammars);
        entriesByLanguage = new HashMap<String, GrammarEntry>();
        for (GrammarEntry entry : grammars) {
            // Entries are keyed by grammar language. A later entry with the same language replaces
            // an earlier one in this map but remains in grammarEntries.
            entriesByLanguage.put(entry.language.getGrammarLanguage(), entry);
        }
        currentEntry = grammars.get(0);

        // Initialize Elvis/Vocon support
        this.contentManagers = null;
        this.fileManager = null;
        this.elvisWordLists = null;
        this.voconWordLists = null;
        this.serverWordLists = null;
        this.pendingUploads = new ArrayList<PendingUpload>();
        this.initializedCount = 0;
        // initialized stays false for this constructor, so any upload request here is only added
        // to pendingUploads and never started.
        this.initialized = false;
        this.uploaderConfig = new CloudDataUploaderConfig();
    }

    /**
     * Creates a grammar depot with a list of grammar entries, a list of {@link ContentManagerEntry content manager
     * entries} and a {@link FileManager file manager}. Uploads requested before all content managers have finished
     * initializing are deferred until then.
     * 
     * @param grammars
     *            List of {@link GrammarEntry grammar entries}.
     * @param contentManagerList
     *            list of {@link ContentManagerEntry content manager entries}.
     * @param fileManager
     *            file manager used to create {@link WordList wordlists}.
     */
    public GrammarDepot(List<GrammarEntry> grammars, List<ContentManagerEntry> contentManagerList,
            FileManager fileManager) {
        Preconditions.checkNotNull("grammars", grammars);
        Preconditions.checkArgument("grammars", "non-empty", !grammars.isEmpty());
        Preconditions.checkNotNull("contentManagers", contentManagerList);
        Preconditions.checkArgument("contentManagers", "non-empty", !contentManagerList.isEmpty());
        Preconditions.checkNotNull("fileManager", fileManager);

        // The version string is only logged and has no effect on behaviour.
        Logger.info(this, "NMT version: 1.6.6.4-B004 REL");

        // Build up hashes
        grammarEntries = new ArrayList<GrammarEntry>(grammars.size());
        grammarEntries.addAll(grammars);
        this.entriesByLanguage = new HashMap<String, GrammarEntry>();
        for (GrammarEntry entry : grammars) {
            this.entriesByLanguage.put(entry.language.getGrammarLanguage(), entry);
        }
        currentEntry = grammars.get(0);

        this.contentManagers = new HashMap<String, ContentManager>();
        for (final ContentManagerEntry cme : contentManagerList) {
            // The same entry checks are repeated in createFromJSON, because a ContentManagerEntry
            // built there is validated before this constructor sees it.
            if (cme.name == null || cme.name.length() == 0 || cme.contentManager == null) {
                throw new IllegalArgumentException("ContentManagerEntry cannot have an empty or null name" +
                                                   " or ContentManager.");
            }
            if (this.contentManagers.containsKey(cme.name)) {
                throw new IllegalArgumentException("contentManagers must not contain 2 ContentManagerEntry with the" +
                                                   " same name.");
            }

            // Set init listener on content manager
            final int count = contentManagerList.size();
            ContentManager.SyncListener contentManagerListener = new ContentManager.SyncListener() {
                @Override
                public final void onDone(ContentManager contentManager) {
                    // Every content manager's onDone increments the shared counter. The depot is
                    // marked initialized once the count reaches the number of entries passed in,
                    // so a manager that reports done twice can end initialization early.
                    initializedCount += 1;
                    if (initializedCount >= count) {
                        initialized = true;

                        // Check for any pending uploads
                        for (PendingUpload pu : pendingUploads) {
                            if (pu.wordListId != null) {
                                uploadServerWordList(pu.wordListId, pu.services, pu.force, pu.listener);
                            } else {
                                uploadServerWordLists(pu.services, pu.force, pu.listener);
                            }
                        }
                        // The list is cleared only after the loop finishes, so replayed requests
                        // are not re-added while it is being iterated.
                        pendingUploads.clear();
                    }
                };
            };
            // The listener is registered under the fixed tag "GrammarDepot", so each content
            // manager holds one listener for this depot.
            cme.contentManager.setInitListener("GrammarDepot", contentManagerListener);

            this.contentManagers.put(cme.name, cme.contentManager);
        }
        this.fileManager = fileManager;

        // Initialize caches
        this.elvisWordLists = new HashMap<String, WordList>();
        this.voconWordLists = new HashMap<String, WordList>();
        this.serverWordLists = new HashMap<String, WordList>();
        this.pendingUploads = new ArrayList<PendingUpload>();

        this.initializedCount = 0;
        this.initialized = false;
        this.uploaderConfig = new CloudDataUploaderConfig();
    }

    /**
     * Gets the list of available languages.
     * 
     * @return available languages.
     */
    public List<Language> getAvailableLanguages() {
        ArrayList<Language> languages = new ArrayList<Language>(grammarEntries.size());

        for (GrammarEntry grammarEntry : grammarEntries) {
            languages.add(grammarEntry.language);
        }
        return languages;
    }

    @Override
    public final int hashCode() {
        final int prime = 31;
        int result = 1;
        // This uses mutable state, including the current language and uploads in progress, so the
        // hash changes as the depot is used. Avoid it as a key in hash collections.
        result = prime * result + ((currentEntry == null) ? 0 : currentEntry.hashCode());
        result = prime * result + ((fileManager == null) ? 0 : fileManager.hashCode());
        result = prime * result + ((entriesByLanguage == null) ? 0 : entriesByLanguage.hashCode());
        result = prime * result + ((grammarEntries == null) ? 0 : grammarEntries.hashCode());
        result = prime * result + ((elvisWordLists == null) ? 0 : elvisWordLists.hashCode());
        result = prime * result + ((voconWordLists == null) ? 0 : voconWordLists.hashCode());
        result = prime * result + ((serverWordLists == null) ? 0 : serverWordLists.hashCode());
        result = prime * result + ((uploadsInProgress == null) ? 0 : uploadsInProgress.hashCode());
        return result;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) { return true; }
        if (obj == null) { return false; }
        // instanceof together with a final equals keeps the comparison symmetric for subclasses.
        if (!(obj instanceof GrammarDepot)) { return false; }
        GrammarDepot other = (GrammarDepot) obj;
        if (currentEntry == null) {
            if (other.currentEntry != null) { return false; }
        } else if (!currentEntry.equals(other.currentEntry)) { return false; }
        if (fileManager == null) {
            if (other.fileManager != null) { return false; }
        } else if (!fileManager.equals(other.fileManager)) { return false; }
        if (entriesByLanguage == null) {
            if (other.entriesByLanguage != null) { return false; }
        } else if (!entriesByLanguage.equals(other.entriesByLanguage)) { return false; }
        if (grammarEntries == null) {
            if (other.grammarEntries != null) { return false; }
        } else if (!grammarEntries.equals(other.grammarEntries)) { return false; }
        if (elvisWordLists == null) {
            if (other.elvisWordLists != null) { return false; }
        } else if (!elvisWordLists.equals(other.elvisWordLists)) { return false; }
        if (voconWordLists == null) {
            if (other.voconWordLists != null) { return false; }
        } else if (!voconWordLists.equals(other.voconWordLists)) { return false; }
        if (serverWordLists == null) {
            if (other.serverWordLists != null) { return false; }
        } else if (!serverWordLists.equals(other.serverWordLists)) { return false; }
        if (uploadsInProgress == null) {
            if (other.uploadsInProgress != null) { return false; }
        } else if (!uploadsInProgress.equals(other.uploadsInProgress)) { return false; }
        return true;
    }

    /**
     * Configure the parameters of the uploader used to upload wordlists.<br />
     * See {@link CloudDataUploaderConfig} for more details on the uploader configuration.
     *
     * @param config to configure the uploader with
     */
    public void setCloudDataUploaderConfig(CloudDataUploaderConfig config) {
        Preconditions.checkNotNull("config", config);
        this.uploaderConfig = config;
    }

    /**
     * Sets the language for the depot.
     * 
     * @param language
     *            language for the depot, must be one of the configured languages.
     */
    public void setLanguage(Language language) {
        GrammarEntry entry = this.entriesByLanguage.get(language.getGrammarLanguage());
        Preconditions.checkArgument("language", "a configured language", entry != null);
        currentEntry = entry;
    }

    /**
     * Returns the language set in the depot.
     * 
     * @return language set in the depot.
     */
    public Language getLanguage() {
        return currentEntry.language;
    }

    /**
     * Resets the cached server word lists with the given names (custom lists and contacts).
     * 
     * @param listNames
     *            Word list names specified into the grammar depot.
     * @return names of the lists that could not be reset.
     */
    public List<String> resetServerWordLists(List<String> listNames) {
        List<String> errorList = new ArrayList<String>();

        // A null or empty list resets nothing and returns an empty error list.
        if (listNames != null && !listNames.isEmpty()) {
            HashSet<String> cachedListNames = new HashSet<String>(listNames.size());
            cachedListNames.addAll(listNames);

            // Collect all custom word list and contacts names for scenario
            String contacts = null;
            HashSet<String> uniqueListNames = new HashSet<String>();
            for (Map.Entry<String, Scenario> entry : currentEntry.scenarios.entrySet()) {
                Scenario scenario = entry.getValue();

                // Only the first contact list found is used
                if (contacts == null) {
                    contacts = scenario.getRequiredContactListId();
                }

                // Collect all custom lists
                uniqueListNames.addAll(scenario.getRequiredWordListIds());
            }

            // Reset caches for custom word list, and contacts
            for (String name : cachedListNames) {
                if (uniqueListNames.contains(name)) {
                    WordList wl = loadWordList(name, true);
                    if (wl == null) {
                        String error = "Unable to reset custom word list: " + name;
                        Logger.error(this, error);
                        errorList.add(name);
                    }
                } else if (name.equals("contacts") && (contacts != null)) {
                    WordList wl = loadWordList(contacts, true);
                    if (wl == null) {
                        String error = "Unable to reset contact list: " + contacts;
                        Logger.error(this, error);
                        errorList.add(name);
                    }
                } else {
                    String error = "Word list not found in grammar depot: " + name;
                    Logger.error(this, error);
                    errorList.add(name);
                }
            }
        }
        return errorList;
    }

    /**
     * Upload the specific word list to obtain a hidden, server-side lexicon for the corresponding word list.<br />
     * The listener is called once when an error occurs or when the upload is completed.<br />
     * If an upload of the same list is already in progress, the listener is called with
     * {@link GrammarUploadStatus#UPLOAD_IN_PROGRESS} and no new upload is started.<br />
     * If the content managers have not finished initializing yet, the upload is deferred until they have.<br />
     * Apart from contact lists, the {@link Scenario#getWordListType(String) list type} and
     * {@link Scenario#getWordListCategory(String) category} of the scenario list are sent with the data.
     *
     * @param listName
     *            unique name of wordlist contents to upload.
     * @param cloudServices
     *            CloudServices instance to use for uploading data.
     * @param force
     *            If true, forces checksums to be re-synced, regardless of whether the contents have changed.
     * @param listener
     *            listener used to report the result, can be null
     */
    public void uploadServerWordList(String listName, CloudServices cloudServices, boolean force,
            GrammarUploadListener listener) {
        // Only a concurrent upload of the same name is rejected here. A running batch from
        // uploadServerWordLists blocks this only if its map already holds this name.
        if (uploadsInProgress != null && uploadsInProgress.containsKey(listName)) {
            Logger.warn(this, "Upload (\"" + listName + "\") is already in progress. Not " + "starting new upload.");
            if (listener != null) {
                listener.onComplete(listName, GrammarUploadStatus.UPLOAD_IN_PROGRESS);
            }
            return;
        }

        // The request is queued after the duplicate check, so two deferred requests for the same
        // list are both kept and both replayed.
        if (!initialized) {
            pendingUploads.add(new PendingUpload(listName, cloudServices, force, listener));
            return;
        }

        // Create uploader and listener
        CloudDataUploader.UploadListener uploadListener = new CloudDataUploader.UploadListener() {
            @Override
            public final void onSuccess(CloudDataUploader uploader, TransactionResult response, String name,
                    boolean nothingToUpload) {
                // A null map means cancelServerWordListsUpload ran or a batch failed, and any
                // result that arrives late is dropped without notifying the listener.
                if (uploadsInProgress == null) {
                    // no more communication if cancel was issued
                    return;
                }

                // Clean up before notifying listener
                uploadsInProgress.remove(name);
                if (uploadsInProgress.isEmpty()) {
                    // The map is nulled when empty, because the batch methods treat any non-null
                    // map as an upload in progress.
                    uploadsInProgress = null;
                }
                // NOTHING_TO_UPLOAD is checked before the response, because a skipped upload can
                // report a null response.
                if (nothingToUpload) {
                    if (listener != null) {
                        listener.onComplete(name, GrammarUploadStatus.NOTHING_TO_UPLOAD);
                    }
                } else if (response != null) {
                    if (listener != null) {
                        listener.onComplete(name, GrammarUploadStatus.SUCCESS);
                    }
                } else {
                    if (listener != null) {
                        listener.onComplete(name, GrammarUploadStatus.UNKNOWN_ERROR);
                    }
                }
            }

            @Override
            public final void onError(CloudDataUploader uploader, TransactionError error, String name) {
                if (uploadsInProgress == null) {
                    // no more communications if cancel Server WordList upload is issued
                    return;
                }
                Logger.error(this, "Failed to upload word list.");

                // Clean up before notifying listener
                uploadsInProgress.remove(name);
                if (uploadsInProgress.isEmpty()) {
                    uploadsInProgress = null;
                }

                // Report error
                if (listener != null) {
                    listener.onComplete(name, GrammarUploadStatus.UPLOAD_ERROR);
                }
            }
        };

        // Track uploads in progress
        if (uploadsInProgress == null) {
            uploadsInProgress = new HashMap<String, CloudDataUploader>();
        }

        // Find out if word list name is a contact, a custom or unknown
        String listType = null;
        String displayName = null;

        // Look up the list type in the scenarios
        for (Map.Entry<String, Scenario> entry : currentEntry.scenarios.entrySet()) {
            Scenario scenario = entry.getValue();

            // Contact lists use the "contacts" list type
            String contacts = scenario.getRequiredContactListId();
            if (contacts != null && contacts.equals(listName)) {
                // Contact lists get the fixed type "contacts" and no display name.
                listType = "contacts";
                break;
            }

            // Try list names
            for (String name : scenario.getRequiredWordListIds()) {
                if (name.equals(listName)) {
                    listType = scenario.getWordListType(name);
                    displayName = scenario.getWordListCategory(name);
                    break;
                }
            }
        }

        // Try sending data
        boolean hasUpload = false;
        // A null listName skips the upload and reports NOTHING_TO_UPLOAD under the name "unknown".
        if (listName != null) {
            // Get word list instance
            WordList list = loadWordList(listName, false);
            if (list == null) {
                Logger.error(this, "Upload failed. Cannot load word list");
                // A failed load cancels every upload in progress, including uploads of other
                // lists, not just this request.
                cancelServerWordListsUpload();
                if (listener != null) {
                    listener.onComplete(listName, GrammarUploadStatus.INVALID_WORD_LIST_ID);
                }
                return;
            }

            // Start upload
            CloudDataUploader uploader = new CloudDataUploader(cloudServices, uploaderConfig);
            uploadsInProgress.put(listName, uploader);
            uploader.uploadData(listName, listType, displayName, list, force, uploadListener);
            hasUpload = true;
        }

        // Let the caller know if no upload is needed in the current scenario
        if (!hasUpload && listener != null) {
            listener.onComplete("unknown", GrammarUploadStatus.NOTHING_TO_UPLOAD);
        }
    }

    /**
     * Upload any server word lists associated with the grammars configured into the grammar depot to obtain a hidden,
     * server-side lexicon for each word list, without forcing the checksums to be re-synced.
     *
     * @param cloudServices
     *            CloudServices instance to use for uploading data.
     * @param listener
     *            listener used to report the result, can be null
     */
    public void uploadServerWordLists(CloudServices cloudServices, GrammarUploadListener listener) {
        uploadServerWordLists(cloudServices, false, listener);
    }

    /**
     * Upload any server word lists associated with the grammars configured into the grammar depot to obtain a hidden,
     * server-side lexicon for each word list.<br />
     * The listener is called once when an error occurs or when all uploads are completed. When one upload fails, the
     * other uploads are cancelled.<br />
     * If an upload is already in progress, the listener is called with
     * {@link GrammarUploadStatus#UPLOAD_IN_PROGRESS} and no new upload is started.<br />
     * If the content managers have not finished initializing yet, the upload is deferred until they have.<br />
     * The contact list of the {@link GrammarEntry active language} is uploaded with the "contacts" list type.
     * @param cloudServices
     *            CloudServices instance to use for uploading data.
     * @param force
     *            If true, forces checksums to be re-synced, regardless of whether the contents have changed.
     * @param listener
     *            listener used to report the result, can be null
     */
    public void uploadServerWordLists(final CloudServices cloudServices, final boolean force,
            final GrammarUploadListener listener) {
        // Any upload in progress, whether a single list, a batch, or a clear, blocks a batch
        // upload.
        if (uploadsInProgress != null) {
            Logger.warn(this, "Upload is already in progress. Not " + "starting new upload.");
            if (listener != null) {
                listener.onComplete("unknown", GrammarUploadStatus.UPLOAD_IN_PROGRESS);
            }
            return;
        }

        if (!initialized) {
            pendingUploads.add(new PendingUpload(null, cloudServices, force, listener));
            return;
        }

        // Create uploader and listener
        final HashMap<String, CloudDataUploader> uploads = new HashMap<String, CloudDataUploader>();
        CloudDataUploader.UploadListener uploadListener = new CloudDataUploader.UploadListener() {
            @Override
            public final void onSuccess(CloudDataUploader uploader, TransactionResult response, String name,
                    boolean nothingToUpload) {
                // Each batch owns its own uploads map. Callbacks whose map is no longer the
                // current one belong to a cancelled or finished batch and are ignored.
                if (uploadsInProgress != uploads) {
                    // no more communication if cancel Server WordList upload is issued
                    return;
                }
                // A null response with data sent is treated as a failure, so one bad reply fails
                // and cancels the whole batch.
                if (response == null && !nothingToUpload) {
                    Logger.error(this, "Upload command has not been constructed properly");
                    onError(uploader, null, name);
                    return;
                }
                uploads.remove(name);
                // The listener gets SUCCESS only once, after the last uploader in the batch
                // succeeds; results for single lists are not reported.
                if (uploads.isEmpty()) {
                    uploadsInProgress = null;
                    if (listener != null) {
                        listener.onComplete("unknown", GrammarUploadStatus.SUCCESS);
                    }
                }
            }

            @Override
            public final void onError(CloudDataUploader uploader, TransactionError error, String name) {
                if (uploadsInProgress != uploads) {
                    // no more communications if cancel Server WordList upload is issued
                    return;
                }
                Logger.error(this, "Failed to upload word list.");
                // The in-progress marker is cleared before the other uploaders are cancelled, so
                // any callbacks they raise during cancel fail the identity check and are ignored.
                uploadsInProgress = null;
                uploads.remove(name);
                for (Map.Entry<String, CloudDataUploader> entry : uploads.entrySet()) {
                    CloudDataUploader oUploader = entry.getValue();
                    oUploader.cancel();
                }
                if (listener != null) {
                    listener.onComplete("unknown", GrammarUploadStatus.UPLOAD_ERROR);
                }
            }
        };

        // Build list of word lists
        List<String> contentLists = new ArrayList<String>();
        List<String> listTypes = new ArrayList<String>();
        List<String> displayNames = new ArrayList<String>();

        String contacts = null;
        for (Map.Entry<String, Scenario> entry : currentEntry.scenarios.entrySet()) {
            Scenario scenario = entry.getValue();

            // Only the active language contacts and wordlists; only the first contact list is uploaded
            if (contacts == null) {
                contacts = scenario.getRequiredContactListId();
            } else {
                // The return value is dropped. Only the first non-null contact list across
                // scenarios is uploaded, and the order follows the HashMap iteration.
                scenario.getRequiredContactListId();
            }

            // Word list ids are not de-duplicated across scenarios. A list required by two
            // scenarios is loaded twice, and its second put replaces the first uploader in the
            // map.
            for (String content : scenario.getRequiredWordListIds()) {
                contentLists.add(content);
                listTypes.add(scenario.getWordListType(content));
                displayNames.add(scenario.getWordListCategory(content));
            }
        }

        // Upload each text file individually
        uploadsInProgress = uploads;

        // Prepare data to be uploaded
        boolean hasUpload = false;

        // Upload the contact list
        if (contacts != null) {
            WordList list = loadWordList(contacts, false);
            if (list == null) {
                Logger.error(this, "Upload failed.  Cannot load contact list");
                // Loading stops at the first list that cannot be loaded. Uploaders already started
                // are cancelled, and the listener gets INVALID_WORD_LIST_ID with that list's name.
                cancelServerWordListsUpload();
                if (listener != null) {
                    listener.onComplete(contacts, GrammarUploadStatus.INVALID_WORD_LIST_ID);
                }
                return;
            }

            CloudDataUploader uploader = new CloudDataUploader(cloudServices, uploaderConfig);
            uploads.put(contacts, uploader);
            uploader.uploadData(contacts, "contacts", null, list, force, uploadListener);
            hasUpload = true;
        }

        // Start uploads
        for (int i = 0; i < contentLists.size(); i++) {
            String listName = contentLists.get(i);
            String listType = listTypes.get(i);
            String displayName = displayNames.get(i);

            // Get word list instance
            WordList list = loadWordList(listName, false);
            if (list == null) {
                Logger.error(this, "Upload failed.  Cannot load word list:" + listName);
                cancelServerWordListsUpload();
                if (listener != null) {
                    listener.onComplete(listName, GrammarUploadStatus.INVALID_WORD_LIST_ID);
                }
                return;
            }

            // Start upload
            CloudDataUploader uploader = new CloudDataUploader(cloudServices, uploaderConfig);
            uploads.put(listName, uploader);
            uploader.uploadData(listName, listType, displayName, list, force, uploadListener);
            hasUpload = true;
        }

        // Let the caller know if no upload is needed in that scenario
        if (!hasUpload) {
            uploadsInProgress = null;
            if (listener != null) {
                listener.onComplete("unknown", GrammarUploadStatus.NOTHING_TO_UPLOAD);
            }
        }
    }

    /**
     * Deletes all word lists uploaded to the server and resets the local word lists used by the grammar scenarios of
     * the {@link #getLanguage() current language}.
     * 
     * @param cloudServices
     *            CloudServices instance to use for uploading data.
     * @param listener
     *            listener used to report the result, can be null
     */
    public void clearServerWordLists(CloudServices cloudServices, GrammarUploadListener listener) {
        // Unlike the upload methods, a clear blocked by an upload in progress returns without
        // calling the listener.
        if (uploadsInProgress != null) {
            Logger.warn(this, "Upload is already in progress.  Cannot clear Word List.");
            return;
        }

        // Create uploader
        final HashMap<String, CloudDataUploader> uploads = new HashMap<String, CloudDataUploader>(1);
        uploadsInProgress = uploads;
        CloudDataUploader uploader = new CloudDataUploader(cloudServices, uploaderConfig);

        // Delete all the uploaded data
        uploader.deleteAll(new CloudDataUploader.DeleteListener() {
            @Override
            public final void onSuccess(CloudDataUploader uploader, TransactionResult response) {
                if (uploadsInProgress != uploads) {
                    // no more communications if cancel Server WordList upload is issued
                    return;
                }

                // Find out the scenarios word lists and reset them
                String contacts = null;
                HashSet<String> updateLists = new HashSet<String>();

                // Word lists are reset only after the server delete succeeds, and only for the
                // current language at callback time.
                for (Map.Entry<String, Scenario> entry : currentEntry.scenarios.entrySet()) {
                    Scenario scenario = entry.getValue();

                    // Use the first contact list found
                    if (contacts == null) {
                        contacts = scenario.getRequiredContactListId();
                    } else {
                        scenario.getRequiredContactListId();
                    }

                    // Collect all wordlist text dump names
                    updateLists.addAll(scenario.getRequiredWordListIds());
                }

                // Reset contact list
                if (contacts != null) {
                    // The results of the reset loads are ignored, so SUCCESS is reported even when
                    // a list could not be rebuilt.
                    loadWordList(contacts, true);
                }

                // Reset word lists
                Iterator<String> iterator = updateLists.iterator();
                while (iterator.hasNext()) {
                    String listName = iterator.next();
                    loadWordList(listName, true);
                }
                uploadsInProgress = null;
                if (listener != null) {
                    listener.onComplete("unknown", GrammarUploadStatus.SUCCESS);
                }
            }

            @Override
            public final void onError(CloudDataUploader uploader, TransactionError error) {
                if (uploadsInProgress != uploads) {
                    // no more communications if cancel Server WordList upload is issued
                    return;
                }
                uploadsInProgress = null;
                if (listener != null) {
                    listener.onComplete("unknown", GrammarUploadStatus.UPLOAD_ERROR);
                }
            }
        });
    }

    /**
     * Cancels any Server WordList uploads that may have begun via
     * {@link #uploadServerWordList(String, CloudServices, boolean, GrammarUploadListener)} or
     * {@link #uploadServerWordLists(CloudServices, boolean, GrammarUploadListener)}.
     */
    public void cancelServerWordListsUpload() {
        // The map is read into a local and the field is nulled first, so listeners invoked during
        // cancel see no upload in progress.
        Map<String, CloudDataUploader> map = uploadsInProgress;
        if (map != null) {
            uploadsInProgress = null;
            // Cancel all the uploader
            for (Map.Entry<String, CloudDataUploader> entry : map.entrySet()) {
                CloudDataUploader oUploader = entry.getValue();
                oUploader.cancel();
            }
        }
    }

    /**
     * Get a {@link Scenario} from the in memory {@link GrammarEntry entries}. The value is changing depending on the
     * {@link #getLanguage() active language} in the {@link GrammarDepot}.
     * 
     * @param name
     *            name of scenario.
     * @return scenario instance with its required word lists and contacts attached, or null if one of them could not
     *         be loaded or attached.
     */
    public Scenario getScenario(String name) {
        // An unknown scenario name gives null here and then a NullPointerException on the next
        // line.
        Scenario scenario = currentEntry.scenarios.get(name);

        // Attach the contact list to the scenario
        String contacts = scenario.getRequiredContactListId();
        if (contacts != null) {
            WordList contactsList = loadWordList(contacts, false);

            // Failed to load text dumps
            if (contactsList == null) {
                Logger.error(this, "Missing required Server contact list: " + contacts);
                return null;
            }

            // Failed to attach contacts
            if (!scenario.attachWordList(contactsList, contacts)) {
                Logger.error(this, "Failed to attach required Server contact list: " + contacts);
                return null;
            }
        }

        // Attach word lists to the scenario
        for (String id : scenario.getRequiredWordListIds()) {
            WordList list = loadWordList(id, false);

            // Failed to load text dumps
            if (list == null) {
                Logger.error(this, "Missing required Server wordlist: " + id);
                return null;
            }

            // Failed to attach text dumps
            if (!scenario.attachWordList(list, id)) {
                Logger.error(this, "Failed to attach required Server wordlist: " + id);
                return null;
            }
        }
        return scenario;
    }

    /**
     * Get the {@link Grammar Elvis grammar} associated with the {@link #getLanguage() current language} in the
     * {@link GrammarDepot}.
     * 
     * @return Elvis grammar, can be null if word list has failed to load.
     */
    public Grammar getElvisGrammar() {
        Grammar elvisGrammar = currentEntry.elvisGrammar;

        // Attach any required word lists
        for (String id : elvisGrammar.getRequiredWordListIds()) {

            // Load up word lists
            String key = "elvis" + currentEntry.language + id;
            // Elvis lists are cached separately from server lists under the key "elvis" + language
            // + id, and are never reset here.
            WordList list = null;
            if (elvisWordLists.containsKey(key)) {
                list = elvisWordLists.get(key);
            } else if (contentManagers == null || fileManager == null) {
                list = null;
            } else {
                ContentManager cm = contentManagers.get(id);
                if (cm == null) {
                    list = null;
                } else {
                    list = cm.createWordList(fileManager, key + ".lst", false);
                    elvisWordLists.put(key, list);
                }
            }

            // Failed to load text dumps
            if (list == null) {
                Logger.error(this, "Missing required Elvis wordlist: " + id);
                return null;
            }

            // Failed to attach text dumps
            if (!elvisGrammar.attachWordList(list, id)) {
                Logger.error(this, "Failed to attach required Elvis wordlist: " + id);
                return null;
            }
        }
        return elvisGrammar;
    }

    /**
     * Get the {@link com.ixnotec.dragon.toolkit.vocon.Grammar Vocon grammar} associated with the
     * {@link #getLanguage() current language} in the {@link GrammarDepot}.
     * 
     * @return Vocon grammar, can be null if word list has failed to load.
     */
    public com.ixnotec.dragon.toolkit.vocon.Grammar getVoconGrammar() {
        com.ixnotec.dragon.toolkit.vocon.Grammar voconGrammar = currentEntry.voconGrammar;

        // Attach any required word lists
        for (String id : voconGrammar.getRequiredWordListIds()) {

            // Load up word lists
            String key = "vocon" + currentEntry.language + id;
            // Same as the Elvis path, but with the "vocon" key prefix and its own cache.
            WordList list = null;
            if (voconWordLists.containsKey(key)) {
                list = voconWordLists.get(key);
            } else if (contentManagers == null || fileManager == null) {
                list = null;
            } else {
                ContentManager cm = contentManagers.get(id);
                if (cm == null) {
                    list = null;
                } else {
                    list = cm.createWordList(fileManager, key + ".lst", false);
                    voconWordLists.put(key, list);
                }
            }

            // Failed to load text dumps
            if (list == null) {
                Logger.error(this, "Missing required Vocon wordlist: " + id);
                return null;
            }

            // Failed to attach text dumps
            if (!voconGrammar.attachWordList(list, id)) {
                Logger.error(this, "Failed to attach required Vocon wordlist: " + id);
                return null;
            }
        }

        return voconGrammar;
    }

    /**
     * Get the {@link WordList word list} checksum associated with the list and the
     * {@link #setLanguage(Language) current language} in the {@link GrammarDepot}.
     * 
     * @param listName
     *            Word list unique name to upload in the server lexicon.
     * @return the accepted word list checksum.
     */
    public int getAcceptedWordListChecksum(String listName) {
        // A list that cannot be loaded gives null here, so the next line throws
        // NullPointerException.
        WordList list = loadWordList(listName, false);

        // Get accepted word list checksum name
        return list.getAcceptedChecksum();
    }

    @Override
    public void onApplicationLanguageChange(Object cloudServices, final Listener listener) {
        // The argument is typed Object by LanguageEvent, so the type is checked before the cast.
        Preconditions.checkNotNull("cloudServices", cloudServices);
        Preconditions.checkArgument("cloudServices", "instance of CloudServices", cloudServices instanceof CloudServices);
        // Uploads in progress are cancelled first, because clearServerWordLists returns without
        // running anything while an upload is in progress.
        cancelServerWordListsUpload();
        clearServerWordLists((CloudServices) cloudServices, new GrammarUploadListener() {
            @Override
            public void onComplete(String listName, int errorCode) {
                if (listener != null) {
                    // Only SUCCESS maps to true; every other status reports false.
                    listener.onComplete(errorCode == GrammarUploadStatus.SUCCESS);
                }
            }
        });
    }

    @Override
    public JSONObject toJSON() {
        CompliantJsonObject root = new CompliantJsonObject();
        CompliantJsonArray grammars = new CompliantJsonArray();

        for (GrammarEntry grammarEntry : grammarEntries) {
            CompliantJsonObject grammar = new CompliantJsonObject();
            CompliantJsonObject scenarios = new CompliantJsonObject();

            for (Scenario scenario : grammarEntry.scenarios.values()) {
                scenarios.putCompliant(scenario.getName(), scenario);
            }
            grammar.putValue("language", grammarEntry.language.getGrammarLanguage());
            grammar.putValue("scenarios", scenarios);
            grammar.putCompliant("elvis_grammar", grammarEntry.elvisGrammar);
            grammar.putCompliant("vocon_grammar", grammarEntry.voconGrammar);
            grammars.add(grammar);
        }
        root.putValue("grammars", grammars);

        return root;
    }

    /**
     * Convenience for {@link #createFromJSON(JSONObject, FileManager, List)}.
     * 
     * @param source
     *            source to construct from.
     * @throws JSONException
     *             If an error occurs parsing the json source.
     * @throws IllegalArgumentException
     *             If an error occurs making the grammar depot.
     * @return the grammar depot.
     */
    public static GrammarDepot createFromJSON(JSONObject source) throws JSONException {
        // With both managers null, the single-argument constructor is used, so any grammar that
        // requires word lists fails the reference checks.
        return createFromJSON(source, (FileManager) null, (List<ContentManagerEntry>) null);
    }

    /**
     * Convenience for {@link #createFromJSON(JSONObject, FileManager, List)}.
     * 
     * @param source
     *            source to construct from.
     * @param fileManager
     *            file manager used to create the {@link WordList word lists}.
     * @param contentManagers
     *            zero or more {@link ContentManagerEntry entries} to initialize the grammar depot.
     * @throws JSONException
     *             If an error occurs parsing the json source.
     * @throws IllegalArgumentException
     *             If an error occurs making the grammar depot.
     * @return the grammar depot.
     */
    public static GrammarDepot createFromJSON(JSONObject source, FileManager fileManager,
            ContentManagerEntry... contentManagers) throws JSONException {
        ArrayList<ContentManagerEntry> contentManagerEntries = new ArrayList<ContentManagerEntry>(contentManagers.length);
        for (ContentManagerEntry cme : contentManagers) {
            contentManagerEntries.add(cme);
        }
        return createFromJSON(source, fileManager, contentManagerEntries);
    }

    /**
     * Construct a grammar depot from a json object.
     * 
     * @param source
     *            source to construct from.
     * @param fileManager
     *            file manager used to create the {@link WordList word lists}.
     * @param contentManagerList
     *            zero or more {@link ContentManagerEntry entries} to initialize the grammar depot.
     * @throws JSONException
     *             If an error occurs parsing the json source.
     * @throws IllegalArgumentException
     *             If an error occurs making the grammar depot.
     * @return the grammar depot.
     */
    public static GrammarDepot createFromJSON(JSONObject source, FileManager fileManager,
            List<ContentManagerEntry> contentManagerList) throws JSONException {
        ArrayList<GrammarEntry> grammarEntries = new ArrayList<GrammarEntry>();
        Map<String, ContentManager> contentManagers = null;

        if (contentManagerList != null) {
            contentManagers = new HashMap<String, ContentManager>(contentManagerList.size());
            for (ContentManagerEntry entry : contentManagerList) {
                if (entry.name == null || entry.name.length() == 0 || entry.contentManager == null) {
                    throw new IllegalArgumentException("ContentManagerEntry cannot have an empty or null name" +
                                                       " or ContentManager.");
                }
                if (contentManagers.containsKey(entry.name)) {
                    throw new IllegalArgumentException("contentManagers must not contain 2 ContentManagerEntry with" +
                                                       " the same name.");
                }
                contentManagers.put(entry.name, entry.contentManager);
            }
        } else {
            // An empty map lets the reference checks below run. If grammars require any lists,
            // they throw.
            contentManagers = new HashMap<String, ContentManager>();
        }

        // Load all the grammar entries
        JSONArray grammarEntriesJSON = source.getJSONArray("grammars");
        for (int i = 0; i < grammarEntriesJSON.length(); i++) {
            JSONObject grammarEntryJSON = grammarEntriesJSON.getJSONObject(i);

            // Load the grammar entry language
            String entryLang = grammarEntryJSON.getString("language");
            Language language = Languages.lookupFromGrammarLanguage(entryLang);
            if (language == null) {
                // An unknown language is reported as a JSONException, not an
                // IllegalArgumentException.
                throw new JSONException("Undefined grammar language: " + entryLang);
            }

            // Load up the scenarios map
            JSONObject scenarioJSON = grammarEntryJSON.getJSONObject("scenarios");

            // Load up the Elvis and Vocon grammars
            JSONObject elvisGrammarJSON = grammarEntryJSON.getJSONObject("elvis_grammar");
            Grammar elvisGrammar = Grammar.createFromJSON(elvisGrammarJSON);
            Set<String> elvisRequiredLists = elvisGrammar.getRequiredWordListIds();
            Set<String> wordListIds = new HashSet<String>();
            // Required ids are collected so that the check below can find content managers that no
            // grammar uses.
            if (elvisRequiredLists != null && !elvisRequiredLists.isEmpty()) {
                for (String requiredList : elvisRequiredLists) {
                    if (!contentManagers.containsKey(requiredList)) {
                        throw new IllegalArgumentException("contentManagers must contain a ContentManagerEntry" +
                                                           " named: " + requiredList);
                    }
                }
                wordListIds.addAll(elvisRequiredLists);
            }

            JSONObject voconGrammarJSON = grammarEntryJSON.getJSONObject("vocon_grammar");
            com.ixnotec.dragon.toolkit.vocon.Grammar voconGrammar = com.ixnotec.dragon.toolkit.vocon.Grammar.createFromJSON(voconGrammarJSON);
            Set<String> voconRequiredLists = voconGrammar.getRequiredWordListIds();
            if (voconRequiredLists != null && !voconRequiredLists.isEmpty()) {
                for (String requiredList : voconRequiredLists) {
                    if (!contentManagers.containsKey(requiredList)) {
                        throw new IllegalArgumentException("contentManagers must contain a ContentManagerEntry" +
                                                           " named: " + requiredList);
                    }
                }
                wordListIds.addAll(voconRequiredLists);
            }

            // Create scenarios for grammar entry
            ArrayList<Scenario> scenarios = new ArrayList<Scenario>();
            for (Iterator<?> it = scenarioJSON.keys(); it.hasNext();) {
                String key = it.next().toString();
                JSONObject getScenarioJSON = scenarioJSON.getJSONObject(key);
                Scenario scenario = Scenario.createFromJSON(getScenarioJSON);
                Set<String> scenarioRequiredLists = scenario.getRequiredWordListIds();
                if (scenarioRequiredLists != null && !scenarioRequiredLists.isEmpty()) {
                    for (String requiredList : scenarioRequiredLists) {
                        if (!contentManagers.containsKey(requiredList)) {
                            throw new IllegalArgumentException("contentManagers must contain a" +
                                                               " ContentManagerEntry named: " + requiredList);
                        }
                    }
                    wordListIds.addAll(scenarioRequiredLists);
                }
                scenarios.add(scenario);
            }

            // Make sure every content manager is referenced
            String notReferenced = "";
            for (Map.Entry<String, ContentManager> entry : contentManagers.entrySet()) {
                String key = entry.getKey();
                if (!wordListIds.contains(key)) {
                    if (notReferenced.length() > 0) {
                        notReferenced += ", ";
                    }
                    notReferenced += key;
                }
            }
            if (notReferenced.length() > 0) {
                throw new IllegalArgumentException("The following entries in contentManagers are not referenced" +
                                                   " by this GrammarDepot: " + notReferenced);
            }

            // We've got everything needed to construct a grammar entry
            grammarEntries.add(new GrammarEntry(language, scenarios, elvisGrammar, voconGrammar));
        }

        // We've loaded all the grammar entries, get out of here
        if (fileManager == null && contentManagerList == null) {
            return new GrammarDepot(grammarEntries);
        } else {
            return new GrammarDepot(grammarEntries, contentManagerList, fileManager);
        }
    }

    /** Object associated with a grammar entry, has a language, list of scenarios and Elvis/Vocon grammar. */
    public static class GrammarEntry {
        private final Language language;
        private final Map<String, Scenario> scenarios;
        private final Grammar elvisGrammar;
        private final com.ixnotec.dragon.toolkit.vocon.Grammar voconGrammar;

        /**
         * Construct a new GrammarEntry.
         * 
         * @param language
         *            language for this grammar entry.
         * @param scenarioList
         *            list of scenarios in this grammar entry.
         * @param elvisGrammar
         *            Elvis grammar for this grammar entry.
         * @param voconGrammar
         *            Vocon grammar for this grammar entry.
         */
        public GrammarEntry(Language language, List<Scenario> scenarioList, Grammar elvisGrammar,
                com.ixnotec.dragon.toolkit.vocon.Grammar voconGrammar) {
            this.language = language;
            // Scenarios are keyed by name, so a later scenario with a duplicate name replaces the
            // earlier one.
            this.scenarios = new HashMap<String, Scenario>();
            this.elvisGrammar = elvisGrammar;
            this.voconGrammar = voconGrammar;
            for (Scenario scenario : scenarioList) {
                this.scenarios.put(scenario.getName(), scenario);
            }
        }

        @Override
        public final int hashCode() {
            final int prime = 31;
            int result = 1;
            result = prime * result + ((elvisGrammar == null) ? 0 : elvisGrammar.hashCode());
            result = prime * result + ((language == null) ? 0 : language.hashCode());
            result = prime * result + ((scenarios == null) ? 0 : scenarios.hashCode());
            result = prime * result + ((voconGrammar == null) ? 0 : voconGrammar.hashCode());
            return result;
        }

        @Override
        public final boolean equals(Object obj) {
            if (this == obj) { return true; }
            if (obj == null) { return false; }
            // Exact class equality is used, so subclasses never compare equal to a GrammarEntry.
            if (getClass() != obj.getClass()) { return false; }
            GrammarEntry other = (GrammarEntry) obj;
            if (elvisGrammar == null) {
                if (other.elvisGrammar != null) { return false; }
            } else if (!elvisGrammar.equals(other.elvisGrammar)) { return false; }
            if (language == null) {
                if (other.language != null) { return false; }
            } else if (!language.equals(other.language)) { return false; }
            if (scenarios == null) {
                if (other.scenarios != null) { return false; }
            } else if (!scenarios.equals(other.scenarios)) { return false; }
            if (voconGrammar == null) {
                if (other.voconGrammar != null) { return false; }
            } else if (!voconGrammar.equals(other.voconGrammar)) { return false; }
            return true;
        }
    }

    /**
     * Holds an upload request made before initialization. A null wordListId marks a request for
     * every list.
     */
    private static final class PendingUpload {
        private String wordListId;
        private CloudServices services;
        private boolean force;
        private GrammarUploadListener listener;

        public PendingUpload(String wordListId, CloudServices services, boolean force, GrammarUploadListener listener) {
            this.wordListId = wordListId;
            this.services = services;
            this.force = force;
            this.listener = listener;
        }
    }

    /**
     * Returns the server word list for the current language, creating it through the content
     * manager registered under the same name when it is not cached or when reset is true. The
     * cache key is "server" + language + listName, and the file name is that key plus ".lst".
     * Returns null when the depot was built without content or file managers, or when no content
     * manager has that name; nothing is cached in those cases.
     */
    private WordList loadWordList(String listName, boolean reset) {
        // The key includes the language, so a list with the same name is cached separately per
        // language and setLanguage never returns another language's list.
        String key = "server" + currentEntry.language + listName;
        // A reset always rebuilds the list and replaces the cached instance, so callers that still
        // hold the old WordList keep a stale object.
        if (!serverWordLists.containsKey(key) || reset) {
            if (contentManagers == null || fileManager == null) {
                Logger.error(this, "Missing content manager or file manager.");
                return null;
            }

            ContentManager contentManager = contentManagers.get(listName);
            if (contentManager == null) {
                Logger.error(this, "Cannot find content manager for word list: " + listName);
                return null;
            }

            // The reset flag is passed through, so a reset also reaches the content manager's own
            // creation of the word list file.
            WordList wordList = contentManager.createWordList(fileManager, key + ".lst", reset);
            serverWordLists.put(key, wordList);
            return wordList;
        }
        return serverWordLists.get(key);
    }
}
