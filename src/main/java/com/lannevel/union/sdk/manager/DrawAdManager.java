package com.lannevel.union.sdk.manager;

import com.lannevel.adx.sdk.AdTool;
import com.lannevel.adx.sdk.entity.AdSetting;
import com.lannevel.adx.sdk.tracker.report.util.BLogger;
import com.lannevel.union.sdk.UnionAdSlot;
import com.lannevel.union.sdk.UnionDrawVideoAd;
import com.lannevel.union.sdk.waterfall.DrawWaterfallAd;

import java.util.List;
import java.util.Map;
import java.util.Vector;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The per-slot state of the waterfalls, keyed by slot id: the layers still to load, the success
 * counts, and the ads kept (cache, preload, pending). The full-screen and reward callers fill the
 * layer lists and counts before they load; the loaders keep the ads.
 */
public final class DrawAdManager {
    private static final DrawAdManager INSTANCE = new DrawAdManager();

    public static final Map<String, Integer> successCounts = new ConcurrentHashMap<>();

    // 全屏视频: 串行、重试、竞价
    public static final Map<String, List<AdSetting.Data.As.Wf.So>> waterfallLists = new ConcurrentHashMap<>();
    public static final Map<String, List<AdSetting.Data.As.Wf.So>> retryLists = new ConcurrentHashMap<>();
    public static final Map<String, List<AdSetting.Data.As.Wf.So>> biddingLists = new ConcurrentHashMap<>();

    // 激励视频: 重试、竞价、高价、第三方、串行
    public static final Map<String, Vector<AdSetting.Data.As.Wf.So>> retryList = new ConcurrentHashMap<>();
    public static final Map<String, Vector<AdSetting.Data.As.Wf.So>> biddingList = new ConcurrentHashMap<>();
    public static final Map<String, Vector<AdSetting.Data.As.Wf.So>> highList = new ConcurrentHashMap<>();
    public static final Map<String, Vector<AdSetting.Data.As.Wf.So>> otherAdList = new ConcurrentHashMap<>();
    public static final Map<String, Vector<AdSetting.Data.As.Wf.So>> serialList = new ConcurrentHashMap<>();

    // 已加载的广告
    public static final Map<String, Vector<Object>> cacheLists = new ConcurrentHashMap<>();
    public static final Map<String, Vector<Object>> preloadLists = new ConcurrentHashMap<>();
    public static final Map<String, Vector<Object>> pendingList = new ConcurrentHashMap<>();
    public static final Map<String, Vector<Object>> pendingSerialList = new ConcurrentHashMap<>();

    private DrawAdManager() {
    }

    public static DrawAdManager getInstance() {
        return INSTANCE;
    }

    /**
     * 预加载下一条draw广告: runs the slot's waterfall from the settings again; the draw loaders
     * keep what it loads in preloadLists.
     */
    public void preloadDrawAdWf(final UnionAdSlot adSlot) {
        new DrawWaterfallAd(adSlot, AdTool.getAdTool().getAdxManager().getWaterfall(adSlot.getSlotId()),
                new UnionDrawVideoAd.UnionDrawVideoAdListener() {
                    @Override
                    public void onAdLoad(List<UnionDrawVideoAd> ads) {
                        BLogger.d("UAD_LOG", "draw广告位 " + adSlot.getSlotId() + " 预加载 " + ads.size());
                    }

                    @Override
                    public void onError(int code, String message) {
                        BLogger.d("UAD_LOG", "draw广告位 " + adSlot.getSlotId() + " 预加载失败 " + code + ":" + message);
                    }
                }).loadWaterfall("");
    }
}
