package com.evdetix.app;

import android.app.Activity;
import android.app.Application;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;

import com.evdetix.app.data.SettingDB;

import java.util.Locale;

/**
 * Applies the language chosen in settings (LanguageFragment stores "tr" or "en" under "language")
 * when the app starts: to the application's resources, which services, receivers and widgets
 * read, and to each activity's before it inflates its layout. With no choice stored the device's
 * language stays.
 */
public class App extends Application implements Application.ActivityLifecycleCallbacks {
    // null when no language is chosen
    private Locale locale;

    @Override
    public void onCreate() {
        super.onCreate();
        String language = SettingDB.getInstance(this).getSetting("language", "").getValue_str();
        if (!language.isEmpty()) locale = new Locale(language);
        setLocale(getResources());
        registerActivityLifecycleCallbacks(this);
    }

    // A change of the device's configuration puts the device's language back: the chosen one again.
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        setLocale(getResources());
    }

    private void setLocale(Resources resources) {
        if (locale == null) return;
        Locale.setDefault(locale);
        Configuration config = new Configuration(resources.getConfiguration());
        config.locale = locale;
        resources.updateConfiguration(config, resources.getDisplayMetrics());
    }

    // Runs from the activity's super.onCreate, before its setContentView.
    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        setLocale(activity.getResources());
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
