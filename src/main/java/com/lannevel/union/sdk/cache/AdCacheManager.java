/*
 * Runs every preload on one daemon thread, so tasks run one at a time in the order their delays
 * and submission give them. Tasks are built with this manager and call back into its package-level
 * helpers, which rewrite the slot they are given, ask the source and hand the result to a
 * listener. Ads end up in static caches shared by all instances, while entry lists and offsets
 * stay per instance. A caller learns that a preload has finished only through awaitIdle.
 */
package com.lannevel.union.sdk.cache;

import adnetwork.AdNetwork;
import com.lannevel.adx.sdk.entity.AdSetting;
import com.lannevel.adx.sdk.entity.AdTypeInfo;
import com.lannevel.adx.sdk.tracker.report.util.BLogger;
import com.lannevel.union.sdk.UnionAdSlot;
import com.lannevel.union.sdk.UnionFullScreenVideoAd;
import com.lannevel.union.sdk.UnionInteractionAd;
import com.lannevel.union.sdk.UnionRewardVideoAd;
import com.lannevel.union.sdk.UnionSplashAd;
import com.lannevel.union.sdk.ad.InteractionWaterfall;
import com.lannevel.union.sdk.source.AdSourceUtils;
import com.lannevel.union.sdk.utils.ComparatorSort;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Vector;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Creates the preload tasks and runs them, one after another, on a thread of its own. Loaded ads
 * are kept in the caches below, keyed by slot id.
 */
public class AdCacheManager {

    /**
     * The entries that loadAd walks for each slot, as a Vector of AdTypeInfo.
     */
    public static final Map<Long, Vector> otherAdCache = new ConcurrentHashMap<>();

    /**
     * Static, so every manager shares it; getOtherAdOffset reads the first ad of a slot's list.
     */
    public static final Map<Long, List<UnionRewardVideoAd>> rewardVideoCache = new ConcurrentHashMap<>();

    public static final Map<Long, List<UnionFullScreenVideoAd>> fullScreenCache = new ConcurrentHashMap<>();

    public static final Map<Long, List<UnionRewardVideoAd>> highPriceRewardCache = new ConcurrentHashMap<>();

    public static final Map<Long, List<UnionInteractionAd>> interactionCache = new ConcurrentHashMap<>();

    public static final Map<Long, List<UnionSplashAd>> splashBiddingCache = new ConcurrentHashMap<>();

    public static final Map<Long, List<UnionSplashAd>> splashWaterfallCache = new ConcurrentHashMap<>();

    // Set while a 06 scene load runs.
    volatile boolean loading;

    // The 06 scene's slot id and entries.
    private volatile long rewardSlotId;

    /**
     * Both volatile fields are read when the scheduled task runs, not when it is queued.
     */
    private volatile List rewardAds;

    // The high-price entries of each slot.
    final Map<Long, List> highPriceAds = new ConcurrentHashMap<>();

    // Counts the high-price reward videos cached.
    final AtomicInteger cacheCounter = new AtomicInteger();

    // The wf sort last reported for each slot's interstitials.
    private final Map<Long, String> interactionResults = new ConcurrentHashMap<>();

    /**
     * One core thread runs all tasks in order, so tasks never overlap; a daemon thread lets the
     * JVM exit while work is still queued.
     */
    private final ScheduledThreadPoolExecutor executor = new ScheduledThreadPoolExecutor(1, r -> {
        Thread thread = new Thread(r, "AdCacheManager");
        thread.setDaemon(true);
        return thread;
    });

    /**
     * Blocks until the manager's thread has run every task queued, including those they queue.
     */
    public void awaitIdle() throws Exception {
        // The check runs on the same thread after all earlier work and finds the queue empty only
        // if nothing was queued meanwhile; a delayed task keeps the queue non-empty, so the loop
        // spins until that task has run.
        while (!this.executor.submit(() -> this.executor.getQueue().isEmpty()).get()) {
        }
    }

    public void preloadRewardVideo(long slotId, List ads) {
        // A second call before the queued task runs replaces these, so that task loads the newer
        // slot.
        this.rewardSlotId = slotId;
        this.rewardAds = ads;
        loadNextRewardVideo(0L, false);
    }

