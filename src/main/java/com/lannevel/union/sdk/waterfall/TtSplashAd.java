/*
 * Performs a single splash fallback instead of walking a list. loadWaterfall marks itself done and
 * delegates to loadSource, choosing gdt when gromoreId is "tt" and tt otherwise. loadSource sets
 * an ad count of 1, resolves app and unit ids for the chosen network and calls its splash loader
 * with preload off and no waterfall listener.
 */
package com.lannevel.union.sdk.waterfall;

import android.util.Log;

import com.lannevel.adx.sdk.AdTool;
import com.lannevel.union.sdk.AdUnionTool;
import com.lannevel.union.sdk.UnionAdSlot;
import com.lannevel.union.sdk.UnionRewardVideoAd;
import com.lannevel.union.sdk.UnionSplashAd;
import com.lannevel.union.sdk.loader.DefaultFullScreenLoader;
import com.lannevel.union.sdk.loader.GdtAdLoader;
import com.lannevel.union.sdk.loader.VvAdLoader;

import java.util.List;

/**
 * 单次开屏补余：来源为tt时用gdt，否则用tt
 */
public final class TtSplashAd implements WaterfallAdListener {


    /**
     * 开屏广告回调
     */
    private UnionSplashAd.UnionSplashAdListener adListener;
    /**
     * 请求广告对象
     */
    private UnionAdSlot adSlot;

    /**
     * 是否已发起补余
     */
    private boolean loaded;

    /**
     * Forwarded unchanged to whichever splash loader loadSource calls.
     */
    private long timeoutMs;

    /**
     * loaded starts false, so isWaterfallDone stays false until the first loadWaterfall call.
     */
    public TtSplashAd(UnionAdSlot adSlot, UnionSplashAd.UnionSplashAdListener listener, long timeoutMs){
        this.adSlot = adSlot;
        this.adListener = listener;
        this.timeoutMs = timeoutMs;
    }

    @Override
    public void onAdReady() {

    }

    @Override
    public void onAdFailed(String msg) {

    }

    /**
     * loaded is set before delegating, so even a call that returns early in loadSource for a null
     * slot or listener counts as done. The comparison ignores case: "TT" or "tt" selects gdt, and
     * anything else, null included, selects tt.
     */
    @Override
    public void loadWaterfall(String gromoreId) {
        this.loaded = true;
        String id = "__sdk__tt";
        if ("tt".equalsIgnoreCase(gromoreId)){
            id = "__sdk__gdt";
        }
        loadSource(id, gromoreId);
    }

    /**
     * The vv branch is reached only by calling loadSource directly, since loadWaterfall passes
     * just the gdt or tt marker. Every branch loads with preload false.
     */
    @Override
    public void loadSource(String networkService, String gromoreId) {
        if (adSlot == null || adListener == null) {
            return;
        }
        Log.d("UAD_LOG", "开屏广告位 " + adSlot.getSlotId() + " 用 " + networkService + " 补余");
        adSlot.setAdCount(1);
        if ("__sdk__gdt".equals(networkService)) {
            adSlot.setAppId(AdUnionTool.getAdTool().getAppId("gdt"));
            adSlot.setUnitId(AdTool.getAdTool().getAdxManager().getAdUnitId(adSlot.getSlotId(), "gdt"));
            GdtAdLoader.loadSplashAd(adSlot, adListener, null,gromoreId,timeoutMs, false);
        }else if ("__sdk__vv".equals(networkService)){
            adSlot.setAppId(AdUnionTool.getAdTool().getAppId("vv"));
            adSlot.setUnitId(AdTool.getAdTool().getAdxManager().getAdUnitId(adSlot.getSlotId(), "vv"));
            VvAdLoader.loadSplashAd(adSlot, adListener, null,gromoreId,timeoutMs, false);
        }
        else {
            adSlot.setAppId(AdUnionTool.getAdTool().getAppId("tt"));
            adSlot.setUnitId(AdTool.getAdTool().getAdxManager().getAdUnitId(adSlot.getSlotId(), "tt"));
            DefaultFullScreenLoader.loadSplashAd(adSlot, adListener, null,gromoreId,timeoutMs, false);
        }

    }

    @Override
    public void onRewardVerify(List<String> verifyList, UnionRewardVideoAd ad) {

    }

    @Override
    public boolean isWaterfallDone() {
        return loaded;
    }

}
