/*
 * Runs one waterfall splash request. It clones the slot, reads the So entry at index from the ad
 * list, and passes them to the manager's loadSplashWaterfall with a new SplashWaterfallListener
 * and the timeout. The counter, listener and totalCount are carried for that listener.
 */
package com.lannevel.union.sdk.cache;

import com.lannevel.adx.sdk.entity.AdSetting;
import com.lannevel.union.sdk.UnionAdSlot;
import com.lannevel.union.sdk.UnionSplashAd;

import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

class SplashWaterfallTask implements Runnable {

    final AdCacheManager manager;

    final UnionAdSlot slot;

    final List ads;

    final int index;

    final AtomicInteger counter;

    final UnionSplashAd.UnionSplashAdListener listener;

    final int totalCount;

    final long timeout;

    SplashWaterfallTask(AdCacheManager manager, UnionAdSlot slot, List ads, int index, AtomicInteger counter, UnionSplashAd.UnionSplashAdListener listener, int totalCount, long timeout) {
        this.manager = manager;
        this.slot = slot;
        this.ads = ads;
        this.index = index;
        this.counter = counter;
        this.listener = listener;
        this.totalCount = totalCount;
        this.timeout = timeout;
    }

    @Override
    public void run() {
        try {
            // A fresh copy per request, so requests made from the same source slot do not share
            // one slot object.
            UnionAdSlot clonedSlot = this.slot.clone();
            // A non-So entry, an index out of range or a failed clone ends in the empty catch, so
            // no listener callback runs and the counter is not advanced.
            AdSetting.Data.As.Wf.So so = (AdSetting.Data.As.Wf.So) this.ads.get(this.index);
            this.manager.loadSplashWaterfall(clonedSlot, so, new SplashWaterfallListener(this, clonedSlot), this.timeout);

        } catch (Exception ex) {

        }
    }
}
