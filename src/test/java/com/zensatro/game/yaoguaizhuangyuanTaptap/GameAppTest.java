/*
 * Robolectric tests that drive the game app from the splash video into the main activity and the
 * SDK screens, and that exercise resource updates. setUp resets the SDK singletons and starts the
 * account server through TestSupport.reset, then starts a local file server that counts requests
 * and answers every path with the five bytes "hello". The update helper sends the game's
 * "onGameUpdateGame" JSON to the native bridge and returns the folder where the files should land.
 * Each test then waits on the "EgretNative" log for the game callbacks such as progress, MD5
 * failure and update end.
 */
package com.zensatro.game.yaoguaizhuangyuanTaptap;

import static com.zensatro.gamesdklite.TestSupport.logs;
import static com.zensatro.gamesdklite.TestSupport.opened;
import static com.zensatro.gamesdklite.TestSupport.returnTo;
import static com.zensatro.gamesdklite.TestSupport.startMain;
import static com.zensatro.gamesdklite.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.widget.CheckBox;

import com.sun.net.httpserver.HttpServer;
import com.zensatro.gamesdklite.R;
import com.zensatro.gamesdklite.SdkAccountActivity;
import com.zensatro.gamesdklite.SdkHomeActivity;
import com.zensatro.gamesdklite.SdkMainActivity;
import com.zensatro.gamesdklite.TestSupport;
import com.zensatro.gamesdklite.out.CustomVideoView;

