/*
 * Loads "vv" splash, full-screen and reward ads through LoaderSupport, with no feed or draw
 * loader; each method forwards its arguments unchanged.
 */
package com.lannevel.union.sdk.loader;

import com.lannevel.union.sdk.UnionAdSlot;
import com.lannevel.union.sdk.UnionFullScreenVideoAd;
import com.lannevel.union.sdk.UnionRewardVideoAd;
import com.lannevel.union.sdk.UnionSplashAd;
import com.lannevel.union.sdk.waterfall.WaterfallAdListener;

/**
 * vv加载器
 */
public final class VvAdLoader {
    private static final String PLATFORM = "vv";

    private VvAdLoader() {
    }

    public static void loadSplashAd(UnionAdSlot slot, UnionSplashAd.UnionSplashAdListener listener,
                                    WaterfallAdListener waterfall, String gromoreId, long timeoutMs, boolean preload) {
        // Unlike feed and draw requests, the splash request honours timeoutMs: above zero, a
        // missed deadline fails it with code 40020 and the waterfall moves on if it is not done.
        LoaderSupport.splash(PLATFORM, slot, listener, waterfall, gromoreId, timeoutMs, preload);
    }

    public static void load(UnionAdSlot slot, UnionFullScreenVideoAd.UnionFullScreenVideoAdListener listener,
                            WaterfallAdListener waterfall, String requestId, boolean needCache) {
        // Ads are kept in cacheLists or preloadLists according to needCache.
        LoaderSupport.fullScreen(PLATFORM, slot, listener, waterfall, requestId, needCache);
    }

    public static void loadAd(UnionAdSlot slot, UnionRewardVideoAd.UnionRewardVideoAdListener listener,
                              WaterfallAdListener waterfall, String key, boolean sequential) {
        LoaderSupport.reward(PLATFORM, slot, listener, waterfall, key, sequential);
    }
}
