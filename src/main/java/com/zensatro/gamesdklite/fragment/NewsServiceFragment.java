/*
 * Collects a short feedback text and submits it together with the current login token. The confirm
 * button calls a handler that checks the text length and then passes the token and text to
 * ServerWrapper.addSuggest. A successful response sets the result 1091 and finishes the hosting
 * activity, which closes the screen.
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
import com.zensatro.gamesdklite.util.ServerHandler;
import com.zensatro.gamesdklite.util.ServerResponse;
import com.zensatro.gamesdklite.util.ServerWrapper;
import com.zensatro.gamesdklite.util.ToastHelper;

public class NewsServiceFragment extends SdkFragment {
  private static String TAG = "NewsServiceFragment";

  Button btnConfirm;
  EditText txtContent;

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
  }

  @Override
  public View onCreateView(
      LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

    // Inflate the layout for this fragment
    View view = inflater.inflate(R.layout.fragment_news_service, container, false);
    btnConfirm = view.findViewById(R.id.btnConfirm);
    txtContent = view.findViewById(R.id.txtContent);


    btnConfirm.setOnClickListener(v -> btnConfirm_Click(v));

    return view;
  }



  /**
   * Accepts 3 to 100 characters inclusive. "ab" (2 characters) only shows a prompt toast, and 101
   * characters shows a toast that reports the count 101. Nothing is sent in either case.
   */
  private void btnConfirm_Click(View v) {
    Activity ctx = getActivity();
    String content = txtContent.getText().toString();
    if (content.length() < 3) {
      ToastHelper.ShowMsg(ctx, "请输入内容");
      return;
    }
    if (content.length() > 100) {
      ToastHelper.ShowMsg(ctx, "请避免字数多于100，当前" + content.length());
      return;
    }
    String token = SDKMain.getInstance().gameLoginPack.token;
    new ServerWrapper(ctx, "反馈发送", btnConfirm, new ServerHandler.Callback2() {
      @Override
      public boolean handleSuccess(ServerResponse resp) {
        // Only the success path closes the screen; 1091 tells WinMgr to thank the player.
        ctx.setResult(1091);
        ctx.finish();
        return false;
      }
    }).addSuggest(token, txtContent.getText().toString());
  }


}
