package com.misavan.sportmediapoc;

import android.support.v7.app.AppCompatActivity;

/**
 * Base class of the app's activities.
 */
public class MyActivity extends AppCompatActivity {
}
