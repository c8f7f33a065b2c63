package com.dortevex.hsv.speech;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.HashMap;
import java.util.Map;

/**
 * A recognition outcome after mapping to a type and action code, sent across processes as a
 * Parcelable.
 */
public class RecognitionResult implements Parcelable{
    public int type;
    public int action;
    public String[] contacts;
    public String intent;
    public String literal;
    public int scenarioId;
    public HashMap<String, String> params;
    public String jsonResponse;

    public static final Creator<RecognitionResult> CREATOR = new Creator<RecognitionResult>() {
        @Override
        public RecognitionResult createFromParcel(Parcel in) {
            return new RecognitionResult(in);
        }

        @Override
        public RecognitionResult[] newArray(int size) {
            return new RecognitionResult[size];
        }
    };

    public RecognitionResult() {

    }

    public RecognitionResult(Parcel source) {
        readFromParcel(source);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeInt(type);
        parcel.writeInt(action);
        parcel.writeString(intent);
        parcel.writeString(literal);
        parcel.writeInt(scenarioId);
        parcel.writeMap(params);
        parcel.writeString(jsonResponse);
        parcel.writeStringArray(contacts);
    }

    protected void readFromParcel (Parcel parcel) {
        type = parcel.readInt();
        action = parcel.readInt();
        intent = parcel.readString();
        literal = parcel.readString();
        scenarioId = parcel.readInt();
        // The raw map from readHashMap is not checked to hold only String values.
        params = parcel.readHashMap(Map.class.getClassLoader());
        jsonResponse = parcel.readString();
        // createStringArray gives null when a null array was written, so contacts may be null
        // after unparcelling.
        contacts = parcel.createStringArray();
    }
}
