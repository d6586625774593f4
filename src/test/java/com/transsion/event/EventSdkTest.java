/*
 * Drives the event SDK's EventManager end to end against a local EventServer that serves per-tid
 * configs at /config and collects uploads at /event. setUp points EventConfig at that server,
 * resets static and singleton state, and registers tid 10011001 with pushDuration 0 and tid
 * 20022002 with pushDuration 3600. Tests call report to fetch a tid's config before saving events,
 * which are either merged into per-day counter records or queued as plain payloads. upload, flush
 * and checkSamples then move records into the uploader's cache directory or on to the server. The
 * last tests check EventConfig, ParamsBuilder and SampleFilter rules alone.
 */
package com.transsion.event;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;

import com.transsion.base.ContextHolder;
import com.transsion.event.core.EventConfig;
import com.transsion.event.core.ParamsBuilder;
import com.transsion.event.core.SampleFilter;
import com.transsion.event.core.sender.EventUploader;
import com.transsion.event.data.EventData;
import com.transsion.event.data.config.ConfigSettings;
import com.transsion.event.data.config.ConfigStore;
import com.transsion.event.data.config.TidConfig;
import com.transsion.event.data.record.EventRecord;
import com.transsion.event.process.EventManager;
import com.transsion.event.server.EventServer;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class EventSdkTest {
  private EventServer server;
  private EventManager manager;

  @Before
  public void setUp() throws Exception {
    // The trust store path and password come from JVM system properties and are handed to the
    // server.
    server = new EventServer(System.getProperty("javax.net.ssl.trustStore"),
        System.getProperty("javax.net.ssl.trustStorePassword"), "/config", "/event");
    ContextHolder.setContext(RuntimeEnvironment.getApplication());
    EventConfig.testHost = server.getHost();
    // Test host mode makes the config URL use testHost, as
    // eventConfigUrlsTimeoutDeviceIdAndSampling checks.
    EventConfig.setTestHost(true);
    EventConfig.configPath = "/config";
    EventConfig.eventPath = "/event";
    EventConfig.enabled = true;
    EventConfig.maxEvents = 500;
    // Singletons and statics outlive a test, so each piece of shared state is reset here.
    ConfigSettings.getInstance().setLastRequestTime(0);
    SampleFilter.getSampleIds().clear();
    server.putConfig(10011001, "{\"tid\":10011001,\"mode\":2,\"pushDuration\":0,\"syncType\":1}");
    server.putConfig(20022002, "{\"tid\":20022002,\"mode\":3,\"pushDuration\":3600,\"syncType\":1}");
    manager = new EventManager();
  }

  @After
  public void tearDown() {
    server.stop();
  }

  private static EventData event(long tid, String content) {
    EventData data = new EventData();
    data.setTid(tid);
    // A fixed day string keeps record file paths and counters lookups on the same key.
    data.setTime("20261215");
    data.setContent(content);
    return data;
  }

  private static List<String> kept() throws Exception {
    List<String> payloads = new ArrayList<>();
    // listFiles gives null when the directory does not exist; that counts as no payloads.
    File[] files = EventUploader.getCacheDir(ContextHolder.getContext()).listFiles();
    for (File file : files == null ? new File[0] : files) {
      payloads.add(new String(Files.readAllBytes(file.toPath())));
    }
    return payloads;
  }

  private static String counters(long tid) {
    // A record built for the same tid and day reads back the counters already saved on disk.
    return new EventRecord(event(tid, null), "20261215").getCounters();
  }

  @Test
  public void saveMergesCountersAndSendsPlainEvents() throws Exception {
    manager.report(10011001);
    manager.save(event(10011001, "{\"_n&add\":\"2\",\"_l&append\":\"x\",\"_page\":\"home\"}"));
    manager.save(event(10011001, "{\"_n&add\":\"3\",\"_l&append\":\"y\",\"_a&b&add\":\"1\"}"));
    manager.save(event(10011001, "{\"_n&add\":\"4\",\"_page\":\"cart\"}"));
    // The second event, carrying the two-ampersand key _a&b&add, leaves no trace: _n&add is 2 + 4
    // = 6 and the append list holds only x.
    assertEquals("{\"_n&add\":6,\"_l&append\":[\"x\"]}", counters(10011001));
    JSONObject saved = new JSONObject(new String(Files.readAllBytes(new File(EventRecord.getEventFilePath(10011001, "20261215")).toPath())));
    // Plain keys are kept beside the counters, and the latest value, cart, replaces home.
    assertEquals("{\"_page\":\"cart\"}", saved.toString());
    // Counter events stay in the record, so nothing reaches the uploader cache yet.
    assertTrue(kept().isEmpty());

    // ParamsBuilder turns page into _page with no counter suffix, so this event is queued rather
    // than merged; status 0 and one cached payload show that.
    EventData plain = event(10011001, new ParamsBuilder().put("page", "home").getJson().toString());
    manager.save(plain);
    assertEquals(0, plain.getStatus());
    JSONObject sent = new JSONObject(kept().get(0));
    assertEquals(10011001, sent.getLong("tid"));
    assertNotNull(sent.getJSONObject("device"));
    assertEquals("home", sent.getJSONArray("events").getJSONObject(0).getJSONObject("params").getString("_page"));

    // With the SDK disabled, save sets status -1 and leaves the counters at 6.
    EventConfig.enabled = false;
    EventData refused = event(10011001, "{\"_n&add\":\"1\"}");
    manager.save(refused);
    assertEquals(-1, refused.getStatus());
    assertEquals("{\"_n&add\":6,\"_l&append\":[\"x\"]}", counters(10011001));
  }

  @Test
  public void uploadGathersDueOrOverCachedRecords() throws Exception {
    manager.report(10011001);
    manager.report(20022002);
    server.putConfig(110011001, "{\"tid\":110011001,\"mode\":3,\"pushDuration\":3600,\"syncType\":1}");
    manager.report(110011001);
    manager.save(event(10011001, "{\"_n&add\":\"2\"}"));
    manager.save(event(20022002, "{\"_n&add\":\"3\"}"));
    manager.save(event(110011001, "{\"_n&add\":\"5\"}"));
    // -1 means all tids: only 10011001, whose pushDuration is 0, is due, so its record is cached
    // and its file removed, while both pushDuration 3600 tids keep theirs.
    manager.upload(-1);
    assertFalse(new File(EventRecord.getEventFilePath(10011001, "20261215")).exists());
    assertTrue(new File(EventRecord.getEventFilePath(20022002, "20261215")).exists());
    assertTrue(new File(EventRecord.getEventFilePath(110011001, "20261215")).exists());
    assertEquals(1, kept().size());
    assertEquals(1, new JSONObject(kept().get(0)).getJSONArray("events").length());
    assertEquals(2, new JSONObject(kept().get(0)).getJSONArray("events").getJSONObject(0).getJSONObject("counters").getLong("_n&add"));

    // With the cap at 1, a second save marks 20022002 over cached, and uploading that tid sends it
    // early and clears the flag; its counter is 3 + 4 = 7.
    EventConfig.maxEvents = 1;
    manager.save(event(20022002, "{\"_n&add\":\"4\"}"));
    assertTrue(ConfigStore.getInstance().isOverCached(20022002));
    manager.upload(20022002);
    assertFalse(ConfigStore.getInstance().isOverCached(20022002));
    assertEquals(2, kept().size());
    assertTrue(kept().toString().contains("\"_n&add\":7"));
  }

  @Test
  public void forcedUploadSkipsTenCallsAndTheEleventhTurnsItOff() throws Exception {
    manager.report(10011001);
    manager.save(event(10011001, "{\"_n&add\":\"2\"}"));
    // Eleven calls under forced upload send nothing and leave the flag off; the twelfth call then
    // uploads the due record.
    EventConfig.setForceUpload(true);
    for (int i = 0; i < 11; i++) {
      manager.upload(-1);
    }
    assertFalse(EventConfig.isForceUpload());
    assertTrue(kept().isEmpty());
    manager.upload(-1);
    assertEquals(1, kept().size());
  }

  @Test
  public void flushSendsKeptPayloadsToTheServer() throws Exception {
    manager.report(10011001);
    manager.save(event(10011001, "{\"_page\":\"home\"}"));
    // flush posts the cached payload to the server and empties the cache directory.
    manager.flush();
    assertTrue(kept().isEmpty());
    assertEquals(1, server.getReceived().size());
    assertEquals(10011001, new JSONObject(server.getReceived().get(0)).getLong("tid"));
  }

  @Test
  public void checkSamplesRequestsOneIdACallWithinTheQuota() throws Exception {
    server.putConfig(40044004, "{\"tid\":40044004}");
    server.putConfig(50055005, "{\"tid\":50055005,\"pushDuration\":60}");
    // Only the first four digits are kept, so these add 4004 and 5005.
    SampleFilter.addSample(40044004);
    SampleFilter.addSample(50055005);
    // Each call fetches one sampled config: the first gets 40044004, the second 50055005 with its
    // pushDuration of 60.
    manager.checkSamples();
    assertNotNull(ConfigStore.getInstance().getConfig(40044004));
    assertNull(ConfigStore.getInstance().getConfig(50055005));
    manager.checkSamples();
    assertEquals(60, ConfigStore.getInstance().getConfig(50055005).getPolicy().getPushDuration());
    // Fetching also stores the test server as the global host.
    assertEquals(server.getHost(), ConfigSettings.getInstance().getHost());
    manager.report(10011001);
    manager.save(event(10011001, "{\"_page\":\"home\"}"));
    // With no sample left to fetch, this call sends the plain event saved for 10011001.
    manager.checkSamples();
    assertEquals(1, server.getReceived().size());

    server.putConfig(30033003, "{\"tid\":30033003}");
    // At a request count of 65 the quota is spent, so report fetches nothing and the config stays
    // null.
    ConfigSettings.getInstance().setRequestCount(65);
    manager.report(30033003);
    assertNull(ConfigStore.getInstance().getConfig(30033003));
  }

  @Test
  public void eventConfigUrlsTimeoutDeviceIdAndSampling() {
    EventConfig.host = "events.example";
    EventConfig.setTestHost(false);
    ConfigSettings.getInstance().setHost("global.example");
    ConfigStore.getInstance().putConfig(new TidConfig(4, "tid.example", new TidConfig.Policy(0, 0, 0)));
    // The config URL uses EventConfig.host; event URLs use a tid's stored host (tid 4) and the
    // global ConfigSettings host otherwise (tid 3).
    assertEquals("https://events.example/config", EventConfig.getConfigUrl());
    assertEquals("https://global.example/event", EventConfig.getEventUrl(3));
    assertEquals("https://tid.example/event", EventConfig.getEventUrl(4));
    EventConfig.setTestHost(true);
    assertEquals("https://" + server.getHost() + "/config", EventConfig.getConfigUrl());

    // 120000 is raised to 600000; after 900000 is set, 0 leaves 900000 in place.
    EventConfig.setTimeout(120000L);
    assertEquals(600000L, EventConfig.getTimeout());
    EventConfig.setTimeout(900000L);
    EventConfig.setTimeout(0L);
    assertEquals(900000L, EventConfig.getTimeout());

    // The first device id is kept and later ones are ignored.
    EventConfig.setDeviceId("first");
    EventConfig.setDeviceId("second");
    assertEquals("first", EventConfig.getDeviceId());

    // In debug mode tid 7 counts as sampled; with debugMode off it does not.
    assertTrue(EventConfig.isSampled(7) && !EventConfig.isNotSampled(7));
    EventConfig.debugMode = false;
    assertTrue(!EventConfig.isSampled(7) && EventConfig.isNotSampled(7));
    // Restored because debugMode is static and would leak into later tests.
    EventConfig.debugMode = true;
  }

  @Test
  public void paramsBuilderKeysFlagsAndBundle() {
    // Keys become lower case with a leading underscore; null becomes the text null, flag 3 adds
    // &append, and flags 1 and 9 drop the entry.
    JSONObject json = new ParamsBuilder().put("Page", null).put("Tag", "a", 3).put("N", "1", 1).put("X", "2", 9).getJson();
    assertEquals("{\"_page\":\"null\",\"_tag&append\":\"a\"}", json.toString());
    Bundle bundle = new Bundle();
    bundle.putInt("Count", 3);
    // Bundle values are stored as strings, so int 3 becomes "3".
    assertEquals("{\"_count\":\"3\"}", new ParamsBuilder(bundle).getJson().toString());
  }

  @Test
  public void sampleFilterKeepsFirstFourDigitsOnce() {
    SampleFilter.addSample(12345678);
    SampleFilter.addSample(12349999);
    // 12345678 and 12349999 share the prefix 1234, which is stored once.
    assertEquals("[1234]", SampleFilter.getSampleIds().toString());
    assertTrue(SampleFilter.containsSample("1234"));
    assertFalse(SampleFilter.containsSample("abcd"));
  }
}
