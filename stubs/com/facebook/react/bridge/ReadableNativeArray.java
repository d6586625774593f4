// Stand-in for React Native's ReadableNativeArray: an array as the bridge hands it over from JS.
package com.facebook.react.bridge;

import java.util.ArrayList;

/**
 * Unlike React Native's read-only native array, this one is a mutable ArrayList.
 */
public class ReadableNativeArray extends ArrayList<Object> implements ReadableArray {
  @Override
  public ReadableMap getMap(int index) {
    return (ReadableMap) get(index);
  }
}
