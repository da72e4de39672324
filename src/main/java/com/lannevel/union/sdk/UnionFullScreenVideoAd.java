package com.lannevel.union.sdk;

import com.lannevel.union.sdk.model.AdInfo;

/**
 * 全屏视频广告: the ad that a loader hands over, with its info.
 */
public final class UnionFullScreenVideoAd {
    private final AdInfo adInfo;

    public UnionFullScreenVideoAd(AdInfo adInfo) {
        this.adInfo = adInfo;
    }

    public AdInfo getAdInfo() {
        return adInfo;
    }

    public interface UnionFullScreenVideoAdListener extends UnionAdListener<UnionFullScreenVideoAd> {
    }
}
