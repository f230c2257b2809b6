/*
 * Collects one waterfall splash load started by a SplashWaterfallTask. Error, load and timeout
 * each advance the task's counter and call the manager's onResult with the slot id, the task's
 * listener, its total count and the counter's value. A loaded ad goes into splashWaterfallCache
 * under the slot id, and that list is re-sorted with ComparatorSort after each add.
 */
package com.lannevel.union.sdk.cache;

import com.lannevel.adx.sdk.tracker.report.util.BLogger;
import com.lannevel.union.sdk.UnionAdSlot;
import com.lannevel.union.sdk.UnionSplashAd;
import com.lannevel.union.sdk.utils.ComparatorSort;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

class SplashWaterfallListener implements UnionSplashAd.UnionSplashAdListener {

    final SplashWaterfallTask task;

    final UnionAdSlot slot;

    SplashWaterfallListener(SplashWaterfallTask task, UnionAdSlot slot) {
        this.task = task;
        this.slot = slot;
    }

    @Override
    public void onError(int code, String message) {
        // Failures count toward totalCount just like successes, so onResult can see every request
        // finish.
        task.counter.incrementAndGet();
        task.manager.onResult(slot.getSlotId(), task.listener, task.totalCount, task.counter.get());
    }

    @Override
    public void onLoad(UnionSplashAd unionSplashAd) {
        if (!AdCacheManager.splashWaterfallCache.containsKey(slot.getSlotId())) {
            List<UnionSplashAd> list = new ArrayList<>();
            list.add(unionSplashAd);
            AdCacheManager.splashWaterfallCache.put(slot.getSlotId(), list);
        } else {
            AdCacheManager.splashWaterfallCache.get(slot.getSlotId()).add(unionSplashAd);
        }
        Collections.sort(AdCacheManager.splashWaterfallCache.get(slot.getSlotId()), new ComparatorSort());
        BLogger.d("UAD_LOG", "缓存开屏瀑布流广告成功 size = " + AdCacheManager.splashWaterfallCache.get(slot.getSlotId()).size());
        // Counted only after the ad is cached, so whatever onResult does with the count finds the
        // ad already stored.
        task.counter.incrementAndGet();
        task.manager.onResult(slot.getSlotId(), task.listener, task.totalCount, task.counter.get());
    }

    @Override
    public void onTimeout() {
        task.counter.incrementAndGet();
        task.manager.onResult(slot.getSlotId(), task.listener, task.totalCount, task.counter.get());
    }

    @Override
    public void onZoomOut() {

    }

    @Override
    public boolean isSupportZoomOut() {
        // Zoom-out is declined, matching the empty onZoomOut.
        return false;
    }
}
