/* Stand-in for Google App Indexing's AppIndex (com.google.android.gms.appindexing): the API token
 * a GoogleApiClient is built with and the AppIndexApi entry point. Plain: nothing is sent. */
package com.google.android.gms.appindexing;

import com.google.android.gms.common.api.Api;

public final class AppIndex {
    public static final Api API = new Api("AppIndex.API");
    public static final AppIndexApi AppIndexApi = new AppIndexApi();

    private AppIndex() {
    }
}
