/*
 * Plays the bundled splash video over an activity's existing content. showSplashVideo inflates the
 * splash layout on top of the window and starts playback. When the player is prepared, the mask
 * fades away; on completion, the player is detached and released before the caller's listener
 * runs. The video view and mask live in static fields shared by the listeners, and hideSplashVideo
 * later removes the overlay by finding it through its id.
 */
package com.zensatro.gamesdklite.out;

import android.app.Activity;
import android.media.MediaPlayer;
import android.net.Uri;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.zensatro.gamesdklite.R;

public class SplashHelper {
  static View mPreMask;
  static CustomVideoView mVideoView;

  public static void showSplashVideo(Activity act, MediaPlayer.OnCompletionListener mediaCompletion) {

    ConstraintLayout splashRoot = (ConstraintLayout) act.getLayoutInflater().inflate(R.layout.activity_videosplash, null);

    // The overlay covers the whole content area.
    act.addContentView(splashRoot, new WindowManager.LayoutParams(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT));
    mVideoView = splashRoot.findViewById(R.id.videoView);
    mPreMask = splashRoot.findViewById(R.id.preMask);


    String uri = "android.resource://" + act.getPackageName() + "/" + R.raw.splash;
    mVideoView.setZOrderOnTop(true);
    mVideoView.setVideoURI(Uri.parse(uri));

    mVideoView.start();
    mVideoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
      @Override
      public void onPrepared(final MediaPlayer mp) {
        Log.d("TAG", "onPrepared: ");
        mp.start();
        mp.setLooping(false);
        AlphaAnimation aa = new AlphaAnimation(1.0F, 0.0F);
        aa.setDuration(800L);
        // fillAfter keeps the mask fully transparent after the 800 ms fade instead of letting it
        // snap back.
        aa.setFillAfter(true);
        mPreMask.setAnimation(aa);
      }
    });
    mVideoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

      @Override
      public void onCompletion(MediaPlayer mp) {

        if (mVideoView != null) {
          mVideoView.suspend();
          mVideoView.setOnErrorListener(null);
          mVideoView.setOnPreparedListener(null);
          mVideoView.setOnCompletionListener(null);
          mVideoView = null;
        }
        // The caller's listener receives this player after it has already been released.
        mp.release();
        if(mediaCompletion!=null){
          mediaCompletion.onCompletion(mp);
        }
      }
    });
  }

  public static void hideSplashVideo(Activity act) {
    ConstraintLayout vRoot = act.findViewById(R.id.splashRoot);
    if (vRoot != null) {
      try {
        vRoot.removeAllViews();
        vRoot.setVisibility(View.GONE);
      } catch (Exception e) {
        e.printStackTrace();
      }
    }
  }
}
