package com.miverio.ramadanphotoframes;

import java.util.ArrayList;

/**
 * The more-apps list: the package names installed on the device and the feed's apps that are not.
 */
public class AppStore {

    public static ArrayList<String> installedApps = new ArrayList<String>();
    public static ArrayList<UpdatedApp> apps = new ArrayList<UpdatedApp>();
}
