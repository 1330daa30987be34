/*
 * Hosts the Egret game view loaded from the game_url resource and wires it to the account SDK: the
 * game opens SDK screens through named external interfaces, and each login result goes back to the
 * game as JSON on onAppLogin. It also answers storage-permission requests through
 * IGetPermissionCallBack and gives a save path under the app's external files directory.
 */
package com.zensatro.game.yaoguaizhuangyuanTaptap;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.zensatro.gamesdklite.R;
import com.zensatro.gamesdklite.SDKMain;
import com.zensatro.gamesdklite.SdkAccountActivity;
import com.zensatro.gamesdklite.data.GameLoginPack;
import com.zensatro.gamesdklite.ui.WinMgr;

import org.egret.egretnativeandroid.EgretNativeAndroid;

public class MainActivity extends Activity {
	private static final String WRITE_STORAGE = "android.permission.WRITE_EXTERNAL_STORAGE";
	private EgretNativeAndroid nativeAndroid;
	/**
	 * Held only between needPrivilege and the permission answer; a second request made before that
	 * answer replaces it.
	 */
	private IGetPermissionCallBack permissionCallBack;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		nativeAndroid = new EgretNativeAndroid(this);
		nativeAndroid.initialize(getGameUrl());
		setContentView(nativeAndroid.getRootFrameLayout());
		new GameVersionManager(this);

		//游戏打开SDK页面
		nativeAndroid.setExternalInterface("onGameShowSdk", msg -> WinMgr.getInstance().showSdkMain());
		nativeAndroid.setExternalInterface("onGameShowService", msg -> {
			Intent intent = new Intent(this, SdkAccountActivity.class);
			intent.putExtra("mode", "service");
			// The service screen's result comes back in onActivityResult, which hands every
			// request code to WinMgr.
			startActivityForResult(intent, 114);
		});

		WinMgr.getInstance().init(this);
		WinMgr.getInstance().setBridge((GameLoginPack info, boolean isNewAccount) -> {
			// Gson leaves out static fields, so the static channel is added by hand; the game gets
			// the pack's fields plus channel and isNewAccount.
			JsonObject pack = new Gson().toJsonTree(info).getAsJsonObject();
			pack.addProperty("channel", GameLoginPack.channel);
			pack.addProperty("isNewAccount", isNewAccount);
			nativeAndroid.callExternalInterface("onAppLogin", pack.toString());
		});
		SDKMain.getInstance().init(this, (eventName, dataObj) -> WinMgr.getInstance().handleSdkState(eventName, dataObj));
	}

	public EgretNativeAndroid getEgretNative() {
		return nativeAndroid;
	}

	public String getSavePath() {
		return getExternalFilesDir(null).getAbsolutePath() + "/";
	}

	public String getGameUrl() {
		return getString(R.string.game_url);
	}

	/** Asks for storage, then answers complete when it is granted and refused when not. */
	public void needPrivilege(IGetPermissionCallBack callBack) {
		if (checkSelfPermission(WRITE_STORAGE) == PackageManager.PERMISSION_GRANTED) {
			callBack.getPermissionResult(E_Result.complete);
			return;
		}
		permissionCallBack = callBack;
		// The request code is not checked when the answer arrives.
		requestPermissions(new String[] {WRITE_STORAGE}, 1);
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		if (permissionCallBack != null) {
			// An empty result array, as when the request is cancelled, counts as refused.
			boolean granted = grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED;
			permissionCallBack.getPermissionResult(granted ? E_Result.complete : E_Result.refused);
			permissionCallBack = null;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		try {
			// Errors from WinMgr are printed instead of ending the activity.
			WinMgr.getInstance().handleActivityResult(requestCode, resultCode, data);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
