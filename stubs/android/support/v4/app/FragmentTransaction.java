// Stand-in for the support library's FragmentTransaction (not served).
package android.support.v4.app;

public class FragmentTransaction {
    private final android.app.FragmentTransaction platform;

    FragmentTransaction(android.app.FragmentTransaction platform) {
        this.platform = platform;
    }

    public FragmentTransaction add(int containerViewId, Fragment fragment) {
        platform.add(containerViewId, FragmentManager.Host.of(fragment));
        return this;
    }

    public FragmentTransaction setCustomAnimations(int enter, int exit, int popEnter, int popExit) {
        platform.setCustomAnimations(enter, exit, popEnter, popExit);
        return this;
    }

    public FragmentTransaction remove(Fragment fragment) {
        platform.remove(fragment.host);
        return this;
    }

    public int commit() {
        return platform.commit();
    }
}
