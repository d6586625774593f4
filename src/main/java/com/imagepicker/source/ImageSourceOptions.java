/*
 * Turns a React options map into two parallel lists, titles to show and values to dispatch, plus
 * the cancel title. Index i of one list always matches index i of the other, and fromMap is the
 * only way to build an instance.
 */
package com.imagepicker.source;

import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.ReadableMap;

import java.util.ArrayList;
import java.util.List;

/**
 * The rows of the source dialog, read from the options: the camera row ("takePhotoButtonTitle",
 * value "photo"), the library row ("chooseFromLibraryButtonTitle", value "library") and each custom
 * button of "customButtons" (its "title", value its "name"), in that order; only those present.
 * The cancel button's title is "cancelButtonTitle".
 */
public class ImageSourceOptions {
  /**
   * Kept parallel to values: add() appends to both or to neither.
   */
  private final List<String> titles = new ArrayList<>();
  private final List<String> values = new ArrayList<>();
  public final Option cancelOption;

  private ImageSourceOptions(String cancelTitle) {
    cancelOption = new Option(cancelTitle);
  }

  public static ImageSourceOptions fromMap(ReadableMap map) {
    ImageSourceOptions options = new ImageSourceOptions(
        ReadableMapUtils.hasString(map, "cancelButtonTitle") ? map.getString("cancelButtonTitle") : null);
    options.add(map, "takePhotoButtonTitle", "photo");
    options.add(map, "chooseFromLibraryButtonTitle", "library");
    // Without customButtons no custom rows are added. For example, all keys plus one button named
    // fb give values [photo, library, fb].
    ReadableArray customButtons = map.hasKey("customButtons") ? map.getArray("customButtons") : null;
    for (int i = 0; customButtons != null && i < customButtons.size(); i++) {
      // The entry's name is read even when its title is absent, but a row is added only when the
      // title is a string.
      options.add(customButtons.getMap(i), "title", customButtons.getMap(i).getString("name"));
    }
    return options;
  }

  private void add(ReadableMap map, String titleKey, String value) {
    if (ReadableMapUtils.hasString(map, titleKey)) {
      titles.add(map.getString(titleKey));
      values.add(value);
    }
  }

  /**
   * Returns the live list, not a copy, so changes made by a caller change these options.
   */
  public List<String> getTitles() {
    return titles;
  }

  public List<String> getValues() {
    return values;
  }

  public static class Option {
    public final String title;

    Option(String title) {
      this.title = title;
    }
  }
}
