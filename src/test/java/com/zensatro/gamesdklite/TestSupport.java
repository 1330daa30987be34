package com.zensatro.gamesdklite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.TextView;

import accountserver.AccountServer;
import com.zensatro.game.yaoguaizhuangyuanTaptap.GameVersionManager;
import com.zensatro.game.yaoguaizhuangyuanTaptap.MainActivity;
import com.zensatro.gamesdklite.data.LocalConfig;
import com.zensatro.gamesdklite.ui.LoadingActivity;
import com.zensatro.gamesdklite.ui.WinMgr;

import java.lang.reflect.Field;
import java.util.List;
import java.util.Stack;
import java.util.function.BooleanSupplier;
import java.util.stream.Collectors;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;

/** The tests' shared steps: a fresh app start, the server's answers, activity results. */
public class TestSupport {
  /** As a new process: the singletons and the update queue start empty; the account server runs. */
  public static void reset() throws Exception {
    for (Class<?> singleton : List.of(SDKMain.class, WinMgr.class)) {
      Field instance = singleton.getDeclaredField("mInstace");
      instance.setAccessible(true);
      instance.set(null, null);
    }
    Field queue = GameVersionManager.class.getDeclaredField("mStackFrom");
    queue.setAccessible(true);
    ((Stack<?>) queue.get(null)).clear();
    AccountServer.start();
  }

  /** Runs the main looper until done holds: the server answers on worker threads. */
  public static void waitFor(BooleanSupplier done) throws InterruptedException {
    for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
      Thread.sleep(10);
      shadowOf(Looper.getMainLooper()).idle();
    }
    assertTrue(done.getAsBoolean());
  }

  /** What was logged under tag ("EgretNative": the calls to the game) that contains text. */
  public static List<String> logs(String tag, String text) {
    return ShadowLog.getLogsForTag(tag).stream().map(item -> item.msg)
        .filter(msg -> msg.contains(text)).collect(Collectors.toList());
  }

  public static MainActivity startMain() {
    return Robolectric.buildActivity(MainActivity.class).setup().get();
  }

  /** A start after an agreed guest login: the device logs in by itself, behind the loading screen. */
  public static MainActivity loggedIn() throws Exception {
    LocalConfig.saveAgree(RuntimeEnvironment.getApplication());
    LocalConfig.saveLastWay(RuntimeEnvironment.getApplication(), "WAY_DEVICE");
    MainActivity main = startMain();
    opened(main, LoadingActivity.class, 44);
    waitFor(() -> !logs("EgretNative", "onAppLogin").isEmpty());
    return main;
  }

  /** Checks that parent started cls with requestCode, and builds it. */
  public static <T extends Activity> T opened(Activity parent, Class<T> cls, int requestCode) {
    ShadowActivity.IntentForResult next = shadowOf(parent).getNextStartedActivityForResult();
    assertEquals(cls.getName(), next.intent.getComponent().getClassName());
    assertEquals(requestCode, next.requestCode);
    return Robolectric.buildActivity(cls, next.intent).setup().get();
  }

  /** Hands child's result back to parent, as Android does when child finishes. */
  public static void returnTo(Activity parent, Activity child) {
    assertTrue(child.isFinishing());
    shadowOf(parent).receiveResult(child.getIntent(), shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
  }

  public static void type(Activity activity, int id, String text) {
    ((TextView) activity.findViewById(id)).setText(text);
  }
}
