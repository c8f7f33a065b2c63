package com.dortevex.hsv.speech.session;

import org.apache.commons.lang3.Validate;

import rx.functions.Action0;

/**
 * RecognitionSessionContext allows access to the recognitionInterrupt context
 */
public class RecognitionSessionContext {

    /**
     * Identifier of the recognition scenario
     */
    private int scenarioId;

    /**
     * Set once the recognition has been interrupted
     */
    private boolean recognitionInterrupt = false;

    /**
     * Callback called when start recording
     */
    private Action0 cbStartRecording;

    /**
     * Callback called when end recording
     */
    private Action0 cbEndRecording;

    /**
     * Callback called when start processing
     */
    private Action0 cbStartProcessing;

    /**
     * Callback called when end processing
     */
    private Action0 cbEndProcessing;

    /**
     * Outer context whose recognitionInterrupt status is shared with this one.
     */
    private RecognitionSessionContext outerRecognitionSessionContext = null;

    /**
     * Constructor with callbacks
     *
     * @param scenarioId,          Corresponds to {@link RecognitionSessionContext#scenarioId}
     * @param cbStartRecording,    {@link RecognitionSessionContext#cbStartRecording}
     * @param cbEndRecording,      {@link RecognitionSessionContext#cbEndRecording}
     * @param cbStartProcessing,   {@link RecognitionSessionContext#cbStartProcessing}
     * @param cbEndProcessing      {@link RecognitionSessionContext#cbEndProcessing}
     */
    public RecognitionSessionContext(int scenarioId, Action0 cbStartRecording, Action0 cbEndRecording,
                                     Action0 cbStartProcessing, Action0 cbEndProcessing) {
        Validate.notNull(cbStartRecording);
        Validate.notNull(cbEndRecording);
        Validate.notNull(cbStartProcessing);
        Validate.notNull(cbEndProcessing);
        this.scenarioId = scenarioId;
        this.cbStartRecording = cbStartRecording;
        this.cbEndRecording = cbEndRecording;
        this.cbStartProcessing = cbStartProcessing;
        this.cbEndProcessing = cbEndProcessing;
    }

    /**
     * Constructor from existing context
     *
     * @param scenarioId,          Corresponds to {@link RecognitionSessionContext#scenarioId}
     * @param ctx,                 {@link RecognitionSessionContext#outerRecognitionSessionContext}
     */
    RecognitionSessionContext(int scenarioId, RecognitionSessionContext ctx) {
        Validate.notNull(ctx);
        this.outerRecognitionSessionContext = ctx;
        this.scenarioId = scenarioId;
        this.recognitionInterrupt = ctx.recognitionInterrupt;
        this.cbStartRecording = ctx.cbStartRecording;
        this.cbEndRecording = ctx.cbEndRecording;
        this.cbStartProcessing = ctx.cbStartProcessing;
        this.cbEndProcessing = ctx.cbEndProcessing;
    }

    public int getScenarioId() {
        return scenarioId;
    }

    public boolean isRecognitionInterrupt() {
        // A nested context reports the outer context's flag, so interrupting the outer context
        // also interrupts every nested one.
        return outerRecognitionSessionContext != null ?
                outerRecognitionSessionContext.recognitionInterrupt : recognitionInterrupt;
    }

    /**
     * Only marks this instance; on a nested context the change is not visible through
     * isRecognitionInterrupt, which reads the outer flag.
     */
    void setRecognitionInterrupt() {
        this.recognitionInterrupt = true;
    }

    public void onStartRecording() {
        cbStartRecording.call();
    }

    public void onEndRecording() {
        cbEndRecording.call();
    }

    public void onStartProcessing() {
        cbStartProcessing.call();
    }

    public void onEndProcessing() {
        cbEndProcessing.call();
    }
}
