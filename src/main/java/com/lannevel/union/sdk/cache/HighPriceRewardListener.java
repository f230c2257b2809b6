/*
 * Receives the result of a high-price reward video load started by a HighPriceRewardTask, reading
 * that task's slot, retry flag, manager and counter. A loaded ad goes into highPriceRewardCache
 * under the slot id, and the list is kept sorted with ComparatorSort. For a non-retry task, both
 * success and failure call the manager's retryHighPriceReward, passing the loaded cpm on success
 * or "0" on error.
 */
package com.lannevel.union.sdk.cache;

import com.lannevel.adx.sdk.tracker.report.util.BLogger;
import com.lannevel.union.sdk.UnionRewardVideoAd;
import com.lannevel.union.sdk.utils.ComparatorSort;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

class HighPriceRewardListener implements UnionRewardVideoAd.UnionRewardVideoAdListener {

    final HighPriceRewardTask task;

    HighPriceRewardListener(HighPriceRewardTask task) {
        this.task = task;
    }

    @Override
    public void onError(int code, String message) {
        BLogger.e("HIGH_LOG", "高价 缓存激励视频失败: " + message +" 是否进行重试" + !task.retry);
        // Only a non-retry task asks for another attempt; a retry task's failure is just logged.
        if (!task.retry)
            task.manager.retryHighPriceReward(task.slot.getSlotId(), true, "0");
    }

    @Override
    public void onLoad(UnionRewardVideoAd unionRewardVideoAd) {
        try {
            BLogger.e("HIGH_LOG", Thread.currentThread().getName() + " 高价" + " slotId=" + task.slot.getSlotId() + " 缓存激励视频成功 cpm=" + unionRewardVideoAd.getCpm() + " wfSort="+ unionRewardVideoAd.getWfSort() + " unitId=" + unionRewardVideoAd.getAdInfo().getUnitId());
            if (AdCacheManager.highPriceRewardCache.containsKey(task.slot.getSlotId())) {
                AdCacheManager.highPriceRewardCache.get(task.slot.getSlotId()).add(unionRewardVideoAd);
                Collections.sort(AdCacheManager.highPriceRewardCache.get(task.slot.getSlotId()), new ComparatorSort());
            } else {
                List<UnionRewardVideoAd> list = new ArrayList<>();
                list.add(unionRewardVideoAd);
                AdCacheManager.highPriceRewardCache.put(task.slot.getSlotId(), list);
            }
            BLogger.d("HIGH_LOG", "高价" + " 瀑布流激励视频缓存广告位 " + task.slot.getSlotId() + " 缓存大小 " + AdCacheManager.highPriceRewardCache.get(task.slot.getSlotId()).size());
            BLogger.d("HIGH_LOG", "高价" + " 缓存成功 是否进行重试 " + !task.retry );
            // The loaded ad's cpm is handed to retryHighPriceReward, where the error path hands
            // "0".
            if (!task.retry) {
                task.manager.retryHighPriceReward(task.slot.getSlotId(), true,unionRewardVideoAd.getCpm());
            }
            // Progress is reported with the task's counter and type code 3. Because it runs inside
            // the try, an exception in the caching steps above skips it.
            task.manager.notifyCacheProgress(task.counter, unionRewardVideoAd, 3);
        } catch (Exception e) {
            BLogger.e("HIGH_LOG", "高价" + " isRetry=" + task.retry + " 激励视频缓存异常: " + e.getMessage());
        }
    }
}
