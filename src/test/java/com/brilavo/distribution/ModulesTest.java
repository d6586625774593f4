/*
 * Exercises the app's OpenSettings and CacheSettings native modules under Robolectric, reaching
 * them by JS name from the ReactApplicationContext that MainActivity builds. Each test launches
 * the activity with a goods deep link and calls module methods with a recording Callback or
 * Promise that both append to one results list. It then asserts on that list, on Robolectric
 * shadows of started activities and broadcasts, or on log lines gathered through AppTest.logs.
 * JUnit makes a new instance per test, so results starts empty in every test.
 */
package com.brilavo.distribution;

import static com.brilavo.distribution.AppTest.logs;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.provider.Settings;

import com.brilavo.distribution.CacheSetting.CacheSettingsModule;
import com.brilavo.distribution.OpenSettings.OpenSettingsModule;
import com.facebook.cache.common.SimpleCacheKey;
import com.facebook.cache.disk.FileCache;
import com.facebook.imagepipeline.core.ImagePipelineFactory;
import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.modules.network.OkHttpClientProvider;
import com.sun.net.httpserver.HttpServer;
import com.transsion.push.PushManager;
import com.transsion.push.broadcast.IPushBroadcastReceiver;

import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import okhttp3.Request;
import okhttp3.Response;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class ModulesTest {
  private ActivityController<MainActivity> controller;
  private MainActivity activity;
  private OpenSettingsModule settings;
  private CacheSettingsModule caches;
  /**
   * One sink for both callback and promise; entries follow call order, which the list-equality
   * assertions rely on.
   */
  private final List<Object> results = new ArrayList<>();
  /**
   * Spreads every argument of a call into results, so a callback invoked with two arguments adds
   * two entries.
   */
  private final Callback callback = args -> results.addAll(Arrays.asList(args));
  /**
   * Resolved values and rejection throwables land in the same list, so a cast in an assertion is
   * what tells a success value from a Throwable.
   */
  private final Promise promise = new Promise() {
    public void resolve(Object value) {
      results.add(value);
    }

    public void reject(Throwable throwable) {
      results.add(throwable);
    }
  };

  @Before
  public void launch() {
    // The link carries type 2, goods 881 and notice 7, which deepLinkToGoodsMap reads back through
    // SetEvent.
    controller = AppTest.launch("brilavo://app/goods/2/id/881/notice/7");
    activity = controller.get();
    // Casting a null lookup does not throw, so a module missing under this name only fails later,
    // with a NullPointerException at its first call.
    settings = (OpenSettingsModule) activity.getReactContext().getNativeModule("OpenSettings");
    caches = (CacheSettingsModule) activity.getReactContext().getNativeModule("CacheSettings");
  }

  /**
   * Throws IndexOutOfBoundsException when nothing was recorded, so a module that never answers
   * fails at this point.
   */
  private Object last() {
    return results.get(results.size() - 1);
  }

  @Test
  public void pushMessageReachesJavaScript() {
    // Setting the package limits delivery to the app's own receivers.
    activity.sendBroadcast(new Intent(IPushBroadcastReceiver.ACTION_MESSAGE).setPackage(activity.getPackageName())
        .putExtra("messageId", 42L).putExtra("payload", "{\"goods\":881}"));
    // Broadcast delivery is queued on the main looper; idling it runs the receiver before the log
    // checks.
    shadowOf(Looper.getMainLooper()).idle();
    assertTrue(logs("ReactNativeJS").contains("RCTDeviceEventEmitter.emit [touchuanback, {\"goods\":881}]"));
    // One message is expected to produce exactly these three push log lines, in this order, for
    // message id 42.
    assertEquals(Arrays.asList("custom notification type 1, small icon notification_icon", "show 42", "click 42"), logs("PushManager"));
  }

  @Test
  public void httpCacheSizeAndClear() throws Exception {
    // Port 0 lets the OS pick a free port; the request URL reads the chosen one back from
    // getAddress.
    HttpServer server = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
    server.createContext("/", exchange -> {
      // max-age gives the response a freshness lifetime, so the client can store it and the cache
      // has bytes to report.
      exchange.getResponseHeaders().add("Cache-Control", "max-age=600");
      // The declared length 5 matches the five bytes of hello written next.
      exchange.sendResponseHeaders(200, 5);
      exchange.getResponseBody().write("hello".getBytes());
      exchange.close();
    });
    server.start();
    try (Response response = OkHttpClientProvider.getOkHttpClient().newCall(new Request.Builder()
        .url("http://localhost:" + server.getAddress().getPort() + "/a").build()).execute()) {
      // Reading the body to its end lets the cache finish writing the entry before the response is
      // closed.
      response.body().string();
    } finally {
      server.stop(0);
    }
    caches.getHttpCacheSize(promise);
    // The cast fails with ClassCastException if the promise got a Throwable or a non-Double value.
    assertTrue((Double) last() > 0);
    caches.clearCache(promise);
    caches.getHttpCacheSize(promise);
    // 0d boxes to Double; an Integer 0 from the module would not be equal.
    assertEquals(0d, last());
  }

  @Test
  public void imageCacheSizeAndClear() throws Exception {
    // Fresco outlives each test's application: start it afresh in this one's.
    ImagePipelineFactory.shutDown();
    ImagePipelineFactory.initialize(activity);
    FileCache main = ImagePipelineFactory.getInstance().getMainFileCache();
    // Stores 3000 zero bytes under one key, so the reported size must be at least 3000.
    main.insert(new SimpleCacheKey("photo"), out -> out.write(new byte[3000]));
    caches.getImageCacheSize(promise);
    assertTrue((Double) last() >= 3000);
    caches.clearImageCache(promise);
    caches.getImageCacheSize(promise);
    assertEquals(0d, last());
  }

  @Test
  public void formatSizeUnits() {
    // 5242880 is 5 × 1024 × 1024, giving 5.00MB; 1610612736 is 1.5 × 1024 × 1024 × 1024, giving
    // 1.50GB.
    caches.getFormatSize(5242880, callback);
    caches.getFormatSize(1610612736, callback);
    // Computed in double, 1.5 × 1024⁴ is about 1.65e12 bytes and prints as 1.50TB.
    caches.getFormatSize(1.5 * 1024 * 1024 * 1024 * 1024, callback);
    assertEquals(Arrays.asList("5.00MB", "1.50GB", "1.50TB"), results);
  }

  @Test
  public void notificationSwitchFollowsSystemSetting() {
    NotificationManager manager = activity.getSystemService(NotificationManager.class);
    // The setting flips between the two calls, so the false then true answers show the module
    // reads it anew on each call.
    shadowOf(manager).setNotificationsEnabled(false);
    settings.checkNotificationSwitch(callback);
    shadowOf(manager).setNotificationsEnabled(true);
    settings.checkNotificationSwitch(callback);
    assertEquals(Arrays.asList(false, true), results);
  }

  @Test
  public void settingsScreensOpenFromCurrentActivity() {
    settings.openNetworkSettings(callback);
    // getNextStartedActivity removes the intent it returns, so each check sees only the activity
    // started by the call just before it.
    assertEquals(Settings.ACTION_SETTINGS, shadowOf(activity).getNextStartedActivity().getAction());
    settings.openLocationSettings(callback);
    assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, shadowOf(activity).getNextStartedActivity().getAction());
    settings.openNotificationSettings(callback);
    Intent notification = shadowOf(activity).getNextStartedActivity();
    assertEquals(Settings.ACTION_APP_NOTIFICATION_SETTINGS, notification.getAction());
    // The package extra is what points the system screen at this app's own notification page.
    assertEquals(activity.getPackageName(), notification.getStringExtra(Settings.EXTRA_APP_PACKAGE));
    assertEquals(Arrays.asList(true, true, true), results);
  }

  @Test
  public void withoutCurrentActivityCallbacksGetFalse() {
    // A context made straight from the application has no current activity.
    OpenSettingsModule detached = new OpenSettingsModule(new ReactApplicationContext(RuntimeEnvironment.getApplication()));
    detached.openNetworkSettings(callback);
    detached.openLocationSettings(callback);
    detached.openNotificationSettings(callback);
    detached.PushReceiver(callback);
    detached.ScanPhoto("/sdcard", "a.jpg", callback);
    // All five methods that need an activity answer false instead of throwing.
    assertEquals(Arrays.asList(false, false, false, false, false), results);
  }

  @Test
  public void clientIdFromPushSdkAndPreferences() {
    String stored = activity.getSharedPreferences("USER_INFO", Context.MODE_PRIVATE).getString("clientId", null);
    // The listener must run before getClientId returns, or results would lack its entry when the
    // assertion runs.
    PushManager.getInstance().getClientId(new com.transsion.push.IClientIdListener() {
      public void onSuccess(String clientId) {
        results.add(clientId);
      }

      public void onFail(String error) {
      }
    });
    settings.getPushData(callback);
    settings.PushReceiver(callback);
    assertEquals(Arrays.asList(stored, stored, stored), results);
  }

  @Test
  public void scanPhotoBroadcastsTheFile() {
    settings.ScanPhoto("/sdcard/Pictures", "goods.jpg", callback);
    // Only the latest broadcast is checked, so broadcasts sent while launching do not matter.
    List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
    Intent scan = sent.get(sent.size() - 1);
    assertEquals(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, scan.getAction());
    // Directory and file name are joined with one slash into a file URI.
    assertEquals(Uri.parse("file:///sdcard/Pictures/goods.jpg"), scan.getData());
  }

  @Test
  public void deepLinkToGoodsMap() {
    settings.SetEvent(callback);
    // TreeMap sorts the keys so the string compare does not depend on hash order; the values come
    // from the path segments goods/2/id/881/notice/7.
    assertEquals("{goods_id=881, notice_id=7, type=2}", new java.util.TreeMap<>(
        ((com.facebook.react.bridge.ReadableNativeMap) last()).toHashMap()).toString());
    // The new link has no notice segment; the test then checks only that SetEvent still answers
    // exactly once.
    controller.newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("brilavo://app/goods/2/id/881")));
    // Cleared after newIntent so only the second SetEvent answer is counted.
    results.clear();
    settings.SetEvent(callback);
    assertEquals(1, results.size());
  }

  @Test
  public void branchEventsAreLogged() {
    settings.CustomEvent(callback);
    settings.ContentEvent(callback);
    settings.CommerceEvent("19.9", callback);
    settings.CLifecycleEvents(callback);
    assertEquals(Arrays.asList(true, true, true, true), results);
    List<String> events = logs("BranchSDK");
    // Keeps the last four log lines, which are the four events just logged, in call order.
    events = events.subList(events.size() - 4, events.size());
    assertTrue(events.get(0).startsWith("logEvent {\"name\":\"CustomEvent\",\"custom_data\":{\"Custom_Event_Property_Key11\""));
    assertTrue(events.get(0).contains("\"customer_event_alias\":\"my_custom_alias\""));
    assertTrue(events.get(1).contains("\"name\":\"SEARCH\",\"customer_event_alias\":\"my_custom_alias\",\"description\":\"Product Search\",\"search_query\":\"product name\""));
    assertTrue(events.get(2).contains("\"name\":\"INITIATE_PURCHASE\",\"currency\":\"USD\",\"revenue\":19.9"));
    assertTrue(events.get(2).contains("\"title\":\"test_title\""));
    assertTrue(events.get(2).contains("\"keywords\":[\"keyword1\",\"keyword2\"]"));
    assertTrue(events.get(3).contains("\"transaction_id\":\"tx1234\",\"description\":\"User created an account\""));
    // An empty revenue string gets the message empty String instead of true.
    settings.CommerceEvent("", callback);
    assertEquals("empty String", last());
  }

  @Test
  public void sendEventEmitsToJavaScript() {
    settings.sendEvent(activity, activity.getReactContext(), "goodsChanged", "881");
    // The event name and its data appear together in one emit line on the JS side.
    assertTrue(logs("ReactNativeJS").contains("RCTDeviceEventEmitter.emit [goodsChanged, 881]"));
  }
}
