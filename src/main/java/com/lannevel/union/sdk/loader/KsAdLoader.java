/*
 * Loads ads of the "ks" platform for each ad kind through LoaderSupport. Its splash loader takes
 * no timeout, and its draw loader builds KsDrawAd answers wrapped with the slot's scene.
 */
package com.lannevel.union.sdk.loader;

import com.kwad.sdk.api.KsDrawAd;
import com.lannevel.union.sdk.UnionAdSlot;
import com.lannevel.union.sdk.UnionDrawVideoAd;
import com.lannevel.union.sdk.UnionFeedAd;
import com.lannevel.union.sdk.UnionFullScreenVideoAd;
import com.lannevel.union.sdk.UnionRewardVideoAd;
import com.lannevel.union.sdk.UnionSplashAd;
import com.lannevel.union.sdk.banner.UnionDrawVideoAdImpl;
import com.lannevel.union.sdk.waterfall.WaterfallAdListener;

/**
 * 快手加载器
 */
public final class KsAdLoader {
    private static final String PLATFORM = "ks";

    private KsAdLoader() {
    }

    public static void loadFeedAd(UnionAdSlot slot, UnionFeedAd.UnionFeedAdListener listener,
                                  WaterfallAdListener waterfall, String gromoreId, boolean preload) {
        LoaderSupport.feed(PLATFORM, slot, listener, waterfall, gromoreId, preload);
    }

    /**
     * ks splash waits for its answer without a timeout.
     */
    public static void loadSplashAd(UnionAdSlot slot, UnionSplashAd.UnionSplashAdListener listener,
                                    WaterfallAdListener waterfall, String gromoreId, boolean preload) {
        // A timeout of 0 skips the main-thread timer in LoaderSupport.load, so the request ends
        // only when the network answers with a fill or no fill, and the waterfall waits that long.
        LoaderSupport.splash(PLATFORM, slot, listener, waterfall, gromoreId, 0, preload);
    }

    public static void loadDrawAd(final UnionAdSlot slot, WaterfallAdListener waterfall,
                                  UnionDrawVideoAd.UnionDrawVideoAdListener listener, String gromoreId, boolean preload) {
        // The wrapper reads the slot's scene when the answer arrives, not when the request is
        // made.
        LoaderSupport.draw(PLATFORM, slot, KsDrawAd::new,
                (ad, info) -> new UnionDrawVideoAdImpl(ad, info, slot.getScene(), slot),
                waterfall, listener, gromoreId, preload);
    }

    public static void load(UnionAdSlot slot, UnionFullScreenVideoAd.UnionFullScreenVideoAdListener listener,
                            WaterfallAdListener waterfall, String requestId, boolean needCache) {
        // needCache chooses cacheLists over preloadLists; the ads are kept in one of them either
        // way.
        LoaderSupport.fullScreen(PLATFORM, slot, listener, waterfall, requestId, needCache);
    }

    public static void loadAd(UnionAdSlot slot, UnionRewardVideoAd.UnionRewardVideoAdListener listener,
                              WaterfallAdListener waterfall, String key, boolean sequential) {
        // sequential keeps the ads in pendingSerialList instead of pendingList.
        LoaderSupport.reward(PLATFORM, slot, listener, waterfall, key, sequential);
    }
}
