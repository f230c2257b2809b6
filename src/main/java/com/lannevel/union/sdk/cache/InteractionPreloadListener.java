/*
 * Handles the result of an interstitial waterfall load from an InteractionPreloadTask and reports
 * back through the manager's onInteractionResult. It sends "-1" on error or the first loaded ad's
 * wfSort on success. Loaded ads are appended to the slot's interactionCache list, which is then
 * sorted with ComparatorSort.
 */
package com.lannevel.union.sdk.cache;

import com.lannevel.adx.sdk.tracker.report.util.BLogger;
import com.lannevel.union.sdk.UnionInteractionAd;
import com.lannevel.union.sdk.utils.ComparatorSort;

import java.util.Collections;
import java.util.List;

class InteractionPreloadListener implements UnionInteractionAd.UnionInteractionAdListener {

    final InteractionPreloadTask task;

    InteractionPreloadListener(InteractionPreloadTask task) {
        this.task = task;
    }

    @Override
    public void onError(int code, String message) {
        BLogger.e("UAD_LOG", "缓存插屏广告失败 " + code + " : " + message);
        this.task.manager.onInteractionResult(this.task.slot.getSlotId(), "-1");
    }

    @Override
    public void onLoad(List<UnionInteractionAd> ads) {
        // The cache list must already exist, and InteractionPreloadTask creates it before loading.
        // A null or empty result, a null first ad, or a missing list causes no cache change and no
        // onInteractionResult call.
        if (ads != null && !ads.isEmpty() && ads.get(0) != null && AdCacheManager.interactionCache.get(this.task.slot.getSlotId()) != null) {
            for (int i = 0; i < ads.size(); i++) {
                AdCacheManager.interactionCache.get(this.task.slot.getSlotId()).add(ads.get(i));
            }
            Collections.sort(AdCacheManager.interactionCache.get(this.task.slot.getSlotId()), new ComparatorSort());
            BLogger.d("UAD_LOG", "缓存瀑布流插屏广告成功 size = " + AdCacheManager.interactionCache.get(this.task.slot.getSlotId()).size());
            BLogger.d("UAD_LOG", "缓存瀑布流插屏广告成功 当前cpm = " + AdCacheManager.interactionCache.get(this.task.slot.getSlotId()).get(0).getCpm());
            // The reported wfSort comes from ads.get(0) of this batch, not from the head of the
            // sorted cache.
            this.task.manager.onInteractionResult(this.task.slot.getSlotId(), ads.get(0).getWfSort());
        }

    }
}
