/*
 * Implemented by SearchSettings; the home screen's drawer sort subtracts ranks, so a higher rank
 * sorts first.
 */
package io.dormetia.launcher;

/**
 * Ranks apps for search results, highest first.
 */
public interface LabelProvider {
    int getRank(String key);
}
