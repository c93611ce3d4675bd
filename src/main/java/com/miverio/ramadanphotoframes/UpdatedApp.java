/*
 * Holds one feed entry's name, package, link and icon link as reloadApp reads them; the package
 * name is what loadUndownloadedApps compares with installed packages. Values are set once in the
 * constructor and have no setters.
 */
package com.miverio.ramadanphotoframes;

/**
 * One app of the more-apps feed.
 */
public class UpdatedApp {

    private String appName;
    private String packageName;
    private String appUrl;
    private String imgUrl;

    public UpdatedApp(String appName, String packageName, String appUrl, String imgUrl) {
        this.appName = appName;
        this.packageName = packageName;
        this.appUrl = appUrl;
        this.imgUrl = imgUrl;
    }

    public String getAppName() {
        return appName;
    }

    public String getPackageName() {
        return packageName;
    }

    public String getAppUrl() {
        return appUrl;
    }

    public String getImgUrl() {
        return imgUrl;
    }
}
