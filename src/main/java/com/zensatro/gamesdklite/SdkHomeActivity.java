/*
 * Offers guest login and account-and-password login, both held back by agreed() while the
 * agreement box is shown. A guest login goes through DeviceLogin, which stores the login pack; an
 * account login stores the pack itself and adds the account to the fast-login list. Each success
 * closes the screen with its own result code.
 */
package com.zensatro.gamesdklite;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;

import com.zensatro.gamesdklite.component.DeviceLogin;
import com.zensatro.gamesdklite.data.LocalConfig;
import com.zensatro.gamesdklite.ui.WindowActivity;
import com.zensatro.gamesdklite.util.ServerWrapper;
import com.zensatro.gamesdklite.util.ToastHelper;

/**
 * Home screen, opened by WinMgr with request code 100: guest login finishes with 1061, account and
 * password login with 1053. With the extra showAgree "1" the agreement must be ticked first.
 */
public class SdkHomeActivity extends WindowActivity {
  private CheckBox chkAgree;
  private EditText txtAccount;
  private EditText txtPassword;
  private Button btnLogin;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_sdk_home);
    chkAgree = findViewById(R.id.chkAgree);
    txtAccount = findViewById(R.id.txtAccount);
    txtPassword = findViewById(R.id.txtPassword);
    btnLogin = findViewById(R.id.btnLogin);
    // Only the exact string "1" shows the box; a missing extra leaves the layout's visibility as
    // it is.
    if ("1".equals(getIntent().getStringExtra("showAgree"))) {
      chkAgree.setVisibility(View.VISIBLE);
    }
    btnLogin.setOnClickListener(v -> accountLogin());
    findViewById(R.id.btnGuest).setOnClickListener(v -> {
      if (agreed()) {
        new DeviceLogin(this, (resultCode, resp) -> {
          if (resultCode == 1061) {
            // Any other code leaves the screen open; the server's message has already been shown
            // as a toast.
            finishWithResult(1061);
          }
          return false;
        }).startLogin(false);
      }
    });
  }

  /** With the agreement shown, it must be ticked before any login; it is then saved. */
  private boolean agreed() {
    if (chkAgree.getVisibility() != View.VISIBLE) {
      return true;
    }
    if (!chkAgree.isChecked()) {
      ToastHelper.ShowMsg(this, "请先阅读并同意用户协议");
      return false;
    }
    // Saved on every successful check, not only the first.
    LocalConfig.saveAgree(this);
    return true;
  }

  private void accountLogin() {
    String account = txtAccount.getText().toString();
    String password = txtPassword.getText().toString();
    // Empty fields are checked before the agreement, so their toast comes first.
    if (account.isEmpty() || password.isEmpty()) {
      ToastHelper.ShowMsg(this, "请输入账号和密码");
      return;
    }
    if (!agreed()) {
      return;
    }
    // Passing btnLogin disables it for the request; ServerHandler enables it again when the answer
    // arrives.
    new ServerWrapper(this, "账号登录", btnLogin, resp -> {
      SDKMain.getInstance().gameLoginPack = resp.pack();
      LocalConfig.saveAccount(this, account, resp.pack().token);
      finishWithResult(1053);
      return false;
    }).login(account, password);
  }
}
