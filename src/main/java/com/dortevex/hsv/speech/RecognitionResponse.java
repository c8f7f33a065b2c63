package com.dortevex.hsv.speech;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.HashMap;
import java.util.Map;

/**
 * Recognizer output in its raw form, sent across processes as a Parcelable.
 */
public class RecognitionResponse implements Parcelable{

    /**
     * Values stored in retCode, with ERROR_OK at zero for success and all others meaning failure.
     */
    public static final int ERROR_UNKNOWN = -1;
    public static final int ERROR_OK = 0;
    public static final int ERROR_PARSE = 1;
    public static final int ERROR_RECOGNITION = 2;
    public static final int ERROR_NOT_INPUT = 3;
    public static final int ERROR_NOT_MATCH = 4;
    public static final int ERROR_NEWORK_ERROR = 5;

    public int retCode;
    public String msg;
    public String literal;
    public String intent;
    public HashMap<String, String> concepts;
    public String jsonResponse;

    public static final Creator<RecognitionResponse> CREATOR = new Creator<RecognitionResponse>() {
        @Override
        public RecognitionResponse createFromParcel(Parcel in) {
            return new RecognitionResponse(in);
        }

        @Override
        public RecognitionResponse[] newArray(int size) {
            return new RecognitionResponse[size];
        }
    };


    public RecognitionResponse(){

    }

    public RecognitionResponse (Parcel source) {
        readFromParcel(source);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeInt(retCode);
        parcel.writeString(msg);
        parcel.writeString(literal);
        parcel.writeString(intent);
        parcel.writeMap(concepts);
        parcel.writeString(jsonResponse);
    }

    protected void readFromParcel(Parcel parcel) {
        retCode = parcel.readInt();
        msg = parcel.readString();
        literal = parcel.readString();
        intent = parcel.readString();
        // readHashMap gives back a raw map, so nothing checks that the values are Strings.
        concepts = parcel.readHashMap(Map.class.getClassLoader());
        jsonResponse = parcel.readString();
    }



}
