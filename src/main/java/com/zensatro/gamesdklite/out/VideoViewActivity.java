/*
 * Splash activity that plays the bundled video full screen and then opens the activity given to
 * setNextActivity. The static inst points at the running instance; the completion listener uses it
 * to start the next screen and finish itself. If the layout has no video view, the next screen
 * starts at once.
 */
package com.zensatro.gamesdklite.out;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.animation.AlphaAnimation;

import com.zensatro.gamesdklite.R;
import com.zensatro.gamesdklite.util.ScreenUtil;

public class VideoViewActivity extends Activity {

  public static VideoViewActivity inst;
  private Class<?> mActualLauncher;

  protected void setNextActivity(Class<?> activity){
    mActualLauncher = activity;
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // setNextActivity must set the target before onCreate runs; otherwise onCreate only logs and
    // returns.
    if(mActualLauncher==null)
    {
      Log.e("VideoViewActivity", "onCreate: 需要先调用 setNextActivity ");
      return;
    }
    inst = this;
    ScreenUtil.setFullscreen(this);
    setContentView(R.layout.activity_videosplash);

    //加载指定的视频文件
    CustomVideoView videoview = findViewById(R.id.videoView);
    View preMask = findViewById(R.id.preMask);

    if (videoview != null) {

      String uri = "android.resource://" + getPackageName() + "/" + R.raw.splash;
      videoview.setVideoURI(Uri.parse(uri));

      videoview.start();
      videoview.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
        @Override
        public void onPrepared(final MediaPlayer mp) {
          Log.d("TAG", "onPrepared: ");

          mp.start();
          mp.setLooping(false);

          AlphaAnimation aa = new AlphaAnimation(1.0f, 0.0f);
          aa.setDuration(800L);
          aa.setFillAfter(true);
          // The mask fades over 800 ms once playback is ready, and fillAfter keeps it hidden
          // afterwards.
          preMask.setAnimation(aa);

        }
      });
      videoview.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

        @Override
        public void onCompletion(MediaPlayer mp) {
          Intent it = new Intent(inst, mActualLauncher);
          startActivity(it);
          inst.finish();
        }
      });

    } else {

      // In this branch the splash activity is not finished after it starts the next one.
      Intent it = new Intent(inst, mActualLauncher);

      startActivity(it);

    }

  }


}
