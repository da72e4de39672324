/*
 * Runs a serial fallback for feed ads across the gdt, tt and ks networks, plus a direct
 * single-network path that also reaches ssp. loadWaterfall hands its work to a pooled background
 * task. That task takes the head of the shared waterfall list and writes its sort position, valid
 * time, cpm and unit id onto the ad slot with an ad count of 1. It then calls the matching loader
 * with this instance attached. isWaterfallDone turns true once the list is empty, and loadSource
 * ignores the list and resolves app and unit ids for the requested network from the global tools.
 */
package com.lannevel.union.sdk.waterfall;

import android.os.Handler;
import android.os.Looper;

import com.lannevel.adx.sdk.AdTool;
import com.lannevel.adx.sdk.entity.AdSetting;
import com.lannevel.adx.sdk.tracker.report.util.BLogger;
import com.lannevel.union.sdk.AdUnionTool;
import com.lannevel.union.sdk.UnionAdSlot;
import com.lannevel.union.sdk.UnionFeedAd;
import com.lannevel.union.sdk.UnionRewardVideoAd;
import com.lannevel.union.sdk.loader.DefaultFullScreenLoader;
import com.lannevel.union.sdk.loader.GdtAdLoader;
import com.lannevel.union.sdk.loader.KsAdLoader;
import com.lannevel.union.sdk.loader.SspAdLoader;
import com.lannevel.union.sdk.utils.ExecutorServiceFactory;

import java.util.List;

public final class FeedWaterfallAd implements WaterfallAdListener {


    /**
     * 信息流广告回调
     */
    UnionFeedAd.UnionFeedAdListener feedListener;
    /**
     * 请求广告对象
     */
    UnionAdSlot adSlot;
    /**
     * 瀑布流列表
     */
    List<AdSetting.Data.As.Wf.So> waterfallList;

    /**
     * 是否预加载
     */
    boolean preload;

    private Handler mainHandler;

    /**
     * The list reference is kept as passed, so entries removed by loadWaterfall disappear from the
     * caller's list as well; preload starts true.
     */
    public FeedWaterfallAd(UnionAdSlot adSlot, List<AdSetting.Data.As.Wf.So> waterfallList, UnionFeedAd.UnionFeedAdListener feedListener) {
        this.adSlot = adSlot;
        this.feedListener = feedListener;
        this.waterfallList = waterfallList;
        this.preload = true;
        mainHandler = new Handler(Looper.getMainLooper());
    }

    @Override
    public void onAdReady() {

    }

    @Override
    public void onAdFailed(String msg) {

    }

