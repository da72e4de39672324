/*
 * Loads "ssp" feed, full-screen and reward ads through LoaderSupport; it has no splash or draw
 * loader. Each method passes its arguments through unchanged, so keeping, timeout and waterfall
 * behaviour are those of the matching LoaderSupport helper.
 */
package com.lannevel.union.sdk.loader;

import com.lannevel.union.sdk.UnionAdSlot;
import com.lannevel.union.sdk.UnionFeedAd;
import com.lannevel.union.sdk.UnionFullScreenVideoAd;
import com.lannevel.union.sdk.UnionRewardVideoAd;
import com.lannevel.union.sdk.waterfall.WaterfallAdListener;

/**
 * ssp加载器
 */
public final class SspAdLoader {
    private static final String PLATFORM = "ssp";

    private SspAdLoader() {
    }

    public static void loadFeedAd(UnionAdSlot slot, UnionFeedAd.UnionFeedAdListener listener,
                                  WaterfallAdListener waterfall, String gromoreId, boolean preload) {
        // Feed ads from ssp are kept in preloadLists only when preload is set, and no timeout
        // applies.
        LoaderSupport.feed(PLATFORM, slot, listener, waterfall, gromoreId, preload);
    }

    public static void load(UnionAdSlot slot, UnionFullScreenVideoAd.UnionFullScreenVideoAdListener listener,
                            WaterfallAdListener waterfall, String requestId, boolean needCache) {
        // needCache picks cacheLists, otherwise preloadLists.
        LoaderSupport.fullScreen(PLATFORM, slot, listener, waterfall, requestId, needCache);
    }

    public static void loadAd(UnionAdSlot slot, UnionRewardVideoAd.UnionRewardVideoAdListener listener,
                              WaterfallAdListener waterfall, String key, boolean sequential) {
        LoaderSupport.reward(PLATFORM, slot, listener, waterfall, key, sequential);
    }
}
