/*
 * Shared setup for the library's Robolectric tests. Each test starts the library with a fixed
 * settings string, gets a fresh activity, and runs with DrawAdManager's static maps emptied, so no
 * ads or counts carry over from an earlier test. Helpers build slots and waterfall layers, drive
 * the main looper by time, and poll for conditions. The Got listeners record every load or error
 * callback they receive.
 */
package com.lannevel.union.sdk;

import android.app.Activity;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lannevel.adx.sdk.entity.AdSetting;
import com.lannevel.union.sdk.manager.DrawAdManager;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertTrue;

/**
 * The host's part in every test: the library started with these settings, a clean DrawAdManager.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AdTestBase {
    /**
     * Lists an app id per network and five slots. The draw slot's waterfall puts gdt with an empty
     * unit id first and ks second, and the draw tests expect their preloaded ad to come from ks.
     */
    protected static final String SETTINGS = "{data:{apps:{gdt:'gdt_app',tt:'tt_app',ks:'ks_app',vv:'vv_app',ssp:'ssp_app',"
            + "pdd:'pdd_app',op:'op_app',hw:'hw_app',adx:'adx_app'},as:["
            + "{id:'feed',wf:{so:[{id:'gdt',si:'',pos:1,vt:60,cpm:'30'},{id:'tt',si:'feed_tt',pos:2,vt:60,cpm:'20'}]}},"
            + "{id:'draw',wf:{so:[{id:'gdt',si:'',pos:1,cpm:'30'},{id:'ks',si:'draw_ks',pos:2,cpm:'20'}]}},"
            + "{id:'src',wf:{so:[{id:'gdt',si:'src_gdt'},{id:'ssp',si:'src_ssp'},{id:'tt',si:'src_tt'},"
            + "{id:'ks',si:'src_ks'},{id:'vv',si:'src_vv'}]}},"
            + "{id:'fs',wf:{rc:2}},{id:'bf',wf:{bf:1,rc:1}}]}}";

    protected Activity activity;

    @Before
    public void startLibrary() {
        AdUnionTool.init(RuntimeEnvironment.getApplication(), SETTINGS);
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // These maps are static, so without clearing they would keep entries from the previous
        // test run in the same JVM.
        for (Map<?, ?> map : new Map<?, ?>[]{DrawAdManager.successCounts, DrawAdManager.waterfallLists,
                DrawAdManager.retryLists, DrawAdManager.biddingLists, DrawAdManager.retryList, DrawAdManager.biddingList,
                DrawAdManager.highList, DrawAdManager.otherAdList, DrawAdManager.serialList, DrawAdManager.cacheLists,
                DrawAdManager.preloadLists, DrawAdManager.pendingList, DrawAdManager.pendingSerialList}) {
            map.clear();
        }
    }

    protected static UnionAdSlot slot(String slotId, int scene) {
        UnionAdSlot slot = new UnionAdSlot();
        slot.setSlotId(slotId);
        slot.setScene(scene);
        return slot;
    }

    /** Waterfall layers, e.g. "{id:'tt',si:'u1',pos:1}". */
    protected static List<AdSetting.Data.As.Wf.So> layers(String json) {
        // The brackets turn comma-separated layer objects into a JSON array. Gson parses a string
        // leniently, so single quotes and bare keys are accepted.
        return new Gson().fromJson("[" + json + "]", new TypeToken<List<AdSetting.Data.As.Wf.So>>() {
        }.getType());
    }

    protected static void idle(long millis) {
        // Runs the main looper tasks that fall due within the next millis of looper time,
        // advancing its clock by that much.
        ShadowLooper.idleMainLooper(millis, TimeUnit.MILLISECONDS);
    }

    /** Lets the main looper and the pool threads run until the condition holds. */
    protected static void waitFor(BooleanSupplier condition) {
        // Gives at most 300 rounds of 50 ms looper time plus 10 ms real sleep, about 15 s of
        // looper time and 3 s of wall time, before the final assert fails.
        for (int i = 0; i < 300 && !condition.getAsBoolean(); i++) {
            idle(50);
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        assertTrue("timed out", condition.getAsBoolean());
    }

    /** What a listener received. */
    public static class Got<T> implements UnionAdListener<T> {
        public final List<T> ads = new ArrayList<>();
        public final List<Integer> errors = new ArrayList<>();

        /**
         * Synchronized because callbacks may arrive on pool threads while the test thread reads
         * answered().
         */
        @Override
        public synchronized void onAdLoad(List<T> loaded) {
            ads.addAll(loaded);
        }

        @Override
        public synchronized void onError(int code, String message) {
            errors.add(code);
        }

        public synchronized boolean answered() {
            return !ads.isEmpty() || !errors.isEmpty();
        }
    }

    public static class GotFeed extends Got<UnionFeedAd> implements UnionFeedAd.UnionFeedAdListener {
    }

    public static class GotSplash extends Got<UnionSplashAd> implements UnionSplashAd.UnionSplashAdListener {
    }

    public static class GotDraw extends Got<UnionDrawVideoAd> implements UnionDrawVideoAd.UnionDrawVideoAdListener {
    }

    public static class GotFullScreen extends Got<UnionFullScreenVideoAd>
            implements UnionFullScreenVideoAd.UnionFullScreenVideoAdListener {
    }

    public static class GotReward extends Got<UnionRewardVideoAd> implements UnionRewardVideoAd.UnionRewardVideoAdListener {
    }
}
