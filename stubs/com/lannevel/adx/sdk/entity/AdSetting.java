// Stand-in for the ADX SDK's AdSetting: only its waterfall (So) and bidding (Bso) entries.
package com.lannevel.adx.sdk.entity;

public class AdSetting {

    public static class Data {

        public static class As {

            public static class Wf {

                // A waterfall entry.
                public static class So extends AdTypeInfo {

                    public So(String source, String unitId, String cpm, int wf_sort, long valid_time, int st) {
                        super(source, unitId, cpm, wf_sort, valid_time, st);
                    }
                }

                // A bidding entry.
                public static class Bso extends AdTypeInfo {

                    public Bso(String source, String unitId, String cpm, int wf_sort, long valid_time, int st) {
                        super(source, unitId, cpm, wf_sort, valid_time, st);
                    }
                }
            }
        }
    }
}
