/*
 * Application subclass whose startup does nothing beyond the framework's default onCreate.
 */
package com.misavan.sportmediapoc;

import android.app.Application;

public class SportMediaPOCApplication extends Application {
    private static final String TAG = "SportMediaPOCApplication";


    @Override
    public void onCreate() {
        super.onCreate();
    }
}
