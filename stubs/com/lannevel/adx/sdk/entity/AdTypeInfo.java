// Stand-in for the ADX SDK's AdTypeInfo: one entry of the ad settings.
package com.lannevel.adx.sdk.entity;

public class AdTypeInfo {

    private final String source;

    private final String unitId;

    private final String cpm;

    // The entry's position in its waterfall, from 0.
    private final int wf_sort;

    private final long valid_time;

    // The slot type of the entry.
    private final int st;

    public AdTypeInfo(String source, String unitId, String cpm, int wf_sort, long valid_time, int st) {
        this.source = source;
        this.unitId = unitId;
        this.cpm = cpm;
        this.wf_sort = wf_sort;
        this.valid_time = valid_time;
        this.st = st;
    }

    public String getSource() {
        return source;
    }

    public String getUnitId() {
        return unitId;
    }

    public String getCpm() {
        return cpm;
    }

    public int getWf_sort() {
        return wf_sort;
    }

    public long getValid_time() {
        return valid_time;
    }

    public int getSt() {
        return st;
    }
}
