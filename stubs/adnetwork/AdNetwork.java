// Stand-in for the ad networks' SDKs. A source answers a request with a result code only; no real
// network is asked.
package adnetwork;

import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class AdNetwork {

    public static final int FILLED = 0;

    public static final int NOT_READY = 1;

    public static final int NO_FILL = 2;

    public static final int TIMED_OUT = 3;

    // How long a source takes to answer, in ms. 0 unless a test sets it.
    public static volatile long latency = 0;

    private static final Set<String> ready = ConcurrentHashMap.newKeySet();

    public static void init(String source) {
        ready.add(source);
    }

    // A timeout of 0 or less waits as long as the source takes.
    public static int request(String source, String unitId, long timeout) {
        if (!ready.contains(source)) {
            return NOT_READY;
        }
        if (unitId == null || unitId.isEmpty()) {
            return NO_FILL;
        }
        if (timeout > 0 && latency > timeout) {
            return TIMED_OUT;
        }
        return FILLED;
    }
}
