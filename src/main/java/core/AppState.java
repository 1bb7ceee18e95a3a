package core;

import com.blankj.utilcode.util.SPUtils;

/**
 * The app's state across launches: the keep-alive setting, the privacy policy, the ad settings and how the
 * app was opened.
 */
public class AppState {
    /**
     * These keys name stored preferences; renaming one makes existing installs lose the saved
     * value.
     */
    private static final String KEY_PERSISTENT = "key_persistent_enabled";
    private static final String KEY_SKIP_SPLASH = "key_skip_splash";
    private static final String KEY_PRIVACY_POLICY_STATE = "key_privacy_policy_state";
    private static final String KEY_AD_SOUND_MUTED = "key_ad_sound_muted";
    private static final String KEY_LAUNCH_SOURCE = "key_launch_source";

    /** Cached ads are dropped at the next launch. */
    public static boolean needResetAds;

    /**
     * An unset key reads as false, so keep-alive stays off until set.
     */
    public static boolean isPersistentEnabled() {
        return SPUtils.getInstance().getBoolean(KEY_PERSISTENT);
    }

    public static void setPersistentEnabled(boolean enabled) {
        SPUtils.getInstance().put(KEY_PERSISTENT, enabled);
    }

    public static boolean shouldSkipSplash() {
        return SPUtils.getInstance().getBoolean(KEY_SKIP_SPLASH);
    }

    /** The privacy policy has been shown (state 1). */
    public static boolean isPrivacyAccepted() {
        // Stored as a long; any value other than 1, including the unset default 0, counts as not
        // accepted.
        return SPUtils.getInstance().getLong(KEY_PRIVACY_POLICY_STATE, 0) == 1;
    }

    public static void setPrivacyPolicyState(int state) {
        SPUtils.getInstance().put(KEY_PRIVACY_POLICY_STATE, (long) state);
    }

    /** 1 when the app was opened on a paywall, which then leads to the home screen. */
    public static int getLaunchSource() {
        // Unset reads as 0; narrowed to int, which always fits values written through
        // setLaunchSource.
        return (int) SPUtils.getInstance().getLong(KEY_LAUNCH_SOURCE, 0);
    }

    public static void setLaunchSource(int source) {
        SPUtils.getInstance().put(KEY_LAUNCH_SOURCE, (long) source);
    }

    public static boolean isAdSoundMuted() {
        return SPUtils.getInstance().getBoolean(KEY_AD_SOUND_MUTED);
    }
}
