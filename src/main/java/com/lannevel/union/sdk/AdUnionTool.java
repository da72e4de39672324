package com.lannevel.union.sdk;

import android.app.Application;
import android.content.Context;

import com.lannevel.adx.sdk.AdTool;
import com.lannevel.union.sdk.utils.UnionActivityUtils;

/**
 * 联盟广告入口: the host app starts the library once with its settings JSON.
 */
public final class AdUnionTool {
    private static final AdUnionTool INSTANCE = new AdUnionTool();
    private Context context;

    private AdUnionTool() {
    }

    public static AdUnionTool getAdTool() {
        return INSTANCE;
    }

    /**
     * Keeps the application context, starts the adx SDK with the settings and follows the current
     * activity.
     */
    public static void init(Application application, String settingsJson) {
        INSTANCE.context = application;
        AdTool.getAdTool().init(application, settingsJson);
        application.registerActivityLifecycleCallbacks(UnionActivityUtils.getInstance());
    }

    public Context getContext() {
        return context;
    }

    /**
     * 该平台在配置中的应用id
     */
    public String getAppId(String platform) {
        return AdTool.getAdTool().getAdxManager().getAppId(platform);
    }
}
