/*
 * Robolectric tests of SdkAccountActivity's modes against the account server, each starting from a
 * device login made in setUp. screen builds the activity directly with a mode extra; confirm fills
 * the content field and, when given, the second field, then presses confirm and waits until the
 * screen closes or a new toast appears. pack reads the current login pack, which the tests check
 * after each answer from the server.
 */
package com.zensatro.gamesdklite.fragment;

import static com.zensatro.gamesdklite.TestSupport.loggedIn;
import static com.zensatro.gamesdklite.TestSupport.logs;
import static com.zensatro.gamesdklite.TestSupport.opened;
import static com.zensatro.gamesdklite.TestSupport.returnTo;
import static com.zensatro.gamesdklite.TestSupport.startMain;
import static com.zensatro.gamesdklite.TestSupport.type;
import static com.zensatro.gamesdklite.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.zensatro.game.yaoguaizhuangyuanTaptap.MainActivity;
import com.zensatro.gamesdklite.R;
import com.zensatro.gamesdklite.SDKMain;
import com.zensatro.gamesdklite.SdkAccountActivity;
import com.zensatro.gamesdklite.SdkHomeActivity;
import com.zensatro.gamesdklite.TestSupport;
import com.zensatro.gamesdklite.data.GameLoginPack;
import com.zensatro.gamesdklite.ui.LoadingActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AccountScreensTest {
  private MainActivity main;

  @Before
  public void setUp() throws Exception {
    TestSupport.reset();
    // The account server starts only once per run and keeps its accounts, so tests derive account
    // names from the fresh openId to avoid the duplicate-account refusal.
    main = loggedIn();
  }

  private SdkAccountActivity screen(String mode) {
    // The mode extra selects which form the screen shows.
    Intent intent = new Intent().putExtra("mode", mode);
    return Robolectric.buildActivity(SdkAccountActivity.class, intent).setup().get();
  }

  /** Fills the form and confirms; waits for the screen to close, or for the server's refusal. */
  private void confirm(SdkAccountActivity screen, String content, String second) throws Exception {
    // The count is taken first, so the wait ends on a new toast and not on an older one.
    int toasts = ShadowToast.shownToastCount();
    type(screen, R.id.txtContent, content);
    // Passing null leaves the second field untouched for one-field forms.
    if (second != null) {
      type(screen, R.id.txtSecond, second);
    }
    screen.findViewById(R.id.btnConfirm).performClick();
    // waitFor asserts, so a form that neither closes nor toasts fails the test after about 5
    // seconds (500 polls of 10 ms).
    waitFor(() -> screen.isFinishing() || ShadowToast.shownToastCount() > toasts);
  }

  private GameLoginPack pack() {
    return SDKMain.getInstance().gameLoginPack;
  }

  @Test
  public void setAccountThenTheNextStartLogsInByFastLoginAndHomeByPassword() throws Exception {
    String openId = pack().openId;
    String account = "user" + openId;
    SdkAccountActivity screen = screen("initAccount");
    assertEquals("设置账号", ((TextView) screen.findViewById(R.id.lblTitle)).getText());
    // An empty password is refused locally before any request is sent.
    confirm(screen, account, "");
    assertEquals("请输入账号和密码", ShadowToast.getTextOfLatestToast());
    confirm(screen, account, "pw1");
    assertTrue(screen.isFinishing());
    // The login pack takes the account from the server's answer.
    assertEquals(account, pack().account);

    // Restarts as a new process; the saved account and token and the server's accounts remain, so
    // this start logs in by fast login.
    TestSupport.reset();
    main = startMain();
    opened(main, LoadingActivity.class, 44);
    // The log keeps the first login's callback, so the second start makes the count 2.
    waitFor(() -> logs("EgretNative", "onAppLogin").size() == 2);
    assertEquals(1, logs("AccountServer", "fastLogin").size());
    assertEquals(openId, pack().openId);

    SdkHomeActivity home = Robolectric.buildActivity(SdkHomeActivity.class).setup().get();
    type(home, R.id.txtAccount, account);
    type(home, R.id.txtPassword, "pw1");
    home.findViewById(R.id.btnLogin).performClick();
    waitFor(home::isFinishing);
    // A password login on the home screen finishes it with result 1053.
    assertEquals(1053, shadowOf(home).getResultCode());
  }

  @Test
  public void passwordEmailAndNicknameChangesReachTheServer() throws Exception {
    // The account is set first, because the password change must quote the old password.
    confirm(screen("initAccount"), "name" + pack().openId, "pw1");
    SdkAccountActivity screen = screen("modifyPwd");
    // A wrong old password is refused by the server, and the screen stays open.
    confirm(screen, "wrong", "pw2");
    assertEquals("原密码错误", ShadowToast.getTextOfLatestToast());
    assertFalse(screen.isFinishing());
    confirm(screen, "pw1", "pw2");
    assertTrue(screen.isFinishing());

    confirm(screen("bindEmail"), "a@b.c", null);
    assertEquals("a@b.c", pack().email);
    screen = screen("unbindEmail");
    // An empty email is refused locally; the matching one then clears the bound email.
    confirm(screen, "", null);
    assertEquals("请输入邮箱", ShadowToast.getTextOfLatestToast());
    confirm(screen, "a@b.c", null);
    assertNull(pack().email);

    confirm(screen("editProfile"), "Hero", null);
    assertEquals("Hero", pack().nickname);
  }

  @Test
  public void feedbackFromTheGameEndsInThanksAndTheMessageList() throws Exception {
    // The game's service request opens the feedback screen with code 114.
    main.getEgretNative().callFromGame("onGameShowService", "");
    SdkAccountActivity screen = opened(main, SdkAccountActivity.class, 114);
    // A two-character entry is refused with a toast.
    confirm(screen, "ab", null);
    assertEquals("请输入内容", ShadowToast.getTextOfLatestToast());
    // 101 characters exceed the limit of 100, and the toast names the current count.
    confirm(screen, "x".repeat(101), null);
    assertEquals("请避免字数多于100，当前101", ShadowToast.getTextOfLatestToast());
    // Neither refused entry reached the server.
    assertTrue(logs("AccountServer", "suggest").isEmpty());
    confirm(screen, "more levels", null);
    // Handing the screen's result to main shows the thanks dialog.
    returnTo(main, screen);
    assertEquals("感谢您的建议，我们会尽快回复您！", shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getMessage());

    // The server's list starts with a welcome message for every new user, and the feedback adds a
    // second entry that contains its text.
    SdkAccountActivity news = screen("news");
    // The message list is the first child of the screen's main layout.
    ListView list = (ListView) ((android.view.ViewGroup) news.findViewById(R.id.main_layout)).getChildAt(0);
    // The adapter is set only once the server's asynchronous answer arrives.
    waitFor(() -> list.getAdapter() != null);
    assertEquals(2, list.getAdapter().getCount());
    assertTrue(list.getAdapter().getItem(1).toString().contains("more levels"));
  }

  @Test
  public void fragmentLaunchesOfOneCodeWithin500msStartOnce() {
    SdkAccountActivity screen = screen("service");
    SdkFragment fragment = (SdkFragment) screen.getFragmentManager().findFragmentById(R.id.main_layout);
    // Fragments hold back repeated launches too: the second start with code 7 inside 500 ms is
    // dropped.
    fragment.newIntent(SdkHomeActivity.class, 7);
    fragment.newIntent(SdkHomeActivity.class, 7);
    assertEquals(7, shadowOf(screen).getNextStartedActivityForResult().requestCode);
    assertNull(shadowOf(screen).getNextStartedActivityForResult());
  }
}
