/*
 * Declares an empty package-private class with no fields or methods.
 */
package io.dormetia.launcher.search2;

class EmptyStub {

}
