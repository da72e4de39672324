package com.lannevel.union.sdk;

import com.lannevel.union.sdk.model.AdInfo;

/**
 * 开屏广告: the ad that a loader hands over, with its info.
 */
public final class UnionSplashAd {
    private final AdInfo adInfo;

    public UnionSplashAd(AdInfo adInfo) {
        this.adInfo = adInfo;
    }

    public AdInfo getAdInfo() {
        return adInfo;
    }

    public interface UnionSplashAdListener extends UnionAdListener<UnionSplashAd> {
    }
}
