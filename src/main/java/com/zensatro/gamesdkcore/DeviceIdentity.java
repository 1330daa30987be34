package com.zensatro.gamesdkcore;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

public class DeviceIdentity {
  /** A random GUID, saved on first use and returned after that. */
  public static String getGUID(Context ctx) {
    SharedPreferences prefs = ctx.getSharedPreferences("device_identity", Context.MODE_PRIVATE);
    String guid = prefs.getString("guid", null);
    if (guid == null) {
      guid = UUID.randomUUID().toString();
      prefs.edit().putString("guid", guid).apply();
    }
    return guid;
  }
}
