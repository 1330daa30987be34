/*
 * Keeps the SDK's settings in the private sdk_config preferences. The fast-login list lives both
 * in SDKMain and, as JSON, under fastLoginItems: initConfig loads it into SDKMain, and saveAccount
 * edits that in-memory list and writes it back, so saveAccount relies on the list initConfig put
 * there.
 */
package com.zensatro.gamesdklite.data;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.zensatro.gamesdklite.SDKMain;

import java.util.ArrayList;
import java.util.Arrays;

/** The SDK's saved settings. */
public class LocalConfig {
  private static SharedPreferences prefs(Context ctx) {
    return ctx.getSharedPreferences("sdk_config", Context.MODE_PRIVATE);
  }

  /** Reads the saved config, and puts the saved fast-login items in SDKMain. */
  public static LocalConfigEntity initConfig(Context ctx) {
    SharedPreferences prefs = prefs(ctx);
    LocalConfigEntity config = new LocalConfigEntity();
    config.isAgree = prefs.getBoolean("isAgree", false);
    config.lastWay = prefs.getString("lastWay", "");
    config.customAccount = prefs.getString("customAccount", "");
    // On first start the default "[]" gives an empty list.
    FastLoginItem[] items = new Gson().fromJson(prefs.getString("fastLoginItems", "[]"), FastLoginItem[].class);
    // Copied into an ArrayList because Arrays.asList is fixed-size and saveAccount removes and
    // adds items.
    SDKMain.getInstance().fastLoginItems = new ArrayList<>(Arrays.asList(items));
    return config;
  }

  public static void incLoginTimes(Context ctx) {
    SharedPreferences prefs = prefs(ctx);
    // A missing count starts at 0, so the first call stores 1.
    prefs.edit().putInt("loginTimes", prefs.getInt("loginTimes", 0) + 1).apply();
  }

  public static void saveAgree(Context ctx) {
    prefs(ctx).edit().putBoolean("isAgree", true).apply();
  }

  public static void saveLastWay(Context ctx, String way) {
    prefs(ctx).edit().putString("lastWay", way).apply();
  }

  /** After an account login: the next start logs this account in through FastLogin with token. */
  public static void saveAccount(Context ctx, String account, String token) {
    ArrayList<FastLoginItem> items = SDKMain.getInstance().fastLoginItems;
    // Each account is kept once, newest last: saving a into [a, b] gives [b, a].
    items.removeIf(item -> item.account.equals(account));
    FastLoginItem item = new FastLoginItem();
    item.account = account;
    item.token = token;
    items.add(item);
    prefs(ctx).edit().putString("lastWay", "WAY_ACCOUNT_V2").putString("customAccount", account)
        .putString("fastLoginItems", new Gson().toJson(items)).apply();
  }
}
