/*
 * Compares parsed cpm values with b first, so 7 sorts ahead of 5; a non-numeric cpm throws
 * NumberFormatException.
 */
package com.lannevel.union.sdk.utils;

import com.lannevel.union.sdk.UnionAd;

import java.util.Comparator;

/**
 * Orders loaded ads by cpm as a number, highest first.
 */
public class ComparatorSort implements Comparator<UnionAd> {

    @Override
    public int compare(UnionAd a, UnionAd b) {
        return Double.compare(Double.parseDouble(b.getCpm()), Double.parseDouble(a.getCpm()));
    }
}
