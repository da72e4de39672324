/*
 * Turns every loader call into one generic request: the ad-kind helpers pick the ad maker, the
 * wrapper into the public ad type, the map the ads are kept in and whether a failure counts as a
 * reward failure, then call load. load captures the slot's values, sends the request, and lets the
 * first of fill, no fill or timeout decide the outcome; any later one is ignored.
 */
package com.lannevel.union.sdk.loader;

import android.os.Handler;
import android.os.Looper;

import com.lannevel.adx.sdk.tracker.report.util.BLogger;
import com.lannevel.union.sdk.AdUnionTool;
import com.lannevel.union.sdk.UnionAdListener;
import com.lannevel.union.sdk.UnionAdSlot;
import com.lannevel.union.sdk.UnionDrawVideoAd;
import com.lannevel.union.sdk.UnionFeedAd;
import com.lannevel.union.sdk.UnionFullScreenVideoAd;
import com.lannevel.union.sdk.UnionRewardVideoAd;
import com.lannevel.union.sdk.UnionSplashAd;
import com.lannevel.union.sdk.manager.DrawAdManager;
import com.lannevel.union.sdk.model.AdInfo;
import com.lannevel.union.sdk.waterfall.WaterfallAdListener;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Vector;
import java.util.concurrent.atomic.AtomicBoolean;

import stub.adnetwork.AdNetwork;
import stub.adnetwork.NetworkAd;

/**
 * What every loader does with its network: asks it for the slot's unit id and ad count, builds each
 * ad's AdInfo from the slot and the answer, keeps the ads in DrawAdManager where the loader's flag
 * says so, tells the waterfall and hands the ads to the listener. On no fill, or no answer within
 * the timeout, the waterfall goes on while it is not done (reward: onAdFailed, the others:
 * loadWaterfall, with the id the loader got); without a waterfall, or when it is done, the listener
 * gets the error.
 */
final class LoaderSupport {
    /**
     * Error code that the timer passes to onNoFill when the network has not answered in time.
     */
    static final int TIMEOUT = 40020;

    /**
     * Builds the public ad object from the network ad and the AdInfo that load has filled for it.
     */
    interface Wrap<T, U> {
        U wrap(T ad, AdInfo info);
    }

    private LoaderSupport() {
    }

    static <T extends NetworkAd, U> void load(final String platform, final UnionAdSlot slot, AdNetwork.Maker<T> maker,
                                             final Wrap<T, U> wrap, final Map<String, Vector<Object>> keep, long timeoutMs,
                                             final WaterfallAdListener waterfall, final boolean reward, final String id,
                                             final UnionAdListener<U> listener) {
        // The slot is set up again for the next layer, so its values are taken now.
        final String slotId = slot.getSlotId();
        final String cpm = slot.getCpm();
        final String wfSort = slot.getWf_sort();
        // Multiplying by a long keeps large second counts from overflowing int, e.g. 3000000 s
        // gives 3000000000 ms.
        final long validMillis = slot.getValid_time() * 1000L;
        // Set by whichever of onFill, onNoFill or the timer comes first; compareAndSet makes that
        // hold even across threads, so a late fill after a timeout is dropped and the timer does
        // nothing after a fill.
        final AtomicBoolean answered = new AtomicBoolean();
        final AdNetwork.Answer<T> answer = new AdNetwork.Answer<T>() {
            @Override
            public void onFill(List<T> ads) {
                if (!answered.compareAndSet(false, true)) {
                    return;
                }
                List<U> loaded = new ArrayList<>();
                for (T ad : ads) {
                    AdInfo info = new AdInfo();
                    info.source = platform;
                    info.adId = slotId;
                    info.cpm = cpm;
                    info.wfSort = wfSort;
                    info.validMillis = validMillis;
                    info.id = ad.getId();
                    info.title = ad.getTitle();
                    info.duration = ad.getLengthMs();
                    info.proType = ad.getInteractionType();
                    info.downloadUrl = ad.getDownloadUrl();
                    info.defaultAppName = ad.getAppName();
                    // Each ad gets its own AdInfo: the slot fields are the ones captured above,
                    // the rest come from the network ad.
                    loaded.add(wrap.wrap(ad, info));
                }
                BLogger.d("UAD_LOG", platform + " 广告位 " + slotId + " 加载成功 " + loaded.size());
                if (keep != null) {
                    // Appends to the slot's existing vector, so ads from repeated loads of one
                    // slot id accumulate in the same vector.
                    keep.computeIfAbsent(slotId, k -> new Vector<>()).addAll(loaded);
                }
                if (waterfall != null) {
                    waterfall.onAdReady();
                }
                // The waterfall hears of success before the listener gets the list; an empty fill
                // still counts as a success.
                listener.onAdLoad(loaded);
            }

            @Override
            public void onNoFill(int code, String message) {
                if (!answered.compareAndSet(false, true)) {
                    return;
                }
                BLogger.d("UAD_LOG", platform + " 广告位 " + slotId + " 加载失败 " + code + ":" + message);
                // With no waterfall, or one already finished, the failure goes straight to the
                // listener; otherwise the waterfall moves on and the listener hears nothing from
                // this layer.
                if (waterfall == null || waterfall.isWaterfallDone()) {
                    listener.onError(code, message);
                } else if (reward) {
                    waterfall.onAdFailed(id);
                } else {
                    waterfall.loadWaterfall(id);
                }
            }
        };
        AdNetwork.request(AdUnionTool.getAdTool().getContext(), platform, slot.getUnitId(), slot.getAdCount(), maker, answer);
        if (timeoutMs > 0) {
            // The timer is never cancelled; after an answer it only finds answered set. Example: a
            // gdt splash with timeoutMs 3000 and no answer calls onNoFill(40020, "gdt 请求超时") on
            // the main thread after 3 s.
            new Handler(Looper.getMainLooper()).postDelayed(() -> answer.onNoFill(TIMEOUT, platform + " 请求超时"), timeoutMs);
        }
    }

