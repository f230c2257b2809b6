/*
 * A filled full-screen video ad and the listener a full-screen entry's load result goes to.
 */
package com.lannevel.union.sdk;

public class UnionFullScreenVideoAd extends UnionAd {

    public UnionFullScreenVideoAd(UnionAdSlot slot) {
        super(slot);
    }

    public interface UnionFullScreenVideoAdListener {

        void onError(int code, String message);

        void onLoad(UnionFullScreenVideoAd ad);
    }
}
