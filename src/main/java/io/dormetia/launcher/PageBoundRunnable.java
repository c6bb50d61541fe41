/*
 * Runnable that tells the launcher, through onPageBound, which page index has been bound; the
 * index is fixed at creation.
 */
package io.dormetia.launcher;

final class PageBoundRunnable implements Runnable {
    private final Launcher launcher;
    private final int index;

    private PageBoundRunnable(Launcher launcher, int i) {
        this.launcher = launcher;
        this.index = i;
    }

    public static Runnable create(Launcher launcher, int i) {
        return new PageBoundRunnable(launcher, i);
    }

    @Override // java.lang.Runnable
    public void run() {
        this.launcher.onPageBound(this.index);
    }
}
