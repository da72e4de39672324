/*
 * Gives each ad one cached view that is watched for show and click and plays the ad's video, and
 * passes those events to a single interaction listener.
 */
package com.kwad.sdk.api;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import java.util.Collections;

import stub.adnetwork.NetworkAd;

/**
 * Stand-in for the ks ad SDK's draw ad: its own view (one per ad) is shown and plays its video
 * while attached to a window, and a click on it is a click (see NetworkAd).
 */
public class KsDrawAd extends NetworkAd {
    public interface AdInteractionListener {
        void onAdShow();

        void onAdClicked();

        void onVideoPlayStart();

        void onVideoPlayError();

        void onVideoPlayEnd();

        void onVideoPlayPause();

        void onVideoPlayResume();
    }

    private AdInteractionListener listener;
    private View drawView;

    public KsDrawAd(Context context, String id, String title, long lengthMs, int interactionType) {
        super(context, id, title, lengthMs, interactionType);
    }

    public View getDrawView(Context context) {
        if (drawView == null) {
            drawView = new FrameLayout(context);
            watch(drawView, Collections.singletonList(drawView));
            playIn(drawView);
        }
        return drawView;
    }

    public void setAdInteractionListener(AdInteractionListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onShown(View view) {
        if (listener != null) {
            listener.onAdShow();
        }
    }

    @Override
    protected void onClicked(View view) {
        if (listener != null) {
            listener.onAdClicked();
        }
    }

    @Override
    protected void onVideo(int event) {
        if (listener == null) {
            return;
        }
        if (event == START) {
            listener.onVideoPlayStart();
        } else if (event == PAUSE) {
            listener.onVideoPlayPause();
        } else if (event == RESUME) {
            listener.onVideoPlayResume();
        } else if (event == COMPLETE) {
            listener.onVideoPlayEnd();
        } else {
            listener.onVideoPlayError();
        }
    }
}