    void loadNextRewardVideo(long delay, boolean retry) {
        this.executor.schedule(() -> {
            // Raised before the task is built; the task runs inline on the manager thread instead
            // of as a task of its own.
            this.loading = true;
            new FullScreenPreloadTask(this, this.rewardSlotId, this.rewardAds, retry).run();
        }, delay, TimeUnit.MILLISECONDS);
    }

    /**
     * The wf sort of the best reward video cached for the slot, or -1 when none is cached.
     */
    int getOtherAdOffset(long slotId) {
        // Element 0 is read, so a slot's list must not be empty when present; a list headed by an
        // ad of wf sort "1" gives 1.
        List<UnionRewardVideoAd> cached = rewardVideoCache.get(slotId);
        if (cached == null) {
            return -1;
        }
        return Integer.parseInt(cached.get(0).getWfSort());
    }

    AdTypeInfo pickNextAd(List wfList) {
        return wfList.isEmpty() ? null : (AdTypeInfo) wfList.get(0);
    }

    void loadAd(UnionAdSlot slot, UnionRewardVideoAd.UnionRewardVideoAdListener rewardListener, UnionFullScreenVideoAd.UnionFullScreenVideoAdListener fullScreenListener, boolean isCache) {
        // Walks a copy of the slot's Vector, so later changes to it don't reach this walk; a slot
        // with no entry makes the copy throw NullPointerException.
        loadFirstFilled(slot, new ArrayList(otherAdCache.get(slot.getSlotId())), rewardListener, fullScreenListener);
    }

    /**
     * Asks the entries in order. The first that fills answers onLoad, to fullScreenListener for a
     * full-screen entry, else to rewardListener. When none fills, onError goes to the listener of
     * the last entry's type, or to rewardListener when there is no entry.
     */
    void loadFirstFilled(UnionAdSlot slot, List entries, UnionRewardVideoAd.UnionRewardVideoAdListener rewardListener, UnionFullScreenVideoAd.UnionFullScreenVideoAdListener fullScreenListener) {
        // Starting at NO_FILL means an empty list reports NO_FILL to rewardListener, since
        // fullScreen stays false.
        int code = AdNetwork.NO_FILL;
        boolean fullScreen = false;
        for (Object entry : entries) {
            AdTypeInfo info = (AdTypeInfo) entry;
            fullScreen = info.getSt() == UnionAdSlot.SLOT_TYPE_FULL_SCREEN_VIDEO;
            // Each try rewrites the same slot, so the ad made on a fill carries this entry's cpm
            // and wf sort, and after a full miss the slot holds the last entry's fields.
            code = request(slot, info, 0);
            if (code == AdNetwork.FILLED) {
                // fullScreenListener may be null only when no entry has the full-screen st.
                if (fullScreen) {
                    fullScreenListener.onLoad(new UnionFullScreenVideoAd(slot));
                } else {
                    rewardListener.onLoad(new UnionRewardVideoAd(slot));
                }
                return;
            }
        }
        String message = "no video for slot " + slot.getSlotId() + ", code " + code;
        if (fullScreen) {
            fullScreenListener.onError(code, message);
        } else {
            rewardListener.onError(code, message);
        }
    }

    /**
     * Puts the entry's fields into the slot, readies its source and asks it. Returns the source's
     * result code.
     */
    private int request(UnionAdSlot slot, AdTypeInfo info, long timeout) {
        // Mutates the caller's slot; an ad built from it later clones these values.
        slot.setAdInfo(info);
        AdSourceUtils.prepare(slot, info.getSource());
        return AdNetwork.request(info.getSource(), info.getUnitId(), timeout);
    }

    public void preloadHighPriceReward(long slotId, List ads) {
        this.highPriceAds.put(slotId, ads);
        // A floor of "0" admits every entry priced above zero.
        retryHighPriceReward(slotId, false, "0");
    }

    /**
     * Loads the slot's high-price entries priced above cpm.
     */
    void retryHighPriceReward(long slotId, boolean retry, String cpm) {
        // A fresh slot each time, carrying only the slot id, the count and the floor as its cpm,
        // which HighPriceRewardTask reads.
        UnionAdSlot slot = new UnionAdSlot.Builder().setSlotId(slotId).setAdCount(1).build();
        slot.setCpm(cpm);
        this.executor.execute(new HighPriceRewardTask(this, slot, retry, this.cacheCounter));
    }

