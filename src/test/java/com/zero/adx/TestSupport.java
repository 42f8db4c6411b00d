package com.zero.adx;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.transsion.ga.AthenaAnalytics;
import com.zero.adx.config.AdxManager;
import com.zero.adx.config.AdxServerConfig;
import com.zero.adx.config.ServerHostConfig;
import com.zero.adx.config.TAdManager;

import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import stubs.adserver.StubAdServer;

/** Starts the stand-in ad server and configures the SDK the way an app does, once per JVM. */
public final class TestSupport {
    public static final String TOKEN = "demo-token";
    public static final int APP_ID = 1001;

    public static void initSdk() throws Exception {
        StubAdServer.start();
        TAdManager.init(new TAdManager.AdConfigBuilder().setAppId(APP_ID).setAppToken(TOKEN).setDebug(true).build());
        ServerHostConfig.setAppModle(ServerHostConfig.TEST);
    }

    /** Configures the adapter the way the mediation host does, against the TLS listener. */
    public static void initAdapter() throws Exception {
        StubAdServer.start();
        AdxManager.init(new AdxManager.AdConfigBuilder().setAppId(APP_ID).setAppToken(TOKEN).setDebug(true).build());
        AdxServerConfig.setAppModle(AdxServerConfig.TEST);
    }

    /**
     * Runs the main looper until the condition holds. Robolectric fakes the clock inside the
     * sandbox, so the bound is a count of real 10 ms sleeps (about 10 s).
     */
    public static void await(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 1000; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            Thread.sleep(10);
        }
        throw new AssertionError("condition not met in time; server record: " + StubAdServer.record());
    }

    /** Waits until the stand-in server has recorded a line that starts with the prefix. */
    public static void awaitRecord(String prefix) throws InterruptedException {
        await(() -> StubAdServer.record().stream().anyMatch(line -> line.startsWith(prefix)));
    }

    /** Waits until a load logs that the server answered the placement with an ad. */
    public static void awaitServerAd(String placementId) throws InterruptedException {
        await(() -> athenaEvents().stream().anyMatch(e -> e.startsWith("load_result") && e.contains("pid=" + placementId) && e.contains("result=1")));
    }

    /** The events the analytics stand-in received, as "name {values}". */
    public static List<String> athenaEvents() {
        List<String> events = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(AthenaAnalytics.TAG)) {
            events.add(item.msg);
        }
        return events;
    }
}
