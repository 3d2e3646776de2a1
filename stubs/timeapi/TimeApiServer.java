package timeapi;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.time.ZoneId;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;

/**
 * Stand-in for the public time API that InitActivity asks (GET /api/timezone/&lt;zone&gt;): a local server
 * answering from the clock of the machine it runs on for the zone asked, with the JSON fields TimeResultHandler reads.
 * An unknown zone gets 404. Runs and tests point the "time_api" setting (config.AppConfig) at it.
 */
public final class TimeApiServer {
  private final HttpServer server;

  public TimeApiServer(int port) throws IOException {
    server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
    server.createContext("/api/timezone/", this::answer);
  }

  public void start() { server.start(); }

  public void stop() { server.stop(0); }

  /** The base address to put in the "time_api" setting; the zone id is appended to it. */
  public String address() {
    return "http://127.0.0.1:" + server.getAddress().getPort() + "/api/timezone/";
  }

  private void answer(HttpExchange exchange) throws IOException {
    String zone = exchange.getRequestURI().getPath().substring("/api/timezone/".length());
    int status = 200;
    String body;
    try {
      ZonedDateTime now = ZonedDateTime.now(ZoneId.of(zone));
      body = "{\"timezone\":\"" + zone + "\""
          + ",\"datetime\":\"" + now.format(DateTimeFormatter.ISO_OFFSET_DATE_TIME) + "\""
          + ",\"utc_offset\":\"" + now.getOffset().getId().replace("Z", "+00:00") + "\""
          + ",\"day_of_year\":" + now.getDayOfYear()
          + ",\"unixtime\":" + now.toEpochSecond() + "}";
    } catch (RuntimeException unknownZone) {
      status = 404;
      body = "{\"error\":\"unknown location\"}";
    }
    byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
    exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
    exchange.sendResponseHeaders(status, bytes.length);
    try (OutputStream out = exchange.getResponseBody()) {
      out.write(bytes);
    }
  }
}
