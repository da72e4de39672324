package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

import stub.adnetwork.NetworkAd;

/**
 * Stand-in for the tt ad SDK's native ad (see NetworkAd for how it acts): shown when the
 * registered container is attached, a creative click when a registered view is clicked, and the
 * stand-in download reported to the download listener (active, then finished).
 */
public class TTNativeAd extends NetworkAd {
    public interface AdInteractionListener {
        void onAdShow(TTNativeAd ad);

        void onAdCreativeClick(View view, TTNativeAd ad);

        void onAdClicked(View view, TTNativeAd ad);
    }

    private AdInteractionListener interactionListener;
    private TTAppDownloadListener downloadListener;

    public TTNativeAd(Context context, String id, String title, long lengthMs, int interactionType) {
        super(context, id, title, lengthMs, interactionType);
    }

    public void registerViewForInteraction(ViewGroup container, List<View> clickViews, List<View> creativeViews,
                                           AdInteractionListener listener) {
        interactionListener = listener;
        List<View> views = new ArrayList<>(clickViews);
        views.addAll(creativeViews);
        watch(container, views);
    }

    public void setDownloadListener(TTAppDownloadListener listener) {
        downloadListener = listener;
    }

    public String getButtonText() {
        return getInteractionType() == DOWNLOAD ? "立即下载" : "查看详情";
    }

    public TTImage getIcon() {
        return new TTImage(getIconUrl());
    }

    /** A small solid mark, the network's logo. */
    public Bitmap getAdLogo() {
        Bitmap logo = Bitmap.createBitmap(28, 16, Bitmap.Config.ARGB_8888);
        logo.eraseColor(Color.DKGRAY);
        return logo;
    }

    @Override
    protected void onShown(View view) {
        if (interactionListener != null) {
            interactionListener.onAdShow(this);
        }
    }

    @Override
    protected void onClicked(View view) {
        if (interactionListener != null) {
            interactionListener.onAdCreativeClick(view, this);
        }
    }

    @Override
    protected void onDownload(int percent, boolean finished) {
        if (downloadListener == null) {
            return;
        }
        String file = getId() + ".apk";
        if (finished) {
            downloadListener.onDownloadFinished(1000, file, getAppName());
        } else {
            downloadListener.onDownloadActive(1000, 10L * percent, file, getAppName());
        }
    }
}
