package server;

import com.lanmerio.fhbasemodule.config.AppConfig;

import org.robolectric.shadows.ShadowLooper;

import java.util.function.BooleanSupplier;

/**
 * One server stand-in per test JVM, on the port the settings file names, with AppConfig pointed
 * at it before the network classes load.
 */
public class TestServer {
    private static ApiServer server;

    public static synchronized ApiServer get() throws Exception {
        if (server == null) {
            server = ApiServer.start(ApiServer.DEFAULT_PORT, ApiServer.DEFAULT_SEED);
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
