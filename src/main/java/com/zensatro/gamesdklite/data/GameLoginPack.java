package com.zensatro.gamesdklite.data;

/** The logged-in account, as the account server answers it. */
public class GameLoginPack {
  public static String channel;
  public String openId;
  public String nickname;
  public String token;
  public String account;
  public String email;
}
