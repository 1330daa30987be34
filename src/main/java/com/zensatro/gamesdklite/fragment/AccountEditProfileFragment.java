/*
 * Shows the current nickname from SDKMain's login pack in a text box, and on confirm sends the new
 * one with the account's token; the answer goes to SdkFragment's updatePack.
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

/** Changes the nickname. */
public class AccountEditProfileFragment extends SdkFragment {
  Button btnConfirm;
  EditText txtContent;

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    View view = inflater.inflate(R.layout.fragment_news_service, container, false);
    btnConfirm = view.findViewById(R.id.btnConfirm);
    txtContent = view.findViewById(R.id.txtContent);
    txtContent.setHint("昵称");
    // Filled from the pack as it was when the view was created.
    txtContent.setText(SDKMain.getInstance().gameLoginPack.nickname);
    btnConfirm.setOnClickListener(v -> btnConfirm_Click());
    return view;
  }

  private void btnConfirm_Click() {
    Activity ctx = getActivity();
    // Trimmed, so a name made only of spaces is refused and surrounding spaces are never sent.
    String nickname = txtContent.getText().toString().trim();
    if (nickname.isEmpty()) {
      ToastHelper.ShowMsg(ctx, "请输入昵称");
      return;
    }
    new ServerWrapper(ctx, "编辑资料", btnConfirm, this::updatePack)
        .editProfile(SDKMain.getInstance().gameLoginPack.token, nickname);
  }
}
