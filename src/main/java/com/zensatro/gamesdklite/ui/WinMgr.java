/*
 * Singleton that drives the SDK's screens from the game's main activity, and init must store that
 * activity first. handleSdkState and showSdkMain open the home or main screen or start an
 * automatic login. handleActivityResult maps the result codes those screens return to follow-up
 * screens, alerts or triggerGameLogin. triggerGameLogin reads the shared login pack from SDKMain,
 * counts the login, records a visitor statistic for a newly seen openId and forwards the pack to
 * the Bridge the game registered. All activity launches share a 500 ms throttle per request code.
 */
package com.zensatro.gamesdklite.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Handler;
import android.util.Log;

import androidx.annotation.Nullable;

import com.zensatro.gamesdklite.SDKMain;
import com.zensatro.gamesdklite.SdkHomeActivity;
import com.zensatro.gamesdklite.SdkMainActivity;
import com.zensatro.gamesdklite.component.DeviceLogin;
import com.zensatro.gamesdklite.component.FastLogin;
import com.zensatro.gamesdklite.data.GameLoginPack;
import com.zensatro.gamesdklite.data.LocalConfig;
import com.zensatro.gamesdklite.util.ScreenUtil;
import com.zensatro.gamesdklite.util.ServerResponse;
import com.zensatro.gamesdklite.util.StatisWrapper;
import com.google.gson.JsonObject;

import java.util.HashMap;

/** 封装游戏中各个页面的调用管理 */
public class WinMgr {

  /**
   * Created lazily on the first getInstance call and then kept in this static field.
   */
  private static WinMgr mInstace;


  private String TAG = "WinMgr";
  private Activity mainActivity = null;
  private boolean mInited = false;
  private int lastRequestCode = -1;
  private long lastIntentWhen = -1;


  HashMap<String, JsonObject> mapGoods = new HashMap<>();
  /**
   * Starts empty, so the first non-empty openId always counts as a new account.
   */
  private String lastOpenId = "";

  public static WinMgr getInstance() {
    if (mInstace == null) {
      mInstace = new WinMgr();
    }
    return mInstace;
  }

  private Bridge mBridge;

  public void setBridge(Bridge bridge) {
    mBridge = bridge;
  }

  /** api中转 */
  public interface Bridge {

    /**
     * Called from triggerGameLogin with the login pack and a flag that says whether its openId
     * differs from the previous login's.
     */
    void loginGame(GameLoginPack info,boolean isNewAccount);
  }

  private Intent _intent;

  private void appendText(String txt) {
    Log.d(TAG, txt);
  }

  private void alert(String txt) {
    if (mainActivity != null) {

      // Skips the dialog when the activity is finishing or destroyed, because the dialog is built
      // on that activity.
      if (!mainActivity.isDestroyed() && !mainActivity.isFinishing()) {

        alert(txt, null);
      }
    }
  }

  private WwDialog alert(String txt, final WwDialog.OnClickBottomListener cb) {
    Log.e(TAG, txt);
    WwDialog dialog = new WwDialog(mainActivity);
    dialog.setMessage(txt).setTitle("提示").setSingle(true).show();
    if (cb != null) {
      // The listener is attached after show(), so it applies to the dialog that is already
      // visible.
      dialog.setOnClickBottomListener(cb);
    }
    return dialog;
  }

  public void init(Activity act) {
    mInited = true;
    Log.d(TAG, "init: mInited.");
    mainActivity = act;
  }

  private String getToken() {
    return SDKMain.getInstance().gameLoginPack.token;
  }

  public void handleSdkState(String state, JsonObject extra) {
    Log.d(TAG, "handleSdkState: " + state);
    switch (state) {
      case "AUTO_LOGIN_WITH_ACCOUNT":
        // 账号的自动登陆
        showLoading();
        new FastLogin(mainActivity, new FastLogin.Callback() {
          @Override
          public boolean handle(int resultCode, ServerResponse resp) {
            hideLoading();
            // 1056 is the only result code that goes on to the game login here; every other code
            // returns without further action.
            if (resultCode == 1056) {
              triggerGameLogin();
            }
            return false;
          }
        }).fastLogin(extra.get("account").getAsString());
        break;
      case "AUTO_LOGIN_WITH_DEVICE":
        // 设备的自动登陆
        showLoading();
        new DeviceLogin(mainActivity, new DeviceLogin.Callback() {
          @Override
          public boolean handle(int resultCode, ServerResponse resp) {
            hideLoading();
            if (resultCode == 1061) {
              triggerGameLogin();
            }
            return false;
          }
        }).startLogin(true);
        break;
      case "SHOW_HOME":
        // 没有任何登陆，直接进首页
        newIntent(SdkHomeActivity.class, 100);
        break;
      case "SHOW_AGREE":
        // 没有任何登陆且没有勾选，直接进首页
        JsonObject extra2 = new JsonObject();
        extra2.addProperty("showAgree", "1");
        // Extras are turned into strings, so the home screen receives showAgree as the string "1".
        newIntent(SdkHomeActivity.class, 100, 0, extra2);
        break;
      default:
        break;
    }
  }

  /** 显示登陆前的流程 */
  public void showSdkMain() {
    Log.d(TAG, "showSdkMain: ");
    if (!mInited) {
      return;
    }
    if (SDKMain.getInstance().gameLoginPack != null) {
      // 如果已登录了，迅速进入主页面，否则提交登陆处理
      newIntent(SdkMainActivity.class, 99);
    } else {
      newIntent(SdkHomeActivity.class, 100);
    }
  }

  private void showLoading() {
    _intent = new Intent();
    _intent.setClass(mainActivity, LoadingActivity.class);
    // Code 44 is the same value hideLoading passes to finishActivity, which ties the two calls
    // together.
    mainActivity.startActivityForResult(_intent, 44);
  }

