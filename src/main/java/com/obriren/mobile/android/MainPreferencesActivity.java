package com.obriren.mobile.android;

import android.preference.PreferenceActivity;

/**
 * The settings screen. The app has no settings yet, and home keeps its menu item hidden.
 */
public class MainPreferencesActivity extends PreferenceActivity {
}
