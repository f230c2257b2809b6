/*
 * Walks an interstitial waterfall by recursion, one call per entry asked, reusing and rewriting
 * the single slot given at construction.
 */
package com.lannevel.union.sdk.ad;

import adnetwork.AdNetwork;
import com.lannevel.adx.sdk.entity.AdTypeInfo;
import com.lannevel.union.sdk.UnionAdSlot;
import com.lannevel.union.sdk.UnionInteractionAd;
import com.lannevel.union.sdk.source.AdSourceUtils;

import java.util.Collections;
import java.util.List;

/**
 * The rest of an interstitial waterfall. When the source asked has no ad, the next entry of
 * wfList is asked, until one fills or none is left.
 */
public class InteractionWaterfall {

    final UnionAdSlot slot;

    final List wfList;

    final UnionInteractionAd.UnionInteractionAdListener listener;

    public InteractionWaterfall(UnionAdSlot slot, List wfList, UnionInteractionAd.UnionInteractionAdListener listener, boolean isCache) {
        this.slot = slot;
        this.wfList = wfList;
        this.listener = listener;
    }

    /**
     * Asks source for the slot's unit. The slot already holds the fields of the entry asked.
     */
    public void load(String source) {
        // The source is asked with no time limit; this method readies only the sources of entries
        // it takes from wfList, not the one it is first called with.
        int code = AdNetwork.request(source, this.slot.getUnitId(), 0);
        if (code == AdNetwork.FILLED) {
            this.listener.onLoad(Collections.singletonList(new UnionInteractionAd(this.slot)));
            return;
        }
        if (this.wfList.isEmpty()) {
            this.listener.onError(code, "no interstitial from " + source);
            return;
        }
        // Removes from wfList itself, so the list must be modifiable, or remove throws
        // UnsupportedOperationException. For example, after "" misses, [i1, i2] yields i1, which
        // fills, and i2 is left.
        AdTypeInfo next = (AdTypeInfo) this.wfList.remove(0);
        this.slot.setAdInfo(next);
        AdSourceUtils.prepare(this.slot, next.getSource());
        load(next.getSource());
    }
}
