package com.zensatro.gamesdklite.data;

/** A saved account and its token, for FastLogin. */
public class FastLoginItem {
  public String account;
  public String token;
}
