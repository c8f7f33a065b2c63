package com.ixnotec.dragon.toolkit.audio;

/**
 * The TtsMarker class is used to annotate Tts audio data: it holds the marked
 * text together with its start position and length.
 */
public class TtsMarker {

    //Indicates the textual mark associated with the tts marker
    public final String text;
    
    //The starting position of the text reflection further outlined by 'len'
    public final int start;
    
    //The length of the string text reflection, further outlined by 'start'
    public final int len;
    
    /**
     * The values are stored without checks; text may be null and start/len are not range-tested.
     */
    public TtsMarker(String text, int start, int len) {
        this.text = text;
        this.start = start;
        this.len = len;
    }
    
    @Override
    public final String toString() {
        return ("TtsMarker [text=" + text + ", start=" + start + ", len=" + len + "]");
    }

    @Override
    public final int hashCode() {
        // Hashes the same three fields that equals compares, so equal markers always produce equal
        // hash codes. A null text contributes 0.
        final int prime = 31;
        int result = 1;
        result = prime * result + len;
        result = prime * result + start;
        result = prime * result + ((text == null) ? 0 : text.hashCode());
        return result;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        // Uses exact class comparison, so an instance of a subclass never equals a plain
        // TtsMarker.
        if (getClass() != obj.getClass())
            return false;
        TtsMarker other = (TtsMarker) obj;
        if (len != other.len)
            return false;
        if (start != other.start)
            return false;
        if (text == null) {
            if (other.text != null)
                return false;
        } else if (!text.equals(other.text))
            return false;
        return true;
    }
}
