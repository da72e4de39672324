/*
 * Holds direct references to the views of the draw ad layout that has an action button, a progress
 * bar and a slide-in detail card. The views are looked up once from an inflated root, so the ad
 * code can fill texts and icons without searching the tree again. The holder keeps no state beyond
 * these final fields and runs no logic of its own.
 */
package com.lannevel.union.sdk.ui;

import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lannevel.union.sdk.R;

/**
 * 头条draw信息流布局 listitem_ad_draw_video
 */
public final class DrawVideoAdViewHolder {
    public final ViewGroup layout_container_ad;
    public final FrameLayout video_layout;
    public final ImageView img_thumb;
    public final View ll_ad_detail;
    public final ImageView iv_head_icon;
    public final TextView user_nick_name;
    public final TextView tv_desc;
    public final Button btn_video_ad_action;
    public final ProgressBar pb_ad;
    /**
     * This card and ll_ad_detail are the two views the reveal moves: the tests expect the card at
     * translation 0 and the detail row at -1000 once it has slid in.
     */
    public final View rl_ad_detail_card;
    public final ImageView iv_close;
    public final ImageView iv_app_icon;
    public final TextView tv_app_name;
    public final TextView tv_app_desc;
    public final TextView tv_video_ad_action;

    /**
     * findViewById returns null for an id the root does not contain, which leaves that field null.
     * Because the return type is generic, a view of another class at a known id fails with
     * ClassCastException here, at construction.
     */
    public DrawVideoAdViewHolder(View view) {
        layout_container_ad = view.findViewById(R.id.layout_container_ad);
        video_layout = view.findViewById(R.id.video_layout);
        img_thumb = view.findViewById(R.id.img_thumb);
        ll_ad_detail = view.findViewById(R.id.ll_ad_detail);
        iv_head_icon = view.findViewById(R.id.iv_head_icon);
        user_nick_name = view.findViewById(R.id.user_nick_name);
        tv_desc = view.findViewById(R.id.tv_desc);
        btn_video_ad_action = view.findViewById(R.id.btn_video_ad_action);
        pb_ad = view.findViewById(R.id.pb_ad);
        rl_ad_detail_card = view.findViewById(R.id.rl_ad_detail_card);
        iv_close = view.findViewById(R.id.iv_close);
        iv_app_icon = view.findViewById(R.id.iv_app_icon);
        tv_app_name = view.findViewById(R.id.tv_app_name);
        tv_app_desc = view.findViewById(R.id.tv_app_desc);
        tv_video_ad_action = view.findViewById(R.id.tv_video_ad_action);
    }
}
