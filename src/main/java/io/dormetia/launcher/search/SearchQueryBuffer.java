package io.dormetia.launcher.search;

import b.i_2;

import io.dormetia.launcher.keyboard.OutputListener;
import io.dormetia.launcher.util.LogBuffer;

class SearchQueryBuffer implements OutputListener {

  private final b.i.a_2 subject;
  private final StringBuilder buffer = new StringBuilder();

  SearchQueryBuffer() {
    subject = b.i.a_2.b("");
  }

  @Override public void onSymbolAdded(String value) {
    Long timestamp = LogBuffer.currentTimestamp();
    // Only the first symbol is upper-cased, so "a" then "b" gives "Ab".
    if (buffer.length() == 0) {
      value = value.toUpperCase();
    }
    buffer.append(value);
    subject.a_(buffer.toString());
    LogBuffer.recordTimestamp(timestamp, "onSymbolAdded");
  }

  @Override public void onSymbolRemoved() {
    Long timestamp = LogBuffer.currentTimestamp();
    // On an empty buffer the length stays 0, since a negative setLength would throw.
    buffer.setLength(Math.max(0, buffer.length() - 1));
    subject.a_(buffer.toString());
    LogBuffer.recordTimestamp(timestamp, "onSymbolRemoved");
  }

  void clear() {
    buffer.setLength(0);
    subject.a_("");
  }

  i_2 getSubject() {
    return subject;
  }

  boolean hasText() {
    return buffer.length() > 0;
  }

}
