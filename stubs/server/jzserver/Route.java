/* Stand-in backend for the app's tests and start command (not the real server): one route of the stand-in. */
package jzserver;

/**
 * Handles one path. Return a {@link Reply}, or any other object (also null), which is sent as
 * {"Type":1,"Message":"","Data":object}.
 */
public interface Route {
    Object handle(Req req) throws Exception;
}
