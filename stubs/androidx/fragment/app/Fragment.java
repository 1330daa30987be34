/*
 * Stand-in for androidx's Fragment, which no registry here serves: Android's own
 * android.app.Fragment does the work.
 */
package androidx.fragment.app;

public class Fragment extends android.app.Fragment {
}
