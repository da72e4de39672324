/*
 * Loads full-screen video ads for one slot by taking layers one at a time from per-slot lists held
 * statically in DrawAdManager. The list is the retry list when the slot's rty_cn is positive, else
 * the bidding list when the slot is bidding, else the waterfall list. loadWaterfall checks that
 * list, waits on a shared CyclicBarrier from a pooled thread, and then, under a class-wide lock,
 * pops the head layer, writes its fields into the slot and hands the slot to the loader for its
 * platform. onAdReady keeps pooled threads joining further barrier rounds while the slot's success
 * count or cache is below the requested number. isWaterfallDone reports when the chosen list is
 * missing or empty.
 */
package com.lannevel.union.sdk.waterfall;

import android.os.Handler;
import android.os.Looper;

import com.lannevel.adx.sdk.AdTool;
import com.lannevel.adx.sdk.tracker.report.util.BLogger;
import com.lannevel.union.sdk.AdUnionTool;
import com.lannevel.union.sdk.UnionAdSlot;
import com.lannevel.union.sdk.UnionFullScreenVideoAd;
import com.lannevel.union.sdk.UnionRewardVideoAd;
import com.lannevel.union.sdk.loader.DefaultFullScreenLoader;
import com.lannevel.union.sdk.loader.GdtAdLoader;
import com.lannevel.union.sdk.loader.KsAdLoader;
import com.lannevel.union.sdk.loader.SspAdLoader;
import com.lannevel.union.sdk.loader.VvAdLoader;
import com.lannevel.union.sdk.manager.DrawAdManager;
import com.lannevel.union.sdk.utils.ExecutorServiceFactory;

import java.util.List;
import java.util.concurrent.CyclicBarrier;

public class WaterfallFullScreenVideoAd implements WaterfallAdListener {
    /**
     * Raised once by each barrier task this instance submits and only read for log output; it is
     * changed from pool threads without synchronization.
     */
    int awaitCount;
    UnionAdSlot adSlot;
    /**
     * Barrier shared with the other parties of the same load; when null, no task waits and
     * onAdReady does nothing.
     */
    CyclicBarrier barrier;
    private boolean needCache;
    /**
     * Number of layers this instance has popped from a list; only incremented here.
     */
    private int consumedCount = 0;
    private UnionFullScreenVideoAd.UnionFullScreenVideoAdListener listener;
    /**
     * Handler bound to the main looper; loadWaterfall creates it again if it is still null.
     */
    private Handler mainHandler;


    /**
     * Any exception in the body is swallowed. For example, a null adSlot is still stored along
     * with the other fields, the log call then throws and is ignored, and later calls return early
     * because adSlot is null.
     */
    public WaterfallFullScreenVideoAd(UnionAdSlot adSlot, UnionFullScreenVideoAd.UnionFullScreenVideoAdListener listener, boolean needCache, CyclicBarrier cyclicBarrier) {
        try {
            this.needCache = needCache;
            this.adSlot = adSlot;
            this.listener = listener;
            barrier = cyclicBarrier;
            mainHandler = new Handler(Looper.getMainLooper());
            BLogger.d("UAD_LOG", "WaterFullScreenVideoAdBackup obj:" + this.hashCode() + "size=" + adSlot.getReq_count());
        } catch (Exception e) {
        }
    }

