package com.bytedance.sdk.openadsdk;

/**
 * Stand-in for the tt ad SDK's image of an ad. The stand-in network serves no images, so its ads
 * hand out none.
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
