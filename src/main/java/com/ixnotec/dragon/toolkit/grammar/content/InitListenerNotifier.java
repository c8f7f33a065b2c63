package com.ixnotec.dragon.toolkit.grammar.content;

/**
 * Runs on the manager's handler thread; marks loading as done and calls the init listener once,
 * then forgets it.
 */
final class InitListenerNotifier implements Runnable {
    final ContentManager manager;

    InitListenerNotifier(ContentManager manager) {
        this.manager = manager;
    }

    @Override
    public void run() {
        // Set on every push, so a listener that setInitListener later receives is called back at
        // once.
        manager.loaded = true;
        if (manager.initListener != null) {
            manager.initListener.onDone(manager);
            manager.initListener = null;
        }
    }
}
