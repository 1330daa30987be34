package com.zensatro.gamesdklite.util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;

/** Takes the server's answer to the main thread: success to the callback, a failure to a toast. */
public class ServerHandler extends Handler {
  public interface Callback2 {
    boolean handleSuccess(ServerResponse resp);

    /** Runs after the failure's toast. */
    default void handleFail(ServerResponse resp) {
    }
  }

  private final Context ctx;
  private final View button;
  private final Callback2 callback;

  public ServerHandler(Context ctx, View button, Callback2 callback) {
    super(Looper.getMainLooper());
    this.ctx = ctx;
    this.button = button;
    this.callback = callback;
  }

  @Override
  public void handleMessage(Message message) {
    ServerResponse resp = (ServerResponse) message.obj;
    if (button != null) {
      button.setEnabled(true);
    }
    if (resp.code == 0) {
      callback.handleSuccess(resp);
    } else {
      ToastHelper.ShowMsg(ctx, resp.msg);
      callback.handleFail(resp);
    }
  }
}
