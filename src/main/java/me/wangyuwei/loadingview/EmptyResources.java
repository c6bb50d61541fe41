/*
 * Declares an empty final class with no members beyond its implicit constructor.
 */
package me.wangyuwei.loadingview;

public final class EmptyResources {
}
