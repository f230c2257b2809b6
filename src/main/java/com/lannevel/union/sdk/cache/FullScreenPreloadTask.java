/*
 * Runs one preload of a full-screen video ad for a slot id. It first rebuilds the slot's
 * otherAdCache entry from a prefix of the given ad list, sized by the manager's other-ad offset.
 * It then asks the manager to load a one-ad slot flagged as other-ad. Results arrive on two
 * listeners: a RewardVideoPreloadListener that reads this task's manager and retry flag, and an
 * inline full-screen listener that adds each loaded ad to fullScreenCache and keeps that list
 * sorted.
 */
package com.lannevel.union.sdk.cache;

import com.lannevel.adx.sdk.tracker.report.util.BLogger;
import com.lannevel.union.sdk.UnionAdSlot;
import com.lannevel.union.sdk.UnionFullScreenVideoAd;
import com.lannevel.union.sdk.utils.FullComparatorSort;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Vector;

class FullScreenPreloadTask implements Runnable {

    final AdCacheManager manager;

    final long slotId;

    final List ads;

    /**
     * When true, the slot gets a retry count of 1, and the reward listener does not chain another
     * loadNextRewardVideo call.
     */
    final boolean retry;

    FullScreenPreloadTask(AdCacheManager manager, long slotId, List ads, boolean retry) {
        this.manager = manager;
        this.slotId = slotId;
        this.ads = ads;
        this.retry = retry;
    }

    @Override
    public void run() {
        // The ad count is fixed at 1, and the slot's id is the key into each static cache used
        // below.
        UnionAdSlot slot = new UnionAdSlot.Builder().setSlotId(this.slotId).setAdCount(1).build();
        // An existing list is emptied rather than replaced, so any other holder of that Vector
        // sees the refilled contents.
        if (AdCacheManager.otherAdCache.containsKey(slot.getSlotId())) {
            AdCacheManager.otherAdCache.get(slot.getSlotId()).clear();
        } else {
            AdCacheManager.otherAdCache.put(slot.getSlotId(), new Vector());
        }
        int otherAdOffset = this.manager.getOtherAdOffset(slot.getSlotId());
        BLogger.d("UAD_LOG", "otherAdOffset= " + otherAdOffset);
        // Copies the first min(offset, ads.size()) entries. With offset 3 and two ads, i = 0 and 1
        // are copied and i = 2 fails both tests. An offset of 0 copies nothing, while a negative
        // offset copies the whole list.
        if (otherAdOffset >= 0) {
            for (int i = 0; i < otherAdOffset; i++) {
                if (otherAdOffset <= this.ads.size() || i < this.ads.size()) {
                    AdCacheManager.otherAdCache.get(slot.getSlotId()).add(this.ads.get(i));
                }
            }
        } else {
            for (int i = 0; i < this.ads.size(); i++)
                AdCacheManager.otherAdCache.get(slot.getSlotId()).add(this.ads.get(i));
        }
        BLogger.d("UAD_LOG", "slotId=" + slot.getSlotId() + " 瀑布流缓存size= " + AdCacheManager.otherAdCache.get(slot.getSlotId()).size());
        BLogger.d("UAD_LOG", this.retry ? ("发起06场景广告重试请求:slot_id=" + this.slotId) : ("发起06场景广告请求:slot_id=" + this.slotId));
        if (this.retry) {
            slot.setRty_cn(1);
        }
        slot.setOtherAD(true);
        this.manager.loadAd(slot, new RewardVideoPreloadListener(this, slot), new UnionFullScreenVideoAd.UnionFullScreenVideoAdListener() {

            @Override
            public void onError(int code, String message) {
                BLogger.e("UAD_LOG", "缓存06场景全屏视频失败: " + message);
            }

            @Override
            public void onLoad(UnionFullScreenVideoAd unionFullScreenVideoAd) {
                try {
                    BLogger.e("UAD_LOG", "缓存06场景全屏视频成功 cpm=" + unionFullScreenVideoAd.getCpm());
                    // The first load for a slot creates a one-element list, so sorting is needed
                    // only when appending.
                    if (AdCacheManager.fullScreenCache.containsKey(slot.getSlotId())) {
                        AdCacheManager.fullScreenCache.get(slot.getSlotId()).add(unionFullScreenVideoAd);
                        Collections.sort(AdCacheManager.fullScreenCache.get(slot.getSlotId()), new FullComparatorSort());
                    } else {
                        List<UnionFullScreenVideoAd> list = new ArrayList<>();
                        list.add(unionFullScreenVideoAd);
                        AdCacheManager.fullScreenCache.put(slot.getSlotId(), list);
                    }
                    BLogger.d("UAD_LOG", "06场景全屏视频缓存广告位 " + slot.getSlotId() + " 缓存大小 " + AdCacheManager.fullScreenCache.get(slot.getSlotId()).size());
                } catch (Exception e) {
                    BLogger.e("UAD_LOG", "06场景全屏视频缓存异常: " + e.getMessage());
                }
            }
        }, true);
    }
}
