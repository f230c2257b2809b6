/*
 * Filters the slot's stored high-price entries by price and walks them on the manager, reporting
 * to a HighPriceRewardListener built with this task.
 */
package com.lannevel.union.sdk.cache;

import com.lannevel.adx.sdk.entity.AdTypeInfo;
import com.lannevel.union.sdk.UnionAdSlot;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Loads a slot's high-price reward videos from its kept entries priced above the slot's cpm.
 */
class HighPriceRewardTask implements Runnable {

    final AdCacheManager manager;

    final UnionAdSlot slot;

    final boolean retry;

    final AtomicInteger counter;

    HighPriceRewardTask(AdCacheManager manager, UnionAdSlot slot, boolean retry, AtomicInteger counter) {
        this.manager = manager;
        this.slot = slot;
        this.retry = retry;
        this.counter = counter;
    }

    @Override
    public void run() {
        // The slot's cpm is the floor and only entries strictly above it are asked, so with
        // entries at 3 and 8, a floor of "3" leaves only 8.
        double floor = Double.parseDouble(this.slot.getCpm());
        List entries = new ArrayList();
        for (Object entry : this.manager.highPriceAds.get(this.slot.getSlotId())) {
            if (Double.parseDouble(((AdTypeInfo) entry).getCpm()) > floor) {
                entries.add(entry);
            }
        }
        // No full-screen listener is given, so no entry here may have the full-screen st.
        this.manager.loadFirstFilled(this.slot, entries, new HighPriceRewardListener(this), null);
    }
}
