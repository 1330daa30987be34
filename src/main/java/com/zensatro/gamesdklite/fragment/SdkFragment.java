/*
 * Base fragment that gives subclasses a throttled way to start an activity for a result. Two
 * fields remember the last request code and launch time, so repeated launches with the same code
 * within half a second start only one activity.
 */
package com.zensatro.gamesdklite.fragment;

import android.content.Intent;
import android.util.Log;

import androidx.fragment.app.Fragment;

import com.google.gson.JsonObject;
import com.zensatro.gamesdklite.SDKMain;
import com.zensatro.gamesdklite.util.ServerResponse;

public class SdkFragment extends Fragment {
  private static final String TAG = "SdkFragment";
  private int lastRequestCode = -1;
  private long lastIntentWhen = -1;

  protected void newIntent(Class<?> cls, int requestCode) {
    newIntent(cls, requestCode, 0);
  }

  protected void newIntent(Class<?> cls, int requestCode, int _offset) {
    newIntent(cls, requestCode, _offset, null);
  }

  protected void newIntent(Class<?> cls, int requestCode, int _offset, JsonObject extra) {
    // Example: code 100 again after 300 ms is dropped, while after 500 ms, or with any other code,
    // it launches.
    if (lastRequestCode != requestCode || System.currentTimeMillis() - lastIntentWhen >= 500) {
      lastRequestCode = requestCode;
      lastIntentWhen = System.currentTimeMillis();
      Intent intent = new Intent();
      intent.setClass(getActivity(), cls);
      if (extra != null) {
        for (String key : extra.keySet()) {
          Log.d(TAG, "newIntent: putExtra:" + key + "," + extra.get(key));
          intent.putExtra(key, extra.get(key).getAsString());
        }
      }
      startActivityForResult(intent, requestCode);
    }
  }

  /** A Callback2 for the account calls: takes the server's new login pack and closes the screen. */
  protected boolean updatePack(ServerResponse resp) {
    SDKMain.getInstance().gameLoginPack = resp.pack();
    getActivity().finish();
    return false;
  }
}
