/*
 * Shows the workspace when run, and does nothing if the launcher has no workspace.
 */
package io.dormetia.launcher;

class ShowWorkspaceRunnable implements Runnable {
    final Launcher launcher;

    ShowWorkspaceRunnable(Launcher launcher) {
        this.launcher = launcher;
    }

    @Override // java.lang.Runnable
    public void run() {
        if (this.launcher.workspace != null) {
            this.launcher.workspace.show();
        }
    }
}
