package com.ixnotec.dragon.toolkit.vocalizer;

import com.ixnotec.dragon.toolkit.audio.AudioType;

/**
 * A null audio type means the load failed. The provisional type set in load is then kept, and the
 * listener is told false.
 */
final class LoadResultTask implements Runnable {
    final AudioType audioType;
    final LoadTask task;

    LoadResultTask(LoadTask task, AudioType audioType) {
        this.task = task;
        this.audioType = audioType;
    }

    @Override
    public final void run() {
        if (this.audioType != null) {
            this.task.vocalizer.audioType = this.audioType;
        }
        if (this.task.listener != null) {
            this.task.listener.onLoaded(this.task.vocalizer, this.audioType != null);
        }
    }
}
