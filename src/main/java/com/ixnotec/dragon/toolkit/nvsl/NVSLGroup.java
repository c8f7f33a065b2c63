package com.ixnotec.dragon.toolkit.nvsl;

import com.ixnotec.dragon.toolkit.file.FileManager;
import com.ixnotec.dragon.toolkit.util.JSONCompliant;
import com.ixnotec.dragon.toolkit.util.internal.Preconditions;
import com.ixnotec.dragon.toolkit.util.json.CompliantJsonObject;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Class to hold a group of {@link NVSLSpeaker}
 */
public class NVSLGroup implements JSONCompliant {

    /**
     * Speakers keep insertion order. createSpeaker keeps ids unique, but createFromJSON adds
     * entries without checking for duplicates.
     */
    private final String groupId;
    private final List<NVSLSpeaker> speakers;

    /**
     * (Internal use only)
     * 
     * @param groupId
     *            The id to identify the group
     */
    /* package */NVSLGroup(String groupId) {
        // The group id must be non-null. hashCode and equals also handle null, but this
        // constructor never produces one.
        Preconditions.checkNotNull("groupId", groupId);
        this.groupId = groupId;
        speakers = new ArrayList<NVSLSpeaker>();
    }

    /**
     * Get information about the group
     * 
     * @return the id of the group
     */
    public String getGroupId() {
        return groupId;
    }

    /**
     * Create a new speaker or return the existing speaker with specified id. If the speaker with the same id has
     * already been added to the group, then the found instance will be returned and the already added speaker will
     * not be affected.
     * 
     * @param speakerId
     *            the non-null speaker id
     * @return the {@link NVSLSpeaker} instance added to the group
     */
    public NVSLSpeaker createSpeaker(String speakerId) {
        NVSLSpeaker newSpeaker = null;
        // getSpeaker rejects a null id, so no speaker with a null id is ever created.
        NVSLSpeaker foundSpeaker = getSpeaker(speakerId);
        if (foundSpeaker != null) {
            newSpeaker = foundSpeaker;
        } else {
            newSpeaker = new NVSLSpeaker(speakerId);
            speakers.add(newSpeaker);
        }
        return newSpeaker;
    }

    /**
     * Get a speaker with specified speaker id.
     * 
     * @param speakerId
     *            the non-null speaker id
     * @return {@link NVSLSpeaker} instance, or null if not found
     */
    public NVSLSpeaker getSpeaker(String speakerId) {
        Preconditions.checkNotNull("speakerId", speakerId);
        // An empty group returns null without scanning. When ids are duplicated, the first match
        // in list order is returned.
        if (speakers.size() == 0) {
            return null;
        }
        for (NVSLSpeaker speaker : speakers) {
            if (speaker.getSpeakerId().equals(speakerId)) {
                return speaker;
            }
        }
        return null;
    }

    /**
     * Remove the speaker with specified id. If the speaker is not in the group, the request will be ignored <br>
     * <b>WARNING</b>: call this method will also remove all voice prints created of the speaker
     * 
     * @param cacheManager
     *            the cache manager used to remove voice print files
     * 
     * @param speakerId
     *            the non-null speaker id
     * 
     * @return {@code true} if the speaker has been successfully removed, {@code false} if not
     */
    public boolean removeSpeaker(FileManager cacheManager, String speakerId) {
        boolean removed = false;
        // An empty group returns false before the id is checked, so a null id is only rejected
        // when the group has speakers.
        if (0 == speakers.size()) {
            return false;
        }
        NVSLSpeaker found_speaker = getSpeaker(speakerId);
        if (found_speaker == null) {
            return false;
        }
        // Voiceprints are removed before the speaker leaves the list. If that removal throws, the
        // speaker stays in the group.
        found_speaker.removeAllVoiceprints(cacheManager);
        removed = speakers.remove(found_speaker);
        return removed;
    }

    /**
     * Remove all of the speakers in the group. <br>
     * <b>WARNING</b>: call this method will also remove all voice prints created for each speaker
     *
     * @param cacheManager the cache manager used to remove voice print files
     */
    public void removeAllSpeakers(FileManager cacheManager) {
        // Each pass removes the current head, because looking up the head's id always finds the
        // head first. The loop therefore ends even with duplicate ids.
        while (this.speakers.size() > 0) {
            this.removeSpeaker(cacheManager, this.speakers.get(0).getSpeakerId());
        }
    }

    /**
     * This returns the live list, not a copy. Changes made through it affect the group directly
     * and skip the duplicate-id check in createSpeaker.
     */
    public List<NVSLSpeaker> getSpeakers() {
        return speakers;
    }

    @Override
    public final int hashCode() {
        final int prime = 31;
        int result = 1;
        result = prime * result + ((groupId == null) ? 0 : groupId.hashCode());
        // The hash and equality depend on the speaker list's contents and order, so adding or
        // removing a speaker changes both.
        result = prime * result + ((speakers == null) ? 0 : speakers.hashCode());
        return result;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }

        if (obj == null) {
            return false;
        }

        // Because equals is final and uses instanceof, subclass instances can be equal and the
        // result stays symmetric.
        if (!(obj instanceof NVSLGroup)) {
            return false;
        }

        NVSLGroup other = (NVSLGroup) obj;

        if (groupId == null) {
            if (other.groupId != null) {
                return false;
            }
        } else {
            if (!groupId.equals(other.groupId)) {
                return false;
            }
        }

        if (speakers == null) {
            if (other.speakers != null) {
                return false;
            }
        } else {
            if (!speakers.equals(other.speakers)) {
                return false;
            }
        }

        return true;
    }

    @Override
    public JSONObject toJSON() {
        CompliantJsonObject result = new CompliantJsonObject();
        result.putValue(KEY_GROUPID, groupId);
        JSONArray array = new JSONArray();
        for (NVSLSpeaker speaker : this.speakers) {
            array.put(speaker.toJSON());
        }
        result.putValue(KEY_SPEAKERS, array);
        return result;
    }

    /**
     * Creates the {@link NVSLGroup} instance from a JSON object.
     * 
     * @throws JSONException
     *             - if invalid JSON entity
     */
    public static NVSLGroup createFromJSON(JSONObject object) throws JSONException {
        // groupid and speakers are both required. getString and getJSONArray throw JSONException
        // if either is missing or of the wrong type.
        String groupId = object.getString(KEY_GROUPID);
        NVSLGroup group = new NVSLGroup(groupId);
        JSONArray speakersObject = object.getJSONArray(KEY_SPEAKERS);
        for (int i = 0; i < speakersObject.length(); i++) {
            NVSLSpeaker speaker = NVSLSpeaker.createFromJSON(speakersObject.getJSONObject(i));
            group.speakers.add(speaker);
        }
        return group;
    }

    /**
     * toJSON and createFromJSON share these keys, so renaming one breaks reading JSON that was
     * written earlier.
     */
    private static final String KEY_GROUPID = "groupid";
    private static final String KEY_SPEAKERS = "speakers";
}
