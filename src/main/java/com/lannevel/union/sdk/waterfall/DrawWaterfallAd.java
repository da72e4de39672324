/*
 * Drives a serial fallback for draw video ads across the gdt, tt and ks networks, plus a direct
 * path to one named network. Each loadWaterfall call takes the head of the shared waterfall list
 * and copies its sort position, valid time and cpm onto the ad slot. It then posts the matching
 * loader call to the main thread with this instance attached. isWaterfallDone turns true once the
 * list is empty, so a caller can stop asking for the next entry. loadSource ignores the list and
 * looks up app and unit ids for the requested network from the global tools.
 */
package com.lannevel.union.sdk.waterfall;

import android.os.Handler;
import android.os.Looper;

import com.lannevel.adx.sdk.AdTool;
import com.lannevel.adx.sdk.entity.AdSetting;
import com.lannevel.adx.sdk.tracker.report.util.BLogger;
import com.lannevel.union.sdk.AdUnionTool;
import com.lannevel.union.sdk.UnionAdSlot;
import com.lannevel.union.sdk.UnionDrawVideoAd;
import com.lannevel.union.sdk.UnionRewardVideoAd;
import com.lannevel.union.sdk.loader.DefaultFullScreenLoader;
import com.lannevel.union.sdk.loader.GdtAdLoader;
import com.lannevel.union.sdk.loader.KsAdLoader;

import java.util.List;

/**
 * 第三方draw广告的瀑布流
 */
public final class DrawWaterfallAd implements WaterfallAdListener {


    /**
     * draw广告回调
     */
    UnionDrawVideoAd.UnionDrawVideoAdListener drawListener;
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
     * Handler bound to the main looper; loadWaterfall posts each network request through it, so
     * loader calls run on the UI thread whatever thread called loadWaterfall.
     */
    private Handler mainHandler;

    /**
     * Preload always starts true here. The list is stored as passed, so each removal in
     * loadWaterfall also shrinks the caller's list object.
     */
    public DrawWaterfallAd(UnionAdSlot adSlot, List<AdSetting.Data.As.Wf.So> waterfallList, UnionDrawVideoAd.UnionDrawVideoAdListener drawListener) {
        this.adSlot = adSlot;
        this.drawListener = drawListener;
        this.waterfallList = waterfallList;
        this.preload = true;
        mainHandler = new Handler(Looper.getMainLooper());
    }

    /**
     * Left empty, as is onAdFailed: this class moves to the next entry only when loadWaterfall is
     * called again.
     */
    @Override
    public void onAdReady() {

    }

    @Override
    public void onAdFailed(String msg) {

    }

    /**
     * Each call takes exactly one entry off the head of the list, so repeated calls walk the
     * waterfall in list order. For example, a list [gdt pos 3, tt pos 5] gives wf_sort "3" on the
     * first call and "5" on the second, after which isWaterfallDone returns true.
     */
    @Override
    public void loadWaterfall(final String gromoreId) {
        // A missing slot or listener makes the call a no-op that consumes no entry, matching
        // isWaterfallDone, which reports done in the same case.
        if (adSlot == null || drawListener == null) {
            return;
        }
        if (waterfallList == null || waterfallList.size() == 0) {
            return;
        }
        BLogger.d("UAD_LOG", "draw瀑布流串行请求列表长度： " + waterfallList.size());
        // Id and unit id are read into finals before the removal below, because the posted
        // runnable runs later and needs them after the entry is gone.
        final String id = waterfallList.get(0).getId();
        final String si = waterfallList.get(0).getSi();
        BLogger.d("UAD_LOG", "瀑布流draw广告位 " + si + " 用 " + id + " 补余");
        // Waterfall metadata goes onto the slot synchronously here, while the unit id is set only
        // inside the posted runnable.
        adSlot.setWf_sort(waterfallList.get(0).getPos() + "");
        adSlot.setWf_switch("1");
        adSlot.setValid_time(waterfallList.get(0).getVt());
        adSlot.setCpm(waterfallList.get(0).getCpm());
        waterfallList.remove(0);

        if (mainHandler == null)
            mainHandler = new Handler(Looper.getMainLooper());
        mainHandler.post(new Runnable() {
                             @Override
                             public void run() {
                                 // An id other than gdt, tt or ks matches no branch, so its entry
                                 // is consumed and no request is made.
                                 adSlot.setUnitId(si);
                                 if ("gdt".equals(id)) {
                                     // Passing this instance gives the loader a reference to the
                                     // waterfall; loadSource passes null in the same position.
                                     GdtAdLoader.loadDrawAd(
                                             adSlot,
                                             DrawWaterfallAd.this,
                                             drawListener,
                                             gromoreId,
                                             preload
                                     );
                                 } else if ("tt".equals(id)) {
                                     DefaultFullScreenLoader.loadDrawAd(
                                             adSlot,
                                             DrawWaterfallAd.this,
                                             drawListener,
                                             gromoreId,
                                             preload
                                     );
                                 }
                                 else if ("ks".equals(id)) {
                                     // The ks loader receives an empty string rather than
                                     // gromoreId.
                                     KsAdLoader.loadDrawAd(
                                             adSlot,
                                             DrawWaterfallAd.this,
                                             drawListener,
                                             "",
                                             preload
                                     );
                                 }

                             }
                         }
        );
    }

    /**
     * Direct fallback to one network chosen by service string, without touching the waterfall
     * list. Any string other than the gdt and ks markers, null included, falls through to tt. App
     * and unit ids are looked up per network from the slot id.
     */
    @Override
    public void loadSource(String networkService, String gromoreId) {
        if (adSlot == null || drawListener == null) {
            return;
        }
        BLogger.d("UAD_LOG", "draw广告位 " + adSlot.getSlotId() + " 用 " + networkService + " 补余");
        if ("__sdk__gdt".equals(networkService)) {
            adSlot.setAppId(AdUnionTool.getAdTool().getAppId("gdt"));
            adSlot.setUnitId(AdTool.getAdTool().getAdxManager().getAdUnitId(adSlot.getSlotId(), "gdt"));
            // No waterfall listener is passed and preload is forced true; gromoreId is forwarded
            // only on the tt branch.
            GdtAdLoader.loadDrawAd(adSlot, null, drawListener,"", true);
        } else if ("__sdk__ks".equals(networkService)) {
            adSlot.setAppId(AdUnionTool.getAdTool().getAppId("ks"));
            adSlot.setUnitId(AdTool.getAdTool().getAdxManager().getAdUnitId(adSlot.getSlotId(), "ks"));
            KsAdLoader.loadDrawAd(adSlot, null, drawListener,"", true);
        }
        else {
            adSlot.setAppId(AdUnionTool.getAdTool().getAppId("tt"));
            adSlot.setUnitId(AdTool.getAdTool().getAdxManager().getAdUnitId(adSlot.getSlotId(), "tt"));
            DefaultFullScreenLoader.loadDrawAd(adSlot, null, drawListener, gromoreId,true);
        }
    }

    @Override
    public void onRewardVerify(List<String> verifyList, UnionRewardVideoAd ad) {

    }

    /**
     * True when the list is exhausted or when loadWaterfall would return early for a missing slot
     * or listener, so false means the next loadWaterfall call will consume an entry.
     */
    @Override
    public boolean isWaterfallDone() {
        if (adSlot == null || drawListener == null) {
            return true;
        }
        if (waterfallList == null || waterfallList.size() == 0) {
            return true;
        }
        return false;
    }



}
