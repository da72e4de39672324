/*
 * Runs a serial fallback for splash ads across the gdt, tt, vv and ks networks, plus a direct path
 * to one named network. loadWaterfall pops the head of the shared waterfall list and copies its
 * sort position, valid time and cpm onto the ad slot with an ad count of 1. It then posts a task
 * to the main thread that sets unit and app ids and calls the matching loader with this instance
 * attached. The timeout given at construction goes to every loader except ks, and isWaterfallDone
 * becomes true once the list is empty.
 */
package com.lannevel.union.sdk.waterfall;

import android.os.Handler;
import android.os.Looper;

import com.lannevel.adx.sdk.AdTool;
import com.lannevel.adx.sdk.entity.AdSetting;
import com.lannevel.adx.sdk.tracker.report.util.BLogger;
import com.lannevel.union.sdk.AdUnionTool;
import com.lannevel.union.sdk.UnionAdSlot;
import com.lannevel.union.sdk.UnionRewardVideoAd;
import com.lannevel.union.sdk.UnionSplashAd;
import com.lannevel.union.sdk.loader.DefaultFullScreenLoader;
import com.lannevel.union.sdk.loader.GdtAdLoader;
import com.lannevel.union.sdk.loader.KsAdLoader;
import com.lannevel.union.sdk.loader.VvAdLoader;

import java.util.List;

/**
 * 第三方开屏广告瀑布流
 */
public final class SplashWaterfallAd implements WaterfallAdListener {


    /**
     * 开屏广告回调
     */
    UnionSplashAd.UnionSplashAdListener adListener;
    /**
     * 请求广告对象
     */
    UnionAdSlot adSlot;
    /**
     * 瀑布流列表
     */
    private List<AdSetting.Data.As.Wf.So> waterfallList;

    /**
     * 是否预加载
     */
    boolean preload;

    /**
     * 超时时间
     */
    long timeoutMs;

    /**
     * Main-looper handler; splash loader calls are posted through it so they run on the UI thread.
     */
    private Handler mainHandler;

    /**
     * timeoutMs is stored unchanged and forwarded to the loaders. The list is kept by reference,
     * so removals show up in the caller's list.
     */
    public SplashWaterfallAd(UnionAdSlot adSlot, List<AdSetting.Data.As.Wf.So> waterfallList, UnionSplashAd.UnionSplashAdListener listener, long timeoutMs) {
        this.adSlot = adSlot;
        this.adListener = listener;
        this.waterfallList = waterfallList;
        this.preload = true;
        this.timeoutMs = timeoutMs;
        mainHandler = new Handler(Looper.getMainLooper());
    }

    @Override
    public void onAdReady() {

    }

    @Override
    public void onAdFailed(String msg) {

    }

