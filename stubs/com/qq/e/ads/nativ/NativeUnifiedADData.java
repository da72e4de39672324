package com.qq.e.ads.nativ;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.qq.e.ads.cfg.VideoOption;
import com.qq.e.comm.util.AdError;

import java.util.ArrayList;
import java.util.List;

import stub.adnetwork.NetworkAd;

/**
 * Stand-in for the gdt ad SDK's native ad data, a video ad (pattern type 2) that acts as NetworkAd
 * says: exposed when the bound container is attached, clicked through its registered views, its
 * video played in the bound media view and resumed by resume(). A download ad (isAppAd) reports
 * the stand-in download as app status 4 with its progress, then 8 (downloaded); before that its
 * status is 0.
 */
public class NativeUnifiedADData extends NetworkAd {
    /** The app's registration details that a download ad carries. */
    public static class AppMiitInfo {
        private final String appName;

        AppMiitInfo(String appName) {
            this.appName = appName;
        }

        public String getAppName() {
            return appName;
        }
    }

    private NativeADEventListener eventListener;
    private NativeADMediaListener mediaListener;
    private int appStatus;
    private int progress;

    public NativeUnifiedADData(Context context, String id, String title, long lengthMs, int interactionType) {
        super(context, id, title, lengthMs, interactionType);
    }

    public boolean isAppAd() {
        return getInteractionType() == DOWNLOAD;
    }

    public AppMiitInfo getAppMiitInfo() {
        return isAppAd() ? new AppMiitInfo(getAppName()) : null;
    }

    public int getAdPatternType() {
        return 2;
    }

    public int getAppStatus() {
        return appStatus;
    }

    public int getProgress() {
        return progress;
    }

    public void bindAdToView(Context context, ViewGroup container, FrameLayout.LayoutParams logoParams,
                             List<View> clickableViews, List<View> creativeViews) {
        List<View> views = new ArrayList<>(clickableViews);
        views.addAll(creativeViews);
        watch(container, views);
    }

    public void bindMediaView(ViewGroup mediaView, VideoOption option, NativeADMediaListener listener) {
        mediaListener = listener;
        playIn(mediaView);
    }

    public void setNativeAdEventListener(NativeADEventListener listener) {
        eventListener = listener;
    }

    public void resume() {
        play();
    }

    @Override
    protected void onShown(View view) {
        if (eventListener != null) {
            eventListener.onADExposed();
        }
    }

    @Override
    protected void onClicked(View view) {
        if (eventListener != null) {
            eventListener.onADClicked();
        }
    }

    @Override
    protected void onDownload(int percent, boolean finished) {
        appStatus = finished ? 8 : 4;
        progress = percent;
        if (eventListener != null) {
            eventListener.onADStatusChanged();
        }
    }

    @Override
    protected void onVideo(int event) {
        if (mediaListener == null) {
            return;
        }
        if (event == START) {
            mediaListener.onVideoLoaded((int) getLengthMs());
            mediaListener.onVideoStart();
        } else if (event == PAUSE) {
            mediaListener.onVideoPause();
        } else if (event == RESUME) {
            mediaListener.onVideoResume();
        } else if (event == COMPLETE) {
            mediaListener.onVideoCompleted();
        } else {
            mediaListener.onVideoError(new AdError(VIDEO_ERROR, "video can't play"));
        }
    }
}
