package com.free.ads.bean;

/**
 * An app of the maker, shown as the app's own ad: its package, icon address, title and description.
 */
public class ContentAdsBean {
    /**
     * Used to launch the app, or to open its store page.
     */
    private String packageName;
    /**
     * An image address, loaded with Picasso by AdDisplayHelper.
     */
    private String icon;
    private String title;
    private String desc;

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }
}
