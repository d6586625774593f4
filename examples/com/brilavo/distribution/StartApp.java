/*
 * Launches MainActivity with the same MAIN/LAUNCHER intent the home screen sends, then delivers a
 * deep link to the running activity. It prints every captured log line, the stored client id and
 * the React context's native module names.
 */
package com.brilavo.distribution;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import com.facebook.react.bridge.ReactContext;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

/** Starts the app under Robolectric as Android's launcher does and prints what started. */
@RunWith(RobolectricTestRunner.class)
public class StartApp {
  @Test
  public void start() {
    Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
        .setClassName("com.brilavo.distribution", MainActivity.class.getName());
    ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, launch).setup();
    // Runs the callbacks posted to the main looper during setup, so their log lines exist before
    // the logs are read.
    shadowOf(Looper.getMainLooper()).idle();
    MainActivity activity = controller.get();
    // newIntent delivers the link through onNewIntent on the existing activity instead of creating
    // a second one.
    controller.newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("brilavo://app/goods/2/id/881/notice/7")));
    ReactContext react = activity.getReactContext();
    for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
      System.out.println(item.tag + ": " + item.msg);
    }
    System.out.println("USER_INFO clientId: "
        + activity.getSharedPreferences("USER_INFO", Context.MODE_PRIVATE).getString("clientId", null));
    System.out.println("Native modules by JS name: " + react.getNativeModuleNames());
  }
}
