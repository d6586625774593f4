/*
 * Wraps the React application context for the image picker dialogs under the JavaScript name
 * ImagePickerManager. It exposes that context, the activity currently in front, which can be null,
 * and a dialog theme.
 */
package com.imagepicker;

import android.app.Activity;
import android.content.Context;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;

/**
 * React Native module of the image picker, as far as its dialogs use it: the context, the current
 * activity and the theme the dialogs are built with.
 */
public class ImagePickerModule extends ReactContextBaseJavaModule {

  public ImagePickerModule(ReactApplicationContext reactContext) {
    super(reactContext);
  }

  @Override
  public String getName() {
    return "ImagePickerManager";
  }

  public Context getContext() {
    return getReactApplicationContext();
  }

  public Activity getActivity() {
    return getCurrentActivity();
  }

  /**
   * Always the AppCompat light alert theme, whatever theme the app uses.
   */
  public int getDialogThemeId() {
    return androidx.appcompat.R.style.Theme_AppCompat_Light_Dialog_Alert;
  }
}
