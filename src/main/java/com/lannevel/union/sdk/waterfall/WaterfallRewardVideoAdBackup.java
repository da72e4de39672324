/*
 * Drives a rewarded-video waterfall for one ad slot. loadWaterfall picks one of five shared
 * per-slot layer lists in DrawAdManager, in the priority retry, bidding, high, third-party,
 * serial. On a pool thread, after an optional CyclicBarrier wait, it pops the head layer, writes
 * that layer's settings into the shared UnionAdSlot and hands the slot to the loader named by the
 * layer's id, with this object as listener. onAdFailed and loadSource both call back into
 * loadWaterfall, so each failure takes the next layer until isWaterfallDone finds the list empty.
 * onAdReady keeps pool threads meeting the caller's barrier while successes or pending lists stay
 * below the slot's request count, so each await added or removed here changes when the other
 * parties sharing that barrier are released.
 */
package com.lannevel.union.sdk.waterfall;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.lannevel.adx.sdk.AdTool;
import com.lannevel.adx.sdk.entity.AdSetting;
import com.lannevel.adx.sdk.tracker.report.util.BLogger;
import com.lannevel.union.sdk.AdUnionTool;
import com.lannevel.union.sdk.UnionAdSlot;
import com.lannevel.union.sdk.UnionRewardVideoAd;
import com.lannevel.union.sdk.loader.AdxRewardVideoLoader;
import com.lannevel.union.sdk.loader.DefaultFullScreenLoader;
import com.lannevel.union.sdk.loader.GdtAdLoader;
import com.lannevel.union.sdk.loader.HwRewardVideoLoader;
import com.lannevel.union.sdk.loader.KsAdLoader;
import com.lannevel.union.sdk.loader.OpRewardVideoLoader;
import com.lannevel.union.sdk.loader.PddRewardVideoLoader;
import com.lannevel.union.sdk.loader.SspAdLoader;
import com.lannevel.union.sdk.loader.VvAdLoader;
import com.lannevel.union.sdk.manager.DrawAdManager;
import com.lannevel.union.sdk.utils.ExecutorServiceFactory;

import java.util.List;
import java.util.Vector;
import java.util.concurrent.CyclicBarrier;

/**
 * Its work runs on pool threads that share adSlot and the static DrawAdManager lists. Only the
 * step that takes a layer is guarded, by lock; the barrier waits in onAdReady are not.
 */
public final class WaterfallRewardVideoAdBackup implements WaterfallAdListener {

    /**
     * Passed unchanged to every loader. When it is null, loadWaterfall does nothing and
     * isWaterfallDone reports true.
     */
    UnionRewardVideoAd.UnionRewardVideoAdListener rewardListener;
    /**
     * One mutable slot reused for every layer. Each layer overwrites its ad count, sort, switch,
     * valid time, cpm, placement, unit and app id. Rpm is written only for qualifying adx or ctest
     * layers, so a value set by an earlier layer carries over to later ones.
     */
    UnionAdSlot adSlot;
    /**
     * Per-instance monitor for the head read, removal and slot set-up in loadWaterfall.
     */
    final Object lock = new Object();
    /**
     * Incremented once for each layer taken, always inside lock.
     */
    private int requestCount = 0;
    /**
     * Bound to the main looper; loadWaterfall creates it again if the constructor left it null.
     */
    Handler mainHandler;

    /**
     * Supplied by the caller and possibly null. When null, onAdReady schedules nothing and
     * loadWaterfall loads without waiting.
     */
    CyclicBarrier barrier;
    /**
     * Forwarded unchanged to each loader.
     */
    boolean sequential;
    /**
     * Raised before barrier waits and read only for logging.
     */
    int awaitCount;


    public WaterfallRewardVideoAdBackup(UnionAdSlot slot,
                                  UnionRewardVideoAd.UnionRewardVideoAdListener listener,boolean sequential,
                                  CyclicBarrier barrier) {
        // Any exception is swallowed. Fields assigned before it keep their values, and the rest
        // stay null or false. If the slot is null, every field is already set when the log line
        // throws.
        try {
            this.sequential = sequential;
            this.rewardListener = listener;
            mainHandler = new Handler(Looper.getMainLooper());

            this.barrier = barrier;
            this.adSlot = slot;
            BLogger.d("UAD_LOG", "WaterfullRewardVideoAdBackup obj:" + hashCode()+"size="+adSlot.getReq_count());
        } catch (Exception e) {
        }
    }

