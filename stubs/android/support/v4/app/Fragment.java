// Stand-in for the support library's v4 Fragment (not served). A support Fragment runs inside a platform
// Fragment (FragmentManager.Host) that hands it the platform's lifecycle calls.
package android.support.v4.app;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class Fragment {
    android.app.Fragment host;
    private Bundle arguments;

    public final FragmentActivity getActivity() {
        return host == null ? null : (FragmentActivity) host.getActivity();
    }

    public Context getContext() {
        return host == null ? null : host.getContext();
    }

    public final boolean isAdded() {
        return host != null && host.isAdded();
    }

    public final String getString(int resId, Object... formatArgs) {
        // With no host this throws NullPointerException, where the support library throws
        // IllegalStateException for a fragment not attached.
        return host.getString(resId, formatArgs);
    }

    public View getView() {
        return host == null ? null : host.getView();
    }

    public final Fragment getParentFragment() {
        android.app.Fragment parent = host == null ? null : host.getParentFragment();
        return parent instanceof FragmentManager.Host ? ((FragmentManager.Host) parent).fragment : null;
    }

    public final FragmentManager getChildFragmentManager() {
        return new FragmentManager(host.getChildFragmentManager());
    }

    public final Bundle getArguments() {
        return arguments;
    }

    /**
     * Stores the bundle at any time, with no check; the support library throws
     * IllegalStateException once the fragment is added and its state saved.
     */
    public void setArguments(Bundle args) {
        arguments = args;
    }

    public final Resources getResources() {
        return host.getResources();
    }

    public void startActivity(Intent intent) {
        host.startActivity(intent);
    }

    public void startActivityForResult(Intent intent, int requestCode) {
        host.startActivityForResult(intent, requestCode);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public void onAttach(Context context) {
    }

    public void onCreate(Bundle savedInstanceState) {
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return null;
    }

    public void onStart() {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onStop() {
    }

    public void onDestroyView() {
    }

    public void onDestroy() {
    }

    public void onDetach() {
    }
}
