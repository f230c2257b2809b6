// Stand-in for the ADX SDK's logger: prints each message with its tag.
package com.lannevel.adx.sdk.tracker.report.util;

public class BLogger {

    public static void d(String tag, String msg) {
        System.out.println(tag + ": " + msg);
    }

    public static void e(String tag, String msg) {
        System.err.println(tag + ": " + msg);
    }
}