  private void hideLoading() {
    // _intent also serves as the "loading is shown" flag, so a second hideLoading call does
    // nothing.
    if (_intent != null) {
      mainActivity.finishActivity(44);
      _intent = null;
    }
  }

  private void newIntent(Class<?> cls, int requestCode) {
    newIntent(cls, requestCode, 0);
  }

  private void newIntent(Class<?> cls, int requestCode, int _offset) {
    newIntent(cls, requestCode, _offset, null);
  }

  private void newIntent(Class<?> cls, int requestCode, int _offset, JsonObject extra) {
    // Example: code 100 twice 300 ms apart launches once, but code 100 followed by 99 launches
    // both because the codes differ.
    if (lastRequestCode != requestCode || System.currentTimeMillis() - lastIntentWhen >= 500) {
      lastRequestCode = requestCode;
      lastIntentWhen = System.currentTimeMillis();
      Intent intent = new Intent();
      intent.setClass(mainActivity, cls);
      if (extra != null) {
        for (String key : extra.keySet()) {
          Log.d(TAG, "newIntent: putExtra:" + key + "," + extra.get(key));
          intent.putExtra(key, extra.get(key).getAsString());
        }
      }
      mainActivity.startActivityForResult(intent, requestCode);
      Log.d(TAG, requestCode + "++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++" + _offset);
    }
  }

  /**
   * @param requestCode Use to return the startActivityForResult
   * @param resultCode Returned from Sub-Activity
   * @throws Exception when init() has not been called
   */
  public void handleActivityResult(int requestCode, int resultCode, @Nullable Intent data) throws Exception {
    // Throws before anything else when init has not run, unlike showSdkMain, which returns
    // silently.
    if (!mInited) {
      throw new Exception("请先 init()");
    }
    // Order matters. 9901 is ignored, while 9902 and 1122 log in and stop. 1061, 1056 and 1053 log
    // in but do not return, so the requestCode checks below still run. Example: requestCode 99
    // with resultCode 1121 opens the home screen with code 100, and requestCode 114 with 1091
    // shows the thank-you alert.
    if (resultCode == 9901) {
      return;
    }
    if (resultCode == 9902) {
      // 关闭页面
      handleClose(requestCode);
      return;
    }
    if (resultCode == 1122) {
      triggerGameLogin();
      return;
    }
    if (resultCode == 1061) {
      // 设备登陆通过后
      triggerGameLogin();
    }
    if (resultCode == 1056) {
      // 快速登陆通过后
      triggerGameLogin();
    }
    if (resultCode == 1053) {
      // 登陆通过后
      triggerGameLogin();
    }
    if (requestCode == 99) {
      if (resultCode == 1121) {
        newIntent(SdkHomeActivity.class, 100);
      }
    }
    if (requestCode == 114) {
      // 服务页面结果
      handleActivityResultService(resultCode);
    }
  }

  private void handleActivityResultService(int resultCode) {
    if (resultCode == 1091) {
      // 意见反馈
      alert("感谢您的建议，我们会尽快回复您！");
    }
  }

  /**
   * Every close ends in a game login, whatever the requestCode.
   */
  private void handleClose(int requestCode) {
    triggerGameLogin();
  }

  public void triggerGameLogin() {
    GameLoginPack pack = SDKMain.getInstance().gameLoginPack;
    Log.d(TAG, "triggerGameLogin: " + pack.openId);
    // The login count goes up on every call, whether or not the account is new.
    LocalConfig.incLoginTimes(mainActivity);
    boolean isNewAccount = false;
    // Example: logins as A, A, B mark only the first A and the B as new, and each new one also
    // sends a visitor statistic.
    if (!lastOpenId.equals(pack.openId)) {
      lastOpenId = pack.openId;// 记录下来
      isNewAccount = true;
      new StatisWrapper(mainActivity).visitor(lastOpenId);// 有新用户登录了
    }
    doLoadGoods(null);
    if (mBridge != null) {
      mBridge.loginGame(pack,isNewAccount);
    }

    if (isNewAccount) {
      ScreenUtil.getScaleX(mainActivity, 720.0F);
      new Handler().postDelayed(new Runnable() {
        @Override
        public void run() {
        }
      }, 3000);
    }
  }

  public GameLoginPack getLoginPack() {
    return SDKMain.getInstance().gameLoginPack;
  }

  public Intent getOpenFacebookIntent(Context context, String urlPage, String facebookId) {
    try {
      String facebookUrl = "";
      PackageManager pm = context.getPackageManager();

      PackageInfo packageInfo = pm.getPackageInfo("com.facebook.katana", 0);
      int versionCode = packageInfo.versionCode;
      if (versionCode >= 3002850) {
        facebookUrl = "fb://page/" + facebookId;
      } else {
        facebookUrl = "fb://facewebmodal/f?href=" + urlPage;
      }
      return new Intent(Intent.ACTION_VIEW, Uri.parse(facebookUrl));
    } catch (Exception e) {
      Log.e("TAG", "getOpenFacebookIntent: " + e.toString());
      // fb app not installed, open the page in a browser
      Uri uri = Uri.parse(urlPage);
      Intent intent = new Intent(Intent.ACTION_VIEW);
      // The catch handles any exception, not only a missing package; the fallback marks the data
      // as text/html and adds the browsable category.
      intent.setDataAndType(uri, "text/html");
      intent.addCategory(Intent.CATEGORY_BROWSABLE);
      return intent;
    }
  }

  private void doLoadGoods(Handler.Callback callback) {
  }

  public void startBilling(String goodsId, final String extraInfo) {
  }
}
