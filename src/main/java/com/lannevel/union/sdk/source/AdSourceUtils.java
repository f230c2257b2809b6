/*
 * Readies a source's network SDK by its name alone; the slot argument is not read.
 */
package com.lannevel.union.sdk.source;

import adnetwork.AdNetwork;
import com.lannevel.union.sdk.UnionAdSlot;

public class AdSourceUtils {

    /**
     * Readies the source's network SDK before the slot is asked of it.
     */
    public static void prepare(UnionAdSlot slot, String source) {
        AdNetwork.init(source);
    }
}