    @Override
    public void onAdReady() {
        // The shared ad manager picks one of two wait strategies per slot id. In both strategies,
        // work is scheduled only when a barrier exists.
        if(AdTool.getAdTool().getAdxManager().wfIsBf(adSlot.getSlotId())){
            if (barrier != null) {
                // Counts this success in the static per-slot map before the task is submitted, so
                // the task sees it. The map must already hold an entry for the slot, because the
                // stored value is unboxed to add one.
                DrawAdManager.successCounts.put(adSlot.getSlotId(), DrawAdManager.successCounts.get(adSlot.getSlotId()) + 1);
                // Runs on a pool thread because barrier.await blocks until every other party
                // arrives.
                ExecutorServiceFactory.getThreadPool(0).submit(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            awaitCount++;
                            BLogger.d("UAD_LOG", "await2瀑布流缓存成功等待ing " + " slotId:" + adSlot.getSlotId()
                                    + "successCount=" + DrawAdManager.successCounts.get(adSlot.getSlotId()));
                            int reqCount = AdTool.getAdTool().getAdxManager().getWfReqCount(adSlot.getSlotId());
                            // A slot with retries doubles the target, so a configured request
                            // count of 2 becomes 4.
                            if (adSlot.getRty_cn() > 0) {
                                reqCount += reqCount;
                            }
                            // Joins one round unless successes already exceed the target. With a
                            // target of 4, three successes wait here and then fall through to the
                            // loop. Five successes skip the wait and return just below.
                            if (DrawAdManager.successCounts.get(adSlot.getSlotId()) <= reqCount) {
                                barrier.await();
                            }

                            // Enough ads cached already, no further waiting
                            if (DrawAdManager.successCounts.get(adSlot.getSlotId()) >= reqCount) {
                                return;
                            }

                            // The number of further rounds follows the list loadWaterfall takes
                            // layers from: retry (not for a third-party slot), then bidding, then
                            // high, then third-party, otherwise serial.
                            int length;
                            // The list is read after the first round, so layers taken in the
                            // meantime have already shortened it. Its size is then fixed for the
                            // loop.
                            if (adSlot.getRty_cn() > 0 && !adSlot.isOtherAD()) {
                                length = DrawAdManager.retryList.get(adSlot.getSlotId()).size();
                            } else if (adSlot.isBidding()) {
                                length = DrawAdManager.biddingList.get(adSlot.getSlotId()).size();
                            } else if (adSlot.isHigh()) {
                                length = DrawAdManager.highList.get(adSlot.getSlotId()).size();
                            } else if (adSlot.isOtherAD()) {
                                length = DrawAdManager.otherAdList.get(adSlot.getSlotId()).size();
                            } else {
                                length = DrawAdManager.serialList.get(adSlot.getSlotId()).size();
                            }
                            BLogger.d("UAD_LOG", "等待length=" + length);
                            // Joins at most one more round per remaining layer. It stops after any
                            // round in which successes reach the target; for example, a target of
                            // 4 reached in the second round ends the task there.
                            for (int i = 0; i < length; i++) {
                                BLogger.d("UAD_LOG", "线程obj:" + WaterfallRewardVideoAdBackup.this.hashCode() + " 缓存成功等待第 " + i + "次");
                                barrier.await();
                                if (DrawAdManager.successCounts.get(adSlot.getSlotId()) >= reqCount) {
                                    BLogger.d("UAD_LOG", "并发结束");
                                    return;
                                }
                            }
                        } catch (Exception e) {
                            // A broken or interrupted barrier ends this task's waiting. The
                            // exception is only printed.
                            e.printStackTrace();
                        }
                    }
                });
            }
        } else{
            // Here the task always joins one round before reading the target. Whether it waits
            // further then depends on the pending maps, not on the success count.
            if (barrier != null) {
                ExecutorServiceFactory.getThreadPool(0).submit(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            awaitCount++;
                            BLogger.d("UAD_LOG", "await1瀑布流缓存成功等待ing " + " slotId:" + adSlot.getSlotId()
                                    + "awaitCount=" + awaitCount);
                            barrier.await();
                            int reqCount = AdTool.getAdTool().getAdxManager().getWfReqCount(adSlot.getSlotId());
                            BLogger.d("UAD_LOG", "瀑布流缓存成功等待ing" + "--> after await " + reqCount);
                            // Keep waiting only while a pending list is still shorter than the request count
                            boolean isPendingUnfinished = DrawAdManager.pendingList.size() > 0
                                    && DrawAdManager.pendingList.containsKey(adSlot.getSlotId())
                                    && DrawAdManager.pendingList.get(adSlot.getSlotId()) != null
                                    && DrawAdManager.pendingList.get(adSlot.getSlotId()).size() < reqCount;
                            boolean isSerialPendingUnfinished = DrawAdManager.pendingSerialList.size() > 0
                                    && DrawAdManager.pendingSerialList.containsKey(adSlot.getSlotId())
                                    && DrawAdManager.pendingSerialList.get(adSlot.getSlotId()) != null
                                    && DrawAdManager.pendingSerialList.get(adSlot.getSlotId()).size() < reqCount;
                            // If either pending list is short, the task joins reqCount more
                            // rounds; a target of 3 means three more waits. The pending lists are
                            // not rechecked between those rounds.
                            if (isPendingUnfinished || isSerialPendingUnfinished) {
                                for (int i = 0; i < reqCount; i++) {
                                    BLogger.d("UAD_LOG", "瀑布流缓存成功等待ing " + i + " slotId:" + adSlot.getSlotId());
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

    @Override
    public void onAdFailed(final String key) {
        // A failed layer moves straight on to the next one. The same key is carried into the next
        // loader call.
        loadWaterfall(key);
    }

    @Override
    public void loadWaterfall(final String key) {
        // With no slot or listener there is nothing to configure or report to, so no task is
        // submitted.
        if (adSlot == null || rewardListener == null) {
            return;
        }

        // Same list choice as isWaterfallDone and the await loop in onAdReady: retries win unless
        // the slot is third-party, then bidding, high, third-party, serial. A missing or empty
        // list returns here, before any task is submitted, so nothing arrives at the barrier for
        // this call.
        if (adSlot.getRty_cn() > 0 && !adSlot.isOtherAD()) {
            if (DrawAdManager.retryList.get(adSlot.getSlotId()) == null
                    || DrawAdManager.retryList.get(adSlot.getSlotId()).size() == 0) {
                return;
            }
        } else if (adSlot.isBidding()) {
            if (DrawAdManager.biddingList.get(adSlot.getSlotId()) == null
                    || DrawAdManager.biddingList.get(adSlot.getSlotId()).size() == 0) {
                return;
            }
        } else if (adSlot.isHigh()) {
            if (DrawAdManager.highList.get(adSlot.getSlotId()) == null
                    || DrawAdManager.highList.get(adSlot.getSlotId()).size() == 0) {
                return;
            }
        } else if (adSlot.isOtherAD()) {
            if (DrawAdManager.otherAdList.get(adSlot.getSlotId()) == null
                    || DrawAdManager.otherAdList.get(adSlot.getSlotId()).size() == 0) {
                return;
            }
        } else {
            if (DrawAdManager.serialList.get(adSlot.getSlotId()) == null
                    || DrawAdManager.serialList.get(adSlot.getSlotId()).size() == 0) {
                return;
            }
        }

        // The rest runs on a pool thread so the barrier wait below never blocks the caller.
        ExecutorServiceFactory.getThreadPool(0).submit(new Runnable() {
            @Override
            public void run() {
                // Wait at the barrier before taking the next waterfall layer
                if (barrier != null) {
                    // A failed await is printed, and the task still goes on to take and load a
                    // layer.
                    try {
                        BLogger.e("UAD_LOG", Thread.currentThread().getName() + "：" + adSlot.getSlotId() + " cyclicBarrier obj:" + WaterfallRewardVideoAdBackup.this.hashCode());
                        awaitCount++;
                        BLogger.e("UAD_LOG", "awaitCount=" + awaitCount);
                        barrier.await();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                String realKey;
                String unitId;
                // Head read and removal, the slot's set-up and the loader's start happen under
                // lock, so two tasks of this object never take the same layer, take one that is
                // gone, or overwrite the slot before its loader has read it. The lock belongs to
                // this instance and does not order tasks of other instances.
                synchronized (lock) {
                    // Rechecked under lock because another task of this object may have emptied
                    // the list after the early check. Returning here leaves the barrier arrival
                    // above as this task's only effect.
                    if (isWaterfallDone()) {
                        return;
                    }
                    String placementId;
                    Vector<AdSetting.Data.As.Wf.So> soList;
                    // Each branch reads the head layer of its list: id chooses the loader, si
                    // becomes the unit id and pi the placement id. Its pos, vt and cpm go into the
                    // slot's sort, valid time and cpm.
                    if (adSlot.getRty_cn() > 0 && !adSlot.isOtherAD()) {
                        realKey = DrawAdManager.retryList.get(adSlot.getSlotId()).get(0).getId();
                        unitId = DrawAdManager.retryList.get(adSlot.getSlotId()).get(0).getSi();
                        placementId = DrawAdManager.retryList.get(adSlot.getSlotId()).get(0).getPi();
                        BLogger.d("UAD_WF_RETRY_LOG", "瀑布流重试请求长度： " + DrawAdManager.retryList.get(adSlot.getSlotId()).size());
                        requestCount++;
                        BLogger.d("UAD_WF_RETRY_LOG", Thread.currentThread().getName() + "瀑布流激励视频广告位 " + adSlot.getSlotId() + " 下一层：" + realKey + " unitId:" + unitId
                                + " sort:" + DrawAdManager.retryList.get(adSlot.getSlotId()).get(0).getPos() + " obj:" + WaterfallRewardVideoAdBackup.this.hashCode());

                        adSlot.setAdCount(1);//当前请求只请求次数为1
                        adSlot.setWf_sort("" + DrawAdManager.retryList.get(adSlot.getSlotId()).get(0).getPos());
                        adSlot.setWf_switch("1");
                        adSlot.setValid_time(DrawAdManager.retryList.get(adSlot.getSlotId()).get(0).getVt());
                        adSlot.setCpm(DrawAdManager.retryList.get(adSlot.getSlotId()).get(0).getCpm());
                        adSlot.setPlacementId(placementId);
                        // Rpm is copied only for adx or ctest layers, compared ignoring case,
                        // whose rpm is neither empty nor "0". Any other layer leaves the slot's
                        // rpm as it was.
                        if (("adx".equalsIgnoreCase(realKey) || "ctest".equalsIgnoreCase(realKey)) && !"0".equals(DrawAdManager.retryList.get(adSlot.getSlotId()).get(0).getRpm()) && !TextUtils.isEmpty(DrawAdManager.retryList.get(adSlot.getSlotId()).get(0).getRpm())) {
                            adSlot.setRpm(DrawAdManager.retryList.get(adSlot.getSlotId()).get(0).getRpm());
                        }
                        // soList refers to the live shared list, so the removal below consumes the
                        // layer for every user of that list.
                        soList = DrawAdManager.retryList.get(adSlot.getSlotId());

                    } else if (adSlot.isBidding()) {
                        // Bidding layers are configured exactly like retry layers, only read from
                        // biddingList.
                        realKey = DrawAdManager.biddingList.get(adSlot.getSlotId()).get(0).getId();
                        unitId = DrawAdManager.biddingList.get(adSlot.getSlotId()).get(0).getSi();
                        placementId = DrawAdManager.biddingList.get(adSlot.getSlotId()).get(0).getPi();

                        BLogger.d("UAD_FOUR", "瀑布流04场景请求列表长度： " + DrawAdManager.biddingList.get(adSlot.getSlotId()).size());
                        requestCount++;
                        BLogger.d("UAD_FOUR", Thread.currentThread().getName() + "瀑布流激励视频广告位 " + adSlot.getSlotId() + " 下一层：" + realKey + " unitId:" + unitId
                                + " sort:" + DrawAdManager.biddingList.get(adSlot.getSlotId()).get(0).getPos() + " obj:" + WaterfallRewardVideoAdBackup.this.hashCode());

                        adSlot.setAdCount(1);//当前请求只请求次数为1
                        adSlot.setWf_sort("" + DrawAdManager.biddingList.get(adSlot.getSlotId()).get(0).getPos());
                        adSlot.setWf_switch("1");
                        adSlot.setValid_time(DrawAdManager.biddingList.get(adSlot.getSlotId()).get(0).getVt());
                        adSlot.setCpm(DrawAdManager.biddingList.get(adSlot.getSlotId()).get(0).getCpm());
                        adSlot.setPlacementId(placementId);
                        if (("adx".equalsIgnoreCase(realKey) || "ctest".equalsIgnoreCase(realKey)) && !"0".equals(DrawAdManager.biddingList.get(adSlot.getSlotId()).get(0).getRpm()) && !TextUtils.isEmpty(DrawAdManager.biddingList.get(adSlot.getSlotId()).get(0).getRpm())) {
                            adSlot.setRpm(DrawAdManager.biddingList.get(adSlot.getSlotId()).get(0).getRpm());
                        }
                        soList = DrawAdManager.biddingList.get(adSlot.getSlotId());
                    } else if (adSlot.isHigh()) {
                        // High layers follow the same steps, read from highList.
                        realKey = DrawAdManager.highList.get(adSlot.getSlotId()).get(0).getId();
                        unitId = DrawAdManager.highList.get(adSlot.getSlotId()).get(0).getSi();
                        placementId = DrawAdManager.highList.get(adSlot.getSlotId()).get(0).getPi();

                        BLogger.d("UAD_FIVE_RETRY", "瀑布流05场景请求列表长度： " + DrawAdManager.highList.get(adSlot.getSlotId()).size());
                        requestCount++;
                        BLogger.d("UAD_LOG", Thread.currentThread().getName() + "瀑布流激励视频广告位 " + adSlot.getSlotId() + " 下一层：" + realKey + " unitId:" + unitId
                                + " sort:" + DrawAdManager.highList.get(adSlot.getSlotId()).get(0).getPos() + " obj:" + WaterfallRewardVideoAdBackup.this.hashCode());

                        adSlot.setAdCount(1);//当前请求只请求次数为1
                        adSlot.setWf_sort("" + DrawAdManager.highList.get(adSlot.getSlotId()).get(0).getPos());
                        adSlot.setWf_switch("1");
                        adSlot.setValid_time(DrawAdManager.highList.get(adSlot.getSlotId()).get(0).getVt());
                        adSlot.setCpm(DrawAdManager.highList.get(adSlot.getSlotId()).get(0).getCpm());
                        adSlot.setPlacementId(placementId);
                        if (("adx".equalsIgnoreCase(realKey) || "ctest".equalsIgnoreCase(realKey)) && !"0".equals(DrawAdManager.highList.get(adSlot.getSlotId()).get(0).getRpm()) && !TextUtils.isEmpty(DrawAdManager.highList.get(adSlot.getSlotId()).get(0).getRpm())) {
                            adSlot.setRpm(DrawAdManager.highList.get(adSlot.getSlotId()).get(0).getRpm());
                        }
                        soList = DrawAdManager.highList.get(adSlot.getSlotId());
                    } else if (adSlot.isOtherAD()) {//第三方广告位
                        realKey = DrawAdManager.otherAdList.get(adSlot.getSlotId()).get(0).getId();
                        unitId = DrawAdManager.otherAdList.get(adSlot.getSlotId()).get(0).getSi();
                        placementId = DrawAdManager.otherAdList.get(adSlot.getSlotId()).get(0).getPi();

                        // Third-party slots reach this branch even when they have retries, because
                        // retries do not replace their list; the log marks that case.
                        BLogger.d("UAD_THIRD", (adSlot.getRty_cn() > 0 ? "重试 " : "") + "06场景瀑布流请求列表长度： " + DrawAdManager.otherAdList.get(adSlot.getSlotId()).size());
                        requestCount++;
                        BLogger.d("UAD_THIRD", Thread.currentThread().getName() + " 06场景瀑布流激励视频广告位 " + adSlot.getSlotId() + " 下一层：" + realKey + " unitId:" + unitId
                                + " sort:" + DrawAdManager.otherAdList.get(adSlot.getSlotId()).get(0).getPos() + " obj:" + WaterfallRewardVideoAdBackup.this.hashCode());

                        adSlot.setAdCount(1);//当前请求只请求次数为1
                        adSlot.setWf_sort("" + DrawAdManager.otherAdList.get(adSlot.getSlotId()).get(0).getPos());
                        adSlot.setWf_switch("1");
                        adSlot.setValid_time(DrawAdManager.otherAdList.get(adSlot.getSlotId()).get(0).getVt());
                        adSlot.setCpm(DrawAdManager.otherAdList.get(adSlot.getSlotId()).get(0).getCpm());
                        adSlot.setPlacementId(placementId);
                        if (("adx".equalsIgnoreCase(realKey) || "ctest".equalsIgnoreCase(realKey)) && !"0".equals(DrawAdManager.otherAdList.get(adSlot.getSlotId()).get(0).getRpm()) && !TextUtils.isEmpty(DrawAdManager.otherAdList.get(adSlot.getSlotId()).get(0).getRpm())) {
                            adSlot.setRpm(DrawAdManager.otherAdList.get(adSlot.getSlotId()).get(0).getRpm());
                        }
                        soList = DrawAdManager.otherAdList.get(adSlot.getSlotId());
                    } else {
                        // Serial is the fallback when no other flag selects a list.
                        realKey = DrawAdManager.serialList.get(adSlot.getSlotId()).get(0).getId();
                        unitId = DrawAdManager.serialList.get(adSlot.getSlotId()).get(0).getSi();
                        placementId = DrawAdManager.serialList.get(adSlot.getSlotId()).get(0).getPi();

                        BLogger.d("UAD_WF_LOG", "瀑布流串行请求列表长度： " + DrawAdManager.serialList.get(adSlot.getSlotId()).size());
                        requestCount++;
                        BLogger.d("UAD_WF_LOG", Thread.currentThread().getName() + " 瀑布流激励视频广告位 " + adSlot.getSlotId() + " 下一层：" + realKey + " unitId:" + unitId
                                + " sort:" + DrawAdManager.serialList.get(adSlot.getSlotId()).get(0).getPos() + " obj:" + WaterfallRewardVideoAdBackup.this.hashCode());

                        adSlot.setAdCount(1);//当前请求只请求次数为1
                        adSlot.setWf_sort("" + DrawAdManager.serialList.get(adSlot.getSlotId()).get(0).getPos());
                        adSlot.setWf_switch("1");
                        adSlot.setValid_time(DrawAdManager.serialList.get(adSlot.getSlotId()).get(0).getVt());
                        adSlot.setCpm(DrawAdManager.serialList.get(adSlot.getSlotId()).get(0).getCpm());
                        adSlot.setPlacementId(placementId);
                        if (("adx".equalsIgnoreCase(realKey) || "ctest".equalsIgnoreCase(realKey)) && !"0".equals(DrawAdManager.serialList.get(adSlot.getSlotId()).get(0).getRpm()) && !TextUtils.isEmpty(DrawAdManager.serialList.get(adSlot.getSlotId()).get(0).getRpm())) {
                            adSlot.setRpm(DrawAdManager.serialList.get(adSlot.getSlotId()).get(0).getRpm());
                        }
                        soList = DrawAdManager.serialList.get(adSlot.getSlotId());
                    }
                    // The head is removed only after all its fields have been read. With one layer
                    // left, the list becomes empty, and the next isWaterfallDone call reports
                    // true.
                    soList.remove(0);

                    if (mainHandler == null) {
                        mainHandler = new Handler(Looper.getMainLooper());
                    }
                    // The unit id is set for every source. The app id is then looked up by the
                    // source's name before dispatch.
                    adSlot.setUnitId(unitId);
                    // Dispatch compares ids exactly and case-sensitively. Each loader gets the
                    // shared slot, the reward listener, this object as waterfall listener and
                    // sequential. All but the adx loader also get the incoming key.
                    if ("gdt".equals(realKey)) {
                        adSlot.setAppId(AdUnionTool.getAdTool().getAppId("gdt"));
                        GdtAdLoader.loadAd(adSlot,rewardListener,WaterfallRewardVideoAdBackup.this,key,sequential);
                    } else if ("ssp".equals(realKey)) {
                        adSlot.setAppId(AdUnionTool.getAdTool().getAppId("ssp"));
                        SspAdLoader.loadAd(adSlot,rewardListener,WaterfallRewardVideoAdBackup.this,key,sequential);
                    } else if ("ks".equals(realKey)) {
                        adSlot.setAppId(AdUnionTool.getAdTool().getAppId("ks"));
                        KsAdLoader.loadAd(adSlot,rewardListener,WaterfallRewardVideoAdBackup.this,key,sequential);
                    } else if ("vv".equals(realKey)) {
                        adSlot.setAppId(AdUnionTool.getAdTool().getAppId("vv"));
                        VvAdLoader.loadAd(adSlot,rewardListener,WaterfallRewardVideoAdBackup.this,key,sequential);
                    } else if ("op".equals(realKey)) {
                        adSlot.setAppId(AdUnionTool.getAdTool().getAppId("op"));
                        OpRewardVideoLoader.loadAd(adSlot,rewardListener,WaterfallRewardVideoAdBackup.this,key,sequential);
                    } else if ("hw".equals(realKey)) {
                        adSlot.setAppId(AdUnionTool.getAdTool().getAppId("hw"));
                        HwRewardVideoLoader.loadAd(adSlot, rewardListener, WaterfallRewardVideoAdBackup.this,key,sequential);
                    } else if ("pdd".equals(realKey)) {
                        adSlot.setAppId(AdUnionTool.getAdTool().getAppId("pdd"));
                        PddRewardVideoLoader.loadAd(adSlot, rewardListener, WaterfallRewardVideoAdBackup.this,key,sequential);
                    } else if ("adx".equals(realKey) || "ctest".equals(realKey)) {//本地测试广告位
                        adSlot.setAppId(AdUnionTool.getAdTool().getAppId("adx"));
                        // Both adx and ctest use the adx app id, and this loader receives realKey
                        // in place of the incoming key.
                        AdxRewardVideoLoader.loadAd(adSlot,realKey, rewardListener, WaterfallRewardVideoAdBackup.this,sequential);
                    } else {
                        // "tt" and any unknown source fall back to the tt loader
                        adSlot.setAppId(AdUnionTool.getAdTool().getAppId("tt"));
                        DefaultFullScreenLoader.loadAd(adSlot,rewardListener,WaterfallRewardVideoAdBackup.this,key,sequential);
                    }
                }
            }
        });
    }


    /**
     * Does nothing; reward verification is not handled in this class.
     */
    @Override
    public void onRewardVerify(List<String> key, UnionRewardVideoAd rewardVideoAd) {

    }

    /**
     * networkService is ignored. The waterfall continues with gromoreId as the key.
     */
    @Override
    public void loadSource(String networkService, final String gromoreId) {
        // Same path as onAdFailed, so a loader can start the next layer through either callback.
        loadWaterfall(gromoreId);
    }

    @Override
    public boolean isWaterfallDone() {
        // Reports done when there is no slot or listener. It also reports done when the list
        // chosen by loadWaterfall's priority has no entry for the slot or has no layers left.
        if (adSlot == null || rewardListener == null) {
            return true;
        }

        if (adSlot.getRty_cn() > 0 && !adSlot.isOtherAD()) {
            if (!DrawAdManager.retryList.containsKey(adSlot.getSlotId()) || DrawAdManager.retryList.get(adSlot.getSlotId()).size() == 0) {
                return true;
            }
        } else if (adSlot.isBidding()) {
            if (!DrawAdManager.biddingList.containsKey(adSlot.getSlotId()) || DrawAdManager.biddingList.get(adSlot.getSlotId()).size() == 0) {
                return true;
            }
        } else if (adSlot.isHigh()) {
            if (!DrawAdManager.highList.containsKey(adSlot.getSlotId()) || DrawAdManager.highList.get(adSlot.getSlotId()).size() == 0) {
                return true;
            }
        } else if (adSlot.isOtherAD()) {
            if (!DrawAdManager.otherAdList.containsKey(adSlot.getSlotId()) || DrawAdManager.otherAdList.get(adSlot.getSlotId()).size() == 0) {
                return true;
            }
        } else {
            if (!DrawAdManager.serialList.containsKey(adSlot.getSlotId()) || DrawAdManager.serialList.get(adSlot.getSlotId()).size() == 0) {
                return true;
            }
        }
        return false;
    }


}
