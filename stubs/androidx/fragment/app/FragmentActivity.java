/*
 * Stand-in for androidx's FragmentActivity, which no registry here serves: its fragment manager
 * hands on to Android's own android.app.FragmentManager.
 */
package androidx.fragment.app;

import android.app.Activity;

public class FragmentActivity extends Activity {
  public FragmentManager getSupportFragmentManager() {
    return new FragmentManager(getFragmentManager());
  }
}
