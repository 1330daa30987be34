/*
 * Takes the old and new passwords in fragment_account_pair's two boxes and sends both with the
 * logged-in pack's token. A successful answer goes to updatePack, and a failure shows the server's
 * message.
 */
package com.zensatro.gamesdklite.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import com.zensatro.gamesdklite.R;
import com.zensatro.gamesdklite.SDKMain;
import com.zensatro.gamesdklite.util.ServerWrapper;
import com.zensatro.gamesdklite.util.ToastHelper;

/** Changes the password: the old one, then the new one. */
public class AccountModifyPwdFragment extends SdkFragment {
  Button btnConfirm;
  EditText txtContent;
  EditText txtSecond;

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    View view = inflater.inflate(R.layout.fragment_account_pair, container, false);
    btnConfirm = view.findViewById(R.id.btnConfirm);
    txtContent = view.findViewById(R.id.txtContent);
    txtSecond = view.findViewById(R.id.txtSecond);
    txtContent.setHint("原密码");
    // Only the old-password box is set to masked text here; the new one keeps the layout's input
    // type.
    txtContent.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
    txtSecond.setHint("新密码");
    btnConfirm.setOnClickListener(v -> btnConfirm_Click());
    return view;
  }

  private void btnConfirm_Click() {
    Activity ctx = getActivity();
    String oldPassword = txtContent.getText().toString();
    String password = txtSecond.getText().toString();
    // Both must be non-empty; neither is trimmed or compared here.
    if (oldPassword.isEmpty() || password.isEmpty()) {
      ToastHelper.ShowMsg(ctx, "请输入原密码和新密码");
      return;
    }
    // btnConfirm stays disabled until the answer arrives.
    new ServerWrapper(ctx, "修改密码", btnConfirm, this::updatePack)
        .modifyPwd(SDKMain.getInstance().gameLoginPack.token, oldPassword, password);
  }
}
