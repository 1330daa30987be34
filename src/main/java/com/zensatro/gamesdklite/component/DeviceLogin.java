/*
 * Logs in as a guest with SDKMain's device id through ServerWrapper. On success it stores the pack
 * and records WAY_DEVICE as the last way before calling back.
 */
package com.zensatro.gamesdklite.component;

import android.app.Activity;

import com.zensatro.gamesdklite.SDKMain;
import com.zensatro.gamesdklite.data.LocalConfig;
import com.zensatro.gamesdklite.util.ServerHandler;
import com.zensatro.gamesdklite.util.ServerResponse;
import com.zensatro.gamesdklite.util.ServerWrapper;

/** Guest login by the device id: 1061 on success, the server's code on failure. */
public class DeviceLogin {
  public interface Callback {
    boolean handle(int resultCode, ServerResponse resp);
  }

  private final Activity activity;
  private final Callback callback;

  public DeviceLogin(Activity activity, Callback callback) {
    this.activity = activity;
    this.callback = callback;
  }

  /**
   * autoLogin only changes the action name used in the log and in the network-error toast.
   */
  public void startLogin(boolean autoLogin) {
    new ServerWrapper(activity, autoLogin ? "自动登录" : "游客登录", null, new ServerHandler.Callback2() {
      @Override
      public boolean handleSuccess(ServerResponse resp) {
        SDKMain.getInstance().gameLoginPack = resp.pack();
        LocalConfig.saveLastWay(activity, "WAY_DEVICE");
        return callback.handle(1061, resp);
      }

      @Override
      public void handleFail(ServerResponse resp) {
        // The code is -1 when the request itself failed, otherwise the server's non-zero code.
        callback.handle(resp.code, resp);
      }
    }).deviceLogin(SDKMain.getInstance().deviceId(activity));
  }
}
