/*
 * Reads the shared login pack from SDKMain on each use, so it shows whatever the last login or
 * account change stored there. Each button opens SdkAccountActivity with a mode and its own
 * request code from 101 to 105. The account and email buttons pick their mode from whether that
 * field is empty, and onResume relabels them by the same test.
 */
package com.zensatro.gamesdklite;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Button;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.zensatro.gamesdklite.data.GameLoginPack;
import com.zensatro.gamesdklite.ui.WindowActivity;

/**
 * Account centre, opened by WinMgr.showSdkMain with request code 99: shows the account and opens
 * SdkAccountActivity's modes. Switch account finishes with 1121, close with 9902.
 */
public class SdkMainActivity extends WindowActivity {
  private TextView lblNickname;
  private TextView lblCurrentId;
  private Button btnAccount;
  private Button btnEmail;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_sdk_main);
    lblNickname = findViewById(R.id.lblNickname);
    lblCurrentId = findViewById(R.id.lblCurrentId);
    btnAccount = findViewById(R.id.btnAccount);
    btnEmail = findViewById(R.id.btnEmail);
    // An empty or null account opens initAccount with 101, otherwise modifyPwd; the label set in
    // onResume follows the same test.
    btnAccount.setOnClickListener(v -> open(TextUtils.isEmpty(pack().account) ? "initAccount" : "modifyPwd", 101));
    btnEmail.setOnClickListener(v -> open(TextUtils.isEmpty(pack().email) ? "bindEmail" : "unbindEmail", 102));
    findViewById(R.id.btnProfile).setOnClickListener(v -> open("editProfile", 103));
    findViewById(R.id.btnService).setOnClickListener(v -> open("service", 104));
    findViewById(R.id.btnNews).setOnClickListener(v -> open("news", 105));
    findViewById(R.id.btnSwitch).setOnClickListener(v -> finishWithResult(1121));
    findViewById(R.id.btnClose).setOnClickListener(v -> finishWithResult(9902));
  }

  /** Shows the current state each time the screen comes to the front. */
  @Override
  protected void onResume() {
    super.onResume();
    lblNickname.setText(pack().nickname);
    lblCurrentId.setText(pack().openId);
    btnAccount.setText(TextUtils.isEmpty(pack().account) ? "设置账号" : "修改密码");
    btnEmail.setText(TextUtils.isEmpty(pack().email) ? "绑定邮箱" : "解绑邮箱");
  }

  /**
   * No copy is kept, so a newly stored pack shows up on the next call.
   */
  private GameLoginPack pack() {
    return SDKMain.getInstance().gameLoginPack;
  }

  private void open(String mode, int requestCode) {
    // The mode travels as a JSON extra through WindowActivity's newIntent.
    JsonObject extra = new JsonObject();
    extra.addProperty("mode", mode);
    newIntent(SdkAccountActivity.class, requestCode, extra);
  }
}
