/*
 * Builds an empty ListView at once and fills it when the server's news answer arrives on the main
 * thread.
 */
package com.zensatro.gamesdklite.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.google.gson.Gson;
import com.zensatro.gamesdklite.SDKMain;
import com.zensatro.gamesdklite.util.ServerWrapper;

/** The account's messages from the server, as a list. */
public class NewsListFragment extends SdkFragment {
  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    Activity ctx = getActivity();
    ListView list = new ListView(ctx);
    new ServerWrapper(ctx, "我的消息", null, resp -> {
      // data.list is read as a JSON array of strings, one row each; on failure only the toast
      // appears and the list stays empty.
      String[] messages = new Gson().fromJson(resp.data.get("list"), String[].class);
      list.setAdapter(new ArrayAdapter<>(ctx, android.R.layout.simple_list_item_1, messages));
      return false;
    }).news(SDKMain.getInstance().gameLoginPack.token);
    return list;
  }
}
