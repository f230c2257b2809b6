/*
 * A filled interstitial ad; its listener's onLoad takes a list, which InteractionWaterfall fills
 * with one ad.
 */
package com.lannevel.union.sdk;

import java.util.List;

public class UnionInteractionAd extends UnionAd {

    public UnionInteractionAd(UnionAdSlot slot) {
        super(slot);
    }

    public interface UnionInteractionAdListener {

        void onError(int code, String message);

        void onLoad(List<UnionInteractionAd> ads);
    }
}
