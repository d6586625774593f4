// Stand-in for the event server that EventConfig's URLs name, which can't be had here: a small https server
// on localhost (plain JDK, the key made by the build). It serves the tid configs it is given, under the
// config path, to a "?tid=" prefix, with its own address as the global host, and keeps each payload posted
// to the event path.
package com.transsion.event.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentSkipListMap;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class EventServer {
  private final HttpsServer server;
  private final Map<String, String> configs = new ConcurrentSkipListMap<>();
  private final List<String> received = new CopyOnWriteArrayList<>();

  public EventServer(String keyStorePath, String password, String configPath, String eventPath) throws Exception {
    KeyStore keyStore = KeyStore.getInstance("PKCS12");
    try (InputStream in = new FileInputStream(keyStorePath)) {
      keyStore.load(in, password.toCharArray());
    }
    KeyManagerFactory keyManagers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
    keyManagers.init(keyStore, password.toCharArray());
    SSLContext ssl = SSLContext.getInstance("TLS");
    ssl.init(keyManagers.getKeyManagers(), null, null);
    server = HttpsServer.create(new InetSocketAddress("localhost", 0), 0);
    server.setHttpsConfigurator(new HttpsConfigurator(ssl));
    server.createContext(configPath, this::config);
    server.createContext(eventPath, exchange -> {
      try (InputStream in = exchange.getRequestBody()) {
        received.add(new String(in.readAllBytes(), StandardCharsets.UTF_8));
      }
      respond(exchange, 200, "{\"code\":0}");
    });
    server.start();
  }

  /** The address that clients use, "localhost:port". */
  public String getHost() {
    return "localhost:" + server.getAddress().getPort();
  }

  /** Serves a tid's config, a JSON object such as {"tid":1234,"mode":2,"pushDuration":0,"syncType":1}. */
  public void putConfig(long tid, String configJson) {
    configs.put(String.valueOf(tid), configJson);
  }

  public List<String> getReceived() {
    return received;
  }

  public void stop() {
    server.stop(0);
  }

  private void config(HttpExchange exchange) throws IOException {
    String query = exchange.getRequestURI().getQuery();
    if (query == null || !query.startsWith("tid=")) {
      respond(exchange, 400, "{\"code\":400}");
      return;
    }
    StringBuilder body = new StringBuilder("{\"host\":\"" + getHost() + "\",\"configs\":[");
    String prefix = query.substring(4);
    configs.forEach((tid, config) -> {
      if (tid.startsWith(prefix)) {
        body.append(body.charAt(body.length() - 1) == '[' ? "" : ",").append(config);
      }
    });
    respond(exchange, 200, body.append("]}").toString());
  }

  private static void respond(HttpExchange exchange, int code, String body) throws IOException {
    byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
    exchange.sendResponseHeaders(code, bytes.length);
    try (OutputStream out = exchange.getResponseBody()) {
      out.write(bytes);
    }
  }
}
