/*
 * Checks app startup and the main screen under Robolectric by reading log output back by tag and
 * inspecting app state. launch() starts MainActivity from a launcher intent that may carry a deep
 * link, then idles the main looper so work posted at startup has logged before any assertion. The
 * first test expects a generated client id, push, analytics and link setup messages, and exactly
 * two native modules. The second follows the splash dialog, a deep link at start and as a new
 * intent, and a rotation broadcast.
 */
package com.brilavo.distribution;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Looper;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.util.List;
import java.util.stream.Collectors;

@RunWith(RobolectricTestRunner.class)
public class AppTest {

  /**
   * Messages logged under one tag, in logging order; ShadowLog keeps them for the whole test.
   */
  static List<String> logs(String tag) {
    return ShadowLog.getLogsForTag(tag).stream().map(item -> item.msg).collect(Collectors.toList());
  }

  static ActivityController<MainActivity> launch(String link) {
    Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
    // The link rides on the launcher intent as its data, as when the app is opened from a link.
    if (link != null) {
      intent.setData(Uri.parse(link));
    }
    ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, intent).setup();
    shadowOf(Looper.getMainLooper()).idle();
    return controller;
  }

  @Test
  public void applicationStartsPushAnalyticsBranchAndModules() {
    MainActivity activity = launch(null).get();

    String clientId = activity.getSharedPreferences("USER_INFO", Context.MODE_PRIVATE).getString("clientId", null);
    // The client id must exist and be non-empty after a plain start, so it has to be created
    // during launch.
    assertTrue(clientId != null && !clientId.isEmpty());
    assertEquals("custom notification type 1, small icon notification_icon", logs("PushManager").get(0));
    assertTrue(logs("GrowingIO").get(0).startsWith("started: channel \"google play\""));
    assertEquals("logging enabled", logs("BranchSDK").get(0));
    // Exact order and set of the JavaScript module names; adding a module changes this string.
    assertEquals("[CacheSettings, OpenSettings]", activity.getReactContext().getNativeModuleNames().toString());
    assertTrue(logs("ReactNative").get(0).contains("from JS module \"index\", developer support false"));
  }

  @Test
  public void mainScreenShowsSplashAndFollowsIntentsAndConfiguration() {
    ActivityController<MainActivity> controller = launch("brilavo://app/goods/1");
    // The splash is a Dialog, so it is the latest dialog Robolectric recorded.
    assertTrue(ShadowDialog.getLatestDialog().isShowing());
    assertTrue(logs("ReactNative").get(0).startsWith("Running \"Brilavo\""));
    assertTrue(logs("BranchSDK").contains("session init for MainActivity with data brilavo://app/goods/1"));

    Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("brilavo://app/goods/2"));
    controller.newIntent(link);
    // The activity must adopt the new intent rather than keep the launch one.
    assertEquals(link, controller.get().getIntent());
    assertTrue(logs("BranchSDK").contains("session reInit for MainActivity with data brilavo://app/goods/2"));

    Configuration landscape = new Configuration(controller.get().getResources().getConfiguration());
    landscape.orientation = Configuration.ORIENTATION_LANDSCAPE;
    controller.configurationChange(landscape);
    // The app's last broadcast must be onConfigurationChanged, carrying the new Configuration
    // under newConfig.
    List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
    Intent changed = sent.get(sent.size() - 1);
    assertEquals("onConfigurationChanged", changed.getAction());
    assertEquals(Configuration.ORIENTATION_LANDSCAPE, ((Configuration) changed.getParcelableExtra("newConfig")).orientation);
  }
}
