package com.lannevel.union.sdk;

import android.view.View;

import com.lannevel.union.sdk.model.AdInfo;

/**
 * 联盟Draw视频广告: a full-screen video ad that the host renders into its own page.
 */
public interface UnionDrawVideoAd {

    /** Builds or wires the ad's view; the view arrives in onRenderSuccess. */
    void setInteractionListener(InteractionListener listener);

    void setVideoListener(VideoListener listener);

    void setCustomItemClickListener(CustomItemClickListener listener);

    /** Starts the ad's reveal once its view is on screen. */
    void render();

    void resume();

    void destroy();

    void release();

    View getDrawView();

    String getId();

    String getTitle();

    String getSource();

    String source();

    String getCpm();

    String getWfSort();

    int getProType();

    /** Seconds. */
    double getVideoDuration();

    /** Seconds since the ad was loaded. */
    String getCacheTime();

    boolean isValid();

    AdInfo getAdInfo();

    void setAdInfo(AdInfo adInfo);

    interface InteractionListener {
        void onAdShow(View view, int type);

        void onAdClick(View view, int type);

        void onRenderSuccess(View view, float width, float height);

        void onRenderFail(View view, String msg, int code);
    }

    interface VideoListener {
        void onVideoLoad();

        void onVideoError(int errorCode, int extraCode);

        void onVideoAdStartPlay();

        void onVideoAdPaused();

        void onVideoAdContinuePlay();

        void onProgressUpdate(long current, long duration);

        void onVideoAdComplete();
    }

    /** The download confirmation of a download ad's title. */
    interface CustomItemClickListener {
        void onTitleClick(int type);

        void onCancel();

        void onDownload();
    }

    interface UnionDrawVideoAdListener extends UnionAdListener<UnionDrawVideoAd> {
    }
}
