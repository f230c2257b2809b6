/*
 * A filled reward video ad and the listener any non-full-screen video entry reports to.
 */
package com.lannevel.union.sdk;

public class UnionRewardVideoAd extends UnionAd {

    public UnionRewardVideoAd(UnionAdSlot slot) {
        super(slot);
    }

    public interface UnionRewardVideoAdListener {

        void onError(int code, String message);

        void onLoad(UnionRewardVideoAd ad);
    }
}
