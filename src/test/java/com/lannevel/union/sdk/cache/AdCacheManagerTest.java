/*
 * Drives the manager's public preloads, waits with awaitIdle, and checks the static caches and
 * offsets. The caches outlive each test, so every test uses slot ids of its own. Entries with an
 * empty unit id are the ones the assertions expect not to fill, which lets a test choose where a
 * waterfall stops.
 */
package com.lannevel.union.sdk.cache;

import adnetwork.AdNetwork;
import com.lannevel.adx.sdk.entity.AdSetting;
import com.lannevel.union.sdk.UnionAd;
import com.lannevel.union.sdk.UnionAdSlot;
import com.lannevel.union.sdk.UnionFullScreenVideoAd;
import com.lannevel.union.sdk.UnionRewardVideoAd;
import com.lannevel.union.sdk.UnionSplashAd;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Vector;
import java.util.stream.Collectors;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;

/**
 * awaitIdle spins until the queue drains, so a stuck preload fails here instead of hanging the
 * run.
 */
@Timeout(20)
class AdCacheManagerTest {

    /**
     * Any st other than the full-screen type reports to the reward listener.
     */
    static final int REWARD = 1;

    /**
     * JUnit builds a new instance per test, so per-manager state starts fresh, unlike the static
     * caches.
     */
    final AdCacheManager manager = new AdCacheManager();

    static AdSetting.Data.As.Wf.So so(String unitId, String cpm, int wfSort, int st) {
        return new AdSetting.Data.As.Wf.So("gdt", unitId, cpm, wfSort, 1800L, st);
    }

    static UnionAdSlot slot(long slotId) {
        return new UnionAdSlot.Builder().setSlotId(slotId).setAdCount(1).build();
    }

    static List<String> units(List<? extends UnionAd> ads) {
        return ads.stream().map(ad -> ad.getAdInfo().getUnitId()).collect(Collectors.toList());
    }

    @AfterEach
    void reset() {
        // latency is static, so a value a test raises must not leak into the next test.
        AdNetwork.latency = 0;
    }

    @Test
    void rewardVideoPreloadCachesTheFirstFilledEntryByItsType() throws Exception {
        // The first entry misses and r1 fills; its ad keeps wf sort "1" from that entry, not 0.
        manager.preloadRewardVideo(1L, Arrays.asList(so("", "9", 0, REWARD), so("r1", "5", 1, REWARD)));
        manager.awaitIdle();
        assertEquals(Arrays.asList("r1"), units(AdCacheManager.rewardVideoCache.get(1L)));
        assertEquals("1", AdCacheManager.rewardVideoCache.get(1L).get(0).getWfSort());

        // An entry with the full-screen st lands in fullScreenCache and leaves rewardVideoCache
        // without a list for the slot.
        manager.preloadRewardVideo(2L, Arrays.asList(so("f0", "6", 0, UnionAdSlot.SLOT_TYPE_FULL_SCREEN_VIDEO)));
        manager.awaitIdle();
        assertEquals(Arrays.asList("f0"), units(AdCacheManager.fullScreenCache.get(2L)));
        assertNull(AdCacheManager.rewardVideoCache.get(2L));
    }

    @Test
    void rewardVideoOffsetCopiesOnlyEntriesAboveTheBestCachedAndRetriesOnce() throws Exception {
        manager.preloadRewardVideo(3L, Arrays.asList(so("", "9", 0, REWARD), so("a1", "9", 1, REWARD)));
        manager.awaitIdle();
        // The best cached ad has wf sort 1, so each later load copies only the first entry.
        manager.preloadRewardVideo(3L, Arrays.asList(so("b0", "4", 0, REWARD), so("b1", "3", 1, REWARD)));
        manager.awaitIdle();
        // a1 stays first, so the offset stays 1; b0 appears twice because the load runs once more
        // as a retry, and otherAdCache keeps the single entry copied.
        assertEquals(Arrays.asList("a1", "b0", "b0"), units(AdCacheManager.rewardVideoCache.get(3L)));
        assertEquals(1, AdCacheManager.otherAdCache.get(3L).size());
        assertFalse(manager.loading);
    }

