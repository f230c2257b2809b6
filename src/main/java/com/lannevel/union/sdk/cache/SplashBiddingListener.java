/*
 * Collects one bidding splash load started by a SplashBiddingTask. Every outcome (error, load or
 * timeout) advances the task's counter and calls the manager's onResult with the slot id, the
 * task's listener, its total count and the counter's current value. A loaded ad is added to
 * splashBiddingCache under the slot id, and the list is re-sorted with ComparatorSort on every
 * add.
 */
package com.lannevel.union.sdk.cache;

import com.lannevel.adx.sdk.tracker.report.util.BLogger;
import com.lannevel.union.sdk.UnionAdSlot;
import com.lannevel.union.sdk.UnionSplashAd;
import com.lannevel.union.sdk.utils.ComparatorSort;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

class SplashBiddingListener implements UnionSplashAd.UnionSplashAdListener {

    final SplashBiddingTask task;

    /**
     * The cloned slot the task built for this request alone.
     */
    final UnionAdSlot slot;

    SplashBiddingListener(SplashBiddingTask task, UnionAdSlot slot) {
        this.task = task;
        this.slot = slot;
    }


    @Override
    public void onError(int code, String message) {
        // An error counts as finished, so a failed request still moves the counter toward
        // totalCount.
        task.counter.incrementAndGet();
        task.manager.onResult(slot.getSlotId(), task.listener, task.totalCount, task.counter.get());
    }

    @Override
    public void onLoad(UnionSplashAd unionSplashAd) {
        // Counted before caching, unlike the waterfall listener, but onResult below still reads
        // the counter only after the ad is stored.
        task.counter.incrementAndGet();
        if (!AdCacheManager.splashBiddingCache.containsKey(slot.getSlotId())) {
            List<UnionSplashAd> list = new ArrayList<>();
            list.add(unionSplashAd);
            AdCacheManager.splashBiddingCache.put(slot.getSlotId(), list);
        } else {
            AdCacheManager.splashBiddingCache.get(slot.getSlotId()).add(unionSplashAd);
        }
        Collections.sort(AdCacheManager.splashBiddingCache.get(slot.getSlotId()), new ComparatorSort());
        BLogger.d("UAD_LOG", "缓存开屏bidding广告成功 size = " + AdCacheManager.splashBiddingCache.get(slot.getSlotId()).size());
        task.manager.onResult(slot.getSlotId(), task.listener, task.totalCount, task.counter.get());
    }

    @Override
    public void onTimeout() {
        BLogger.d("UAD_LOG", "开屏bidding广告超时 unitId:" + slot.getUnitId());
        task.counter.incrementAndGet();
        task.manager.onResult(slot.getSlotId(), task.listener, task.totalCount, task.counter.get());

    }

    @Override
    public void onZoomOut() {

    }

    @Override
    public boolean isSupportZoomOut() {
        // Zoom-out is not supported, which is why onZoomOut is left empty.
        return false;
    }
}