    @Override
    public final void onAdReady() {
        // The wfIsBf result for the slot picks between a count-driven wait (by
        // DrawAdManager.successCounts) and a list-size-driven wait (by cache and preload lists).
        if (AdTool.getAdTool().getAdxManager().wfIsBf(adSlot.getSlotId())) {
            if (barrier != null) {
                // Count this success, then keep waiting on the barrier until the required number is reached
                DrawAdManager.successCounts.put(adSlot.getSlotId(), DrawAdManager.successCounts.get(adSlot.getSlotId()) + 1);
                ExecutorServiceFactory.getThreadPool(1).submit(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            awaitCount++;
                            BLogger.d("UAD_LOG", "await2瀑布流缓存成功等待ing  slotId:" + adSlot.getSlotId() + "successCount=" + DrawAdManager.successCounts.get(adSlot.getSlotId()));
                            // The target comes from the ADX manager's request count for the slot
                            // and is doubled when retries are configured, e.g. 3 becomes 6 while
                            // rty_cn is positive.
                            int wfReqCount = AdTool.getAdTool().getAdxManager().getWfReqCount(adSlot.getSlotId());
                            if (adSlot.getRty_cn() > 0) {
                                wfReqCount += wfReqCount;
                            }
                            // The first wait is skipped once successes already exceed the target;
                            // for example, with a target of 2, the third success goes straight to
                            // the check below.
                            if (DrawAdManager.successCounts.get(adSlot.getSlotId()) <= wfReqCount) {
                                barrier.await();
                            }
                            // Once the target is reached the task stops joining rounds; e.g. with
                            // a target of 2, the second success waits once and then returns here.
                            if (DrawAdManager.successCounts.get(adSlot.getSlotId()) >= wfReqCount) {
                                return;
                            }
                            // The size is read after the first barrier round from the same list
                            // that loadWaterfall would draw from, so layers popped in that round
                            // are no longer counted.
                            int size;
                            if (adSlot.getRty_cn() > 0) {
                                size = DrawAdManager.retryLists.get(adSlot.getSlotId()).size();
                            } else if (adSlot.isBidding()) {
                                size = DrawAdManager.biddingLists.get(adSlot.getSlotId()).size();
                            } else {
                                size = DrawAdManager.waterfallLists.get(adSlot.getSlotId()).size();
                            }
                            BLogger.d("UAD_LOG", "等待length=" + size);
                            // Joins at most one more round per remaining layer and re-checks the
                            // success count after each trip, so the task stops as soon as enough
                            // ads have succeeded.
                            for (int i = 0; i < size; i++) {
                                BLogger.d("UAD_LOG", "线程obj:" + WaterfallFullScreenVideoAd.this.hashCode() + " 缓存成功等待第 " + i + "次");
                                barrier.await();
                                if (DrawAdManager.successCounts.get(adSlot.getSlotId()) >= wfReqCount) {
                                    BLogger.d("UAD_LOG", "并发结束");
                                    return;
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            }
        } else {
            if (barrier != null) {
                ExecutorServiceFactory.getThreadPool(1).submit(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            awaitCount++;
                            BLogger.d("UAD_LOG", "瀑布流缓存成功等待ing  slotId:" + adSlot.getSlotId() + "awaitCount=" + awaitCount);
                            // Waits for one round before looking at the cache, so the check below
                            // sees the state after the other parties have arrived.
                            barrier.await();

                            // Unlike the other branch, the requested count is not doubled for
                            // retries here.
                            int size = AdTool.getAdTool().getAdxManager().getWfReqCount(adSlot.getSlotId());
                            BLogger.d("UAD_LOG", "瀑布流缓存成功等待ing--> after await " + size);
                            // Keep waiting while the cached or preloaded ads for this slot are fewer than requested
                            if ((DrawAdManager.cacheLists.size() > 0 && DrawAdManager.cacheLists.containsKey(adSlot.getSlotId()) && DrawAdManager.cacheLists.get(adSlot.getSlotId()) != null && DrawAdManager.cacheLists.get(adSlot.getSlotId()).size() < size)
                                    || (DrawAdManager.preloadLists.size() > 0 && DrawAdManager.preloadLists.containsKey(adSlot.getSlotId()) && DrawAdManager.preloadLists.get(adSlot.getSlotId()) != null && DrawAdManager.preloadLists.get(adSlot.getSlotId()).size() < size)) {
                                // Joins exactly size more rounds, without re-checking in between;
                                // e.g. a requested count of 3 with only 1 cached ad means three
                                // more waits.
                                for (int s = 0; s < size; s++) {
                                    BLogger.d("UAD_LOG", "瀑布流缓存成功等待ing " + s + " slotId:" + adSlot.getSlotId());
                                    barrier.await();
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            }
        }
    }

    /**
     * Returns without submitting any task when the slot or listener is null or the chosen list is
     * null or empty, using the same precedence of retry, then bidding, then waterfall as
     * isWaterfallDone.
     */
    @Override
    public final void loadWaterfall(final String requestId) {
        if (adSlot == null || listener == null) {
            return;
        } else {
            if (adSlot.getRty_cn() > 0) {
                if (DrawAdManager.retryLists.get(adSlot.getSlotId()) == null || DrawAdManager.retryLists.get(adSlot.getSlotId()).size() == 0) {
                    return;
                }
            } else if (adSlot.isBidding()) {
                if (DrawAdManager.biddingLists.get(adSlot.getSlotId()) == null || DrawAdManager.biddingLists.get(adSlot.getSlotId()).size() == 0) {
                    return;
                }
            } else if (DrawAdManager.waterfallLists.get(adSlot.getSlotId()) == null || DrawAdManager.waterfallLists.get(adSlot.getSlotId()).size() == 0) {
                return;
            }

        }


        ExecutorServiceFactory.getThreadPool(1).submit(new Runnable() {
            @Override
            public void run() {
                // Every party waits here first, so loads sharing the barrier start together. A
                // broken or interrupted barrier is only printed and the load still goes ahead.
                if (barrier != null) {
                    try {
                        BLogger.e("UAD_LOG", Thread.currentThread().getName() + "：" + adSlot.getSlotId() + " cyclicBarrier obj:" + WaterfallFullScreenVideoAd.this.hashCode());
                        awaitCount++;
                        BLogger.e("UAD_LOG", "awaitCount=" + awaitCount);
                        barrier.await();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                final String platform;
                final String unitId;
                // Take the next layer from the matching list, configure the slot for it and start
                // its loader, all under the lock, so parallel loads neither take a layer that is
                // gone nor overwrite the slot before the loader has read it.
                synchronized (WaterfallFullScreenVideoAd.class) {
                    // Checked again under the lock because another task may have emptied the list
                    // after the check made before submitting.
                    if (isWaterfallDone()) {
                        return;
                    }
                    // Every field is read from get(0) before remove(0), so the removal must stay
                    // last in each branch or the fields would come from the next layer.
                    if (adSlot.getRty_cn() > 0) {
                        platform = DrawAdManager.retryLists.get(adSlot.getSlotId()).get(0).getId();
                        unitId = DrawAdManager.retryLists.get(adSlot.getSlotId()).get(0).getSi();
                        BLogger.d("UAD_LOG", "瀑布流重试请求长度： " + DrawAdManager.retryLists.get(adSlot.getSlotId()).size());

                        consumedCount++;
                        BLogger.d("UAD_LOG", Thread.currentThread().getName() + "瀑布流激励视频广告位 " + adSlot.getSlotId() + " 下一层：" + platform + " unitId:" + unitId + " sort:" + DrawAdManager.retryLists.get(adSlot.getSlotId()).get(0).getPos() + " obj:" + WaterfallFullScreenVideoAd.this.hashCode());

                        // One ad is requested per layer, and wf_switch is set to "1" for every
                        // layer taken.
                        adSlot.setAdCount(1);
                        adSlot.setWf_sort(DrawAdManager.retryLists.get(adSlot.getSlotId()).get(0).getPos() + "");
                        adSlot.setWf_switch("1");
                        adSlot.setValid_time(DrawAdManager.retryLists.get(adSlot.getSlotId()).get(0).getVt());
                        adSlot.setCpm(DrawAdManager.retryLists.get(adSlot.getSlotId()).get(0).getCpm());
                        DrawAdManager.retryLists.get(adSlot.getSlotId()).remove(0);
                    } else if (adSlot.isBidding()) {
                        platform = DrawAdManager.biddingLists.get(adSlot.getSlotId()).get(0).getId();
                        unitId = DrawAdManager.biddingLists.get(adSlot.getSlotId()).get(0).getSi();
                        BLogger.d("UAD_LOG", "瀑布流竞价请求列表长度： " + DrawAdManager.biddingLists.get(adSlot.getSlotId()).size());

                        consumedCount++;
                        BLogger.d("UAD_LOG", Thread.currentThread().getName() + "瀑布流激励视频广告位 " + adSlot.getSlotId() + " 下一层：" + platform + " unitId:" + unitId + " sort:" + DrawAdManager.biddingLists.get(adSlot.getSlotId()).get(0).getPos() + " obj:" + WaterfallFullScreenVideoAd.this.hashCode());

                        // The bidding branch writes the same slot fields as the retry branch, but
                        // takes them from the bidding list's head.
                        adSlot.setAdCount(1);
                        adSlot.setWf_sort(DrawAdManager.biddingLists.get(adSlot.getSlotId()).get(0).getPos() + "");
                        adSlot.setWf_switch("1");
                        adSlot.setValid_time(DrawAdManager.biddingLists.get(adSlot.getSlotId()).get(0).getVt());
                        adSlot.setCpm(DrawAdManager.biddingLists.get(adSlot.getSlotId()).get(0).getCpm());
                        DrawAdManager.biddingLists.get(adSlot.getSlotId()).remove(0);
                    } else {
                        platform = DrawAdManager.waterfallLists.get(adSlot.getSlotId()).get(0).getId();
                        unitId = DrawAdManager.waterfallLists.get(adSlot.getSlotId()).get(0).getSi();
                        BLogger.d("UAD_LOG", "瀑布流串行请求列表长度： " + DrawAdManager.waterfallLists.get(adSlot.getSlotId()).size());

                        consumedCount++;
                        BLogger.d("UAD_LOG", Thread.currentThread().getName() + "瀑布流激励视频广告位 " + adSlot.getSlotId() + " 下一层：" + platform + " unitId:" + unitId + " sort:" + DrawAdManager.waterfallLists.get(adSlot.getSlotId()).get(0).getPos() + " obj:" + WaterfallFullScreenVideoAd.this.hashCode());

                        // The waterfall branch does the same from the waterfall list's head.
                        adSlot.setAdCount(1);
                        adSlot.setWf_sort(DrawAdManager.waterfallLists.get(adSlot.getSlotId()).get(0).getPos() + "");
                        adSlot.setWf_switch("1");
                        adSlot.setValid_time(DrawAdManager.waterfallLists.get(adSlot.getSlotId()).get(0).getVt());
                        adSlot.setCpm(DrawAdManager.waterfallLists.get(adSlot.getSlotId()).get(0).getCpm());
                        DrawAdManager.waterfallLists.get(adSlot.getSlotId()).remove(0);
                    }

                    if (mainHandler == null) {
                        mainHandler = new Handler(Looper.getMainLooper());
                    }
                    // The slot is shared, so the unit id and the app id below are overwritten for
                    // each layer before its loader runs.
                    adSlot.setUnitId(unitId);
                    // "tt" and any platform not named below go to DefaultFullScreenLoader without
                    // setting an app id, so the slot keeps whatever app id it already holds; the
                    // other platforms first set the app id looked up for their name. Each loader
                    // gets this object as its waterfall callback.
                    if ("tt".equals(platform)) {
                        DefaultFullScreenLoader.load(adSlot, listener, WaterfallFullScreenVideoAd.this, requestId, needCache);
                    } else if ("gdt".equals(platform)) {
                        adSlot.setAppId(AdUnionTool.getAdTool().getAppId("gdt"));
                        GdtAdLoader.load(adSlot, listener, WaterfallFullScreenVideoAd.this, requestId, needCache);
                    } else if ("ssp".equals(platform)) {
                        adSlot.setAppId(AdUnionTool.getAdTool().getAppId("ssp"));
                        SspAdLoader.load(adSlot, listener, WaterfallFullScreenVideoAd.this, requestId, needCache);
                    } else if ("ks".equals(platform)) {
                        adSlot.setAppId(AdUnionTool.getAdTool().getAppId("ks"));
                        KsAdLoader.load(adSlot, listener, WaterfallFullScreenVideoAd.this, requestId, needCache);
                    } else if ("vv".equals(platform)) {
                        adSlot.setAppId(AdUnionTool.getAdTool().getAppId("vv"));
                        VvAdLoader.load(adSlot, listener, WaterfallFullScreenVideoAd.this, requestId, needCache);
                    } else {
                        DefaultFullScreenLoader.load(adSlot, listener, WaterfallFullScreenVideoAd.this, requestId, needCache);
                    }
                }
            }
        });
    }

    @Override
    public final void loadSource(String networkService, String gromoreId) {
    }

    @Override
    public final void onAdFailed(String errorMsg) {
    }

    @Override
    public final void onRewardVerify(List<String> rewards, UnionRewardVideoAd selected) {
    }

    /**
     * Returns true when the slot or listener is null, or when the chosen list has no entry for the
     * slot or is empty; otherwise at least one layer remains to load.
     */
    @Override
    public final boolean isWaterfallDone() {
        if (adSlot == null || listener == null) {
            return true;
        } else {
            if (adSlot.getRty_cn() > 0) {
                if (!DrawAdManager.retryLists.containsKey(adSlot.getSlotId()) || DrawAdManager.retryLists.get(adSlot.getSlotId()).size() == 0) {
                    return true;
                }
            } else if (adSlot.isBidding()) {
                if (!DrawAdManager.biddingLists.containsKey(adSlot.getSlotId()) || DrawAdManager.biddingLists.get(adSlot.getSlotId()).size() == 0) {
                    return true;
                }
            } else if (!DrawAdManager.waterfallLists.containsKey(adSlot.getSlotId()) || DrawAdManager.waterfallLists.get(adSlot.getSlotId()).size() == 0) {
                return true;
            }
            return false;
        }
    }
}
