/*
 * Loading screen that keeps its content hidden at first and shows the content view 400 ms after
 * creation. WinMgr opens it with request code 44 and closes it with finishActivity(44).
 */
package com.zensatro.gamesdklite.ui;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import com.zensatro.gamesdklite.R;

public class LoadingActivity extends WindowActivity {

  @Override
  protected void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_loading);

    new Handler().postDelayed(new Runnable() {
      @Override
      public void run() {
        LinearLayout content = findViewById(R.id.content);
        // The null check covers a layout that has no content id.
        if (content != null) {
          content.setVisibility(View.VISIBLE);
        }
      }
    }, 400);
  }
}
