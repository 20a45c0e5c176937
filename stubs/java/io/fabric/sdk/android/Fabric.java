// Stand-in for the Fabric SDK's entry point, which the Fabric library itself cannot
// supply here. It does the work locally: it only records the kits it is given; nothing
// is sent anywhere.
package io.fabric.sdk.android;

import android.content.Context;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class Fabric {
    private static Fabric instance;

    private final Context context;
    private final List<Object> kits;

    private Fabric(Context context, Object[] kits) {
        this.context = context;
        this.kits = Collections.unmodifiableList(new ArrayList<Object>(Arrays.asList(kits)));
    }

    /**
     * Fabric.with(context, kits): records the kits and returns the shared instance.
     */
    public static synchronized Fabric with(Context context, Object... kits) {
        instance = new Fabric(context, kits);
        return instance;
    }
}
