// Stand-in for the Vitamio video library: nothing to unpack, it is always ready.
package io.vov.vitamio;

import android.content.Context;

public class Vitamio {
    public static boolean isInitialized(Context context) {
        return true;
    }
}
