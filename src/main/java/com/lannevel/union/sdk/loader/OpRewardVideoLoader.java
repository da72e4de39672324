/*
 * Loads reward videos of the "op" platform through LoaderSupport.reward; sequential chooses
 * pendingSerialList over pendingList, and on no fill key goes to the waterfall's onAdFailed.
 */
package com.lannevel.union.sdk.loader;

import com.lannevel.union.sdk.UnionAdSlot;
import com.lannevel.union.sdk.UnionRewardVideoAd;
import com.lannevel.union.sdk.waterfall.WaterfallAdListener;

/**
 * op激励视频加载器
 */
public final class OpRewardVideoLoader {
    private OpRewardVideoLoader() {
    }

    public static void loadAd(UnionAdSlot slot, UnionRewardVideoAd.UnionRewardVideoAdListener listener,
                              WaterfallAdListener waterfall, String key, boolean sequential) {
        LoaderSupport.reward("op", slot, listener, waterfall, key, sequential);
    }
}
