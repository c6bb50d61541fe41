/*
 * Listener told when the search query turns non-empty and when it becomes empty again.
 */
package io.dormetia.launcher.search;

public interface SearchCallbacks {
    void onSearchStarted();
    void onSearchEnded();
}
