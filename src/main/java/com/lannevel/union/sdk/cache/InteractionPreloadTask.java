/*
 * Starts an interstitial waterfall preload for one slot. It trims the configured ad list to the
 * manager's interaction offset plus one, makes sure the slot has a list in interactionCache, and
 * lets the manager pick the first entry to load. The slot is filled with that entry's cpm, sort,
 * validity, unit id and slot type. Then preloadWaterfall runs with an InteractionPreloadListener
 * and an InteractionWaterfall built on the same list.
 */
package com.lannevel.union.sdk.cache;

import com.lannevel.adx.sdk.entity.AdTypeInfo;
import com.lannevel.adx.sdk.tracker.report.util.BLogger;
import com.lannevel.union.sdk.UnionAdSlot;
import com.lannevel.union.sdk.ad.InteractionWaterfall;
import com.lannevel.union.sdk.source.AdSourceUtils;

import java.util.ArrayList;
import java.util.List;

class InteractionPreloadTask implements Runnable {

    final AdCacheManager manager;

    final UnionAdSlot slot;

    final List ads;

    InteractionPreloadTask(AdCacheManager manager, UnionAdSlot slot, List ads) {
        this.manager = manager;
        this.slot = slot;
        this.ads = ads;
    }

    @Override
    public void run() {
        int offset = this.manager.getInteractionOffset(this.slot.getSlotId());
        BLogger.d("UAD_LOG", "插屏wfOffset= " + offset);
        List wfList = new ArrayList();
        // Takes min(offset + 1, ads.size()) entries. Offset 2 with five ads gives three, offset 0
        // gives one, and a negative offset takes all.
        if (offset >= 0) {
            for (int i = 0; i < offset + 1; i++) {
                if (offset + 1 <= this.ads.size() || i < this.ads.size()) {
                    wfList.add(this.ads.get(i));
                }
            }
        } else {
            for (int i = 0; i < this.ads.size(); i++)
                wfList.add(this.ads.get(i));
        }

        BLogger.d("UAD_LOG", "插屏wfList.size=" + wfList.size());

        // Created here because the listener ignores any result when the slot has no list.
        if (!AdCacheManager.interactionCache.containsKey(this.slot.getSlotId()))
            AdCacheManager.interactionCache.put(this.slot.getSlotId(), new ArrayList<>());
        InteractionPreloadListener interactionListener = new InteractionPreloadListener(this);
        InteractionWaterfall interactionWf = new InteractionWaterfall(this.slot, wfList, interactionListener, true);
        AdTypeInfo info = this.manager.pickNextAd(wfList);
        // If no entry is picked, nothing is loaded and no listener callback happens.
        if (info == null)
            return;
        // Drops the head of wfList, the same list object the InteractionWaterfall was given.
        wfList.remove(0);
        this.slot.setWf_switch("1");
        String source = info.getSource();
        this.slot.setCpm(info.getCpm());
        this.slot.setWf_sort("" + info.getWf_sort());
        this.slot.setValid_time(info.getValid_time());
        this.slot.setUnitId(info.getUnitId());
        this.slot.setSlotType(info.getSt());
        // prepare runs after every slot field is set, so it sees the picked entry's values.
        AdSourceUtils.prepare(this.slot, source);
        this.manager.preloadWaterfall(this.slot, source, interactionListener, interactionWf, true);
    }
}
