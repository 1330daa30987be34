/*
 * Robolectric tests of the SDK's flow: how init picks between the agreement and the two
 * auto-logins, how the home screen refuses bad input, how an auto-login reaches the game, how
 * WinMgr routes activity results, how game logins are counted and reported, how repeated launches
 * are held back, and how the Facebook intent is chosen. Each test begins with TestSupport.reset;
 * loggedIn prepares an agreed device login. Because the account server answers on worker threads,
 * tests wait for log lines or toasts before asserting.
 */
package com.zensatro.gamesdklite;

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
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.provider.Settings;
import android.widget.TextView;

import com.zensatro.game.yaoguaizhuangyuanTaptap.MainActivity;
import com.zensatro.gamesdkcore.DeviceIdentity;
import com.zensatro.gamesdklite.data.GameLoginPack;
import com.zensatro.gamesdklite.data.LocalConfig;
import com.zensatro.gamesdklite.ui.WinMgr;
import com.zensatro.gamesdklite.ui.WwDialog;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SdkFlowTest {
  /**
   * The Robolectric application; its shared preferences hold the saved agreement, account and
   * login count.
   */
  private final Application app = RuntimeEnvironment.getApplication();

  @Before
  public void setUp() throws Exception {
    TestSupport.reset();
  }

  @Test
  public void initAsksForAgreementThenLogsInByDeviceThenByTheSavedAccount() {
    List<String> events = new ArrayList<>();
    // With nothing saved, init reports SHOW_AGREE with null data.
    SDKMain.getInstance().init(app, (name, data) -> events.add(name + " " + data));
    assertEquals("Taptap", GameLoginPack.channel);
    // Once the agreement is saved, the next init logs in by device, sending the device id as data.
    LocalConfig.saveAgree(app);
    // An emulator's known ANDROID_ID falls back to the saved GUID.
    Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "9774d56d682e549c");
    SDKMain.getInstance().init(app, (name, data) -> events.add(name + " " + data));
    // A saved account takes precedence over the device; its event carries the account name but not
    // the token.
    LocalConfig.saveAccount(app, "alice", "token");
    SDKMain.getInstance().init(app, (name, data) -> events.add(name + " " + data));
    // The exact list shows that each of the three inits emitted one event, in this order.
    assertEquals(List.of("SHOW_AGREE null", "AUTO_LOGIN_WITH_DEVICE {\"deviceId\":\"" + DeviceIdentity.getGUID(app) + "\"}",
        "AUTO_LOGIN_WITH_ACCOUNT {\"account\":\"alice\"}"), events);
  }

  @Test
  public void homeRefusesEmptyInputAnUntickedAgreementAndAWrongPassword() throws Exception {
    MainActivity main = startMain();
    SdkHomeActivity home = opened(main, SdkHomeActivity.class, 100);
    // Only the account is filled, so the login is refused for missing input.
    type(home, R.id.txtAccount, "nobody");
    home.findViewById(R.id.btnLogin).performClick();
    assertEquals("请输入账号和密码", ShadowToast.getTextOfLatestToast());
    // With both fields filled, the refusal moves on to the unticked agreement.
    type(home, R.id.txtPassword, "secret");
    home.findViewById(R.id.btnLogin).performClick();
    assertEquals("请先阅读并同意用户协议", ShadowToast.getTextOfLatestToast());
    // The guest button is refused the same way, making three toasts in all.
    home.findViewById(R.id.btnGuest).performClick();
    assertEquals(3, ShadowToast.shownToastCount());
    // An empty text matches every message, so this proves no request reached the account server.
    assertTrue(logs("AccountServer", "").isEmpty());

    // A click toggles the checkbox on.
    home.findViewById(R.id.chkAgree).performClick();
    home.findViewById(R.id.btnLogin).performClick();
    // The server's refusal arrives asynchronously as the fourth toast.
    waitFor(() -> ShadowToast.shownToastCount() == 4);
    assertEquals("账号或密码错误", ShadowToast.getTextOfLatestToast());
    // After a wrong password the home screen stays open for another try, and the ticked agreement
    // has been saved.
    assertFalse(home.isFinishing());
    assertTrue(LocalConfig.initConfig(app).isAgree);
  }

  @Test
  public void autoLoginShowsLoadingThenTheGameLogsIn() throws Exception {
    MainActivity main = loggedIn();
    String openId = SDKMain.getInstance().gameLoginPack.openId;
    assertTrue(logs("EgretNative", "onAppLogin").get(0).contains(openId));
    // Switch account: the home screen opens; close: the game logs in again.
    WinMgr.getInstance().showSdkMain();
    SdkMainActivity centre = opened(main, SdkMainActivity.class, 99);
    assertEquals(openId, ((TextView) centre.findViewById(R.id.lblCurrentId)).getText().toString());
    centre.findViewById(R.id.btnAccount).performClick();
    // Each centre button opens the account screen with its own request code (101, then 102) and
    // mode.
    assertEquals("initAccount", opened(centre, SdkAccountActivity.class, 101).getIntent().getStringExtra("mode"));
    centre.findViewById(R.id.btnEmail).performClick();
    assertEquals("bindEmail", opened(centre, SdkAccountActivity.class, 102).getIntent().getStringExtra("mode"));
    // Switching finishes the centre; once its result reaches main, main opens the home screen with
    // code 100.
    centre.findViewById(R.id.btnSwitch).performClick();
    returnTo(main, centre);
    opened(main, SdkHomeActivity.class, 100);
    // Closing the centre sends the game a second login, as its result is handed to main again.
    centre.findViewById(R.id.btnClose).performClick();
    returnTo(main, centre);
    assertEquals(2, logs("EgretNative", "onAppLogin").size());
  }

  @Test
  public void activityResultsThrowBeforeInitAndThankForFeedback() throws Exception {
    // Before any init, WinMgr has nothing to route results to, so the call throws.
    assertThrows(Exception.class, () -> WinMgr.getInstance().handleActivityResult(114, 1091, null));
    MainActivity main = loggedIn();
    // Request 114 with result 1091 ends feedback and shows the thanks dialog.
    WinMgr.getInstance().handleActivityResult(114, 1091, null);
    assertEquals("感谢您的建议，我们会尽快回复您！", shadowOf((WwDialog) ShadowDialog.getLatestDialog()).getMessage());
    // Together these two results add exactly one game login and start no activity.
    WinMgr.getInstance().handleActivityResult(99, 9901, null);
    WinMgr.getInstance().handleActivityResult(100, 1061, null);
    assertEquals(2, logs("EgretNative", "onAppLogin").size());
    assertNull(shadowOf(main).getNextStartedActivityForResult());
  }

  @Test
  public void gameLoginCountsAndSendsOneVisitorStatisticPerNewOpenId() throws Exception {
    // Worked count: loggedIn gives login 1 (new id), the same id gives login 2 (not new), and
    // "other" gives login 3 (new), so there are 3 logins but only 2 visitor statistics.
    loggedIn();
    GameLoginPack pack = SDKMain.getInstance().gameLoginPack;
    WinMgr.getInstance().triggerGameLogin();
    pack.openId = "other";
    WinMgr.getInstance().triggerGameLogin();
    List<String> logins = logs("EgretNative", "onAppLogin");
    assertTrue(logins.get(0).contains("\"isNewAccount\":true"));
    assertTrue(logins.get(1).contains("\"isNewAccount\":false"));
    assertTrue(logins.get(2).contains("\"isNewAccount\":true"));
    // Visitor statistics are posted asynchronously, one for each openId not seen before.
    waitFor(() -> logs("AccountServer", "visitor").size() == 2);
    assertTrue(logs("AccountServer", "visitor").get(1).contains("other"));
    // The login count is kept in the "sdk_config" preferences.
    assertEquals(3, app.getSharedPreferences("sdk_config", 0).getInt("loginTimes", 0));
  }

  @Test
  public void launchesOfOneCodeWithin500msStartOnce() throws Exception {
    MainActivity main = loggedIn();
    // Two launches with the same request code inside 500 ms start the centre only once.
    WinMgr.getInstance().showSdkMain();
    WinMgr.getInstance().showSdkMain();
    opened(main, SdkMainActivity.class, 99);
    assertNull(shadowOf(main).getNextStartedActivityForResult());
    // Without a login pack, showSdkMain opens the home screen instead; its code 100 differs from
    // 99, so it is not held back.
    SDKMain.getInstance().gameLoginPack = null;
    WinMgr.getInstance().showSdkMain();
    opened(main, SdkHomeActivity.class, 100);
    // After 500 ms the same code may start again.
    Thread.sleep(500);
    WinMgr.getInstance().showSdkMain();
    opened(main, SdkHomeActivity.class, 100);
  }

  @Test
  public void facebookOpensInTheAppWhenInstalledElseInTheBrowser() {
    // With no Facebook app installed, the page opens as a browsable text/html intent on the web
    // URL.
    Intent browser = WinMgr.getInstance().getOpenFacebookIntent(app, "https://m.facebook.com/game", "42");
    assertEquals("https://m.facebook.com/game", browser.getDataString());
    assertEquals("text/html", browser.getType());
    assertTrue(browser.hasCategory(Intent.CATEGORY_BROWSABLE));
    PackageInfo facebook = new PackageInfo();
    facebook.packageName = "com.facebook.katana";
    facebook.versionCode = 3002850;
    // With that package installed, the intent switches to the app's page URI built from the page
    // id.
    shadowOf(app.getPackageManager()).installPackage(facebook);
    assertEquals("fb://page/42", WinMgr.getInstance().getOpenFacebookIntent(app, "https://m.facebook.com/game", "42").getDataString());
  }
}
