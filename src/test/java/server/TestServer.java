package server;

import com.lanmerio.fhbasemodule.config.AppConfig;

import org.robolectric.shadows.ShadowLooper;

import java.util.function.BooleanSupplier;

/**
 * One server stand-in at a time per test JVM, on the port the settings file names, with AppConfig
 * pointed at it before the network classes load. Each Robolectric sandbox (a test class of another
 * configuration) loads its own copy of this class: the sandbox that asks stops the other's server,
 * through a stopper kept in the JVM's system properties, and starts its own from the seed.
 */
public class TestServer {
    private static final String STOPPER = "funhot.test.server.stop";
    private static ApiServer server;
    private static Runnable stopper;

    public static synchronized ApiServer get() throws Exception {
        Object current = System.getProperties().get(STOPPER);
        if (server == null || current != stopper) {
            if (current instanceof Runnable) ((Runnable) current).run();
            server = ApiServer.start(ApiServer.DEFAULT_PORT, ApiServer.DEFAULT_SEED);
            ApiServer started = server;
            stopper = started::stop;
            System.getProperties().put(STOPPER, stopper);
        }
        String url = "http://127.0.0.1:" + server.getPort() + "/";
        AppConfig.setHost(url);
        AppConfig.setReportUrl(url + "report/androidLog");
        AppConfig.setReportUrlUnencode(url + "report/androidLogRaw");
        return server;
    }

    /** Runs the main looper until done holds, for at most ten seconds. */
    public static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
        ShadowLooper.idleMainLooper();
    }
}
