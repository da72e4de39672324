package com.lannevel.adx.sdk;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import com.lannevel.adx.sdk.tracker.report.util.BLogger;

import java.util.Collections;

import stub.adnetwork.NetworkAd;

/**
 * Stand-in for the adx SDK's draw video ad, built directly by whoever holds it. render() builds its
 * own view and answers render success on the main looper; the view is shown when attached and a
 * click on it is a click; startVideo() plays its video, which the adx tracker logs (BLogger).
 */
public class LiquidDrawVideoAd extends NetworkAd {
    public interface InteractionListener {
        void onRenderFail(View view, String msg, int code);

        void onRenderSuccess(View view, float width, float height);

        void onAdShow(View view, int type);

        void onAdClicked(View view, int type);
    }

    private InteractionListener listener;
    private View view;

    public LiquidDrawVideoAd(Context context, String id, String title, long lengthMs) {
        super(context, id, title, lengthMs, LANDING);
    }

    public void setInteractionListener(InteractionListener listener) {
        this.listener = listener;
    }

    /** Seconds. */
    public double getDuration() {
        return getLengthMs() / 1000.0;
    }

    public View getView() {
        return view;
    }

    public void render() {
        view = new FrameLayout(context);
        watch(view, Collections.singletonList(view));
        main.post(() -> {
            if (listener != null) {
                listener.onRenderSuccess(view, context.getResources().getDisplayMetrics().widthPixels,
                        context.getResources().getDisplayMetrics().heightPixels);
            }
        });
    }

    public void startVideo() {
        play();
    }

    @Override
    protected void onShown(View view) {
        if (listener != null) {
            listener.onAdShow(view, 0);
        }
    }

    @Override
    protected void onClicked(View view) {
        if (listener != null) {
            listener.onAdClicked(view, 0);
        }
    }

    @Override
    protected void onVideo(int event) {
        BLogger.d("ADX_TRACK", "video " + event + " of " + getId());
    }
}
