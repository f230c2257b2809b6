/*
 * Receives the reward video result of a load started by FullScreenPreloadTask and stores a loaded
 * ad in rewardVideoCache under the slot id, keeping that list sorted with ComparatorSort. Both
 * outcomes clear the manager's loading flag. For a non-retry task, both success and failure then
 * call loadNextRewardVideo(0L, true). First attempts therefore chain into the next load, while
 * retry attempts end the chain.
 */
package com.lannevel.union.sdk.cache;

import com.lannevel.adx.sdk.tracker.report.util.BLogger;
import com.lannevel.union.sdk.UnionAdSlot;
import com.lannevel.union.sdk.UnionRewardVideoAd;
import com.lannevel.union.sdk.utils.ComparatorSort;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

class RewardVideoPreloadListener
        implements UnionRewardVideoAd.UnionRewardVideoAdListener {

    final FullScreenPreloadTask task;

    /**
     * The slot built by the task; its id keys the cache.
     */
    final UnionAdSlot slot;

    RewardVideoPreloadListener(FullScreenPreloadTask task, UnionAdSlot slot) {
        this.task = task;
        this.slot = slot;
    }

    @Override
    public void onError(int code, String message) {
        BLogger.e("UAD_LOG", slot.getSlotId() + ":06场景缓存激励视频失败: " + message);
        // Reset whatever the retry state, so a failed retry still leaves the manager marked as not
        // loading.
        this.task.manager.loading = false;
        if (!this.task.retry) {
            this.task.manager.loadNextRewardVideo(0L, true);
        }
    }

    @Override
    public void onLoad(UnionRewardVideoAd unionRewardVideoAd) {
        try {
            // Reset first, so the flag is cleared even if the logging or caching below throws.
            task.manager.loading = false;
            BLogger.e("UAD_LOG", task.retry ? Thread.currentThread().getName() + " slotId=" + slot.getSlotId() + " 重试缓存06场景广告成功 cpm=" + unionRewardVideoAd.getCpm() + " unitId=" + unionRewardVideoAd.getAdInfo().getUnitId() : Thread.currentThread().getName() + " slotId=" + slot.getSlotId() + " 缓存06场景广告成功 cpm=" + unionRewardVideoAd.getCpm() + " unitId=" + unionRewardVideoAd.getAdInfo().getUnitId());
            if (AdCacheManager.rewardVideoCache.containsKey(slot.getSlotId())) {
                AdCacheManager.rewardVideoCache.get(slot.getSlotId()).add(unionRewardVideoAd);
                Collections.sort(AdCacheManager.rewardVideoCache.get(slot.getSlotId()), new ComparatorSort());
            } else {
                List<UnionRewardVideoAd> list = new ArrayList<>();
                list.add(unionRewardVideoAd);
                AdCacheManager.rewardVideoCache.put(slot.getSlotId(), list);
            }
            BLogger.d("UAD_LOG", task.retry ? "重试缓存06场景广告位 " + slot.getSlotId() + " 缓存大小 " + AdCacheManager.rewardVideoCache.get(slot.getSlotId()).size() : "缓存06场景广告位 " + slot.getSlotId() + " 缓存大小 " + AdCacheManager.rewardVideoCache.get(slot.getSlotId()).size());
            // Placed after the cache update, so the next load starts with this ad already stored;
            // an exception above skips it.
            if (!task.retry)
                this.task.manager.loadNextRewardVideo(0L, true);
        } catch (Exception e) {
            BLogger.e("UAD_LOG", "缓存06场景广告位异常: " + e.getMessage());
        }
    }
}
