/*
 * Reuses the single text box and confirm button of fragment_news_service to take an email, then
 * binds or unbinds it for the logged-in account's token. A successful answer goes to SdkFragment's
 * updatePack.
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
import com.zensatro.gamesdklite.util.ServerWrapper;
import com.zensatro.gamesdklite.util.ToastHelper;

/** mode "bind" binds the email typed in; "unbind" unbinds the bound email, typed in again. */
public class AccountBindEmailFragment extends SdkFragment {
  private final String mode;
  Button btnConfirm;
  EditText txtContent;

  public AccountBindEmailFragment(String mode) {
    this.mode = mode;
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    View view = inflater.inflate(R.layout.fragment_news_service, container, false);
    btnConfirm = view.findViewById(R.id.btnConfirm);
    txtContent = view.findViewById(R.id.txtContent);
    txtContent.setHint("邮箱");
    btnConfirm.setOnClickListener(v -> btnConfirm_Click());
    return view;
  }

  private void btnConfirm_Click() {
    Activity ctx = getActivity();
    String email = txtContent.getText().toString();
    // The email is sent untrimmed; only an empty box is refused.
    if (email.isEmpty()) {
      ToastHelper.ShowMsg(ctx, "请输入邮箱");
      return;
    }
    String token = SDKMain.getInstance().gameLoginPack.token;
    // Only the exact mode "bind" binds; any other value, null included, unbinds.
    if ("bind".equals(mode)) {
      // btnConfirm is disabled while the request runs and enabled again when the answer arrives.
      new ServerWrapper(ctx, "绑定邮箱", btnConfirm, this::updatePack).bindEmail(token, email);
    } else {
      new ServerWrapper(ctx, "解绑邮箱", btnConfirm, this::updatePack).unbindEmail(token, email);
    }
  }
}
