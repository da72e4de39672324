/*
 * Loads ads of the "tt" platform for each ad kind by handing the slot and callbacks to
 * LoaderSupport, which does the request, keeps the ads and reports to the waterfall or listener;
 * only the draw method adds its own maker and wrapper. The second load overload is separate: it
 * asks the system to install a downloaded package through the application context.
 */
package com.lannevel.union.sdk.loader;

import android.content.Intent;
import android.net.Uri;

import com.bytedance.sdk.openadsdk.TTDrawFeedAd;
import com.lannevel.union.sdk.AdUnionTool;
import com.lannevel.union.sdk.UnionAdSlot;
import com.lannevel.union.sdk.UnionDrawVideoAd;
import com.lannevel.union.sdk.UnionFeedAd;
import com.lannevel.union.sdk.UnionFullScreenVideoAd;
import com.lannevel.union.sdk.UnionRewardVideoAd;
import com.lannevel.union.sdk.UnionSplashAd;
import com.lannevel.union.sdk.banner.UnionDrawVideoAdImpl;
import com.lannevel.union.sdk.model.AdInfo;
import com.lannevel.union.sdk.waterfall.WaterfallAdListener;

/**
 * 头条加载器, also the default for sources without a loader of their own, and the installer of
 * finished downloads.
 */
public final class DefaultFullScreenLoader {
    private static final String PLATFORM = "tt";

    private DefaultFullScreenLoader() {
    }

    public static void loadFeedAd(UnionAdSlot slot, UnionFeedAd.UnionFeedAdListener listener,
                                  WaterfallAdListener waterfall, String gromoreId, boolean preload) {
        LoaderSupport.feed(PLATFORM, slot, listener, waterfall, gromoreId, preload);
    }

    public static void loadSplashAd(UnionAdSlot slot, UnionSplashAd.UnionSplashAdListener listener,
                                    WaterfallAdListener waterfall, String gromoreId, long timeoutMs, boolean preload) {
        LoaderSupport.splash(PLATFORM, slot, listener, waterfall, gromoreId, timeoutMs, preload);
    }

    public static void loadDrawAd(final UnionAdSlot slot, WaterfallAdListener waterfall,
                                  UnionDrawVideoAd.UnionDrawVideoAdListener listener, String gromoreId, boolean preload) {
        // The maker builds each answer as a TTDrawFeedAd; the wrapper passes the slot but, unlike
        // the gdt and ks draw loaders, not its scene.
        LoaderSupport.draw(PLATFORM, slot, TTDrawFeedAd::new,
                (ad, info) -> new UnionDrawVideoAdImpl(ad, info, slot),
                waterfall, listener, gromoreId, preload);
    }

    /**
     * needCache puts the loaded ads into cacheLists, otherwise into preloadLists, so full-screen
     * ads are kept in one of them either way.
     */
    public static void load(UnionAdSlot slot, UnionFullScreenVideoAd.UnionFullScreenVideoAdListener listener,
                            WaterfallAdListener waterfall, String requestId, boolean needCache) {
        LoaderSupport.fullScreen(PLATFORM, slot, listener, waterfall, requestId, needCache);
    }

    public static void loadAd(UnionAdSlot slot, UnionRewardVideoAd.UnionRewardVideoAdListener listener,
                              WaterfallAdListener waterfall, String key, boolean sequential) {
        // key is the id the waterfall's onAdFailed gets on no fill; sequential keeps the ads in
        // pendingSerialList instead of pendingList.
        LoaderSupport.reward(PLATFORM, slot, listener, waterfall, key, sequential);
    }

    /**
     * 安装下载完成的应用: hands the download to the system installer.
     */
    public static void load(String url, AdInfo adInfo) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.parse(url), "application/vnd.android.package-archive");
        // Android requires a new task when an activity is started from a context that is not an
        // activity, as the application context here is.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // Needs AdUnionTool.init to have run first, since getContext is null before it.
        AdUnionTool.getAdTool().getContext().startActivity(intent);
    }
}
