/*
 * Collects keyboard symbols into a search query and publishes the full text after every change
 * through a BehaviorSubject that starts at "", so a new subscriber gets the current query at once.
 */
package io.dormetia.launcher.search;

import rx.Observable;

import io.dormetia.launcher.keyboard.OutputListener;
import io.dormetia.launcher.util.LogBuffer;

class SearchQueryBuffer implements OutputListener {

  private final rx.subjects.BehaviorSubject subject;
  private final StringBuilder buffer = new StringBuilder();

  SearchQueryBuffer() {
    subject = rx.subjects.BehaviorSubject.create("");
  }

  @Override public void onSymbolAdded(String value) {
    Long timestamp = LogBuffer.currentTimestamp();
    if (buffer.length() == 0) {
      // Only the first symbol is upper-cased: typing "a" then "b" emits "A" then "Ab".
      value = value.toUpperCase();
    }
    buffer.append(value);
    subject.onNext(buffer.toString());
    LogBuffer.recordTimestamp(timestamp, "onSymbolAdded");
  }

  @Override public void onSymbolRemoved() {
    Long timestamp = LogBuffer.currentTimestamp();
    // At empty length nothing is removed, but "" is still emitted.
    buffer.setLength(Math.max(0, buffer.length() - 1));
    subject.onNext(buffer.toString());
    LogBuffer.recordTimestamp(timestamp, "onSymbolRemoved");
  }

  void clear() {
    buffer.setLength(0);
    subject.onNext("");
  }

  Observable getSubject() {
    return subject;
  }

  boolean hasText() {
    return buffer.length() > 0;
  }

}
