package com.zensatro.gamesdklite.data;

public class LocalConfigEntity {
  public boolean isAgree;
  /** The way of the last login: "", WAY_DEVICE, WAY_ACCOUNT_V2, ... */
  public String lastWay;
  public String customAccount;
}
