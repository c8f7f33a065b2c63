package com.nortetia.roav.charger.viva.interaction.audio;

import android.graphics.Bitmap;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

/**
 * Track snapshot posted on the event bus and sent through a Parcel. The coverBitmap field is not
 * parceled, so only coverUrl survives the trip.
 */
public class MusicTrack implements Parcelable {
    public String album;
    public String artist;
    public String name;
    public String title;
    public String titleSubtext1;
    public String titleSubtext2;
    public String header;
    public String headerSubtext1;
    public boolean isMusicPlaying;
    public boolean enablePrevious;
    public boolean enableNext;
    public boolean showPrevious;
    public boolean showNext;
    public long position;
    public long duration;
    public transient Bitmap coverBitmap;
    public String coverUrl;

    public MusicTrack() {

    }

    /**
     * Identity is based on display name, artist, album and cover URL only. Position, play state
     * and the control flags are ignored, so progress updates still count as the same track.
     */
    public boolean isSameTrack(MusicTrack track) {
        if (track == null) {
            return false;
        }

        return TextUtils.equals(track.name, this.name)
                && TextUtils.equals(track.artist, this.artist)
                && TextUtils.equals(track.album, this.album)
                && TextUtils.equals(track.coverUrl, this.coverUrl);
    }

    /**
     * The write order here must match the read order in MusicTrack(Parcel) field for field. Adding
     * a field means changing both in the same place.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.album);
        dest.writeString(this.artist);
        dest.writeString(this.name);

        dest.writeString(this.title);
        dest.writeString(this.titleSubtext1);
        dest.writeString(this.titleSubtext2);

        dest.writeString(this.header);
        dest.writeString(this.headerSubtext1);

        // Booleans are stored as one byte each, 1 or 0, and any nonzero value reads back as true.
        dest.writeByte(this.isMusicPlaying ? (byte) 1 : (byte) 0);
        dest.writeByte(this.enablePrevious ? (byte) 1 : (byte) 0);
        dest.writeByte(this.enableNext ? (byte) 1 : (byte) 0);

        dest.writeByte(this.showPrevious ? (byte) 1 : (byte) 0);
        dest.writeByte(this.showNext ? (byte) 1 : (byte) 0);

        dest.writeLong(this.position);
        dest.writeLong(this.duration);

        dest.writeString(this.coverUrl);
    }

    protected MusicTrack(Parcel in) {
        this.album = in.readString();
        this.artist = in.readString();
        this.name = in.readString();

        this.title = in.readString();
        this.titleSubtext1 = in.readString();
        this.titleSubtext2 = in.readString();

        this.header = in.readString();
        this.headerSubtext1 = in.readString();

        this.isMusicPlaying = in.readByte() != 0;
        this.enablePrevious = in.readByte() != 0;
        this.enableNext = in.readByte() != 0;

        this.showPrevious = in.readByte() != 0;
        this.showNext = in.readByte() != 0;

        this.position = in.readLong();
        this.duration = in.readLong();

        this.coverUrl = in.readString();
    }

    public static final Creator<MusicTrack> CREATOR = new Creator<MusicTrack>() {
        @Override
        public MusicTrack createFromParcel(Parcel source) {
            return new MusicTrack(source);
        }

        @Override
        public MusicTrack[] newArray(int size) {
            return new MusicTrack[size];
        }
    };

    @Override
    public String toString() {
        return "MusicTrack{" +
                "album='" + album + '\'' +
                ", artist='" + artist + '\'' +
                ", name='" + name + '\'' +
                ", isMusicPlaying=" + isMusicPlaying +
                ", enablePrevious=" + enablePrevious +
                ", enableNext=" + enableNext +
                ", position=" + position +
                ", duration=" + duration +
                ", coverBitmap=" + coverBitmap +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
