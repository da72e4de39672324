package com.bytedance.sdk.openadsdk;

/**
 * Stand-in for the tt ad SDK's image of an ad: a creative of the stand-in network (see NetworkAd),
 * by its local path.
 */
public class TTImage {
    private final String imageUrl;

    public TTImage(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getImageUrl() {
        return imageUrl;
    }
}
