/* Stand-in for Google App Indexing's AppIndexApi (com.google.android.gms.appindexing): plain, no
 * index service here. It keeps the actions started and not yet ended. */
package com.google.android.gms.appindexing;

import com.google.android.gms.common.api.GoogleApiClient;

import java.util.ArrayList;
import java.util.List;

public class AppIndexApi {
    private final List<Action> started = new ArrayList<>();

    AppIndexApi() {
    }

    public synchronized void start(GoogleApiClient apiClient, Action action) {
        started.add(action);
    }

    /** Ends the started action of the same type and object URL. */
    public synchronized void end(GoogleApiClient apiClient, Action action) {
        for (int i = 0; i < started.size(); i++) {
            Action a = started.get(i);
            if (same(a.getType(), action.getType()) && a.getObject() != null && action.getObject() != null
                    && same(a.getObject().getUrl(), action.getObject().getUrl())) {
                started.remove(i);
                return;
            }
        }
    }

    public synchronized List<Action> getStartedActions() {
        return new ArrayList<>(started);
    }

    private static boolean same(Object a, Object b) {
        return a == null ? b == null : a.equals(b);
    }
}
