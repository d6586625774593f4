/*
 * Runs the event SDK end to end against an in-process EventServer. The global EventConfig state is
 * pointed at the server and two configs are published. One tid is reported directly and the other
 * is added as a sample, then three events per tid are saved, uploaded and flushed. Finally the
 * payloads the server received are printed in order.
 */
package com.transsion.event;

import com.transsion.base.ContextHolder;
import com.transsion.event.core.EventConfig;
import com.transsion.event.core.ParamsBuilder;
import com.transsion.event.core.SampleFilter;
import com.transsion.event.data.EventData;
import com.transsion.event.process.EventManager;
import com.transsion.event.server.EventServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Starts the local event server, points EventConfig at it, gets two tids' configs (one reported, one sampled),
 * saves a plain event and two "&add" events for each, uploads, flushes and prints what the server received.
 */
@RunWith(RobolectricTestRunner.class)
public class EventExample {
  @Test
  public void run() throws Exception {
    // The trust store path and password come from JVM system properties; the two paths given here
    // must match those assigned to EventConfig below.
    EventServer server = new EventServer(System.getProperty("javax.net.ssl.trustStore"),
        System.getProperty("javax.net.ssl.trustStorePassword"), "/v1/config", "/v1/event");
    // Must come first: ConfigSettings, EventRecord and EventUploader all reach the context through
    // ContextHolder.
    ContextHolder.setContext(RuntimeEnvironment.getApplication());
    EventConfig.testHost = server.getHost();
    EventConfig.setTestHost(true);
    EventConfig.configPath = "/v1/config";
    EventConfig.eventPath = "/v1/event";
    EventConfig.enabled = true;
    EventConfig.setDeviceId("device-42");
    // Tid 10011001 gets mode 2 and tid 20022002 gets mode 3. A pushDuration of 0 means
    // ConfigStore.getTimeMode treats the upload interval as already met.
    server.putConfig(10011001, "{\"tid\":10011001,\"mode\":2,\"pushDuration\":0,\"syncType\":1}");
    server.putConfig(20022002, "{\"tid\":20022002,\"mode\":3,\"pushDuration\":0,\"syncType\":1}");

    EventManager manager = new EventManager();
    manager.report(10011001);
    SampleFilter.addSample(20022002);
    manager.checkSamples();
    for (long tid : new long[] {10011001, 20022002}) {
      manager.save(event(tid, new ParamsBuilder().put("page", "home").put("from", "tid " + tid).getJson().toString()));
      // Counter content with an "&add" key; tid % 10 gives "1" for 10011001 and "2" for 20022002.
      manager.save(event(tid, "{\"_clicks&add\":\"" + tid % 10 + "\",\"_page\":\"goods\"}"));
      manager.save(event(tid, "{\"_clicks&add\":\"5\",\"_pages&append\":\"cart\"}"));
    }
    manager.upload(-1);
    manager.flush();
    for (String payload : server.getReceived()) {
      System.out.println("server received: " + payload);
    }
    server.stop();
  }

  /**
   * Every event gets the same fixed time string, so all events of one tid share that time value.
   */
  private static EventData event(long tid, String content) {
    EventData data = new EventData();
    data.setTid(tid);
    data.setTime("20261215");
    data.setContent(content);
    return data;
  }
}