    /**
     * One call consumes one entry. With entries [tt pos 1, gdt pos 2], the first call requests tt
     * with wf_sort "1" and the second requests gdt with "2". After that, isWaterfallDone is true.
     */
    @Override
    public void loadWaterfall(final String gromoreId) {
        // No entry is consumed on these early returns, matching the null checks in
        // isWaterfallDone.
        if (adSlot == null || adListener == null) {
            return;
        }
        if (waterfallList == null || waterfallList.size() == 0) {
            return;
        }
        BLogger.d("UAD_LOG", "开屏瀑布流串行请求列表长度： " + waterfallList.size());
        // Id and unit id are captured as finals before the removal because the posted runnable
        // reads them after the entry is gone.
        final String id = waterfallList.get(0).getId();
        final String si = waterfallList.get(0).getSi();
        BLogger.d("UAD_LOG", "瀑布流开屏广告位 " + adSlot.getSlotId() + " 用 " + id + " 补余" + " unitId=" + si);
        // A splash step asks for one ad regardless of the slot's prior count.
        adSlot.setAdCount(1);
        adSlot.setWf_sort(waterfallList.get(0).getPos() + "");
        adSlot.setWf_switch("1");
        adSlot.setValid_time(waterfallList.get(0).getVt());
        adSlot.setCpm(waterfallList.get(0).getCpm());
        // Metadata is written and the entry removed synchronously; only the network calls wait for
        // the main thread.
        waterfallList.remove(0);

        if (mainHandler == null) {
            mainHandler = new Handler(Looper.getMainLooper());
        }
        mainHandler.post(
                new Runnable() {
                    @Override
                    public void run() {
                        // An id outside gdt, tt, vv and ks consumes its entry without making any
                        // request.
                        adSlot.setUnitId(si);
                        if ("gdt".equals(id)) {
                            adSlot.setAppId(AdUnionTool.getAdTool().getAppId("gdt"));
                            GdtAdLoader.loadSplashAd(
                                    adSlot,
                                    adListener,
                                    SplashWaterfallAd.this,
                                    gromoreId, timeoutMs,
                                    preload
                            );
                        } else if ("tt".equals(id)) {
                            adSlot.setAppId(AdUnionTool.getAdTool().getAppId("tt"));
                            DefaultFullScreenLoader.loadSplashAd(
                                    adSlot,
                                    adListener,
                                    SplashWaterfallAd.this,
                                    gromoreId, timeoutMs,
                                    preload
                            );
                        }else if ("vv".equals(id)) {
                            adSlot.setAppId(AdUnionTool.getAdTool().getAppId("vv"));
                            VvAdLoader.loadSplashAd(
                                    adSlot,
                                    adListener,
                                    SplashWaterfallAd.this,
                                    gromoreId, timeoutMs,
                                    preload
                            );
                        } else if ("ks".equals(id)) {
                            adSlot.setAppId(AdUnionTool.getAdTool().getAppId("ks"));
                            // The ks splash loader takes no timeout argument, so timeoutMs is not
                            // forwarded on this branch.
                            KsAdLoader.loadSplashAd(
                                    adSlot,
                                    adListener,
                                    SplashWaterfallAd.this,
                                    gromoreId,
                                    preload
                            );
                        }
                    }
                }
        );

    }

    /**
     * Chooses one network by service string without touching the list; unmatched strings, null
     * included, fall to tt. Unit ids come from getAdxManager, keyed by slot id and network name.
     */
    @Override
    public void loadSource(String networkService,String gromoreId) {
        if (adSlot == null || adListener == null) {
            return;
        }
        BLogger.d("UAD_LOG", "开屏广告位 " + adSlot.getSlotId() + " 用 " + networkService + " 补余");
        adSlot.setAdCount(1);
        if ("__sdk__gdt".equals(networkService)) {
            adSlot.setAppId(AdUnionTool.getAdTool().getAppId("gdt"));
            adSlot.setUnitId(AdTool.getAdTool().getAdxManager().getAdUnitId(adSlot.getSlotId(), "gdt"));
            // Preload comes from the field here, and no waterfall listener is passed on any branch
            // of this method.
            GdtAdLoader.loadSplashAd(adSlot, adListener, null,gromoreId,timeoutMs, preload);
        } else if ("__sdk__ks".equals(networkService)){
            adSlot.setAppId(AdUnionTool.getAdTool().getAppId("ks"));
            adSlot.setUnitId(AdTool.getAdTool().getAdxManager().getAdUnitId(adSlot.getSlotId(), "ks"));
            KsAdLoader.loadSplashAd(adSlot, adListener, null,gromoreId, preload);
        }else if ("__sdk__vv".equals(networkService)) {
            adSlot.setAppId(AdUnionTool.getAdTool().getAppId("vv"));
            adSlot.setUnitId(AdTool.getAdTool().getAdxManager().getAdUnitId(adSlot.getSlotId(), "vv"));
            VvAdLoader.loadSplashAd(adSlot, adListener, null,gromoreId, timeoutMs,preload);
        }else {
            adSlot.setAppId(AdUnionTool.getAdTool().getAppId("tt"));
            adSlot.setUnitId(AdTool.getAdTool().getAdxManager().getAdUnitId(adSlot.getSlotId(), "tt"));
            DefaultFullScreenLoader.loadSplashAd(adSlot, adListener, null,gromoreId,timeoutMs, preload);
        }
    }

    @Override
    public void onRewardVerify(List<String> verifyList, UnionRewardVideoAd ad) {

    }

    /**
     * True when the list is exhausted or the slot or listener is missing, so false means
     * loadWaterfall will issue a request.
     */
    @Override
    public boolean isWaterfallDone() {
        if (adSlot == null || adListener == null) {
            return true;
        }
        if (waterfallList == null || waterfallList.size() == 0) {
            return true;
        }
        return false;
    }

}
