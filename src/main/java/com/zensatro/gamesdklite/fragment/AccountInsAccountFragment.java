/*
 * Takes an account name and a password in the two boxes of fragment_account_pair and sets them on
 * the logged-in account through the server, using the pack's token. On success the account is
 * saved for fast login before the answer goes to updatePack.
 */
package com.zensatro.gamesdklite.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import com.zensatro.gamesdklite.R;
import com.zensatro.gamesdklite.SDKMain;
import com.zensatro.gamesdklite.data.LocalConfig;
import com.zensatro.gamesdklite.util.ServerWrapper;
import com.zensatro.gamesdklite.util.ToastHelper;

/** Sets an account and password; the next start then logs in through FastLogin. */
public class AccountInsAccountFragment extends SdkFragment {
  Button btnConfirm;
  EditText txtContent;
  EditText txtSecond;

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    View view = inflater.inflate(R.layout.fragment_account_pair, container, false);
    btnConfirm = view.findViewById(R.id.btnConfirm);
    txtContent = view.findViewById(R.id.txtContent);
    txtSecond = view.findViewById(R.id.txtSecond);
    txtContent.setHint("账号");
    txtSecond.setHint("密码");
    btnConfirm.setOnClickListener(v -> btnConfirm_Click());
    return view;
  }

  private void btnConfirm_Click() {
    Activity ctx = getActivity();
    String account = txtContent.getText().toString();
    String password = txtSecond.getText().toString();
    // Neither field is trimmed; only empty ones are refused.
    if (account.isEmpty() || password.isEmpty()) {
      ToastHelper.ShowMsg(ctx, "请输入账号和密码");
      return;
    }
    new ServerWrapper(ctx, "设置账号", btnConfirm, resp -> {
      // Saved with the token from the answer, which also marks WAY_ACCOUNT_V2 as the last way and
      // puts the account last in the fast-login list.
      LocalConfig.saveAccount(ctx, account, resp.pack().token);
      return updatePack(resp);
    }).setAccount(SDKMain.getInstance().gameLoginPack.token, account, password);
  }
}
