/*
 * Runs on the KeyboardView's message queue and deletes one symbol per run through the view's
 * output listener until the callback is removed.
 */
package io.dormetia.launcher.keyboard;

/**
 * Repeats delete while the delete key is held: each run removes one symbol and posts itself again.
 * KeyboardView removes it when the key is released or the touch is cancelled.
 */
final class DeleteRepeater implements Runnable {

    private static final long REPEAT_INTERVAL = 100;

    private final KeyboardView keyboardView;

    DeleteRepeater(KeyboardView keyboardView) {
        this.keyboardView = keyboardView;
    }

    @Override
    public void run() {
        if (keyboardView.outputListener != null) {
            keyboardView.outputListener.onSymbolRemoved();
        }
        // Reposts even without a listener, so the loop stops only when the view removes this
        // callback.
        keyboardView.postDelayed(this, REPEAT_INTERVAL);
    }
}
