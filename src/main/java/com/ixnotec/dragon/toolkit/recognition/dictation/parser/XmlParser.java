package com.ixnotec.dragon.toolkit.recognition.dictation.parser;

import com.ixnotec.dragon.toolkit.recognition.dictation.impl.DictationResultImpl;
import com.ixnotec.dragon.toolkit.recognition.interpretation.RecognitionResult2;

import java.io.ByteArrayInputStream;
import java.io.IOException;

import org.xml.sax.ContentHandler;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.XMLReaderFactory;

/** The XmlParser class implements the Parser interface as an abstract class using a SAX XML reader. */
public abstract class XmlParser implements Parser {
    private byte[] data;
    private DictationResultImpl result;
    private RecognitionResult2 interpretations;
    private String error;

    /**
     * The error starts empty, so an empty error means no SAXException was caught.
     */
    public XmlParser(byte[] buffer) {
        this.error = "";
        if (buffer == null) {
            throw new IllegalArgumentException("Buffer cannot be null");
        }

        this.data = buffer;
    }

    @Override
    public final void parse() throws IOException {
        try {
            // Sets a JVM-wide property so the factory creates the XmlPull SAX2 driver; this
            // affects every later factory call in the process.
            System.setProperty("org.xml.sax.driver", "org.xmlpull.v1.sax2.Driver");
            InputSource is = new InputSource(new ByteArrayInputStream(this.data));
            XMLReader xr = XMLReaderFactory.createXMLReader();
            // Must run before parse so no external entities are fetched while reading the buffer.
            disableExternalEntities(xr);
            ResultContentHandler handler = createHandler();
            xr.setContentHandler(handler);
            xr.parse(is);
            // Results are read only after a full parse; on a SAXException both stay at their
            // earlier values and the message is kept in the error.
            result = handler.getResult();

            interpretations = handler.getInterpretations();
        } catch (SAXException e) {
            error = e.getMessage();
        }
    }

    // turns off external entity resolution where the reader supports it
    private static void disableExternalEntities(XMLReader xr) {
        try {
            xr.setFeature("http://xml.org/sax/features/external-general-entities", false);
        } catch (SAXException e) {
            // feature not supported by this reader
        }
        try {
            xr.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
        } catch (SAXException e) {
            // feature not supported by this reader
        }
    }

    @Override
    public final DictationResultImpl getResult() {
        return result;
    }

    public final RecognitionResult2 getInterpretations() {
        return this.interpretations;
    }

    @Override
    public final String getError() {
        return error;
    }

    @Override
    public final boolean hasResult() {
        // A result with no sentences counts as no result.
        return (result != null && result.size() > 0);
    }

    protected abstract ResultContentHandler createHandler();

    /**
     * Content handler that also hands back what it built once parsing ends.
     */
    public interface ResultContentHandler extends ContentHandler {

        DictationResultImpl getResult();

        RecognitionResult2 getInterpretations();

    }

}
