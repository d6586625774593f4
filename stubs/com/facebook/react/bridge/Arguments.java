// Stand-in for React Native's Arguments: makes the maps and arrays the bridge passes between JS and native code.
package com.facebook.react.bridge;

import java.util.List;
import java.util.Map;

public class Arguments {
  public static WritableMap createMap() {
    // Returns a ReadableNativeMap; React Native's createMap returns a WritableNativeMap.
    return new ReadableNativeMap();
  }

  public static ReadableNativeMap makeNativeMap(Map<String, Object> objects) {
    ReadableNativeMap map = new ReadableNativeMap();
    for (Map.Entry<String, Object> entry : objects.entrySet()) {
      map.put(entry.getKey(), toNative(entry.getValue()));
    }
    return map;
  }

  @SuppressWarnings("unchecked")
  private static Object toNative(Object value) {
    if (value instanceof Map) {
      return makeNativeMap((Map<String, Object>) value);
    }
    if (value instanceof List) {
      ReadableNativeArray array = new ReadableNativeArray();
      for (Object item : (List<Object>) value) {
        array.add(toNative(item));
      }
      return array;
    }
    return value;
  }
}
