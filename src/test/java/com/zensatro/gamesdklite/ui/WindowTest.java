/*
 * Robolectric tests of the SDK's shared window behaviour, checked through LoadingActivity, and of
 * the splash helper and the video view. They cover a full-screen window with 720-wide scaled
 * content that ignores the system font scale, the back key, the one-button alert, results and
 * held-back repeat launches. They also cover content that appears after a delay, the splash
 * overlay from start to hide, and the video's fixed aspect ratio.
 */
package com.zensatro.gamesdklite.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.media.MediaPlayer;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.zensatro.gamesdklite.R;
import com.zensatro.gamesdklite.out.CustomVideoView;
import com.zensatro.gamesdklite.out.SplashHelper;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

@RunWith(RobolectricTestRunner.class)
public class WindowTest {
  private LoadingActivity loading() {
    return Robolectric.buildActivity(LoadingActivity.class).setup().get();
  }

  @Test
  public void windowIsFullScreenScaledTo720AndKeepsItsResult() {
    // The system font scale is set to 1.5, yet the window still reports 1, so the window overrides
    // the font scale.
    RuntimeEnvironment.setFontScale(1.5f);
    LoadingActivity window = loading();
    assertTrue((window.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
    View content = window.findViewById(R.id.content);
    assertEquals(720, content.getLayoutParams().width);
    // The content is laid out 720 wide and scaled to the screen; for example, a 1080-pixel screen
    // gives a scale of 1.5.
    assertEquals(window.getResources().getDisplayMetrics().widthPixels / 720f, content.getScaleX(), 0.0001);
    assertEquals(1f, window.getResources().getConfiguration().fontScale, 0);

    // The back key is consumed without closing the window.
    assertFalse(window.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
    assertFalse(window.isFinishing());
    window.alert("hi");
    WwDialog dialog = (WwDialog) ShadowDialog.getLatestDialog();
    assertEquals("hi", shadowOf(dialog).getMessage());
    // Alerts show a single button; the negative one is hidden.
    assertEquals(View.GONE, dialog.getButton(WwDialog.BUTTON_NEGATIVE).getVisibility());

    // The string is returned under the "result" extra.
    window.finishWithResult2(7, "done");
    assertEquals(7, shadowOf(window).getResultCode());
    assertEquals("done", shadowOf(window).getResultIntent().getStringExtra("result"));
    assertTrue(window.isFinishing());
  }

  @Test
  public void windowLaunchesOfOneCodeWithin500msStartOnce() {
    LoadingActivity window = loading();
    window.newIntent(LoadingActivity.class, 5);
    window.newIntent(LoadingActivity.class, 5);
    window.newIntent(LoadingActivity.class, 6);
    // The repeated code 5 started once and code 6 started too; Robolectric hands back the latest
    // start first, so 6 comes before 5.
    assertEquals(6, shadowOf(window).getNextStartedActivityForResult().requestCode);
    assertEquals(5, shadowOf(window).getNextStartedActivityForResult().requestCode);
    assertNull(shadowOf(window).getNextStartedActivityForResult());
  }

  @Test
  public void loadingContentShows400msAfterCreation() {
    LoadingActivity window = loading();
    View content = window.findViewById(R.id.content);
    // The content is hidden at creation and shown after 400 ms of main-looper time.
    assertEquals(View.INVISIBLE, content.getVisibility());
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
    assertEquals(View.VISIBLE, content.getVisibility());
  }

  @Test
  public void splashCoversAnActivityFadesItsMaskAndEndsInTheCallersListener() {
    // A plain activity is enough, since the splash adds its own overlay into it.
    Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    MediaPlayer[] ended = new MediaPlayer[1];
    SplashHelper.showSplashVideo(activity, mp -> ended[0] = mp);
    ViewGroup root = activity.findViewById(R.id.splashRoot);
    CustomVideoView video = root.findViewById(R.id.videoView);
    assertEquals(ViewGroup.LayoutParams.MATCH_PARENT, root.getLayoutParams().height);
    // Gives Robolectric media info, a 1000 ms duration, so that MediaPlayer.create succeeds.
    ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
    MediaPlayer player = MediaPlayer.create(activity, R.raw.splash);
    // Preparing the player starts the fade animation on the mask.
    shadowOf(video).getOnPreparedListener().onPrepared(player);
    assertTrue(root.findViewById(R.id.preMask).getAnimation() != null);
    // Completion is passed through to the caller's listener with the same player.
    shadowOf(video).getOnCompletionListener().onCompletion(player);
    assertSame(player, ended[0]);
    // Hiding both hides the overlay root and empties it.
    SplashHelper.hideSplashVideo(activity);
    assertEquals(View.GONE, root.getVisibility());
    assertEquals(0, root.getChildCount());
  }

  @Test
  public void videoHeightFollowsTheWidthAt720To1620() {
    CustomVideoView video = new CustomVideoView(RuntimeEnvironment.getApplication());
    video.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
        View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.AT_MOST));
    // The height is the width times 1620/720 (2.25): 720 gives 1620 and 3240 gives 7290, past the
    // AT_MOST limit of 1000, which the view does not apply.
    assertEquals(1620, video.getMeasuredHeight());
    video.measure(View.MeasureSpec.makeMeasureSpec(3240, View.MeasureSpec.EXACTLY),
        View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.AT_MOST));
    assertEquals(7290, video.getMeasuredHeight());
  }
}
