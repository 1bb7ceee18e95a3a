/*
 * Holds one connection mode string plus title, current and enable flags, and maps the mode to a
 * display string resource. Equality and hash use only the mode, so two beans with the same mode
 * but different flags count as equal in lists and sets.
 */
package com.free.vpn.bean;

import android.text.TextUtils;

import free.vpn.unblock.proxy.securevpn.R;

public class ModeBean {
    private String modeTitle;
    private String mode;
    private boolean current;
    private boolean enable;

    public String getModeTitle() {
        return modeTitle;
    }

    public void setModeTitle(String modeTitle) {
        this.modeTitle = modeTitle;
    }

    public ModeBean() {}

    public ModeBean(String targetMode) {
        this.mode = targetMode;
    }

    public String getMode() {
        return mode;
    }

    /**
     * Matching is exact and case-sensitive. Null or any unlisted value, such as "tcp", falls back
     * to the auto title.
     */
    private int getModeNameResIdByType(String modeStr) {
        if (TextUtils.equals(modeStr, "OPEN")) {
            return R.string.connect_mode_open;
        } else if (TextUtils.equals(modeStr, "UDP")) {
            return R.string.connect_mode_open_udp;
        } else if (TextUtils.equals(modeStr, "TCP")) {
            return R.string.connect_mode_open_tcp;
        } else if (TextUtils.equals(modeStr, "IKEv2")) {
            return R.string.connect_mode_ike_v2;
        }
        return R.string.connect_mode_auto;
    }

    /**
     * The shown title comes from the mode, not from the modeTitle field.
     */
    public int getModeTitleResId() {
        return getModeNameResIdByType(mode);
    }

    public void setMode(String mode) {
        this.mode = mode;
    }

    public boolean isCurrent() {
        return current;
    }

    public void setCurrent(boolean current) {
        this.current = current;
    }

    public boolean isEnable() {
        return enable;
    }

    public void setEnable(boolean enable) {
        this.enable = enable;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof ModeBean)) return false;

        ModeBean modeBean = (ModeBean) o;

        // Two beans with a null mode are equal, which is consistent with hashCode returning 0 for
        // null.
        return this.mode != null ? this.mode.equals(modeBean.mode) : modeBean.mode == null;
    }

    @Override
    public int hashCode() {
        return mode != null ? mode.hashCode() : 0;
    }
}
