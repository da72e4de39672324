package com.lannevel.union.sdk.waterfall;

import com.lannevel.union.sdk.UnionRewardVideoAd;

import java.util.List;

/**
 * 用于确定瀑布流广告位临时加载哪个第三方的补余。
 */
public interface WaterfallAdListener {
    /**
     * 请求到广告
     */
    void onAdReady();

    /**
     * 请求失败
     */
    void onAdFailed(String msg);

    /**
     * 加载瀑布流
     */
    void loadWaterfall(String gromoreId);

    /**
     * 使用指定的第三方补余加载
     */
    void loadSource(String id,  String gromoreId);

    /**
     * 激励视频校验回调
     */
    void onRewardVerify(List<String> verifyList, UnionRewardVideoAd ad);

    /**
     * 瀑布流是否完成了
     */
    boolean isWaterfallDone();
}
