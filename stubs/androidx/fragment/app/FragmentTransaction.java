/*
 * Stand-in for androidx's FragmentTransaction, which no registry here serves: hands on to
 * Android's own android.app.FragmentTransaction.
 */
package androidx.fragment.app;

public class FragmentTransaction {
  public static final int TRANSIT_FRAGMENT_OPEN = android.app.FragmentTransaction.TRANSIT_FRAGMENT_OPEN;
  private final android.app.FragmentTransaction transaction;

  FragmentTransaction(android.app.FragmentTransaction transaction) {
    this.transaction = transaction;
  }

  public FragmentTransaction setTransition(int transit) {
    transaction.setTransition(transit);
    return this;
  }

  public FragmentTransaction replace(int containerViewId, Fragment fragment) {
    transaction.replace(containerViewId, fragment);
    return this;
  }

  public int commit() {
    return transaction.commit();
  }
}
