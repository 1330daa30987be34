/*
 * Logs a saved account back in with the token stored for it in SDKMain's fast-login list. On
 * success it stores the new pack and saves the account again with the token the server returned.
 */
package com.zensatro.gamesdklite.component;

import android.app.Activity;

import com.zensatro.gamesdklite.SDKMain;
import com.zensatro.gamesdklite.data.FastLoginItem;
import com.zensatro.gamesdklite.data.LocalConfig;
import com.zensatro.gamesdklite.util.ServerHandler;
import com.zensatro.gamesdklite.util.ServerResponse;
import com.zensatro.gamesdklite.util.ServerWrapper;

/** Login by a saved account and its token: 1056 on success, the server's code on failure. */
public class FastLogin {
  public interface Callback {
    boolean handle(int resultCode, ServerResponse resp);
  }

  private final Activity activity;
  private final Callback callback;

  public FastLogin(Activity activity, Callback callback) {
    this.activity = activity;
    this.callback = callback;
  }

  public void fastLogin(String account) {
    String token = "";
    // There is no break, so the last matching item's token wins, and the token stays empty when
    // the account was never saved.
    for (FastLoginItem item : SDKMain.getInstance().fastLoginItems) {
      if (item.account.equals(account)) {
        token = item.token;
      }
    }
    new ServerWrapper(activity, "快速登录", null, new ServerHandler.Callback2() {
      @Override
      public boolean handleSuccess(ServerResponse resp) {
        SDKMain.getInstance().gameLoginPack = resp.pack();
        // Saving again moves the account to the end of the list with the fresh token.
        LocalConfig.saveAccount(activity, account, resp.pack().token);
        return callback.handle(1056, resp);
      }

      @Override
      public void handleFail(ServerResponse resp) {
        callback.handle(resp.code, resp);
      }
    }).fastLogin(account, token);
  }
}
