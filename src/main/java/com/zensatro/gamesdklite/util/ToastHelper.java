/*
 * Shows text in a short Android toast over ctx.
 */
package com.zensatro.gamesdklite.util;

import android.content.Context;
import android.widget.Toast;

public class ToastHelper {
  public static void ShowMsg(Context ctx, String text) {
    Toast.makeText(ctx, text, Toast.LENGTH_SHORT).show();
  }
}
