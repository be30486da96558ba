// Stand-in for the Facebook SDK's AppLinkData: answers the deferred app link the host set in deferredTargetUri.
package com.facebook.applinks;

import android.content.Context;
import android.net.Uri;

public class AppLinkData {
    /** Set by the host or a test; null means there is no deferred link. */
    public static Uri deferredTargetUri;

    public interface CompletionHandler {
        void onDeferredAppLinkDataFetched(AppLinkData appLinkData);
    }

    private final Uri targetUri;

    private AppLinkData(Uri targetUri) {
        this.targetUri = targetUri;
    }

    public Uri getTargetUri() {
        return targetUri;
    }

    /** Answers at once, on the calling thread. */
    public static void fetchDeferredAppLinkData(Context context, CompletionHandler handler) {
        Uri uri = deferredTargetUri;
        handler.onDeferredAppLinkDataFetched(uri == null ? null : new AppLinkData(uri));
    }
}
