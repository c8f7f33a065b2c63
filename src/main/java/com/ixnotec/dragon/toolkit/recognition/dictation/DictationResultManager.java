package com.ixnotec.dragon.toolkit.recognition.dictation;

import com.ixnotec.dragon.toolkit.recognition.interpretation.RecognitionResult2;
import com.ixnotec.dragon.toolkit.recognition.dictation.impl.ByteUtils;
import com.ixnotec.dragon.toolkit.recognition.dictation.impl.DictationResultImpl;
import com.ixnotec.dragon.toolkit.recognition.dictation.impl.EditBuffer;
import com.ixnotec.dragon.toolkit.recognition.dictation.parser.BinaryResultProvider;
import com.ixnotec.dragon.toolkit.recognition.dictation.parser.InterpretationParser;
import com.ixnotec.dragon.toolkit.recognition.dictation.parser.ResultProvider;
import com.ixnotec.dragon.toolkit.recognition.dictation.parser.XmlParser;
import com.ixnotec.dragon.toolkit.recognition.dictation.parser.XmlResultProvider;
import com.ixnotec.dragon.toolkit.util.Logger;

/**
 * Manages the creation of dictation result instances and buffers from a given byte buffer.
 */
public class DictationResultManager {

    /**
     * Creates a dictation result.
     * 
     * @param dictationBuffer The byte array containing the dictation result.
     * @throws IllegalArgumentException if buffers that does not constain any dictation are provided.
     * 
     * @return The created dictation result.
     */
    public static DictationResult createDictationResult(byte[] dictationBuffer) throws IllegalArgumentException{
        // Same parsing as createDictationEditBuffer(byte[], long); every failure arrives as
        // IllegalArgumentException.
        return parseDictationBuffer(dictationBuffer);
    }
    
    /*
     * Attempts to parse a byte buffer into a DictationResultImpl object
     * @param buffer The dictation byte buffer
     * @return The created DictationResultImpl object
     * @throws IllegalArgumentException If buffer is not a dictation buffer
     */
    private static DictationResultImpl parseDictationBuffer(byte[] buffer) throws IllegalArgumentException{
        
        // Null and buffers shorter than 4 bytes fail here, before any provider is tried, and both
        // cases are logged.
        if(buffer == null || buffer.length < 4){
            Logger.error(DictationResultManager.class, "Cannot parse dictation results: The buffer length is too small to be containing any results.");
            throw new IllegalArgumentException("Cannot parse dictation results: The buffer length is too small to be containing any results.");
        }

        try {
            
            ResultProvider provider = null;
            // XML detection only looks at buffers longer than 20 bytes, so a buffer of 4 to 20
            // bytes always goes to the binary provider.
            if(buffer.length > 20){   
                //Try to figure out if the result is XML
                String resultStart = ByteUtils.decodeString(buffer,0, 20, "ISO-8859-1");
                // Accepts a leading "<?xml", or "<?" and "xml" anywhere in the first 20
                // characters, so text before the declaration is tolerated.
                if(resultStart.startsWith("<?xml")
                        || (resultStart.indexOf("<?") >= 0 && resultStart.indexOf("xml") >= 0)){
                    
                    provider = new XmlResultProvider(buffer);
                }
            }
    
            if(provider == null){ 
                provider = new BinaryResultProvider(buffer);
            }

            return provider.getResult();
            
        } catch (Exception e) {
            // Every exception, from sniffing or from either provider, becomes
            // IllegalArgumentException; the original is neither logged nor attached.
            throw new IllegalArgumentException("Cannot parse dictation results: illegal format buffer.");
        } 
    } 
    
    /**
     * Creates a new dictation edit buffer with the given max length and a dictation result to start with.
     * 
     * @param baseResult The dictation result from which to create the buffer.
     * @param maxLength The maximum number of characters of the underlying buffer. 
     * 
     * @return The created dictation buffer.
     */
    public static DictationEditBuffer createDictationEditBuffer(DictationResult baseResult, long maxLength){
        // baseResult must be a DictationResultImpl; any other subclass fails with
        // ClassCastException.
        return new EditBuffer(maxLength, (DictationResultImpl) baseResult);
    }
    
    /**
     * Creates a new dictation edit buffer with the given max length and the contents of the given dictation buffer. 
     * 
     * @param dictationBuffer The byte array containing a dictation result. 
     * @param maxLength The maximum number of characters of the underlying buffer.
     * @throws IllegalArgumentException if buffers that does not constain any dictation are provided.
     * @return The created dictation buffer.
     */
    public static DictationEditBuffer createDictationEditBuffer(byte[] dictationBuffer, long maxLength) throws IllegalArgumentException{
        DictationResultImpl res = parseDictationBuffer(dictationBuffer);
        return new EditBuffer(maxLength, res);
    }

    /**
     * Creates an interpretation result.
     * 
     * @param interpretationBuffer The byte array containing the interpretation result.
     * @throws IllegalArgumentException if buffers that do not contain a valid interpretation result are provided.
     * @return The created interpretation result.
     */
    public static RecognitionResult2 createInterpretationResult(byte[] interpretationBuffer)
            throws IllegalArgumentException {
        // Same 4-byte minimum as for dictation buffers, but without format sniffing: the buffer
        // always goes to the XML interpretation parser.
        if (interpretationBuffer == null || interpretationBuffer.length < 4) {
            Logger.error(DictationResultManager.class, "Cannot parse interpretation results: The buffer length is too small to be containing any results.");
            throw new IllegalArgumentException("Cannot parse interpretation results: The buffer length is too small to be containing any results.");
        }
        
        try {
            XmlParser parser = new InterpretationParser(interpretationBuffer);
            parser.parse();
            return parser.getInterpretations();

        } catch (Exception e) {
            // The cause is logged here but not attached to the thrown exception.
            Logger.error(DictationResultManager.class, "Error parsing interpretation result", e);
            throw new IllegalArgumentException("Cannot parse interpretation results: illegal format buffer.");
        }
    }
    
}
