/*
 * Wraps AlertDialog with chainable setters. The buttons are added in onCreate, which runs on the
 * first show, so setSingle must be called before then.
 */
package com.zensatro.gamesdklite.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;

/** A dialog with a title, a message and bottom buttons (only the positive one with setSingle(true)). */
public class WwDialog extends AlertDialog {
  public interface OnClickBottomListener {
    void onPositiveClick();

    void onNegativeClick();
  }

  private boolean single;
  private OnClickBottomListener onClickBottomListener;

  public WwDialog(Context context) {
    super(context);
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    // The buttons are set before super.onCreate, which builds the dialog's layout.
    setButton(BUTTON_POSITIVE, "确定", (dialog, which) -> {
      // The listener is read at click time, so it may be set after show; without one, a click only
      // closes the dialog.
      if (onClickBottomListener != null) {
        onClickBottomListener.onPositiveClick();
      }
    });
    if (!single) {
      setButton(BUTTON_NEGATIVE, "取消", (dialog, which) -> {
        if (onClickBottomListener != null) {
          onClickBottomListener.onNegativeClick();
        }
      });
    }
    super.onCreate(savedInstanceState);
  }

  public WwDialog setMessage(String message) {
    super.setMessage(message);
    return this;
  }

  public WwDialog setTitle(String title) {
    super.setTitle(title);
    return this;
  }

  public WwDialog setSingle(boolean single) {
    this.single = single;
    return this;
  }

  public WwDialog setOnClickBottomListener(OnClickBottomListener onClickBottomListener) {
    this.onClickBottomListener = onClickBottomListener;
    return this;
  }
}
