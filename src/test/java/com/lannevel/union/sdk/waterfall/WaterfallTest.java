/*
 * Runs each waterfall loader (feed, splash, draw, full-screen video and reward video) against the
 * stub ad networks. Each test checks which network's ad reaches the listener and what is recorded
 * on the slot and in DrawAdManager's static per-slot maps. A test builds a loader for a slot id
 * and starts loadWaterfall or loadSource, then either waits until the listener has answered or
 * lets time pass with idle before asserting. The full-screen and reward tests first seed
 * DrawAdManager's lists for the slot id, and the expected source comes from whichever list the
 * slot's flags select. The barrier tests make their own CyclicBarrier awaits and then poll until
 * pool 1 or 0 has no running task, so no loader thread is left blocked.
 */
package com.lannevel.union.sdk.waterfall;

import com.lannevel.adx.sdk.AdTool;
import com.lannevel.adx.sdk.entity.AdSetting;
import com.lannevel.union.sdk.AdTestBase;
import com.lannevel.union.sdk.UnionAdSlot;
import com.lannevel.union.sdk.manager.DrawAdManager;
import com.lannevel.union.sdk.model.AdInfo;
import com.lannevel.union.sdk.utils.ExecutorServiceFactory;

import org.junit.Test;

import java.util.Arrays;
import java.util.List;
import java.util.Vector;
import java.util.concurrent.CyclicBarrier;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import stub.adnetwork.AdNetwork;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class WaterfallTest extends AdTestBase {

    /**
     * Takes a slot's layers from the adx settings, so these tests expect whatever those settings
     * list for "feed" or "draw" rather than layers they spell out themselves.
     */
    private static List<AdSetting.Data.As.Wf.So> waterfall(String slotId) {
        return AdTool.getAdTool().getAdxManager().getWaterfall(slotId);
    }

    /**
     * True once no task of that pool is running; the tests poll it after full-screen loads (key 1)
     * and reward loads (key 0) so the loaders' barrier waits have ended. The cast assumes the
     * factory returns a ThreadPoolExecutor, and getActiveCount is only an approximate count.
     */
    private static boolean poolIdle(int key) {
        return ((ThreadPoolExecutor) ExecutorServiceFactory.getThreadPool(key)).getActiveCount() == 0;
    }

    @Test
    public void feedWaterfallMovesPastAnEmptyLayerAndLoadsTheNext() {
        UnionAdSlot slot = slot("feed", 0);
        GotFeed got = new GotFeed();
        new FeedWaterfallAd(slot, waterfall("feed"), got).loadWaterfall("g1");
        waitFor(got::answered);

        // The wfSort "2" and id "feed_tt-1" show the ad came from the second layer, not the first.
        // validMillis is written 60000L because Arrays.asList compares boxed values with equals,
        // and an Integer 60000 would not equal a Long.
        AdInfo info = got.ads.get(0).getAdInfo();
        assertEquals(Arrays.asList("tt", "feed", "20", "2", 60000L, "feed_tt-1"),
                Arrays.asList(info.source, info.adId, info.cpm, info.wfSort, info.validMillis, info.id));
        assertEquals("tt_app", slot.getAppId());
        // preloadLists is a static map keyed by slot id; the one entry under "feed" is the ad this
        // load kept.
        assertEquals(1, DrawAdManager.preloadLists.get("feed").size());
    }

    @Test
    public void feedLoadSourceChoosesTheNamedNetwork() {
        // Each pair is the name passed to loadSource and the network expected to answer; for feed,
        // "__sdk__ks" is expected to give a tt ad.
        String[][] cases = {{"__sdk__gdt", "gdt"}, {"__sdk__ssp", "ssp"}, {"__sdk__ks", "tt"}};
        for (String[] c : cases) {
            GotFeed got = new GotFeed();
            UnionAdSlot slot = slot("src", 0);
            // The layer list is null because loadSource names the network itself; the unit id
            // becomes "src_" plus the network, e.g. "src_gdt", and the app id becomes the network
            // plus "_app".
            new FeedWaterfallAd(slot, null, got).loadSource(c[0], "");
            waitFor(got::answered);
            assertEquals(c[1], got.ads.get(0).getAdInfo().source);
            assertEquals("src_" + c[1], slot.getUnitId());
            assertEquals(c[1] + "_app", slot.getAppId());
        }
        // Three loads in the loop under the shared id "src", one kept ad each.
        assertEquals(3, DrawAdManager.preloadLists.get("src").size());

        // slot type 1 loads gdt through loadFeedAdDefault, which keeps nothing
        UnionAdSlot typeOne = slot("src", 0);
        typeOne.setSlotType(1);
        GotFeed got = new GotFeed();
        new FeedWaterfallAd(typeOne, null, got).loadSource("__sdk__gdt", "");
        waitFor(got::answered);
        assertEquals("gdt", got.ads.get(0).getAdInfo().source);
        assertEquals(3, DrawAdManager.preloadLists.get("src").size());
    }

    @Test
    public void splashWaterfallLoadsOnTheMainThreadWithItsTimeout() {
        UnionAdSlot slot = slot("splash", 0);
        GotSplash got = new GotSplash();
        // gdt has an empty si and vv has its own unit, and the expected ad is vv, so the empty gdt
        // layer is passed over; 3000 is the timeout.
        new SplashWaterfallAd(slot, layers("{id:'gdt',si:'',pos:1},{id:'vv',si:'sp_vv',pos:2,cpm:'9'}"), got, 3000)
                .loadWaterfall("");
        idle(1000);
        assertEquals("vv", got.ads.get(0).getAdInfo().source);
        assertEquals("vv_app", slot.getAppId());

        // an answer later than the timeout counts as no fill; the late ad is dropped
        GotSplash late = new GotSplash();
        // Half of AdNetwork.LATENCY_MS keeps the timeout shorter than the network's answer,
        // whatever the latency is set to, so only the timeout error 40020 arrives.
        new SplashWaterfallAd(slot("splash", 0), layers("{id:'tt',si:'sp_tt'}"), late, AdNetwork.LATENCY_MS / 2)
                .loadWaterfall("");
        idle(1000);
        assertTrue(late.ads.isEmpty());
        assertEquals(Arrays.asList(40020), late.errors);
    }

    @Test
    public void splashLoadSourceChoosesTheNamedNetwork() {
        // For splash, ks and vv each get their own network, and a name without the "__sdk__"
        // prefix is expected to give a tt ad; the slot is reused, so each case overwrites its app
        // id.
        String[][] cases = {{"__sdk__gdt", "gdt"}, {"__sdk__ks", "ks"}, {"__sdk__vv", "vv"}, {"other", "tt"}};
        UnionAdSlot slot = slot("src", 0);
        for (String[] c : cases) {
            GotSplash got = new GotSplash();
            new SplashWaterfallAd(slot, null, got, 3000).loadSource(c[0], "");
            idle(1000);
            assertEquals(c[1], got.ads.get(0).getAdInfo().source);
            assertEquals(c[1] + "_app", slot.getAppId());
        }
    }

    @Test
    public void waterfallIsDoneWhenNothingIsLeftToLoad() {
        // One layer and a timeout of 0: as soon as loadWaterfall has taken that layer nothing is
        // left, so isWaterfallDone is already true on the next line, without waiting for an
        // answer.
        SplashWaterfallAd splash = new SplashWaterfallAd(slot("splash", 0), layers("{id:'tt',si:'x'}"), new GotSplash(), 0);
        assertFalse(splash.isWaterfallDone());
        splash.loadWaterfall("");
        assertTrue(splash.isWaterfallDone());
        // Each of these is expected to be done before any load starts; each lacks a listener, a
        // slot or a layer list, and the layer has no si.
        assertTrue(new SplashWaterfallAd(slot("splash", 0), layers("{id:'tt'}"), null, 0).isWaterfallDone());
        assertTrue(new DrawWaterfallAd(null, layers("{id:'tt'}"), new GotDraw()).isWaterfallDone());
        assertTrue(new FeedWaterfallAd(slot("feed", 0), null, new GotFeed()).isWaterfallDone());
    }

    @Test
    public void ttSplashFallsBackOnceToGdtAfterTtAndToTtAfterAnythingElse() {
        GotSplash afterTt = new GotSplash();
        // The previous source is passed as "TT", and the fallback is then expected to load gdt and
        // be done at once; after "ks" it is expected to load tt instead.
        TtSplashAd fallback = new TtSplashAd(slot("src", 0), afterTt, 3000);
        assertFalse(fallback.isWaterfallDone());
        fallback.loadWaterfall("TT");
        assertTrue(fallback.isWaterfallDone());
        GotSplash afterKs = new GotSplash();
        UnionAdSlot afterKsSlot = slot("src", 0);
        new TtSplashAd(afterKsSlot, afterKs, 3000).loadWaterfall("ks");
        idle(1000);
        assertEquals("gdt", afterTt.ads.get(0).getAdInfo().source);
        assertEquals("tt", afterKs.ads.get(0).getAdInfo().source);
        assertEquals("tt_app", afterKsSlot.getAppId());
        // Unlike the feed loader, the tt splash fallback puts nothing into preloadLists for the
        // slot.
        assertNull(DrawAdManager.preloadLists.get("src"));
    }

    @Test
    public void drawWaterfallHandsOverDrawAdsOfTheLayerThatFills() {
        GotDraw got = new GotDraw();
        new DrawWaterfallAd(slot("draw", 0), waterfall("draw"), got).loadWaterfall("");
        idle(1000);
        // Exactly one draw ad is expected, from ks with cpm "20" and wfSort "2", so the settings'
        // second layer is the one that fills.
        assertEquals(1, got.ads.size());
        assertEquals(Arrays.asList("ks", "20", "2"),
                Arrays.asList(got.ads.get(0).getSource(), got.ads.get(0).getCpm(), got.ads.get(0).getWfSort()));
    }

    @Test
    public void drawLoadSourceChoosesTheNamedNetwork() {
        // For draw, gdt and ks each get their own network, and "__sdk__ssp" is expected to give a
        // tt ad.
        String[][] cases = {{"__sdk__gdt", "gdt"}, {"__sdk__ks", "ks"}, {"__sdk__ssp", "tt"}};
        UnionAdSlot slot = slot("src", 0);
        for (String[] c : cases) {
            GotDraw got = new GotDraw();
            new DrawWaterfallAd(slot, null, got).loadSource(c[0], "");
            idle(1000);
            assertEquals(c[1], got.ads.get(0).getSource());
            assertEquals(c[1] + "_app", slot.getAppId());
        }
    }

    @Test
    public void everyLayerFailingGivesTheListenerOneError() {
        GotDraw got = new GotDraw();
        // None of the three layers has a unit id, so all fail; the listener gets AdNetwork.NO_FILL
        // exactly once, not one error per layer.
        new DrawWaterfallAd(slot("draw", 0), layers("{id:'gdt'},{id:'tt',si:''},{id:'ks'}"), got).loadWaterfall("");
        idle(1000);
        assertTrue(got.ads.isEmpty());
        assertEquals(Arrays.asList(AdNetwork.NO_FILL), got.errors);
    }

    @Test
    public void fullScreenLoadsShareOneBarrierAndTheirWaitsEnd() {
        DrawAdManager.waterfallLists.put("fs", layers("{id:'tt',si:'fs_tt',pos:1},{id:'gdt',si:'fs_gdt',pos:2}"));
        // With two parties, the first loader blocks at the barrier until the second arrives, so
        // the assertion after idle sees no ad yet.
        CyclicBarrier barrier = new CyclicBarrier(2);
        GotFullScreen got = new GotFullScreen();
        new WaterfallFullScreenVideoAd(slot("fs", 0), got, true, barrier).loadWaterfall("r");
        idle(1000);
        assertTrue("the first load waits for the second", got.ads.isEmpty());
        new WaterfallFullScreenVideoAd(slot("fs", 0), got, true, barrier).loadWaterfall("r");
        // Once both loads have arrived, each delivers one ad and both are kept in cacheLists under
        // "fs".
        waitFor(() -> got.ads.size() == 2);
        assertEquals(2, DrawAdManager.cacheLists.get("fs").size());
        // After pool 1 is idle, no thread is still waiting on the barrier, which shows the loads'
        // waits ended rather than hung.
        waitFor(() -> poolIdle(1));
        assertEquals(0, barrier.getNumberWaiting());
    }

    @Test
    public void fullScreenTakesRetryThenBiddingThenThePlainList() {
        // All three lists are seeded each run. Mode 0 sets rty_cn=1 and expects ks from the retry
        // list, mode 1 sets bidding and expects vv, and mode 2 sets neither and expects ssp from
        // the plain waterfall list.
        for (int mode = 0; mode < 3; mode++) {
            DrawAdManager.retryLists.put("fs", layers("{id:'ks',si:'r'}"));
            DrawAdManager.biddingLists.put("fs", layers("{id:'vv',si:'b'}"));
            DrawAdManager.waterfallLists.put("fs", layers("{id:'ssp',si:'w'}"));
            UnionAdSlot slot = slot("fs", 0);
            slot.setRty_cn(mode == 0 ? 1 : 0);
            slot.setBidding(mode == 1);
            GotFullScreen got = new GotFullScreen();
            new WaterfallFullScreenVideoAd(slot, got, false, null).loadWaterfall("r");
            waitFor(got::answered);
            assertEquals(new String[]{"ks", "vv", "ssp"}[mode], got.ads.get(0).getAdInfo().source);
        }
        assertEquals(3, DrawAdManager.preloadLists.get("fs").size());
    }

    @Test
    public void fullScreenMovesPastAnEmptyLayerAndCountsSuccessesWhenBf() {
        // gdt has an empty si and gives nothing, so tt from the second layer answers; the success
        // count for "bf" starts at 0 and is expected to reach 1.
        DrawAdManager.waterfallLists.put("bf", layers("{id:'gdt',si:''},{id:'tt',si:'bf_tt',pos:2}"));
        DrawAdManager.successCounts.put("bf", 0);
        GotFullScreen got = new GotFullScreen();
        // A one-party barrier trips on each await, so any wait the success makes returns at once.
        WaterfallFullScreenVideoAd ad = new WaterfallFullScreenVideoAd(slot("bf", 0), got, true, new CyclicBarrier(1));
        ad.loadWaterfall("r");
        waitFor(got::answered);
        assertEquals("tt", got.ads.get(0).getAdInfo().source);
        assertTrue(ad.isWaterfallDone());
        waitFor(() -> poolIdle(1));
        assertEquals(1, (int) DrawAdManager.successCounts.get("bf"));
    }

    @Test
    public void fullScreenRetrySuccessWaitsARoundPerLayerLeftInTheRetryList() throws Exception {
        DrawAdManager.retryLists.put("bf", layers("{id:'ks',si:'a'},{id:'vv',si:'b'}"));
        DrawAdManager.successCounts.put("bf", 0);
        UnionAdSlot slot = slot("bf", 0);
        slot.setRty_cn(1);
        // The test is the barrier's second party. The loader awaits once as it takes the first
        // layer, once after the success, and then once for each layer left in the retry list (one
        // here), so the test awaits three times. A missing await leaves the pool thread blocked
        // and poolIdle never true; the five-second limit turns a missing loader await into an
        // exception instead of a hang.
        CyclicBarrier barrier = new CyclicBarrier(2);
        GotFullScreen got = new GotFullScreen();
        new WaterfallFullScreenVideoAd(slot, got, false, barrier).loadWaterfall("r");
        barrier.await(5, TimeUnit.SECONDS); // the load takes the first layer
        waitFor(got::answered);
        barrier.await(5, TimeUnit.SECONDS); // the success's first wait
        barrier.await(5, TimeUnit.SECONDS); // then a round for the layer still left
        waitFor(() -> poolIdle(1));
    }

    @Test
    public void rewardWaterfallLoadsTheNextLayerAfterAFailure() {
        // serialList takes a Vector of layers; gdt with an empty si gives nothing, so the pdd
        // layer answers and its app id lands on the slot.
        DrawAdManager.serialList.put("rw", new Vector<>(layers("{id:'gdt',si:''},{id:'pdd',si:'rw_pdd',pos:2}")));
        UnionAdSlot slot = slot("rw", 0);
        GotReward got = new GotReward();
        new WaterfallRewardVideoAdBackup(slot, got, false, null).loadWaterfall("k");
        waitFor(got::answered);
        assertEquals("pdd", got.ads.get(0).getAdInfo().source);
        assertEquals("pdd_app", slot.getAppId());
        // The reward ad loaded through loadWaterfall is kept in pendingList for the slot.
        assertEquals(1, DrawAdManager.pendingList.get("rw").size());

        // This load passes true as the third argument and starts with loadSource and an empty
        // first argument, and its ad is expected in pendingSerialList.
        DrawAdManager.serialList.put("rw", new Vector<>(layers("{id:'hw',si:'rw_hw'}")));
        GotReward serial = new GotReward();
        new WaterfallRewardVideoAdBackup(slot("rw", 0), serial, true, null).loadSource("", "k");
        waitFor(serial::answered);
        assertEquals("hw", serial.ads.get(0).getAdInfo().source);
        assertEquals(1, DrawAdManager.pendingSerialList.get("rw").size());
    }

    @Test
    public void rewardTakesRetryBiddingHighThirdPartyThenSerial() {
        // Expected source per mode: retry gives op, bidding gives ks, high gives vv, and
        // third-party gives ssp. With no flag set, the serial layer with id "unknown" gives a tt
        // ad. Mode 5 sets retry, bidding and third-party together and expects ks from the bidding
        // list.
        String[] expected = {"op", "ks", "vv", "ssp", "tt", "ks"};
        for (int mode = 0; mode < expected.length; mode++) {
            DrawAdManager.retryList.put("rw", new Vector<>(layers("{id:'op',si:'a'}")));
            DrawAdManager.biddingList.put("rw", new Vector<>(layers("{id:'ks',si:'b'}")));
            DrawAdManager.highList.put("rw", new Vector<>(layers("{id:'vv',si:'c'}")));
            DrawAdManager.otherAdList.put("rw", new Vector<>(layers("{id:'ssp',si:'d'}")));
            DrawAdManager.serialList.put("rw", new Vector<>(layers("{id:'unknown',si:'e'}")));
            UnionAdSlot slot = slot("rw", 0);
            slot.setRty_cn(mode == 0 || mode == 5 ? 1 : 0);
            slot.setBidding(mode == 1 || mode == 5);
            slot.setHigh(mode == 2);
            slot.setOtherAD(mode == 3 || mode == 5);
            GotReward got = new GotReward();
            new WaterfallRewardVideoAdBackup(slot, got, false, null).loadWaterfall("k");
            waitFor(got::answered);
            assertEquals("mode " + mode, expected[mode], got.ads.get(0).getAdInfo().source);
        }
    }

    @Test
    public void rewardCopiesRpmOnlyFromAdxAndCtestLayersWithAValue() {
        UnionAdSlot slot = slot("rw", 0);
        // The slot starts with rpm "5" and is reused, so each case sees what the last one left.
        // gdt's "7", ctest's "0" and adx's empty rpm leave it at 5, while "ADX" with "8" and ctest
        // with "9" replace it.
        slot.setRpm("5");
        String[][] cases = {{"{id:'gdt',si:'g',rpm:'7'}", "5"}, {"{id:'ctest',si:'c',rpm:'0'}", "5"},
                {"{id:'adx',si:'a',rpm:''}", "5"}, {"{id:'ADX',si:'a',rpm:'8'}", "8"}, {"{id:'ctest',si:'c',rpm:'9',pi:'p9'}", "9"}};
        for (String[] c : cases) {
            DrawAdManager.serialList.put("rw", new Vector<>(layers(c[0])));
            GotReward got = new GotReward();
            new WaterfallRewardVideoAdBackup(slot, got, false, null).loadWaterfall("k");
            waitFor(got::answered);
            assertEquals(c[0], c[1], slot.getRpm());
        }
        // The ctest layer's pi is copied to the slot's placement id along with its rpm.
        assertEquals("p9", slot.getPlacementId());
    }

    @Test
    public void rewardThirdPartyRetrySuccessWaitsARoundPerLayerLeftInItsOwnList() throws Exception {
        // Third-party list with rty_cn=1 and three layers: one await as the load takes the first
        // layer, one after the success, and then one for each of the two layers left, so the test
        // awaits four times.
        DrawAdManager.otherAdList.put("bf", new Vector<>(layers("{id:'ssp',si:'a'},{id:'ks',si:'b'},{id:'vv',si:'c'}")));
        DrawAdManager.successCounts.put("bf", 0);
        UnionAdSlot slot = slot("bf", 0);
        slot.setOtherAD(true);
        slot.setRty_cn(1);
        CyclicBarrier barrier = new CyclicBarrier(2);
        GotReward got = new GotReward();
        new WaterfallRewardVideoAdBackup(slot, got, false, barrier).loadWaterfall("k");
        barrier.await(5, TimeUnit.SECONDS); // the load takes the first layer
        waitFor(got::answered);
        barrier.await(5, TimeUnit.SECONDS); // the success's first wait
        for (int left = 0; left < 2; left++) {
            barrier.await(5, TimeUnit.SECONDS); // then a round for each layer still left
        }
        waitFor(() -> poolIdle(0));
    }

    @Test
    public void rewardCountsSuccessesWhenBfAndItsWaitsEnd() {
        // A single adx layer and a one-party barrier, so the reward loader's waits pass at once;
        // after pool 0 is idle the success count for "bf" is 1.
        DrawAdManager.serialList.put("bf", new Vector<>(layers("{id:'adx',si:'bf_adx'}")));
        DrawAdManager.successCounts.put("bf", 0);
        GotReward got = new GotReward();
        new WaterfallRewardVideoAdBackup(slot("bf", 0), got, false, new CyclicBarrier(1)).loadWaterfall("k");
        waitFor(got::answered);
        assertEquals("adx", got.ads.get(0).getAdInfo().source);
        waitFor(() -> poolIdle(0));
        assertEquals(1, (int) DrawAdManager.successCounts.get("bf"));
    }
}
