package com.zensatro.gamesdklite.util;

import android.app.Activity;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

public class ScreenUtil {
  public static void setFullscreen(Activity activity) {
    activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
    activity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN
        | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
  }

  /** How much a layout designed designWidth pixels wide is scaled to fill the screen's width. */
  public static float getScaleX(Activity activity, float designWidth) {
    return activity.getResources().getDisplayMetrics().widthPixels / designWidth;
  }

  /** Lays view out designWidth pixels wide and scales it from its top left to the screen's width. */
  public static void resize(Activity activity, View view, int designWidth) {
    if (view == null) {
      return;
    }
    float scale = getScaleX(activity, designWidth);
    DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
    ViewGroup.LayoutParams params = view.getLayoutParams();
    params.width = designWidth;
    params.height = (int) (metrics.heightPixels / scale);
    view.setLayoutParams(params);
    view.setPivotX(0);
    view.setPivotY(0);
    view.setScaleX(scale);
    view.setScaleY(scale);
  }
}
