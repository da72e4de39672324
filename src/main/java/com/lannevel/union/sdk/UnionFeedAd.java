package com.lannevel.union.sdk;

import com.lannevel.union.sdk.model.AdInfo;

/**
 * 信息流广告: the ad that a loader hands over, with its info.
 */
public final class UnionFeedAd {
    private final AdInfo adInfo;

    public UnionFeedAd(AdInfo adInfo) {
        this.adInfo = adInfo;
    }

    public AdInfo getAdInfo() {
        return adInfo;
    }

    public interface UnionFeedAdListener extends UnionAdListener<UnionFeedAd> {
    }
}
