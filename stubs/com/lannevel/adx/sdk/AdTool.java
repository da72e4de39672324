package com.lannevel.adx.sdk;

import android.content.Context;

/**
 * Stand-in for the adx SDK's entry: started with the settings JSON (see AdSetting), it keeps the
 * context and the manager that answers from those settings.
 */
public final class AdTool {
    private static final AdTool INSTANCE = new AdTool();
    private Context context;
    private AdxManager adxManager;

    private AdTool() {
    }

    public static AdTool getAdTool() {
        return INSTANCE;
    }

    public void init(Context context, String settingsJson) {
        this.context = context;
        this.adxManager = new AdxManager(settingsJson);
    }

    public Context getContext() {
        return context;
    }

    public AdxManager getAdxManager() {
        return adxManager;
    }
}
