package com.lannevel.union.sdk;

import com.lannevel.union.sdk.model.AdInfo;

/**
 * 激励视频广告: the ad that a loader hands over, with its info.
 */
public final class UnionRewardVideoAd {
    private final AdInfo adInfo;

    public UnionRewardVideoAd(AdInfo adInfo) {
        this.adInfo = adInfo;
    }

    public AdInfo getAdInfo() {
        return adInfo;
    }

    public interface UnionRewardVideoAdListener extends UnionAdListener<UnionRewardVideoAd> {
    }
}
