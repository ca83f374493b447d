/*
 * Application subclass that stores itself in a static field during onCreate, counts launches in
 * its private preferences, and looks up string arrays by resource name. getInstance and
 * getStringArray depend on onCreate having run first.
 */
package com.syvenia.mdlExtension;

import android.app.Application;
import android.content.SharedPreferences;
import android.content.res.Resources;

public class BaseApplication extends Application {
    private static BaseApplication instance;
    private int launchCount;

    public static BaseApplication getInstance() { return instance; }

    /* 起動回数を数えて保存する */
    @Override public void onCreate() {
        super.onCreate();
        instance = this;
        SharedPreferences pref = getSharedPreferences("BaseApplication", MODE_PRIVATE);
        // A missing key reads as 0, so the first launch stores 1 and the next stores 2.
        launchCount = pref.getInt("launch_count", 0) + 1;
        pref.edit().putInt("launch_count", launchCount).apply();
    }
    public int getLaunchCount() { return launchCount; }

    /* 種類と名前で指定した文字列配列リソースを返す */
    public static String[] getStringArray(String type, String name) {
        Resources res = instance.getResources();
        return res.getStringArray(res.getIdentifier(name, type, instance.getPackageName()));
    }
}
