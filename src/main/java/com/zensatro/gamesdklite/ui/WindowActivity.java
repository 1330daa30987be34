/*
 * Base activity for the SDK screens. It keeps windows full screen and scales the R.id.content view
 * to a 720 width through ScreenUtil. It also offers finish helpers that return a result and a
 * throttled launcher. The back key is swallowed in favour of an onBack hook, and the font scale is
 * pinned to 1 so that text sizes ignore the system setting.
 */
package com.zensatro.gamesdklite.ui;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;

import com.zensatro.gamesdklite.R;
import com.zensatro.gamesdklite.util.ScreenUtil;
import com.google.gson.JsonObject;

public class WindowActivity extends Activity {
  private static String TAG = "WindowActivity";

  @Override
  public void setContentView(int layoutResID) {
    ScreenUtil.setFullscreen(this);
    super.setContentView(layoutResID);
    resize720dp();
  }

  /**
   * Unlike setContentView, this hides the status bar and action bar and does no 720 resize.
   */
  public void setContentView2(int layoutResID) {
    super.setContentView(layoutResID);
    getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN);

    ActionBar actionBar = getActionBar();
    if (actionBar != null) actionBar.hide();
  }

  private int lastRequestCode = -1;
  private long lastIntentWhen = -1;

  protected void hideWithResult(int resultCode) {
    Intent data = new Intent();
    setResult(resultCode, data);
    finish();
  }

  protected void finishWithResult(int resultCode) {
    Intent data = new Intent();
    setResult(resultCode, data);
    finish();
  }

  protected void finishWithResult(int resultCode, int originRequestCode) {
    Intent intent = new Intent();
    intent.putExtra("originRequestCode", originRequestCode);
    setResult(resultCode, intent);
    finish();
  }

  /**
   * The code passed to setResult is originRequestCode itself, with the string stored under
   * "result".
   */
  protected void finishWithResult2(int originRequestCode, String result) {
    Intent intent = new Intent();
    intent.putExtra("result", result);
    setResult(originRequestCode, intent);
    finish();
  }

  /**
   * Adds originRequestCode to the caller's own intent and returns it with newRequestCode as the
   * result code.
   */
  protected void finishWithResult3(int originRequestCode, int newRequestCode, Intent intent) {
    intent.putExtra("originRequestCode", originRequestCode);
    setResult(newRequestCode, intent);
    finish();
  }

  protected void newIntent(Class<?> cls, int requestCode) {
    newIntent(cls, requestCode, null);
  }

  protected void newIntent(Class<?> cls, int requestCode, JsonObject extra) {
    // Uses the same 500 ms throttle per request code as the other launchers, and each extra is
    // passed as a string through getAsString.
    if (lastRequestCode != requestCode || System.currentTimeMillis() - lastIntentWhen >= 500) {
      lastRequestCode = requestCode;
      lastIntentWhen = System.currentTimeMillis();
      Intent intent = new Intent();
      intent.setClass(this, cls);
      if (extra != null) {
        for (String key : extra.keySet()) {
          Log.d(TAG, "newIntent: putExtra:"+key+","+extra.get(key));
          intent.putExtra(key, extra.get(key).getAsString());
        }
      }
      startActivityForResult(intent, requestCode);
    }
  }

  @Override
  public boolean onKeyDown(int keyCode, KeyEvent event) {
    // Back never reaches super.onKeyDown, so the default handling is skipped; subclasses respond
    // by overriding onBack.
    if (keyCode == KeyEvent.KEYCODE_BACK) {
      System.out.println("按下了back键 不响应");
      onBack();
      return false;
    } else { return super.onKeyDown(keyCode, event); }
  }

  protected void onBack() {

  }

  protected void resize720dp() {
    ScreenUtil.resize(this,
        findViewById(R.id.content),
        720);
  }

  protected void alert(String msg) {
    new WwDialog(this).setMessage(msg).setTitle("提示").setSingle(true).show();
  }

  @Override
  protected void onResume() {
    super.onResume();
    ScreenUtil.setFullscreen(this);
  }

  /**
   * 系統字體和顯示尺寸更改時，因爲涉及到sp相關的尺寸會發生變化，所以需要重置
   */
  @Override
  public void onConfigurationChanged(Configuration newConfig) {
    super.onConfigurationChanged(newConfig);
    // Calling getResources here runs its font-scale reset.
    if (newConfig.fontScale != 1) {
      getResources();
    }
  }

  /**
   * 把fontScale修改回1
   */
  @Override
  public Resources getResources() {
    Resources resources = super.getResources();
    if (resources.getConfiguration().fontScale != 1) {
      Configuration newConfig = new Configuration();
      // setToDefaults resets every configuration field, not only fontScale, before the resources
      // are updated.
      newConfig.setToDefaults();
      resources.updateConfiguration(newConfig, resources.getDisplayMetrics());
    }
    return resources;
  }
}
