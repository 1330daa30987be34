/*
 * Sends a visitor statistic for an openId through ServerWrapper, whose response handler always
 * returns false.
 */
package com.zensatro.gamesdklite.util;

import android.content.Context;

/** Statistics sent to the account server. */
public class StatisWrapper {
  private final Context ctx;

  public StatisWrapper(Context ctx) {
    this.ctx = ctx;
  }

  public void visitor(String openId) {
    new ServerWrapper(ctx, "访客统计", null, resp -> false).visitor(openId);
  }
}
