/*
 * Builds its express view on render, watches it for show and click, and passes show, click and
 * video events to separate express and video listeners.
 */
package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import java.util.Collections;

/**
 * Stand-in for the tt ad SDK's express (template) ad, built directly by whoever holds it. render()
 * builds its own view and answers render success on the main looper; the view acts as NetworkAd
 * says (shown and video started on attach, a click on it is a click). Downloads are reported as
 * for the native ad.
 */
public class TTNativeExpressAd extends TTNativeAd {
    public interface ExpressAdInteractionListener {
        void onAdShow(View view, int type);

        void onAdClicked(View view, int type);

        void onRenderSuccess(View view, float width, float height);

        void onRenderFail(View view, String msg, int code);
    }

    public interface ExpressVideoAdListener {
        void onVideoLoad();

        void onVideoError(int errorCode, int extraCode);

        void onVideoAdStartPlay();

        void onVideoAdComplete();

        void onVideoAdContinuePlay();

        void onVideoAdPaused();

        void onClickRetry();

        void onProgressUpdate(long current, long duration);
    }

    private ExpressAdInteractionListener expressListener;
    private ExpressVideoAdListener videoListener;
    private View expressView;

    public TTNativeExpressAd(Context context, String id, String title, long lengthMs, int interactionType) {
        super(context, id, title, lengthMs, interactionType);
    }

    /**
     * This stub ignores the flag, while the tt SDK uses it to decide whether a tap may pause the
     * video.
     */
    public void setCanInterruptVideoPlay(boolean canInterrupt) {
    }

    public void setExpressInteractionListener(ExpressAdInteractionListener listener) {
        expressListener = listener;
    }

    public void setVideoAdListener(ExpressVideoAdListener listener) {
        videoListener = listener;
    }

    public View getExpressAdView() {
        return expressView;
    }

    /**
     * Here render always ends in onRenderSuccess, posted to the main looper; the tt SDK's render
     * can also end in onRenderFail.
     */
    public void render() {
        expressView = new FrameLayout(context);
        watch(expressView, Collections.singletonList(expressView));
        playIn(expressView);
        main.post(() -> {
            if (expressListener != null) {
                expressListener.onRenderSuccess(expressView, context.getResources().getDisplayMetrics().widthPixels,
                        context.getResources().getDisplayMetrics().heightPixels);
            }
        });
    }

    @Override
    protected void onShown(View view) {
        if (expressListener != null) {
            expressListener.onAdShow(view, getInteractionType());
        }
    }

    @Override
    protected void onClicked(View view) {
        if (expressListener != null) {
            expressListener.onAdClicked(view, getInteractionType());
        }
    }

    @Override
    protected void onVideo(int event) {
        if (videoListener == null) {
            return;
        }
        if (event == START) {
            videoListener.onVideoLoad();
            videoListener.onVideoAdStartPlay();
        } else if (event == PAUSE) {
            videoListener.onVideoAdPaused();
        } else if (event == RESUME) {
            videoListener.onVideoAdContinuePlay();
        } else if (event == COMPLETE) {
            videoListener.onProgressUpdate(getLengthMs(), getLengthMs());
            videoListener.onVideoAdComplete();
        } else {
            videoListener.onVideoError(VIDEO_ERROR, 0);
        }
    }
}
