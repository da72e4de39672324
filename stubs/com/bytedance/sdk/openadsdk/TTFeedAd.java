/*
 * Passes the playback events from NetworkAd to one VideoAdListener, and builds its ad view once
 * and plays the video into it.
 */
package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

/**
 * Stand-in for the tt ad SDK's feed ad: a native ad with a video that plays in getAdView() (see
 * NetworkAd), reported to its video listener.
 */
public class TTFeedAd extends TTNativeAd {
    public interface VideoAdListener {
        void onVideoLoad(TTFeedAd ad);

        void onVideoError(int errorCode, int extraCode);

        void onVideoAdStartPlay(TTFeedAd ad);

        void onVideoAdPaused(TTFeedAd ad);

        void onVideoAdContinuePlay(TTFeedAd ad);

        void onProgressUpdate(long current, long duration);

        void onVideoAdComplete(TTFeedAd ad);
    }

    private VideoAdListener videoListener;
    private View adView;

    public TTFeedAd(Context context, String id, String title, long lengthMs, int interactionType) {
        super(context, id, title, lengthMs, interactionType);
    }

    public void setVideoAdListener(VideoAdListener listener) {
        videoListener = listener;
    }

    /** Seconds. */
    public double getVideoDuration() {
        return getLengthMs() / 1000.0;
    }

    public TTImage getVideoCoverImage() {
        return new TTImage(getCoverUrl());
    }

    public View getAdView() {
        if (adView == null) {
            adView = new FrameLayout(context);
            playIn(adView);
        }
        return adView;
    }

    @Override
    protected void onVideo(int event) {
        if (videoListener == null) {
            return;
        }
        if (event == START) {
            videoListener.onVideoLoad(this);
            videoListener.onVideoAdStartPlay(this);
        } else if (event == PAUSE) {
            videoListener.onVideoAdPaused(this);
        } else if (event == RESUME) {
            videoListener.onVideoAdContinuePlay(this);
        } else if (event == COMPLETE) {
            videoListener.onProgressUpdate(getLengthMs(), getLengthMs());
            videoListener.onVideoAdComplete(this);
        } else {
            videoListener.onVideoError(VIDEO_ERROR, 0);
        }
    }
}
