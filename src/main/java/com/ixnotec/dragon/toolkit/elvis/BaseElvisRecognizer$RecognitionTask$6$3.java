package com.ixnotec.dragon.toolkit.elvis;

/**
 * Forwards the energy level and speaking flag to the task's energy listener.
 */
final class BaseElvisRecognizer$RecognitionTask$6$3 implements Runnable
{
    final BaseElvisRecognizer$RecognitionTask$6 outer;
    final float energy;
    final boolean speaking;

    BaseElvisRecognizer$RecognitionTask$6$3(final BaseElvisRecognizer$RecognitionTask$6 outer, final float energy, final boolean speaking) {
        super();
        this.outer = outer;
        this.energy = energy;
        this.speaking = speaking;
    }

    @Override
    public final void run() {
        // Updates from a replaced task are dropped.
        if (this.outer.task.recognizer.currentTask != this.outer.task) {
            return;
        }
        if (this.outer.task.energyListener != null) {
            this.outer.task.energyListener.onEnergyLevelAvailable(this.energy, this.speaking);
        }
    }
}
