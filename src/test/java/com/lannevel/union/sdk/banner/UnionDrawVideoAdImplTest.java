/*
 * Checks the draw video ad wrapper end to end for each network. Ads come from a one-layer
 * DrawWaterfallAd or are wrapped directly around fake network ad objects, then go through render,
 * show and release. Setting the listeners and running the main looper yields the render callback
 * with the ad's view; attaching that view to the activity then brings show, load and start.
 * Assertions read the recorded events, the views each scene shows, the reports logged under
 * UAD_REPORT, started intents and dialogs, and timings driven by looper time or paced frames.
 */
package com.lannevel.union.sdk.banner;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bytedance.sdk.openadsdk.TTDrawFeedAd;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.lannevel.adx.sdk.LiquidDrawVideoAd;
import com.lannevel.union.sdk.AdTestBase;
import com.lannevel.union.sdk.R;
import com.lannevel.union.sdk.UnionDrawVideoAd;
import com.lannevel.union.sdk.manager.DrawAdManager;
import com.lannevel.union.sdk.model.AdInfo;
import com.lannevel.union.sdk.utils.UIUtils;
import com.lannevel.union.sdk.waterfall.DrawWaterfallAd;
import com.qq.e.ads.nativ.NativeUnifiedADData;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class UnionDrawVideoAdImplTest extends AdTestBase {

    /** Everything the host's listeners hear, in order. */
    static class Events implements UnionDrawVideoAd.InteractionListener, UnionDrawVideoAd.VideoListener,
            UnionDrawVideoAd.CustomItemClickListener {
        final List<String> seen = new ArrayList<>();
        View view;
        float width;

        public void onAdShow(View v, int type) { seen.add("show"); }
        public void onAdClick(View v, int type) { seen.add("click"); }
        /**
         * Keeps the rendered view and width so that show() can attach the view and the ks case can
         * check the width.
         */
        public void onRenderSuccess(View v, float w, float h) { view = v; width = w; seen.add("render"); }
        public void onRenderFail(View v, String msg, int code) { seen.add("renderFail"); }
        public void onVideoLoad() { seen.add("load"); }
        public void onVideoError(int code, int extra) { seen.add("error"); }
        public void onVideoAdStartPlay() { seen.add("start"); }
        public void onVideoAdPaused() { seen.add("pause"); }
        public void onVideoAdContinuePlay() { seen.add("continue"); }
        public void onProgressUpdate(long current, long duration) { }
        public void onVideoAdComplete() { seen.add("complete"); }
        public void onTitleClick(int type) { seen.add("title"); }
        public void onCancel() { seen.add("cancel"); }
        public void onDownload() { seen.add("download"); }
    }

    /** A draw ad of that network through the draw waterfall, with the slot's scene. */
    private static UnionDrawVideoAd load(String platform, String unitId, int scene) {
        GotDraw got = new GotDraw();
        new DrawWaterfallAd(slot("draw", scene), layers("{id:'" + platform + "',si:'" + unitId + "',pos:3,cpm:'15',vt:60}"), got)
                .loadWaterfall("");
        idle(1000);
        return got.ads.get(0);
    }

    /**
     * No render() call is needed. idle(0) runs the main looper tasks already queued, and those
     * deliver onRenderSuccess.
     */
    private static Events render(UnionDrawVideoAd ad) {
        Events events = new Events();
        ad.setVideoListener(events);
        ad.setCustomItemClickListener(events);
        ad.setInteractionListener(events);
        idle(0);
        return events;
    }

    /**
     * Putting the view on screen triggers exposure: the show, load and start callbacks and the
     * show and exposure reports arrive in the following idle.
     */
    private Events show(UnionDrawVideoAd ad) {
        Events events = render(ad);
        activity.setContentView(events.view);
        idle(0);
        return events;
    }

    private static AdInfo info(String source) {
        AdInfo info = new AdInfo();
        info.source = source;
        info.adId = "draw";
        return info;
    }

    /** The events reported to the tracker, e.g. "show". */
    private static List<String> reports() {
        List<String> events = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("UAD_REPORT")) {
            events.add(item.msg.split(" ")[0]);
        }
        return events;
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static int visibility(View root, int id) {
        return root.findViewById(id).getVisibility();
    }

    private static String string(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }

    /**
     * Each network's ad must produce exactly one render event whose view is getDrawView(). The ks
     * view spans the screen, so its reported width equals UIUtils' dp width. Express and adx ads
     * are wrapped directly with a scene 0 slot.
     */
    @Test
    public void everyNetworkEndsItsRenderInOnRenderSuccess() {
        for (String platform : new String[]{"tt", "gdt", "ks"}) {
            UnionDrawVideoAd ad = load(platform, "draw_" + platform, 1);
            Events events = render(ad);
            assertEquals(platform, Collections.singletonList("render"), events.seen);
            assertSame(platform, ad.getDrawView(), events.view);
            if (platform.equals("ks")) {
                assertEquals(UIUtils.getScreenWidthDp(activity), events.width, 0.01);
            }
        }
        UnionDrawVideoAd express = new UnionDrawVideoAdImpl(
                new TTNativeExpressAd(activity, "e-1", "express", 15000, 3), info("tt"), slot("draw", 0));
        UnionDrawVideoAd adx = new UnionDrawVideoAdImpl(
                new LiquidDrawVideoAd(activity, "x-1", "adx ad", 15000), info("adx"), slot("draw", 0));
        for (UnionDrawVideoAd ad : Arrays.asList(express, adx)) {
            Events events = render(ad);
            assertEquals(Collections.singletonList("render"), events.seen);
            assertSame(ad.getDrawView(), events.view);
        }
    }

    /**
     * Scene 1 shows the info bar and countdown with the resource description. Scene 2 hides the
     * countdown and shows the ad's own text, and scene 3 starts with the bar hidden. Scene 0
     * switches layout: the tt view has an action button and a description but no info bar, while
     * gdt with an app unit shows the detail card.
     */
    @Test
    public void theSceneChoosesTheLayoutAndWhatItShows() {
        View tt1 = render(load("tt", "u", 1)).view;
        assertEquals(View.VISIBLE, visibility(tt1, R.id.ad_info_container));
        assertEquals(View.VISIBLE, visibility(tt1, R.id.ad_video_time));
        assertEquals(string(R.string.ad_draw_reward_desc), text(tt1, R.id.tv_ad_desc));
        View tt2 = render(load("tt", "u", 2)).view;
        assertEquals(View.GONE, visibility(tt2, R.id.ad_video_time));
        assertEquals("tt ad u-1", text(tt2, R.id.tv_ad_desc));
        assertEquals(View.GONE, visibility(render(load("tt", "u", 3)).view, R.id.ad_info_container));

        View tt0 = render(load("tt", "u", 0)).view;
        assertNull(tt0.findViewById(R.id.ad_info_container));
        assertEquals(string(R.string.view_detail) + " >", text(tt0, R.id.btn_video_ad_action));
        assertEquals("about tt ad u-1 ad", text(tt0, R.id.tv_desc));

        View gdt0 = render(load("gdt", "u_app", 0)).view;
        assertEquals(View.VISIBLE, visibility(gdt0, R.id.rl_ad_detail_card));
        assertEquals(View.GONE, visibility(gdt0, R.id.ad_info_container));
        assertEquals("gdt ad u_app-1", text(gdt0, R.id.tv_app_name));
        assertEquals(string(R.string.feed_ad_action_download), text(gdt0, R.id.tv_video_ad_action));
        // The app icon arrives asynchronously, so the test polls for it instead of idling once.
        waitFor(() -> ((ImageView) gdt0.findViewById(R.id.iv_app_icon)).getDrawable() != null);
        View gdt1 = render(load("gdt", "u", 1)).view;
        assertEquals(View.VISIBLE, visibility(gdt1, R.id.ad_video_time));
        assertEquals(string(R.string.feed_ad_action_landing), text(gdt1, R.id.ad_action));
        View gdt2 = render(load("gdt", "u", 2)).view;
        assertEquals(View.GONE, visibility(gdt2, R.id.ad_video_time));
        assertEquals(View.GONE, visibility(render(load("gdt", "u", 3)).view, R.id.ad_info_container));
    }

    /** Lets the clock run frame by frame, as the animators expect. */
    private static void frames(long millis) {
        for (long t = 0; t < millis; t += 16) {
            idle(16);
        }
    }

    /**
     * After render() restarts the reveal, the tt scene 0 timeline is checked at about 3, 5 and 6
     * seconds. The action button reappears, then turns selected, then the card is visible and slid
     * in while the detail row sits at -1000. Tapping close reverses both translations.
     */
    @Test
    public void renderReplaysTheDetailCardReveal() {
        ShadowChoreographer.setPaused(true); // frames follow the clock
        UnionDrawVideoAd ad = load("tt", "u", 0);
        View view = show(ad).view;
        View button = view.findViewById(R.id.btn_video_ad_action);
        View card = view.findViewById(R.id.rl_ad_detail_card);
        View detail = view.findViewById(R.id.ll_ad_detail);
        ad.render();
        assertEquals(View.GONE, button.getVisibility());
        frames(3000);
        assertEquals(View.VISIBLE, button.getVisibility());
        assertFalse(button.isSelected());
        frames(2000);
        assertTrue(button.isSelected());
        assertEquals(View.GONE, card.getVisibility());
        frames(1000);
        assertEquals(View.VISIBLE, card.getVisibility());
        assertEquals(0f, card.getTranslationX(), 0.01);
        assertEquals(-1000f, detail.getTranslationX(), 0.01);

        view.findViewById(R.id.iv_close).performClick();
        frames(1000);
        assertEquals(-1000f, card.getTranslationX(), 0.01);
        assertEquals(0f, detail.getTranslationX(), 0.01);

        UnionDrawVideoAd adx = new UnionDrawVideoAdImpl(
                new LiquidDrawVideoAd(activity, "x-1", "adx ad", 15000), info("adx"), slot("draw", 0));
        show(adx);
        adx.render();
        frames(100);
        // For adx, render() logs its video track under ADX_TRACK within a few frames.
        assertEquals("video 1 of x-1", ShadowLog.getLogsForTag("ADX_TRACK").get(0).msg);
    }

    /**
     * Loading already leaves one ad in the draw preload list. A second ad, added a second after
     * exposure, comes from ks, the other layer of the draw slot in SETTINGS. The click lands fifth
     * in the events, after render, show, load and start, and third in the reports, after show and
     * exposure.
     */
    @Test
    public void showAndClickReachTheListenerReportAndPreloadTheNextAd() {
        UnionDrawVideoAd ad = load("tt", "u", 0);
        assertEquals(1, DrawAdManager.preloadLists.get("draw").size());
        Events events = show(ad);
        assertEquals(Arrays.asList("render", "show", "load", "start"), events.seen);
        assertEquals(Arrays.asList("show", "exposure"), reports());
        idle(1000);
        assertEquals(2, DrawAdManager.preloadLists.get("draw").size());
        assertEquals("ks", ((UnionDrawVideoAd) DrawAdManager.preloadLists.get("draw").get(1)).getSource());

        events.view.findViewById(R.id.btn_video_ad_action).performClick();
        assertEquals("click", events.seen.get(4));
        assertEquals("click", reports().get(2));
    }

    /**
     * For scene 3 the bar stays hidden through 3 s after exposure and is shown by 3.6 s, on both
     * tt and gdt.
     */
    @Test
    public void sceneThreeRevealsTheInfoBarAfterExposure() {
        for (String platform : new String[]{"tt", "gdt"}) {
            View bar = show(load(platform, "u", 3)).view.findViewById(R.id.ad_info_container);
            idle(3000);
            assertEquals(platform, View.GONE, bar.getVisibility());
            idle(600);
            assertEquals(platform, View.VISIBLE, bar.getVisibility());
        }
    }

    /**
     * A 15 s gdt scene 1 video counts down from exposure, so after 2 s the label reads 13s.
     * Replacing the content view pauses playback, freezes the label over 5 s and logs a
     * play_duration report. resume() restarts the count, and 15 more seconds reach complete and
     * 0s.
     */
    @Test
    public void videoCallbacksReachTheVideoListenerAndTheCountdownPausesAndResumes() {
        UnionDrawVideoAd ad = load("gdt", "u", 1);
        Events events = show(ad);
        TextView time = events.view.findViewById(R.id.ad_video_time);
        idle(2000);
        assertEquals("13s", time.getText().toString());
        activity.setContentView(new View(activity));
        idle(5000);
        assertEquals("13s", time.getText().toString());
        assertTrue(reports().contains("play_duration"));
        ad.resume();
        idle(1000);
        assertEquals("11s", time.getText().toString());
        idle(15000);
        assertEquals(Arrays.asList("render", "show", "load", "start", "pause", "continue", "complete"), events.seen);
        assertEquals("0s", time.getText().toString());
        assertTrue(reports().contains("video_complete"));

        // A fake tt ad with zero duration fails to play: the listener hears error, and the last
        // report carries the code this test expects.
        UnionDrawVideoAd broken = new UnionDrawVideoAdImpl(new TTDrawFeedAd(activity, "z-1", "z", 0, 3), info("tt"), slot("draw", 1));
        assertTrue(show(broken).seen.contains("error"));
        assertTrue(ShadowLog.getLogsForTag("UAD_REPORT").get(reports().size() - 1).msg.contains("code=60009"));
    }

    /**
     * With the draw_app unit, tapping the title first opens the confirm dialog. Cancelling gives
     * only cancel; confirming gives click and download. subList(4, 9) skips the four exposure
     * events. The finished file goes to the installer as a VIEW intent on the download URL.
     * NEW_TASK is needed because the intent is started from the application context.
     */
    @Test
    public void downloadTitleAsksFirstAndTheFinishedAppGoesToTheInstaller() {
        UnionDrawVideoAd ad = load("tt", "draw_app", 1);
        Events events = show(ad);
        View title = events.view.findViewById(R.id.layout_title);
        title.performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle(0);
        title.performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle(2000);
        assertEquals(Arrays.asList("title", "cancel", "title", "click", "download"), events.seen.subList(4, 9));
        assertEquals(1, Collections.frequency(reports(), "download_start"));
        assertEquals(1, Collections.frequency(reports(), "download_finish"));

        Intent install = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertEquals(ad.getAdInfo().downloadUrl, install.getData().toString());
        assertTrue((install.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
    }

    /**
     * The gdt action label follows the download state: the download label at first, a progress
     * label right after the tap, and the finished-state label once the fake download ends a second
     * later.
     */
    @Test
    public void gdtActionLabelsFollowTheAppStatus() {
        View view = show(load("gdt", "draw_app", 1)).view;
        TextView action = view.findViewById(R.id.ad_action);
        assertEquals(string(R.string.feed_ad_action_download), action.getText().toString());
        view.findViewById(R.id.layout_action).performClick();
        idle(0);
        assertEquals("下载50%", action.getText().toString());
        idle(1000);
        assertEquals("安装", action.getText().toString());
    }

    /**
     * Title, id, source, cpm and sort come from the fake ad and the load layer. Duration is in
     * seconds, so 15000 ms gives 15.0. A gdt object lasting 15500 ms gives 15.5, while the tt
     * object of the same length reports 15.0. With validMillis 300 the ad is valid at once and
     * invalid after a 1.1 s real sleep; the test waits in wall time, not looper time.
     */
    @Test
    public void adInfoAndLifetime() {
        UnionDrawVideoAd ad = load("tt", "u", 0);
        assertEquals(Arrays.asList("tt ad u-1", "u-1", "tt", "tt", "15", "3"),
                Arrays.asList(ad.getTitle(), ad.getId(), ad.getSource(), ad.source(), ad.getCpm(), ad.getWfSort()));
        assertEquals(3, ad.getProType());
        assertEquals(15.0, ad.getVideoDuration(), 0.001);
        assertEquals(15.5, new UnionDrawVideoAdImpl(new NativeUnifiedADData(activity, "g", "g", 15500, 3),
                infoLasting(15500), 0, slot("draw", 0)).getVideoDuration(), 0.001);
        assertEquals(15.0, new UnionDrawVideoAdImpl(new TTDrawFeedAd(activity, "t", "t", 15500, 3),
                infoLasting(15500), slot("draw", 0)).getVideoDuration(), 0.001);

        assertTrue("no validMillis keeps 20 minutes", new UnionDrawVideoAdImpl(
                new TTDrawFeedAd(activity, "t", "t", 15000, 3), info("tt"), slot("draw", 0)).isValid());
        AdInfo shortLived = info("tt");
        shortLived.validMillis = 300;
        UnionDrawVideoAd brief = new UnionDrawVideoAdImpl(new TTDrawFeedAd(activity, "t", "t", 15000, 3), shortLived, slot("draw", 0));
        assertTrue(brief.isValid());
        sleep(1100);
        assertFalse(brief.isValid());
        assertTrue(ad.isValid());
        assertEquals("1", ad.getCacheTime());
    }

    private static void sleep(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
    }

    private static AdInfo infoLasting(long millis) {
        AdInfo info = info("x");
        info.duration = millis;
        return info;
    }

    /**
     * release() drops the draw view. After destroy(), 20 s of looper time pass without a complete
     * event reaching the listener.
     */
    @Test
    public void releaseAndDestroyEndTheAd() {
        UnionDrawVideoAd ad = load("gdt", "u", 2);
        Events events = show(ad);
        assertNotNull(ad.getDrawView());
        ad.release();
        assertNull(ad.getDrawView());
        ad.destroy();
        idle(20000);
        assertFalse(events.seen.contains("complete"));

        // released while its detail reveal runs: neither the reveal's end nor its timed steps touch it
        ShadowChoreographer.setPaused(true);
        UnionDrawVideoAd revealing = load("tt", "u", 0);
        show(revealing);
        revealing.render();
        frames(1000);
        revealing.release();
        frames(6000);
        assertNull(revealing.getDrawView());
    }
}
