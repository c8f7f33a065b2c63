package com.nortetia.roav.charger.viva.interaction.rm;

/**
 * Drives two engines as one: start, stop, cancel and available need both, recognizing needs
 * either.
 */
public class CombinationRecognizeEngine implements IRecognizeEngine {
    private IRecognizeEngine mEngine1;
    private IRecognizeEngine mEngine2;

    public CombinationRecognizeEngine(IRecognizeEngine engine1, IRecognizeEngine engine2) {
        mEngine1 = engine1;
        mEngine2 = engine2;
    }

    /**
     * Neither engine is initialized or destroyed here; their owners must handle that.
     */
    @Override
    public void initEngine() {

    }

    @Override
    public void destroyEngine() {

    }

    @Override
    public boolean startRecognize(WakeWord wakeWord) {
        // Short-circuit: if the first engine fails, the second is not called at all.
        return mEngine1.startRecognize(wakeWord) && mEngine2.startRecognize(wakeWord);
    }

    @Override
    public boolean stopRecognize() {
        return mEngine1.stopRecognize() && mEngine2.stopRecognize();
    }

    @Override
    public boolean cancelRecognize() {
        return mEngine1.cancelRecognize() && mEngine2.cancelRecognize();
    }

    @Override
    public boolean available() {
        return mEngine1.available() && mEngine2.available();
    }

    @Override
    public boolean isRecognizing() {
        return mEngine1.isRecognizing() || mEngine2.isRecognizing();
    }
}
