package com.zensatro.gamesdklite.util;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.zensatro.gamesdklite.data.GameLoginPack;

/** The account server's answer: code 0 is success, else msg says what went wrong. */
public class ServerResponse {
  public int code;
  public String msg;
  public JsonObject data;

  /** The login pack that the login and account calls answer with. */
  public GameLoginPack pack() {
    return new Gson().fromJson(data, GameLoginPack.class);
  }
}