    void notifyCacheProgress(AtomicInteger counter, UnionRewardVideoAd ad, int type) {
        // Counts up once per call, so counter holds how many ads were reported.
        BLogger.d("HIGH_LOG", "缓存进度 count=" + counter.incrementAndGet() + " type=" + type + " cpm=" + ad.getCpm());
    }

    public void preloadInteraction(UnionAdSlot slot, List ads) {
        this.executor.execute(new InteractionPreloadTask(this, slot, ads));
    }

    void onInteractionResult(long slotId, String wfSort) {
        this.interactionResults.put(slotId, wfSort);
    }

    /**
     * The wf sort last reported for the slot, or -1 when there is none.
     */
    int getInteractionOffset(long slotId) {
        String wfSort = this.interactionResults.get(slotId);
        // A stored "-1" reads the same as none; a non-numeric value throws NumberFormatException.
        return wfSort == null ? -1 : Integer.parseInt(wfSort);
    }

    void preloadWaterfall(UnionAdSlot slot, String source, UnionInteractionAd.UnionInteractionAdListener listener, InteractionWaterfall wf, boolean isCache) {
        // Only wf and source are used; the walk keeps the slot and listener that wf was built
        // with.
        wf.load(source);
    }

    public void preloadSplash(UnionAdSlot slot, List biddingAds, List waterfallAds, UnionSplashAd.UnionSplashAdListener listener, long timeout) {
        // One counter and total for this call's tasks, so onResult can tell when the last of them
        // has answered; 1 bidding and 2 waterfall entries give a total of 3.
        AtomicInteger counter = new AtomicInteger();
        int totalCount = biddingAds.size() + waterfallAds.size();
        // Bidding tasks are queued ahead of the waterfall ones and run in that order; with both
        // lists empty nothing is queued and the listener never hears.
        for (int i = 0; i < biddingAds.size(); i++) {
            this.executor.execute(new SplashBiddingTask(this, slot, biddingAds, i, counter, listener, totalCount, timeout));
        }
        for (int i = 0; i < waterfallAds.size(); i++) {
            this.executor.execute(new SplashWaterfallTask(this, slot, waterfallAds, i, counter, listener, totalCount, timeout));
        }
    }

    void loadSplashBidding(UnionAdSlot slot, AdSetting.Data.As.Wf.Bso bso, UnionSplashAd.UnionSplashAdListener listener, long timeout) {
        loadSplash(slot, bso, listener, timeout);
    }

    void loadSplashWaterfall(UnionAdSlot slot, AdSetting.Data.As.Wf.So so, UnionSplashAd.UnionSplashAdListener listener, long timeout) {
        loadSplash(slot, so, listener, timeout);
    }

    private void loadSplash(UnionAdSlot slot, AdTypeInfo info, UnionSplashAd.UnionSplashAdListener listener, long timeout) {
        int code = request(slot, info, timeout);
        if (code == AdNetwork.FILLED) {
            listener.onLoad(new UnionSplashAd(slot));
        } else if (code == AdNetwork.TIMED_OUT) {
            listener.onTimeout();
        } else {
            listener.onError(code, "no splash from " + info.getSource() + ", code " + code);
        }
    }

    /**
     * Once every splash request of a preload has answered, hands the caller's listener the
     * highest-cpm splash ad cached for the slot, or an error when none is.
     */
    void onResult(long slotId, UnionSplashAd.UnionSplashAdListener listener, int totalCount, int count) {
        // Every call except the one whose count reaches the total does nothing.
        if (count != totalCount) {
            return;
        }
        List<UnionSplashAd> ads = new ArrayList<>();
        // The caches are static, so ads left from earlier preloads of the same slot compete too.
        if (splashBiddingCache.containsKey(slotId)) {
            ads.addAll(splashBiddingCache.get(slotId));
        }
        if (splashWaterfallCache.containsKey(slotId)) {
            ads.addAll(splashWaterfallCache.get(slotId));
        }
        if (ads.isEmpty()) {
            listener.onError(AdNetwork.NO_FILL, "no splash cached for slot " + slotId);
            return;
        }
        // Highest cpm first; the sort is stable, so on a tie a bidding ad stays ahead of a
        // waterfall one. Bidding 7 against waterfall 5 hands over the 7.
        Collections.sort(ads, new ComparatorSort());
        listener.onLoad(ads.get(0));
    }
}
