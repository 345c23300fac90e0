/*
 * Stand-in for the sign-in, billing, config and update servers the app talks to. It is not the real
 * service: a small JDK HTTP server on 127.0.0.1 that computes its answers from each request (accounts
 * kept in memory, codes printed to the console, tokens issued and checked). start() binds a free port
 * and points the system property cs.host at it; every built-in host of the app reads that setting.
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

public final class StandInServer {

  /** Answers one path. */
  public interface Route {
    void handle(Call call) throws IOException;
  }

  /** One request: its method, path, query and body parameters, and the means to answer. */
  public static final class Call {
    public final String method;
    public final String path;
    public final Map<String, String> params = new LinkedHashMap<>();
    public final byte[] body;
    public final HttpExchange exchange;

    Call(HttpExchange exchange) throws IOException {
      this.exchange = exchange;
      this.method = exchange.getRequestMethod();
      this.path = exchange.getRequestURI().getPath();
      this.body = readAll(exchange.getRequestBody());
      parseForm(exchange.getRequestURI().getRawQuery(), params);
      String text = new String(body, StandardCharsets.UTF_8).trim();
      if (text.startsWith("{")) {
        JSONObject json = JSON.parseObject(text);
        for (String key : json.keySet()) {
          params.put(key, json.getString(key));
        }
      } else {
        parseForm(text, params);
      }
    }

    public String param(String name) {
      String value = params.get(name);
      return value == null ? "" : value;
    }

    public String header(String name) {
      return exchange.getRequestHeaders().getFirst(name);
    }

    public void send(int status, String contentType, byte[] data) throws IOException {
      exchange.getResponseHeaders().set("Content-Type", contentType);
      exchange.sendResponseHeaders(status, data.length == 0 ? -1 : data.length);
      try (OutputStream out = exchange.getResponseBody()) {
        out.write(data);
      }
    }

    public void json(Object answer) throws IOException {
      send(200, "application/json; charset=utf-8", JSON.toJSONString(answer).getBytes(StandardCharsets.UTF_8));
    }

    public void html(String page) throws IOException {
      send(200, "text/html; charset=utf-8", page.getBytes(StandardCharsets.UTF_8));
    }
  }

  private static StandInServer instance;

  public final Accounts accounts = new Accounts();
  private final Map<String, Route> routes = new ConcurrentHashMap<>();
  private HttpServer server;
  public String host;

  /** Starts the server once per process and sets cs.host to it. */
  public static synchronized StandInServer start() {
    if (instance == null) {
      instance = new StandInServer();
      instance.open();
    }
    System.setProperty("cs.host", instance.host);
    return instance;
  }

  public static StandInServer get() {
    return start();
  }

  /** Registers the answer for a path; the last segments of the request path are matched. */
  public void route(String path, Route route) {
    routes.put(path.startsWith("/") ? path : "/" + path, route);
  }

  private void open() {
    LauncherRoutes.register(this);
    MasterRoutes.register(this);
    SdkRoutes.register(this);
    LoginRoutes.register(this);
    FloatRoutes.register(this);
    ChainRoutes.register(this);
    try {
      server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
    } catch (IOException e) {
      throw new IllegalStateException(e);
    }
    server.createContext("/", this::dispatch);
    server.start();
    host = "http://127.0.0.1:" + server.getAddress().getPort();
    System.out.println("[stand-in server] " + host);
  }

  private void dispatch(HttpExchange exchange) throws IOException {
    try {
      Call call = new Call(exchange);
      Route route = find(call.path);
      System.out.println("[stand-in server] " + call.method + " " + call.path + " " + call.params);
      if (route == null) {
        call.send(404, "text/plain", ("no stand-in for " + call.path).getBytes(StandardCharsets.UTF_8));
      } else {
        route.handle(call);
      }
    } catch (RuntimeException | IOException e) {
      e.printStackTrace();
      exchange.sendResponseHeaders(500, -1);
    } finally {
      exchange.close();
    }
  }

  private Route find(String path) {
    for (String p = path; !p.isEmpty(); ) {
      Route route = routes.get(p);
      if (route != null) {
        return route;
      }
      int slash = p.indexOf('/', 1);
      p = slash < 0 ? "" : p.substring(slash);
    }
    return null;
  }

  static byte[] readAll(InputStream in) throws IOException {
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    byte[] buf = new byte[8192];
    for (int n; (n = in.read(buf)) > 0; ) {
      out.write(buf, 0, n);
    }
    return out.toByteArray();
  }

  static void parseForm(String text, Map<String, String> into) {
    if (text == null || text.isEmpty()) {
      return;
    }
    for (String pair : text.split("&")) {
      int eq = pair.indexOf('=');
      if (eq > 0) {
        into.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
            URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
      }
    }
  }
}
