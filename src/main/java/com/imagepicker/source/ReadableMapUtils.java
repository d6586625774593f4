package com.imagepicker.source;

import com.facebook.react.bridge.ReadableMap;

/**
 * Checks a React map for a non-null string under a key before it is read.
 */
public class ReadableMapUtils {
  /**
   * True when the map holds a string under the key.
   */
  public static boolean hasString(ReadableMap map, String key) {
    return map.hasKey(key) && map.getString(key) != null;
  }
}
