/*
 * Runs each preload kind of AdCacheManager against fixed waterfall entries and prints what landed
 * in the static caches. Every preload is queued on the manager's single thread, so awaitIdle is
 * how main learns the work is done. The reward preload is awaited before the rest are queued, and
 * one last awaitIdle covers the high-price, interstitial and splash work together. Entries with an
 * empty unit id are placed where a source should miss, so that the entries after them get asked.
 */
package com.lannevel.union.sdk.example;

import com.lannevel.adx.sdk.entity.AdSetting;
import com.lannevel.union.sdk.UnionAd;
import com.lannevel.union.sdk.UnionAdSlot;
import com.lannevel.union.sdk.UnionSplashAd;
import com.lannevel.union.sdk.cache.AdCacheManager;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

/**
 * Starts the four preloads for slots of their own, waits until they are done and prints what each
 * cache holds.
 */
public class PreloadExample {

    /**
     * Builds a waterfall entry with a fixed valid time of 1800; wfSort becomes the slot's wf sort
     * string when the entry is asked.
     */
    static AdSetting.Data.As.Wf.So so(String source, String unitId, String cpm, int wfSort, int st) {
        return new AdSetting.Data.As.Wf.So(source, unitId, cpm, wfSort, 1800L, st);
    }

    /**
     * Prints one line per cached ad; getWfSort gives the wf sort of the entry that filled, since
     * each ad keeps its own copy of the slot.
     */
    static void print(String name, Map<Long, ? extends List<? extends UnionAd>> cache) {
        for (Map.Entry<Long, ? extends List<? extends UnionAd>> entry : cache.entrySet()) {
            for (UnionAd ad : entry.getValue()) {
                System.out.println(name + " slot " + entry.getKey() + ": unit " + ad.getAdInfo().getUnitId() + " cpm " + ad.getCpm() + " wf sort " + ad.getWfSort());
            }
        }
    }

    public static void main(String[] args) throws Exception {
        AdCacheManager manager = new AdCacheManager();

        manager.preloadRewardVideo(101L, Arrays.asList(
                so("gdt", "", "12", 0, 1),
                so("csj", "reward-1", "9", 1, 1),
                so("ks", "full-2", "6", 2, UnionAdSlot.SLOT_TYPE_FULL_SCREEN_VIDEO)));
        manager.awaitIdle();

        manager.preloadHighPriceReward(102L, Arrays.asList(
                so("csj", "high-0", "20", 0, 1),
                so("gdt", "", "35", 1, 1),
                so("ks", "high-2", "30", 2, 1)));

        manager.preloadInteraction(new UnionAdSlot.Builder().setSlotId(103L).setAdCount(1).build(), Arrays.asList(
                so("gdt", "", "8", 0, 2),
                so("csj", "inter-1", "5", 1, 2)));

        // The listener below appends to this on the manager's thread; reading it after awaitIdle
        // sees every append, because the Future.get there orders it after that thread's work.
        StringBuilder heard = new StringBuilder();
        manager.preloadSplash(new UnionAdSlot.Builder().setSlotId(104L).setAdCount(1).build(),
                Arrays.asList(new AdSetting.Data.As.Wf.Bso("ks", "bid-0", "15", 0, 1800L, 4)),
                Arrays.asList(so("gdt", "", "18", 0, 4), so("csj", "splash-1", "11", 1, 4)),
                new UnionSplashAd.UnionSplashAdListener() {

                    @Override
                    public void onError(int code, String message) {
                        heard.append("onError ").append(code).append(": ").append(message);
                    }

                    @Override
                    public void onLoad(UnionSplashAd ad) {
                        heard.append("onLoad unit ").append(ad.getAdInfo().getUnitId()).append(" cpm ").append(ad.getCpm());
                    }

                    @Override
                    public void onTimeout() {
                        heard.append("onTimeout");
                    }

                    @Override
                    public void onZoomOut() {
                    }

                    @Override
                    public boolean isSupportZoomOut() {
                        return false;
                    }
                }, 3000L);
        manager.awaitIdle();

        System.out.println();
        // The caches are static and keyed by slot id, so they hold what every preload above
        // stored.
        print("rewardVideoCache", AdCacheManager.rewardVideoCache);
        print("fullScreenCache", AdCacheManager.fullScreenCache);
        print("highPriceRewardCache", AdCacheManager.highPriceRewardCache);
        print("interactionCache", AdCacheManager.interactionCache);
        print("splashBiddingCache", AdCacheManager.splashBiddingCache);
        print("splashWaterfallCache", AdCacheManager.splashWaterfallCache);
        System.out.println("splash listener heard: " + heard);
    }
}
