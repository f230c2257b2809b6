/*
 * Wraps a private copy of the slot that was asked when the ad filled.
 */
package com.lannevel.union.sdk;

/**
 * A loaded ad. It holds a copy of the slot it was loaded for, which gives its cpm and wf sort.
 */
public class UnionAd {

    private final UnionAdSlot adInfo;

    protected UnionAd(UnionAdSlot slot) {
        // Cloning keeps later setAdInfo calls on the shared slot from changing this ad's cpm or wf
        // sort.
        this.adInfo = slot.clone();
    }

    public String getCpm() {
        return adInfo.getCpm();
    }

    public String getWfSort() {
        return adInfo.getWf_sort();
    }

    public UnionAdSlot getAdInfo() {
        return adInfo;
    }
}
