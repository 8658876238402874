/* Stand-in backend for the app's tests and start command (not the real server): me, community, records and account money (area H). */
package jzserver;

public class MeRoutes {

    public static void register(StandInServer s) {
    }
}
