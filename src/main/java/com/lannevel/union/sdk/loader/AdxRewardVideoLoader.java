package com.lannevel.union.sdk.loader;

import com.lannevel.union.sdk.UnionAdSlot;
import com.lannevel.union.sdk.UnionRewardVideoAd;
import com.lannevel.union.sdk.waterfall.WaterfallAdListener;

/**
 * adx激励视频加载器, also for the local test source ctest: the key names the source.
 */
public final class AdxRewardVideoLoader {
    private AdxRewardVideoLoader() {
    }

    public static void loadAd(UnionAdSlot slot, String key, UnionRewardVideoAd.UnionRewardVideoAdListener listener,
                              WaterfallAdListener waterfall, boolean sequential) {
        LoaderSupport.reward(key, slot, listener, waterfall, key, sequential);
    }
}
