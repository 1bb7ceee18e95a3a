package core;

/**
 * The icons used when the app's own cannot be had.
 */
public class DefaultIcons {
    public static final int appIcon = android.R.drawable.sym_def_app_icon;
}
