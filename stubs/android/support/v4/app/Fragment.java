// Stand-in for the support library's v4 Fragment (not served): the platform Fragment.
package android.support.v4.app;

public class Fragment extends android.app.Fragment {
}
