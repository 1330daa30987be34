/*
 * Stand-in for the SDK's account server (a sign-in service, not rebuilt here). It keeps accounts in
 * memory and answers ServerWrapper's calls over HTTP on this machine, at the port of
 * ServerWrapper.BASE_URL, logging each call under the tag "AccountServer".
 */
package accountserver;

import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpServer;
import com.zensatro.gamesdklite.util.ServerWrapper;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class AccountServer {
  private static HttpServer server;
  private final Map<String, User> byDevice = new HashMap<>();
  private final Map<String, User> byAccount = new HashMap<>();
  private final Map<String, User> byToken = new HashMap<>();
  private int lastOpenId = 10000;

  private static class User {
    String openId;
    String nickname;
    String token;
    String account;
    String email;
    transient String password;
    transient List<String> messages = new ArrayList<>();
  }

  /** Starts the server once; later calls do nothing. */
  public static synchronized void start() throws IOException {
    if (server != null) {
      return;
    }
    AccountServer accounts = new AccountServer();
    server = HttpServer.create(new InetSocketAddress("127.0.0.1", URI.create(ServerWrapper.BASE_URL).getPort()), 0);
    server.createContext("/", exchange -> {
      String action = exchange.getRequestURI().getPath().substring(1);
      JsonObject in = JsonParser.parseReader(new InputStreamReader(exchange.getRequestBody(), StandardCharsets.UTF_8)).getAsJsonObject();
      Log.i("AccountServer", action + " " + in);
      byte[] out = accounts.answer(action, in).toString().getBytes(StandardCharsets.UTF_8);
      exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
      exchange.sendResponseHeaders(200, out.length);
      try (OutputStream body = exchange.getResponseBody()) {
        body.write(out);
      }
    });
    server.start();
  }

  private synchronized JsonObject answer(String action, JsonObject in) {
    User user;
    switch (action) {
      case "guest":
        user = byDevice.get(text(in, "deviceId"));
        if (user == null) {
          user = newUser();
          byDevice.put(text(in, "deviceId"), user);
        }
        return ok(user);
      case "login":
        user = byAccount.get(text(in, "account"));
        return user != null && user.password.equals(text(in, "password")) ? ok(user) : fail("账号或密码错误");
      case "fastLogin":
        user = byAccount.get(text(in, "account"));
        return user != null && user.token.equals(text(in, "token")) ? ok(user) : fail("登录已失效，请重新登录");
      case "visitor":
        return ok(null);
    }
    user = byToken.get(text(in, "token"));
    if (user == null) {
      return fail("请先登录");
    }
    switch (action) {
      case "setAccount":
        if (user.account != null || byAccount.containsKey(text(in, "account"))) {
          return fail("账号已存在");
        }
        user.account = text(in, "account");
        user.password = text(in, "password");
        byAccount.put(user.account, user);
        return ok(user);
      case "modifyPwd":
        if (!text(in, "oldPassword").equals(user.password)) {
          return fail("原密码错误");
        }
        user.password = text(in, "password");
        return ok(user);
      case "bindEmail":
        user.email = text(in, "email");
        return ok(user);
      case "unbindEmail":
        if (!text(in, "email").equals(user.email)) {
          return fail("邮箱与绑定的不一致");
        }
        user.email = null;
        return ok(user);
      case "editProfile":
        user.nickname = text(in, "nickname");
        return ok(user);
      case "suggest":
        user.messages.add("已收到您的反馈：" + text(in, "content"));
        return ok(user);
      case "news":
        JsonObject answer = ok(null);
        answer.getAsJsonObject("data").add("list", new Gson().toJsonTree(user.messages));
        return answer;
      default:
        return fail("未知请求 " + action);
    }
  }

  private User newUser() {
    User user = new User();
    user.openId = String.valueOf(++lastOpenId);
    user.nickname = "游客" + user.openId;
    user.token = UUID.randomUUID().toString();
    user.messages.add("欢迎来到游戏！");
    byToken.put(user.token, user);
    return user;
  }

  private static String text(JsonObject in, String name) {
    return in.has(name) ? in.get(name).getAsString() : "";
  }

  private static JsonObject ok(User user) {
    JsonObject answer = new JsonObject();
    answer.addProperty("code", 0);
    answer.addProperty("msg", "ok");
    answer.add("data", user == null ? new JsonObject() : new Gson().toJsonTree(user));
    return answer;
  }

  private static JsonObject fail(String msg) {
    JsonObject answer = new JsonObject();
    answer.addProperty("code", 1);
    answer.addProperty("msg", msg);
    return answer;
  }
}