    @Test
    void walkWithNoFillReportsToTheListenerOfTheLastEntrysType() {
        List<String> heard = new ArrayList<>();
        UnionRewardVideoAd.UnionRewardVideoAdListener reward = new UnionRewardVideoAd.UnionRewardVideoAdListener() {
            public void onError(int code, String message) {
                heard.add("reward error " + code);
            }

            public void onLoad(UnionRewardVideoAd ad) {
                heard.add("reward load");
            }
        };
        UnionFullScreenVideoAd.UnionFullScreenVideoAdListener fullScreen = new UnionFullScreenVideoAd.UnionFullScreenVideoAdListener() {
            public void onError(int code, String message) {
                heard.add("full error " + code);
            }

            public void onLoad(UnionFullScreenVideoAd ad) {
                heard.add("full load");
            }
        };
        // Both entries miss and the last one is full-screen, so the error goes to the full-screen
        // listener.
        AdCacheManager.otherAdCache.put(4L, new Vector(Arrays.asList(so("", "5", 0, REWARD), so("", "4", 1, UnionAdSlot.SLOT_TYPE_FULL_SCREEN_VIDEO))));
        manager.loadAd(slot(4L), reward, fullScreen, true);
        AdCacheManager.otherAdCache.put(5L, new Vector());
        // An empty Vector asks nothing, so the error goes to the reward listener with the starting
        // NO_FILL code.
        manager.loadAd(slot(5L), reward, fullScreen, true);
        assertEquals(Arrays.asList("full error " + AdNetwork.NO_FILL, "reward error " + AdNetwork.NO_FILL), heard);
    }

    @Test
    void highPricePreloadRetriesAboveTheFirstPrice() throws Exception {
        manager.preloadHighPriceReward(10L, Arrays.asList(so("h0", "3", 0, REWARD), so("h1", "8", 1, REWARD)));
        manager.awaitIdle();
        // The first walk, with floor "0", fills h0 at 3; the retry with floor "3" keeps only h1 at
        // 8, which fills, and both are counted.
        assertEquals(Arrays.asList("h1", "h0"), units(AdCacheManager.highPriceRewardCache.get(10L)));
        assertEquals(2, manager.cacheCounter.get());
    }

    @Test
    void highPriceFailureRetriesFromZeroOnce() throws Exception {
        PrintStream err = System.err;
        ByteArrayOutputStream captured = new ByteArrayOutputStream();
        // The logs are expected on standard error, so the test captures it and puts it back in
        // finally even if the preload throws.
        System.setErr(new PrintStream(captured, true, "UTF-8"));
        try {
            manager.preloadHighPriceReward(11L, Arrays.asList(so("", "3", 0, REWARD)));
            manager.awaitIdle();
        } finally {
            System.setErr(err);
        }
        String log = captured.toString("UTF-8");
        // Two failure logs, one for the first walk and one for its retry, but only one log with
        // the retry flag false, so the retry is not retried.
        assertEquals(2, log.split("高价 缓存激励视频失败").length - 1);
        assertEquals(1, log.split("是否进行重试false").length - 1);
        assertNull(AdCacheManager.highPriceRewardCache.get(11L));
        assertEquals(0, manager.cacheCounter.get());
    }

    @Test
    void interactionPreloadFallsToTheNextEntry() throws Exception {
        // A modifiable list, since the interstitial walk removes entries from it; the first entry
        // misses, i1 fills, and i2 is never asked.
        manager.preloadInteraction(slot(20L), new ArrayList<>(Arrays.asList(so("", "8", 0, 2), so("i1", "5", 1, 2), so("i2", "4", 2, 2))));
        manager.awaitIdle();
        assertEquals(Arrays.asList("i1"), units(AdCacheManager.interactionCache.get(20L)));
        assertEquals(1, manager.getInteractionOffset(20L));
    }

