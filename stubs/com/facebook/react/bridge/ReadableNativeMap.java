// Stand-in for React Native's ReadableNativeMap: a map as the bridge hands it over from JS.
package com.facebook.react.bridge;

import java.util.HashMap;

/**
 * Unlike React Native's ReadableNativeMap, this one implements WritableMap, so it can be written
 * to.
 */
public class ReadableNativeMap implements WritableMap {
  private final HashMap<String, Object> mValues = new HashMap<>();

  @Override
  public boolean hasKey(String name) {
    return mValues.containsKey(name);
  }

  @Override
  public String getString(String name) {
    return (String) mValues.get(name);
  }

  @Override
  public ReadableMap getMap(String name) {
    return (ReadableMap) mValues.get(name);
  }

  @Override
  public ReadableArray getArray(String name) {
    return (ReadableArray) mValues.get(name);
  }

  @Override
  public void putString(String key, String value) {
    mValues.put(key, value);
  }

  void put(String key, Object value) {
    mValues.put(key, value);
  }

  public HashMap<String, Object> toHashMap() {
    return new HashMap<>(mValues);
  }

  @Override
  public String toString() {
    return mValues.toString();
  }
}
