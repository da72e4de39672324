package com.lannevel.union.sdk.model;

import com.lannevel.adx.sdk.tracker.report.util.BLogger;

/**
 * 广告信息: what a loader learned of one ad, and the reports of what happens to it. Each report
 * hands its event with the ad's fields to the adx tracker; a null info reports nothing.
 */
public class AdInfo {
    private static final String TAG = "UAD_REPORT";

    /** 广告id */
    public String id;
    /** 广告位id */
    public String adId;
    public String title;
    /** 平台 */
    public String source;
    public String cpm;
    public String wfSort;
    /** 推广类型 */
    public int proType;
    /** 视频时长（毫秒） */
    public long duration;
    /** 有效期（毫秒），0 为默认 */
    public long validMillis;
    public String downloadUrl;
    public String defaultAppName;
    public String iconUrl;

    private static void report(String event, AdInfo info, String extra) {
        if (info == null) {
            return;
        }
        BLogger.d(TAG, event + " source=" + info.source + " adId=" + info.adId + " id=" + info.id
                + " cpm=" + info.cpm + " sort=" + info.wfSort + extra);
    }

    public static void reportShow(AdInfo info) {
        report("show", info, "");
    }

    public static void reportExposure(AdInfo info) {
        report("exposure", info, "");
    }

    public static void reportClick(AdInfo info) {
        report("click", info, "");
    }

    public static void reportVideoComplete(AdInfo info) {
        report("video_complete", info, "");
    }

    public static void reportPlayDuration(AdInfo info, long millis) {
        report("play_duration", info, " ms=" + millis);
    }

    public static void reportDownloadStart(AdInfo info) {
        report("download_start", info, " url=" + (info == null ? "" : info.downloadUrl));
    }

    public static void reportDownloadFinish(AdInfo info) {
        report("download_finish", info, " url=" + (info == null ? "" : info.downloadUrl));
    }

    public static void reportError(String adId, String source, int code, String msg) {
        BLogger.e(TAG, "error source=" + source + " adId=" + adId + " code=" + code + " msg=" + msg);
    }
}
