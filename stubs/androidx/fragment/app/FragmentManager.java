/*
 * Stand-in for androidx's FragmentManager, which no registry here serves: hands on to Android's
 * own android.app.FragmentManager.
 */
package androidx.fragment.app;

public class FragmentManager {
  private final android.app.FragmentManager manager;

  FragmentManager(android.app.FragmentManager manager) {
    this.manager = manager;
  }

  public FragmentTransaction beginTransaction() {
    return new FragmentTransaction(manager.beginTransaction());
  }
}
