/* Stand-in backend for the app's tests and start command (not the real server): runs it by hand. */
package jzserver;

import java.util.concurrent.CountDownLatch;

/** Starts the stand-in (on the port given as first argument, else a free one) and prints its address. */
public class Main {
    public static void main(String[] args) throws InterruptedException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 0;
        final StandInServer server = StandInServer.start(port);
        Runtime.getRuntime().addShutdownHook(new Thread(server::stop));
        System.out.println(server.baseUrl());
        System.out.flush();
        new CountDownLatch(1).await();
    }
}
