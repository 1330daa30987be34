/*
 * Process-wide holder for login state and the entry point of the SDK. init records the
 * distribution channel from the manifest metadata, loads the local config, and then raises one
 * event on the listener. That event is either an agreement prompt or an auto-login request chosen
 * by the last login method. The caller handles each event, and other classes read gameLoginPack
 * from the shared instance.
 */
package com.zensatro.gamesdklite;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.provider.Settings;
import android.util.Log;

import com.zensatro.gamesdkcore.DeviceIdentity;
import com.zensatro.gamesdklite.data.FastLoginItem;
import com.zensatro.gamesdklite.data.GameLoginPack;
import com.zensatro.gamesdklite.data.LocalConfig;
import com.zensatro.gamesdklite.data.LocalConfigEntity;
import com.google.gson.JsonObject;

import java.util.ArrayList;

public class SDKMain{
    private static SDKMain mInstace = null;
    public ArrayList<FastLoginItem> fastLoginItems;
    public GameLoginPack gameLoginPack;//帐号信息
    public String gameResVersion = "unknown";//游戏资源版本
    private LocalConfigEntity config;
    private String TAG = "SDKMain";
    private Context mainActive = null;
    private Listener mListener;

    public SDKMain(){

    }
    /**
     * Creates the instance on first use, with no locking around the null check.
     */
    public static SDKMain getInstance(){
        if (mInstace == null){
            mInstace = new SDKMain();
        }
        return mInstace;
    }

    public void setListener(Listener listener){
        this.mListener = listener;
    }

    public void init(Context ctx,Listener listener){
        this.setListener(listener);
        Log.d(TAG, "init: start");
        //获取是那个包
        try {
            ApplicationInfo appInfo = ctx.getPackageManager()
                    .getApplicationInfo(ctx.getPackageName(), PackageManager.GET_META_DATA);
           // metaData is null when the app declares no meta-data; the exception is caught and
           // GameLoginPack.channel keeps its earlier value.
           String channel = appInfo.metaData.getString("CHANNEL_NAME_KEY");
            if (channel == null){
                channel = "U";
            }
            Log.d(TAG, "channel: "+channel);
            GameLoginPack.channel = channel;
            Log.d(TAG, "GameLoginPack.channel: "+GameLoginPack.channel);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Config loads after the channel is set; the listener must be non-null for the calls
        // below.
        this.config = LocalConfig.initConfig(ctx);

        // Until the agreement is accepted, no login event is raised; SHOW_AGREE carries null data.
        if (!config.isAgree){
            mListener.update("SHOW_AGREE",null);
            return;
        }

        //判断是否需要自动登录
        if (config.lastWay.equals("")||config.lastWay.equals("WAY_ACCOUNT")){
            JsonObject data = new JsonObject();
            data.addProperty("deviceId",deviceId(ctx));
            mListener.update("AUTO_LOGIN_WITH_DEVICE",data);
            return;
        }else if (config.lastWay.equals("WAY_DEVICE")){
            JsonObject data = new JsonObject();
            data.addProperty("deviceId",deviceId(ctx));
            mListener.update("AUTO_LOGIN_WITH_DEVICE",data);
            return;
        }else if (config.lastWay.equals("WAY_ACCOUNT_V2")){
            JsonObject data = new JsonObject();
            data.addProperty("account",config.customAccount);
            mListener.update("AUTO_LOGIN_WITH_ACCOUNT",data);
            return;
        }else if (config.lastWay.equals("WAY_GOOGLE")){
            JsonObject data = new JsonObject();
            mListener.update("AUTO_LOGIN_WITH_GOOGLE",data);
            return;
        }else if (config.lastWay.equals("WAY_FACEBOOK")){
            JsonObject data = new JsonObject();
            mListener.update("AUTO_LOGIN_WITH_FACEBOOK",data);
            return;
        }
    }
    public void syncGameInfo(String gameResVersion){
        this.gameResVersion = gameResVersion;
    }
    /**
     * Returns ANDROID_ID, or a GUID from DeviceIdentity when ANDROID_ID is null or equals either
     * of the two listed values.
     */
    public String deviceId(Context ctx){
        String ANDROID_ID = Settings.Secure.getString(ctx.getContentResolver(), Settings.Secure.ANDROID_ID);
        System.out.println("获取设备id");
        if (ANDROID_ID == null || "0000000000000000".equals(ANDROID_ID) || "9774d56d682e549c".equals(ANDROID_ID)){
            return DeviceIdentity.getGUID(ctx);
        }else {
            return ANDROID_ID;
        }
    }

    public interface Listener{
        void update(String eventName, JsonObject dataObj);
    }

}
