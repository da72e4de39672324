/*
 * Shows the call order a host follows. It starts the library, builds the slot's waterfall from the
 * layers the AdxManager holds for its id, and on load attaches an interaction listener. Once
 * rendering succeeds, it puts the view on screen and calls render(). Results are printed, not
 * asserted.
 */
package com.lannevel.union.sdk.example;

import android.app.Activity;
import android.view.View;

import com.lannevel.adx.sdk.AdTool;
import com.lannevel.union.sdk.AdUnionTool;
import com.lannevel.union.sdk.UnionAdSlot;
import com.lannevel.union.sdk.UnionDrawVideoAd;
import com.lannevel.union.sdk.waterfall.DrawWaterfallAd;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * The library as a host app uses it: start it with the settings, load a draw ad through the slot's
 * waterfall (its first layer, gdt, has no unit id and fills nothing; the second, tt, fills), then
 * render the ad into an activity. Run: see README.
 */
@RunWith(RobolectricTestRunner.class)
public class DrawAdExample {
    /**
     * Uses escaped double-quoted JSON instead of AdTestBase's single-quoted form. The cpm values
     * are strings, 32 for the first layer and 25 for the second.
     */
    private static final String SETTINGS = "{\"data\":{\"apps\":{\"gdt\":\"1109001\",\"tt\":\"5102001\"},"
            + "\"as\":[{\"id\":\"draw_home\",\"wf\":{\"bf\":0,\"rc\":1,\"so\":["
            + "{\"id\":\"gdt\",\"si\":\"\",\"pos\":1,\"vt\":1200,\"cpm\":\"32\"},"
            + "{\"id\":\"tt\",\"si\":\"948001\",\"pos\":2,\"vt\":1200,\"cpm\":\"25\"}]}}]}}";

    @Test
    public void loadAndShowDrawAd() {
        // Starts the library with SETTINGS before any slot is loaded. The waterfall below then
        // takes its layers for draw_home from the AdxManager.
        AdUnionTool.init(RuntimeEnvironment.getApplication(), SETTINGS);
        final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

        UnionAdSlot slot = new UnionAdSlot();
        slot.setSlotId("draw_home");
        new DrawWaterfallAd(slot, AdTool.getAdTool().getAdxManager().getWaterfall("draw_home"),
                new UnionDrawVideoAd.UnionDrawVideoAdListener() {
                    @Override
                    public void onAdLoad(List<UnionDrawVideoAd> ads) {
                        // Only the first ad is used. Its source, cpm and sort show which layer
                        // filled and where that layer stood.
                        final UnionDrawVideoAd ad = ads.get(0);
                        System.out.println("loaded: source=" + ad.getSource() + " title=" + ad.getTitle()
                                + " cpm=" + ad.getCpm() + " sort=" + ad.getWfSort());
                        // Setting the interaction listener is what leads to rendering. Nothing is
                        // put on screen until onRenderSuccess hands over the view.
                        ad.setInteractionListener(new UnionDrawVideoAd.InteractionListener() {
                            @Override
                            public void onRenderSuccess(View view, float width, float height) {
                                // The view is attached before render(), so the printout finds it
                                // on screen and exposure can follow.
                                activity.setContentView(view);
                                ad.render();
                                System.out.println("rendered: " + view.getClass().getSimpleName()
                                        + " on screen=" + view.isAttachedToWindow());
                            }

                            @Override
                            public void onRenderFail(View view, String msg, int code) {
                                System.out.println("render failed: " + code + " " + msg);
                            }

                            @Override
                            public void onAdShow(View view, int type) {
                                System.out.println("shown");
                            }

                            @Override
                            public void onAdClick(View view, int type) {
                                System.out.println("clicked");
                            }
                        });
                    }

                    @Override
                    public void onError(int code, String message) {
                        System.out.println("no ad: " + code + " " + message);
                    }
                }).loadWaterfall("");
        // Runs the main looper for a second so that the load and render callbacks are delivered
        // before the test method returns. Without it, nothing would print.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
    }
}
