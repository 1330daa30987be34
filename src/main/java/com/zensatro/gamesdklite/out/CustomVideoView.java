/*
 * VideoView whose onMeasure keeps the width from the measure spec but replaces the height with a
 * value computed from that width. The three constructors pass straight through, so the view can be
 * built in code or inflated from XML.
 */
package com.zensatro.gamesdklite.out;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.VideoView;

public class CustomVideoView extends VideoView {
  public CustomVideoView(Context context,AttributeSet attrs,int defStyleAttr) {
    super(context,attrs,defStyleAttr);
  }
  public CustomVideoView(Context context,AttributeSet attrs) {
    super(context,attrs);
  }
  public CustomVideoView(Context context) {
    super(context);
  }


  @Override
  protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    int width = getDefaultSize(0,widthMeasureSpec);
    int height = getDefaultSize(0,heightMeasureSpec);

    double originWH = (720*1.0) / (1620*1.0);
    double curWH = (width*1.0) / (height*1.0);
    Log.d("Constraints", "onMeasure: width "+width);
    Log.d("Constraints", "onMeasure: height "+height);
    Log.d("Constraints", "onMeasure: originWH "+originWH);
    Log.d("Constraints", "onMeasure: curWH "+curWH);

    // The height follows the width at the video's 720:1620 shape: a width of 720 gives 1620.
    int targetHeight = (int) Math.round(width / originWH);

    Log.d("Constraints", "onMeasure: targetHeight "+targetHeight);
    height = targetHeight;
    setMeasuredDimension(width,height);
  }
}
