package com.bytedance.sdk.openadsdk;

import android.content.Context;

/**
 * Stand-in for the tt ad SDK's full-screen draw ad, a feed ad (see TTFeedAd) whose video a tap
 * may interrupt; the stand-in video always can be.
 */
public class TTDrawFeedAd extends TTFeedAd {
    public TTDrawFeedAd(Context context, String id, String title, long lengthMs, int interactionType) {
        super(context, id, title, lengthMs, interactionType);
    }

    public void setCanInterruptVideoPlay(boolean canInterrupt) {
    }
}