import java.io.File;
import java.net.InetSocketAddress;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class GameAppTest {
  /**
   * Granting or denying this permission decides whether an update may download at all.
   */
  private static final String STORAGE = "android.permission.WRITE_EXTERNAL_STORAGE";
  private HttpServer files;
  /**
   * Counts every request the file server receives; one test reads it to prove that a refusal
   * fetched nothing and that a mismatch stopped the queue after one file.
   */
  private final AtomicInteger requests = new AtomicInteger();

  @Before
  public void setUp() throws Exception {
    // Each test starts like a new process, with fresh SDK singletons, an empty update queue and a
    // listening account server.
    TestSupport.reset();
    // Serves "hello" (MD5 5d41402abc4b2a76b9719d911017c592) at any path.
    files = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
    // Port 0 lets the system pick a free port, which update reads back; the length 5 sent in the
    // headers equals the byte count of "hello", and close ends each exchange.
    files.createContext("/", exchange -> {
      requests.incrementAndGet();
      exchange.sendResponseHeaders(200, 5);
      exchange.getResponseBody().write("hello".getBytes());
      exchange.close();
    });
    // Must be running before any test asks the game to update.
    files.start();
  }

  @After
  public void tearDown() {
    files.stop(0);
  }

  /** The README's start command runs this test: it prints what the app does. */
  @Test
  public void launcherPlaysSplashThenMainStartsEngineAndSdk() {
    SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
    CustomVideoView video = splash.findViewById(R.id.videoView);
    System.out.println("splash playing: " + shadowOf(video).getVideoURIString());
    // Robolectric plays no video, so the test fires the completion listener itself, with a null
    // player, to end the splash.
    shadowOf(video).getOnCompletionListener().onCompletion(null);
    Intent next = shadowOf(splash).getNextStartedActivity();
    assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
    assertTrue(splash.isFinishing());

    // MainActivity is built from the intent the splash started, so any extras it set carry over.
    MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
    // The engine is started on the local game URL at port 8322, which the returned update folder
    // also reflects.
    assertFalse(logs("EgretNative", "initialize http://127.0.0.1:8322/game/index.html").isEmpty());
    // On a first start no agreement is saved, so MainActivity opens the SDK home with request code
    // 100 and asks it to show the agreement.
    SdkHomeActivity home = opened(main, SdkHomeActivity.class, 100);
    assertEquals("1", home.getIntent().getStringExtra("showAgree"));
    System.out.println("screen opened: " + home.getLocalClassName() + " " + home.getIntent().getExtras());
  }

  /**
   * Each dir's last path segment becomes the file name under /res/, for example "assets/ui/b.png"
   * gives base + "b.png"; entries are joined with a leading comma that substring(1) drops, so at
   * least one dir is required or substring throws on the empty builder.
   */
  private String update(MainActivity main, String md5, String... dirs) {
    String base = "http://127.0.0.1:" + files.getAddress().getPort() + "/res/";
    StringBuilder data = new StringBuilder();
    for (String dir : dirs) {
      String name = dir.substring(dir.lastIndexOf('/') + 1);
      data.append(",{\"downloadUrl\":\"" + base + name + "\",\"md5\":\"" + md5 + "\",\"dir\":\"" + dir + "\"}");
    }
    main.getEgretNative().callFromGame("onGameUpdateGame", "{\"data\":[" + data.substring(1) + "]}");
    return main.getSavePath() + "http/127.0.0.1#0A8322/game/";
  }

  @Test
  public void resourceUpdateDownloadsEachFileUnderTheGamesFolderThenEnds() throws Exception {
    shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(STORAGE);
    MainActivity main = startMain();
    // The digest is given in upper case, so the check must ignore letter case for this assertion
    // on no MD5 failure to hold.
    String folder = update(main, "5D41402ABC4B2A76B9719D911017C592", "assets/a.json", "assets/ui/b.png");
    // Downloads run off the main thread; waitFor polls the log and idles the main looper until the
    // end callback appears.
    waitFor(() -> !logs("EgretNative", "onAppUpdateGameEnd").isEmpty());
    assertTrue(new File(folder + "assets/a.json").exists());
    assertTrue(new File(folder + "assets/ui/b.png").exists());
    // One progress callback per file: two files give two.
    assertEquals(2, logs("EgretNative", "onAppDownloadProgress").size());
    assertTrue(logs("EgretNative", "onAppFileMd5Fail").isEmpty());

    // An empty md5 skips the check.
    update(main, "", "c.json");
    // The log accumulates within a test, so the second update's end callback brings the count to
    // 2.
    waitFor(() -> logs("EgretNative", "onAppUpdateGameEnd").size() == 2);
    // A dir with no folder part lands directly in the game's folder.
    assertTrue(new File(folder + "c.json").exists());
  }

  @Test
  public void wrongMd5OrFailedFileStopsWithNoticeAndRefusedStorageDownloadsNothing() throws Exception {
    // Storage is not granted here, since Robolectric grants no permission by default.
    MainActivity main = startMain();
    update(main, "", "a.json");
    // Without storage access the update asks for the permission instead of downloading.
    assertEquals(STORAGE, shadowOf(main).getLastRequestedPermission().requestedPermissions[0]);
    // Simulates the user refusing; the count of zero that follows shows the refused update never
    // reached the file server.
    main.onRequestPermissionsResult(1, new String[] {STORAGE}, new int[] {PackageManager.PERMISSION_DENIED});
    assertEquals(0, requests.get());

    shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(STORAGE);
    // A digest that cannot match the served body, so the first file fails its check.
    String folder = update(main, "00000000000000000000000000000000", "x.json", "y.json");
    waitFor(() -> !logs("EgretNative", "onAppFileMd5Fail").isEmpty());
    // Gives any further download time to start, so the request count of 1 proves that y.json was
    // never fetched.
    Thread.sleep(200);
    assertEquals(1, requests.get());
    assertFalse(new File(folder + "y.json").exists());
    assertTrue(logs("EgretNative", "onAppUpdateGameEnd").isEmpty());

    // A file that can't be fetched is reported the same way.
    files.stop(0);
    update(main, "", "z.json");
    waitFor(() -> logs("EgretNative", "onAppFileMd5Fail").size() == 2);
  }

  @Test
  public void loginReachesTheGameWhichOpensTheSdk() throws Exception {
    MainActivity main = startMain();
    SdkHomeActivity home = opened(main, SdkHomeActivity.class, 100);
    ((CheckBox) home.findViewById(R.id.chkAgree)).setChecked(true);
    home.findViewById(R.id.btnGuest).performClick();
    // The guest login is answered by the account server on a worker thread; the home screen
    // finishes once it succeeds.
    waitFor(home::isFinishing);
    // Robolectric delivers no activity results by itself; handing the result to main is what leads
    // to the game's login callback.
    returnTo(main, home);
    String login = logs("EgretNative", "onAppLogin").get(0);
    // The account server numbers open ids upward from 10001, so a new guest's id starts with "1".
    assertTrue(login, login.contains("\"isNewAccount\":true") && login.contains("\"openId\":\"1"));

    // The game asks for the SDK centre, which opens with request code 99; the service request
    // opens the account screen with code 114 in "service" mode.
    main.getEgretNative().callFromGame("onGameShowSdk", "");
    opened(main, SdkMainActivity.class, 99);
    main.getEgretNative().callFromGame("onGameShowService", "");
    assertEquals("service", opened(main, SdkAccountActivity.class, 114).getIntent().getStringExtra("mode"));
  }
}
