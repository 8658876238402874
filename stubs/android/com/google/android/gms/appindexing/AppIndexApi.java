/* Stand-in for Google App Indexing's AppIndexApi (com.google.android.gms.appindexing): plain, no
 * index service here, so starting and ending an action does nothing. */
package com.google.android.gms.appindexing;

import com.google.android.gms.common.api.GoogleApiClient;

public class AppIndexApi {

    AppIndexApi() {
    }

    public void start(GoogleApiClient apiClient, Action action) {
    }

    public void end(GoogleApiClient apiClient, Action action) {
    }
}
