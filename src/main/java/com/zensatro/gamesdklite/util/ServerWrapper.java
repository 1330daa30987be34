/*
 * Sends each account action as a JSON POST to a path under BASE_URL: the public methods only name
 * the path and the fields, and post does the work. post disables the button, runs the request on a
 * new thread and turns any failure into code -1 with a network message. It then hands the
 * ServerResponse to ServerHandler, which enables the button again and runs the callback on the
 * main thread.
 */
package com.zensatro.gamesdklite.util;

import android.content.Context;
import android.util.Log;
import android.view.View;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.zensatro.gamesdklite.data.GameLoginPack;

import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/**
 * Calls the account server: each request runs on a worker thread with the button disabled, and the
 * answer comes back on the main thread through ServerHandler.
 */
public class ServerWrapper {
  /** The account server's base address (this machine). */
  public static final String BASE_URL = "http://127.0.0.1:8321/";
  private static final String TAG = "ServerWrapper";

  private final String actionName;
  private final View button;
  private final ServerHandler handler;

  /**
   * The handler is made here and bound to the main looper, so the callback never runs on the
   * worker thread.
   */
  public ServerWrapper(Context ctx, String actionName, View button, ServerHandler.Callback2 callback) {
    this.actionName = actionName;
    this.button = button;
    this.handler = new ServerHandler(ctx, button, callback);
  }

  public void deviceLogin(String deviceId) {
    post("guest", "deviceId", deviceId);
  }

  public void login(String account, String password) {
    post("login", "account", account, "password", password);
  }

  public void fastLogin(String account, String token) {
    post("fastLogin", "account", account, "token", token);
  }

  public void setAccount(String token, String account, String password) {
    post("setAccount", "token", token, "account", account, "password", password);
  }

  public void modifyPwd(String token, String oldPassword, String password) {
    post("modifyPwd", "token", token, "oldPassword", oldPassword, "password", password);
  }

  public void bindEmail(String token, String email) {
    post("bindEmail", "token", token, "email", email);
  }

  public void unbindEmail(String token, String email) {
    post("unbindEmail", "token", token, "email", email);
  }

  public void editProfile(String token, String nickname) {
    post("editProfile", "token", token, "nickname", nickname);
  }

  public void addSuggest(String token, String content) {
    post("suggest", "token", token, "content", content);
  }

  public void news(String token) {
    post("news", "token", token);
  }

  public void visitor(String openId) {
    post("visitor", "openId", openId);
  }

  /** keyValues: name, value, name, value, ... */
  private void post(String action, String... keyValues) {
    JsonObject body = new JsonObject();
    // channel goes first in every body; a later pair with that name would replace it.
    body.addProperty("channel", GameLoginPack.channel);
    // Names and values alternate, e.g. login("a", "p") sends {"channel": ..., "account": "a",
    // "password": "p"}.
    for (int i = 0; i < keyValues.length; i += 2) {
      body.addProperty(keyValues[i], keyValues[i + 1]);
    }
    if (button != null) {
      // Disabled on the calling thread before the request starts, so a second tap cannot send it
      // again.
      button.setEnabled(false);
    }
    new Thread(() -> {
      ServerResponse resp;
      try {
        HttpURLConnection connection = (HttpURLConnection) new URL(BASE_URL + action).openConnection();
        // Writing a body makes the request a POST; the path is the action, e.g. BASE_URL + guest
        // for a device login.
        connection.setDoOutput(true);
        connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
        try (OutputStream out = connection.getOutputStream()) {
          out.write(body.toString().getBytes(StandardCharsets.UTF_8));
        }
        // HTTP error statuses make getInputStream throw, so they also end up as the -1 answer.
        try (Reader in = new InputStreamReader(connection.getInputStream(), StandardCharsets.UTF_8)) {
          resp = new Gson().fromJson(in, ServerResponse.class);
        }
      } catch (Exception e) {
        Log.e(TAG, actionName, e);
        resp = new ServerResponse();
        resp.code = -1;
        resp.msg = actionName + "失败，请检查网络";
      }
      // what is 0 and unused; the response travels in obj for ServerHandler.
      handler.obtainMessage(0, resp).sendToTarget();
    }).start();
  }
}
