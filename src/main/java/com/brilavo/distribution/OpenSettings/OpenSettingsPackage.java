/*
 * Supplies React Native with one native module and no view managers. Building the module list is
 * also where the React context reaches ReactEventEmitter.
 */
package com.brilavo.distribution.OpenSettings;

import com.brilavo.distribution.ReactEventEmitter;
import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ViewManager;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * Registers OpenSettingsModule with React Native and hands the React context to ReactEventEmitter,
 * so push payloads reach JavaScript from then on.
 */
public class OpenSettingsPackage implements ReactPackage {

  @Override
  public List<NativeModule> createNativeModules(ReactApplicationContext reactContext) {
    // The context is handed over each time React asks for modules, before the module is
    // constructed.
    ReactEventEmitter.setReactContext(reactContext);
    return Arrays.<NativeModule>asList(
        new OpenSettingsModule(reactContext)
    );
  }

  @Override
  public List<ViewManager> createViewManagers(ReactApplicationContext reactContext) {
    return Collections.emptyList();
  }
}
