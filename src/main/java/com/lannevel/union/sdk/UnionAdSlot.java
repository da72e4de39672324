/*
 * Holds one slot's request settings, which LoaderSupport.load reads when a request starts: the
 * slot id keys the kept-ad maps and logs, the unit id and ad count go to the network, and the cpm,
 * waterfall sort and valid time are copied into each loaded ad's AdInfo. The waterfalls set the
 * same object up again for each layer, so each request reads its values at its start rather than
 * when the answer comes.
 */
package com.lannevel.union.sdk;

/**
 * 广告请求对象: the host sets the slot up; the waterfalls set each layer's fields before a load.
 */
public final class UnionAdSlot {
    /**
     * Library-side key: loaders use it to find the slot's vector in DrawAdManager's maps and copy
     * it to AdInfo.adId, while the network itself is asked with unitId.
     */
    private String slotId; // 广告位id
    private int slotType; // 广告位类型
    /**
     * Passed, together with the slot itself, to UnionDrawVideoAdImpl by the gdt and ks draw
     * loaders.
     */
    private int scene; // 展示场景
    /**
     * Sent to the network as the number of ads to ask for; the default of 1 covers slots that
     * never set it.
     */
    private int adCount = 1; // 请求广告个数
    private int req_count; // 瀑布流请求个数
    private int rty_cn; // 重试次数
    private boolean bidding; // 竞价
    private boolean high; // 高价优先
    private boolean otherAD; // 第三方广告位
    private String wf_sort; // 瀑布流层级
    private String wf_switch; // 瀑布流开关
    /**
     * Becomes AdInfo.validMillis through a long multiply by 1000, so 1800 seconds gives 1800000
     * ms.
     */
    private int valid_time; // 有效时间（秒）
    private String cpm;
    private String rpm;
    /**
     * Handed to AdNetwork.request as the network's own id for the slot.
     */
    private String unitId; // 第三方广告位id
    private String appId; // 第三方应用id
    private String placementId;

    public String getSlotId() {
        return slotId;
    }

    public void setSlotId(String slotId) {
        this.slotId = slotId;
    }

    public int getSlotType() {
        return slotType;
    }

    public void setSlotType(int slotType) {
        this.slotType = slotType;
    }

    public int getScene() {
        return scene;
    }

    public void setScene(int scene) {
        this.scene = scene;
    }

    public int getAdCount() {
        return adCount;
    }

    public void setAdCount(int adCount) {
        this.adCount = adCount;
    }

    public int getReq_count() {
        return req_count;
    }

    public void setReq_count(int req_count) {
        this.req_count = req_count;
    }

    public int getRty_cn() {
        return rty_cn;
    }

    public void setRty_cn(int rty_cn) {
        this.rty_cn = rty_cn;
    }

    public boolean isBidding() {
        return bidding;
    }

    public void setBidding(boolean bidding) {
        this.bidding = bidding;
    }

    public boolean isHigh() {
        return high;
    }

    public void setHigh(boolean high) {
        this.high = high;
    }

    public boolean isOtherAD() {
        return otherAD;
    }

    public void setOtherAD(boolean otherAD) {
        this.otherAD = otherAD;
    }

    public String getWf_sort() {
        return wf_sort;
    }

    public void setWf_sort(String wf_sort) {
        this.wf_sort = wf_sort;
    }

    public String getWf_switch() {
        return wf_switch;
    }

    public void setWf_switch(String wf_switch) {
        this.wf_switch = wf_switch;
    }

    public int getValid_time() {
        return valid_time;
    }

    public void setValid_time(int valid_time) {
        this.valid_time = valid_time;
    }

    public String getCpm() {
        return cpm;
    }

    public void setCpm(String cpm) {
        this.cpm = cpm;
    }

    public String getRpm() {
        return rpm;
    }

    public void setRpm(String rpm) {
        this.rpm = rpm;
    }

    public String getUnitId() {
        return unitId;
    }

    public void setUnitId(String unitId) {
        this.unitId = unitId;
    }

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public String getPlacementId() {
        return placementId;
    }

    public void setPlacementId(String placementId) {
        this.placementId = placementId;
    }
}