    @Test
    void interactionOffsetBoundsTheNextPreloadUntilAllFail() throws Exception {
        manager.onInteractionResult(21L, "1");
        // Offset 1 takes two entries, and both fail.
        manager.preloadInteraction(slot(21L), new ArrayList<>(Arrays.asList(so("", "8", 0, 2), so("", "5", 1, 2), so("j2", "4", 2, 2))));
        manager.awaitIdle();
        // With every entry failing, the stored offset reads -1 and the slot's list is present but
        // empty.
        assertEquals(-1, manager.getInteractionOffset(21L));
        assertEquals(0, AdCacheManager.interactionCache.get(21L).size());

        // Offset -1 bounds nothing, so the walk reaches j2 at wf sort 2.
        manager.preloadInteraction(slot(21L), new ArrayList<>(Arrays.asList(so("", "8", 0, 2), so("", "5", 1, 2), so("j2", "4", 2, 2))));
        manager.awaitIdle();
        assertEquals(Arrays.asList("j2"), units(AdCacheManager.interactionCache.get(21L)));
    }

    /**
     * Records each callback in order, so a test can check exactly what the caller heard.
     */
    static class SplashHeard implements UnionSplashAd.UnionSplashAdListener {

        final List<String> heard = new ArrayList<>();

        public void onError(int code, String message) {
            heard.add("error");
        }

        public void onLoad(UnionSplashAd ad) {
            heard.add("load " + ad.getAdInfo().getUnitId());
        }

        public void onTimeout() {
            heard.add("timeout");
        }

        public void onZoomOut() {
        }

        public boolean isSupportZoomOut() {
            return false;
        }
    }

    static AdSetting.Data.As.Wf.Bso bso(String unitId, String cpm) {
        return new AdSetting.Data.As.Wf.Bso("ks", unitId, cpm, 0, 1800L, 4);
    }

    @Test
    void splashPreloadHandsTheBestAdOnceAllAnswered() throws Exception {
        SplashHeard listener = new SplashHeard();
        manager.preloadSplash(slot(30L), Arrays.asList(bso("b0", "7")), Arrays.asList(so("", "9", 0, 4), so("w1", "5", 1, 4)), listener, 0L);
        manager.awaitIdle();
        // Each side caches what it got: b0 from bidding, and w1 from the waterfall after the empty
        // entry missed.
        assertEquals(Arrays.asList("b0"), units(AdCacheManager.splashBiddingCache.get(30L)));
        assertEquals(Arrays.asList("w1"), units(AdCacheManager.splashWaterfallCache.get(30L)));
        // Only one callback reaches the caller, after all three requests have answered: b0, the
        // better of 7 and 5.
        assertEquals(Arrays.asList("load b0"), listener.heard);
    }

    @Test
    void splashFailuresAndTimeoutsCountTowardTheTotal() throws Exception {
        SplashHeard failed = new SplashHeard();
        manager.preloadSplash(slot(31L), Arrays.asList(bso("", "7")), Arrays.asList(so("", "5", 0, 4)), failed, 0L);
        manager.awaitIdle();
        // Both requests fail, so nothing is cached and the caller hears a single error.
        assertEquals(Arrays.asList("error"), failed.heard);

        // Latency 100 exceeds the 50 ms timeout, so every request times out; the caller still
        // hears an error, not a timeout, because nothing was cached.
        AdNetwork.latency = 100;
        SplashHeard timedOut = new SplashHeard();
        manager.preloadSplash(slot(32L), Arrays.asList(bso("b0", "7")), Arrays.asList(so("w0", "5", 0, 4)), timedOut, 50L);
        manager.awaitIdle();
        assertEquals(Arrays.asList("error"), timedOut.heard);
        assertNull(AdCacheManager.splashBiddingCache.get(32L));
    }
}
