// Stand-in for androidx MultiDex: nothing to install, the runtime loads every dex itself.
package androidx.multidex;

import android.content.Context;

public final class MultiDex {
    private MultiDex() {
    }

    public static void install(Context context) {
    }
}
