package com.lannevel.union.sdk.ui;

import android.widget.TextView;

/**
 * 快手draw: its view is the SDK's own, so only the countdown label is held.
 */
public final class KSDrawVideoAdViewHolder {
    public TextView ad_video_time;
}
