/* Stand-in for Google App Indexing's Action (com.google.android.gms.appindexing): a user action on
 * a Thing. Nothing is indexed here, so its type, object and status are not kept. */
package com.google.android.gms.appindexing;

public class Action {
    public static final String TYPE_VIEW = "http://schema.org/ViewAction";
    public static final String STATUS_TYPE_COMPLETED = "http://schema.org/CompletedActionStatus";

    private Action() {
    }

    public static class Builder {

        public Builder(String actionType) {
        }

        public Builder setObject(Thing thing) {
            return this;
        }

        public Builder setActionStatus(String actionStatusType) {
            return this;
        }

        public Action build() {
            return new Action();
        }
    }
}
