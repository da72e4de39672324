package com.lannevel.adx.sdk.entity;

import java.util.List;
import java.util.Map;

/**
 * Stand-in for the adx SDK's settings, read by Gson from JSON of this form:
 * {"data":{"apps":{"gdt":"app id",...},"as":[{"id":"slot id","wf":{"bf":0,"rc":2,
 * "so":[{"id":"gdt","si":"unit id","pos":1,"vt":1200,"cpm":"12","pi":"","rpm":"0"}]}}]}}
 * apps: the app id of each network; as: the ad slots; wf: a slot's waterfall (bf 1: waits follow
 * the success count; rc: ads to request); so: its layers (network, unit id, position, valid time
 * in seconds, cpm, placement id, rpm).
 */
public class AdSetting {
    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data {
        private Map<String, String> apps;
        private List<As> as;

        public Map<String, String> getApps() {
            return apps;
        }

        public List<As> getAs() {
            return as;
        }

        public static class As {
            private String id;
            private Wf wf;

            public String getId() {
                return id;
            }

            public Wf getWf() {
                return wf;
            }

            public static class Wf {
                private int bf;
                private int rc;
                private List<So> so;

                public int getBf() {
                    return bf;
                }

                public int getRc() {
                    return rc;
                }

                public List<So> getSo() {
                    return so;
                }

                public static class So {
                    private String id;
                    private String si;
                    private int pos;
                    private int vt;
                    private String cpm;
                    private String pi;
                    private String rpm;

                    public String getId() {
                        return id;
                    }

                    public String getSi() {
                        return si;
                    }

                    public int getPos() {
                        return pos;
                    }

                    public int getVt() {
                        return vt;
                    }

                    public String getCpm() {
                        return cpm;
                    }

                    public String getPi() {
                        return pi;
                    }

                    public String getRpm() {
                        return rpm;
                    }
                }
            }
        }
    }
}
