/*
 * Gives an animator set a collection of animators to play at the same time, then starts it.
 */
package io.dormetia.launcher;

import android.animation.AnimatorSet;

import java.util.Collection;

class PlayAnimationsRunnable implements Runnable {
    final Launcher launcher;
    final AnimatorSet set;
    final Collection collection;

    PlayAnimationsRunnable(Launcher launcher, AnimatorSet animatorSet, Collection collection) {
        this.launcher = launcher;
        this.set = animatorSet;
        this.collection = collection;
    }

    @Override // java.lang.Runnable
    public void run() {
        // playTogether must come before start so that the set has its children when it starts.
        this.set.playTogether(this.collection);
        this.set.start();
    }
}
