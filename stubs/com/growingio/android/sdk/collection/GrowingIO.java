// Stand-in for GrowingIO (analytics service): logs the configuration it was started with.
package com.growingio.android.sdk.collection;

import android.app.Application;
import android.util.Log;

public class GrowingIO {
  public static void startWithConfiguration(Application application, Configuration configuration) {
    Log.i("GrowingIO", "started: channel \"" + configuration.channel + "\", track all fragments "
        + configuration.trackAllFragments + ", test mode " + configuration.testMode + ", debug mode " + configuration.debugMode);
  }
}
