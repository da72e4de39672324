package com.lannevel.adx.sdk;

import com.google.gson.Gson;
import com.lannevel.adx.sdk.entity.AdSetting;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the adx SDK's manager: answers from the settings it was started with. A slot or
 * network that the settings don't name has no unit id, no app id, an empty waterfall and a request
 * count of 0.
 */
public final class AdxManager {
    private final AdSetting setting;

    AdxManager(String settingsJson) {
        setting = new Gson().fromJson(settingsJson, AdSetting.class);
    }

    private AdSetting.Data.As.Wf waterfall(String slotId) {
        for (AdSetting.Data.As slot : setting.getData().getAs()) {
            if (slot.getId().equals(slotId)) {
                return slot.getWf();
            }
        }
        return null;
    }

    /** A fresh copy of the slot's waterfall layers. */
    public List<AdSetting.Data.As.Wf.So> getWaterfall(String slotId) {
        AdSetting.Data.As.Wf wf = waterfall(slotId);
        return wf == null ? new ArrayList<>() : new ArrayList<>(wf.getSo());
    }

    /** The unit id (si) of that network's layer in the slot's waterfall. */
    public String getAdUnitId(String slotId, String platform) {
        for (AdSetting.Data.As.Wf.So so : getWaterfall(slotId)) {
            if (so.getId().equals(platform)) {
                return so.getSi();
            }
        }
        return null;
    }

    public boolean wfIsBf(String slotId) {
        AdSetting.Data.As.Wf wf = waterfall(slotId);
        return wf != null && wf.getBf() == 1;
    }

    public int getWfReqCount(String slotId) {
        AdSetting.Data.As.Wf wf = waterfall(slotId);
        return wf == null ? 0 : wf.getRc();
    }

    public String getAppId(String platform) {
        return setting.getData().getApps().get(platform);
    }
}
