/*
 * Caches the views of the draw layout that has a countdown label, an info bar with title and
 * action rows, and an app detail card. Each view is resolved once from an inflated root. Nothing
 * is filled or shown here.
 */
package com.lannevel.union.sdk.ui;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lannevel.union.sdk.R;

/**
 * 广点通draw布局 listitem_gdt_ad_draw_video
 */
public final class GDTDrawVideoAdViewHolder {
    public final ViewGroup layout_container_ad;
    public final FrameLayout video_layout;
    public final TextView ad_video_time;
    /**
     * The field name differs from its id, ad_info_container, which the tests use to check this
     * bar's visibility for each scene.
     */
    public final RelativeLayout adInfoContainer;
    public final View layoutTitle;
    public final TextView ad_title;
    public final TextView tv_ad_desc;
    public final View layoutAction;
    public final TextView ad_action;
    public final View rl_ad_detail_card;
    public final ImageView iv_close;
    public final ImageView iv_app_icon;
    public final TextView tv_app_name;
    public final TextView tv_app_desc;
    public final TextView tv_video_ad_action;

    /**
     * Lookups search the given root and its descendants, so a view the layout lacks leaves its
     * field null. A view of another class at one of these ids throws ClassCastException during
     * construction.
     */
    public GDTDrawVideoAdViewHolder(View view) {
        layout_container_ad = view.findViewById(R.id.layout_container_ad);
        video_layout = view.findViewById(R.id.video_layout);
        ad_video_time = view.findViewById(R.id.ad_video_time);
        adInfoContainer = view.findViewById(R.id.ad_info_container);
        layoutTitle = view.findViewById(R.id.layout_title);
        ad_title = view.findViewById(R.id.ad_title);
        tv_ad_desc = view.findViewById(R.id.tv_ad_desc);
        layoutAction = view.findViewById(R.id.layout_action);
        ad_action = view.findViewById(R.id.ad_action);
        rl_ad_detail_card = view.findViewById(R.id.rl_ad_detail_card);
        iv_close = view.findViewById(R.id.iv_close);
        iv_app_icon = view.findViewById(R.id.iv_app_icon);
        tv_app_name = view.findViewById(R.id.tv_app_name);
        tv_app_desc = view.findViewById(R.id.tv_app_desc);
        tv_video_ad_action = view.findViewById(R.id.tv_video_ad_action);
    }
}
