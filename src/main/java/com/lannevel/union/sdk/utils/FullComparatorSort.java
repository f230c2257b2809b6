package com.lannevel.union.sdk.utils;

/**
 * Orders full-screen videos as ComparatorSort does.
 */
public class FullComparatorSort extends ComparatorSort {
}
