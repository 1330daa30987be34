/*
 * Stand-in for the game engine, which is not rebuilt here. Its view is a plain layout; it keeps the
 * interfaces that the app registers so that the game's side can call them (callFromGame), and logs
 * each call that the app makes to the game.
 */
package org.egret.egretnativeandroid;

import android.content.Context;
import android.util.Log;
import android.widget.FrameLayout;

import org.egret.runtime.launcherInterface.INativePlayer;

import java.util.HashMap;
import java.util.Map;

public class EgretNativeAndroid {
  private static final String TAG = "EgretNative";
  private final Map<String, INativePlayer.INativeInterface> interfaces = new HashMap<>();
  private final FrameLayout rootLayout;

  public EgretNativeAndroid(Context context) {
    rootLayout = new FrameLayout(context);
  }

  public void initialize(String gameUrl) {
    Log.i(TAG, "initialize " + gameUrl);
  }

  public FrameLayout getRootFrameLayout() {
    return rootLayout;
  }

  public void setExternalInterface(String name, INativePlayer.INativeInterface nativeInterface) {
    interfaces.put(name, nativeInterface);
  }

  public void callExternalInterface(String name, String value) {
    Log.i(TAG, name + " " + value);
  }

  /** What the game's script does to call an interface that the app registered. */
  public void callFromGame(String name, String msg) {
    interfaces.get(name).callback(msg);
  }
}