    /**
     * The emptiness check runs on the caller's thread, while reading and removing the head entry
     * happen later inside the task submitted to the pool from
     * ExecutorServiceFactory.getThreadPool(3). With two entries, each call queues one task, and
     * each task removes one entry when it runs.
     */
    @Override
    public void loadWaterfall(final String gromoreId) {
        // Returning here consumes no entry; isWaterfallDone reports done for the same null cases.
        if (adSlot == null || feedListener == null) {
            return;
        }
        if (waterfallList == null || waterfallList.size() == 0) {
            return;
        }
        ExecutorServiceFactory.getThreadPool(3)
                .submit(
                        new Runnable() {
                            @Override
                            public void run() {
                                BLogger.d("UAD_FEED_LOG", "信息流瀑布流串行请求列表长度： " + waterfallList.size());
                                String id = waterfallList.get(0).getId();
                                String si = waterfallList.get(0).getSi();
                                BLogger.d("UAD_FEED_LOG", "瀑布流信息流广告位 " + adSlot.getSlotId() + " 用 " + id + " 补余");
                                // Each waterfall step requests a single ad, whatever count the
                                // slot arrived with.
                                adSlot.setAdCount(1);
                                adSlot.setWf_sort(waterfallList.get(0).getPos() + "");
                                adSlot.setWf_switch("1");
                                adSlot.setValid_time(waterfallList.get(0).getVt());
                                adSlot.setCpm(waterfallList.get(0).getCpm());
                                // The head entry is removed after all its fields are read and
                                // before the loader call, so a later isWaterfallDone check already
                                // counts this entry as used while its request is in flight.
                                waterfallList.remove(0);
                                adSlot.setUnitId(si);
                                // Unlike the draw waterfall, the app id is set per network here.
                                // An id outside gdt, tt and ks consumes its entry and loads
                                // nothing.
                                if ("gdt".equals(id)) {
                                    adSlot.setAppId(AdUnionTool.getAdTool().getAppId("gdt"));
                                    GdtAdLoader.loadFeedAd(
                                            adSlot,
                                            feedListener,
                                            FeedWaterfallAd.this,
                                            gromoreId,
                                            preload
                                    );
                                } else if ("tt".equals(id)) {
                                    adSlot.setAppId(AdUnionTool.getAdTool().getAppId("tt"));
                                    // The tt and ks loaders receive an empty string in place of
                                    // gromoreId; only gdt gets it.
                                    DefaultFullScreenLoader.loadFeedAd(
                                            adSlot,
                                            feedListener,
                                            FeedWaterfallAd.this,
                                            "",
                                            preload
                                    );
                                } else if ("ks".equals(id)) {
                                    adSlot.setAppId(AdUnionTool.getAdTool().getAppId("ks"));
                                    KsAdLoader.loadFeedAd(
                                            adSlot,
                                            feedListener,
                                            FeedWaterfallAd.this,
                                            "",
                                            preload
                                    );
                                }
                            }
                        }
                );
    }

    /**
     * Any service string other than the gdt and ssp markers, null included, falls to tt. None of
     * these calls passes this instance as the waterfall listener.
     */
    @Override
    public void loadSource(String networkService, String gromoreId) {
        if (adSlot == null || feedListener == null) {
            return;
        }
        BLogger.d("UAD_FEED_LOG", "信息流广告位 " + adSlot.getSlotId() + " 用 " + networkService + " 补余");
        adSlot.setAdCount(1);
        if ("__sdk__gdt".equals(networkService)) {
            adSlot.setAppId(AdUnionTool.getAdTool().getAppId("gdt"));
            adSlot.setUnitId(AdTool.getAdTool().getAdxManager().getAdUnitId(adSlot.getSlotId(), "gdt"));
            // Slot type 1 takes gdt's default feed path, which has no preload argument; every
            // other slot type uses the preloading call.
            if(adSlot.getSlotType() == 1){
                GdtAdLoader.loadFeedAdDefault(adSlot, feedListener, null,"");
            } else {
                GdtAdLoader.loadFeedAd(adSlot, feedListener, null,"", true);
            }
        }
        else if ("__sdk__ssp".equals(networkService)){
            adSlot.setAppId(AdUnionTool.getAdTool().getAppId("ssp"));
            adSlot.setUnitId(AdTool.getAdTool().getAdxManager().getAdUnitId(adSlot.getSlotId(), "ssp"));
            SspAdLoader.loadFeedAd(adSlot, feedListener, null,gromoreId, true);
        }
        else {
            adSlot.setAppId(AdUnionTool.getAdTool().getAppId("tt"));
            adSlot.setUnitId(AdTool.getAdTool().getAdxManager().getAdUnitId(adSlot.getSlotId(), "tt"));
            DefaultFullScreenLoader.loadFeedAd(adSlot, feedListener,null,gromoreId, true);
        }
    }

    @Override
    public void onRewardVerify(List<String> verifyList, UnionRewardVideoAd ad) {

    }

    /**
     * Reports done when no entries remain or when the slot or listener is missing, mirroring
     * loadWaterfall's early returns.
     */
    @Override
    public boolean isWaterfallDone() {
        if (adSlot == null || feedListener == null) {
            return true;
        }
        if (waterfallList == null || waterfallList.size() == 0) {
            return true;
        }
        return false;
    }

}