    static void feed(String platform, UnionAdSlot slot, UnionFeedAd.UnionFeedAdListener listener,
                     WaterfallAdListener waterfall, String id, boolean preload) {
        // Feed requests have no timeout and are kept in preloadLists only when preload is set.
        load(platform, slot, NetworkAd::new, (ad, info) -> new UnionFeedAd(info),
                preload ? DrawAdManager.preloadLists : null, 0, waterfall, false, id, listener);
    }

    static <T extends NetworkAd> void draw(String platform, UnionAdSlot slot, AdNetwork.Maker<T> maker,
                                          Wrap<T, UnionDrawVideoAd> wrap, WaterfallAdListener waterfall,
                                          UnionDrawVideoAd.UnionDrawVideoAdListener listener, String id, boolean preload) {
        load(platform, slot, maker, wrap, preload ? DrawAdManager.preloadLists : null, 0, waterfall, false, id, listener);
    }

    static void splash(String platform, UnionAdSlot slot, UnionSplashAd.UnionSplashAdListener listener,
                       WaterfallAdListener waterfall, String id, long timeoutMs, boolean preload) {
        load(platform, slot, NetworkAd::new, (ad, info) -> new UnionSplashAd(info),
                preload ? DrawAdManager.preloadLists : null, timeoutMs, waterfall, false, id, listener);
    }

    static void fullScreen(String platform, UnionAdSlot slot, UnionFullScreenVideoAd.UnionFullScreenVideoAdListener listener,
                           WaterfallAdListener waterfall, String id, boolean needCache) {
        // Full-screen ads are always kept: in cacheLists when needCache is set, in preloadLists
        // otherwise.
        load(platform, slot, NetworkAd::new, (ad, info) -> new UnionFullScreenVideoAd(info),
                needCache ? DrawAdManager.cacheLists : DrawAdManager.preloadLists, 0, waterfall, false, id, listener);
    }

    static void reward(String platform, UnionAdSlot slot, UnionRewardVideoAd.UnionRewardVideoAdListener listener,
                       WaterfallAdListener waterfall, String key, boolean sequential) {
        // Only this helper passes true for reward, so its failures go to onAdFailed with key;
        // sequential picks pendingSerialList over pendingList.
        load(platform, slot, NetworkAd::new, (ad, info) -> new UnionRewardVideoAd(info),
                sequential ? DrawAdManager.pendingSerialList : DrawAdManager.pendingList, 0, waterfall, true, key, listener);
    }
}
