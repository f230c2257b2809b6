/*
 * A filled splash ad and the listener a splash request answers, with a timeout callback of its
 * own.
 */
package com.lannevel.union.sdk;

public class UnionSplashAd extends UnionAd {

    public UnionSplashAd(UnionAdSlot slot) {
        super(slot);
    }

    public interface UnionSplashAdListener {

        void onError(int code, String message);

        void onLoad(UnionSplashAd ad);

        void onTimeout();

        void onZoomOut();

        boolean isSupportZoomOut();
    }
}
