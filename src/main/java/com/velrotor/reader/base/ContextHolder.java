package com.velrotor.reader.base;

import android.content.Context;
import android.content.res.Resources;

import com.velrotor.reader.Application;
import com.velrotor.reader.base.preferences.AppPrefs;

import javax.inject.Inject;
import javax.inject.Singleton;

/**
 * Holds the application context and its resources for code that has no context of its own. One
 * instance exists, created with the application's graph.
 */
@Singleton
public class ContextHolder {
    public static Application app;

    public static ContextHolder instance;

    private final Context context;
    private final AppResources appResources;

    @Inject
    public ContextHolder(Context context, AppResources appResources) {
        // Keeps the application context rather than the one passed in, so this singleton never
        // holds an activity alive.
        this.context = context.getApplicationContext();
        this.appResources = appResources;
        // The static getters return null until the graph has built this instance.
        instance = this;
    }

    public static ContextHolder getInstance() {
        return instance;
    }

    public static ContextHolder get() {
        return instance;
    }

    public Context getContext() {
        return context;
    }

    public AppResources getAppResources() {
        return appResources;
    }

    /**
     * This getter, getAppResources and getBuildData all return the same injected instance.
     */
    public AppResources getResourceProvider() {
        return appResources;
    }

    /** The resources the build configured. */
    public AppResources getBuildData() {
        return appResources;
    }

    public Resources getResources() {
        return context.getResources();
    }

    /** The reader's own settings. */
    public AppPrefs getPrefs() {
        // Read from AppPrefs on each call; nothing is kept here.
        return AppPrefs.get();
    }
}
