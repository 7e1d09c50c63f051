/*
 * Boots the SGApplication declared in the manifest under Robolectric and checks what it leaves
 * behind: AppConfig values, non-null AppContext services, the first started service, and
 * crash-report keys. Three further tests follow one bus route each: a command to a crash
 * breadcrumb, a timing event to an Answers event, and a server log to EventTracker. Because those
 * deliveries are asynchronous, each of these tests polls with await instead of asserting once.
 */
package com.telbero.android.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.crashlytics.android.Crashlytics;
import com.crashlytics.android.answers.Answers;
import com.telbero.android.lib.config.AppConfig;
import com.telbero.android.lib.controller.events.command.CommandDispatcher;
import com.telbero.android.lib.controller.logger.LogEvents;
import com.telbero.android.lib.controller.logger.message.server.ServerLogEvent;
import com.telbero.android.lib.controller.logger.message.server.ServerLogPublisher;
import com.telbero.android.lib.controller.logger.service.SGLoggingService;
import com.telbero.android.lib.controller.logger.timing.Timing.TimingPhase;
import com.telbero.android.lib.controller.logger.timing.event.TimingPublisher;
import com.telbero.android.lib.controller.tracking.EventTracker;

import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The process start: SGApplication from the manifest wires the services, and the bus delivers to
 * the subscribers SGAbstractApplication registers (they run on EventBus background threads).
 */
@RunWith(RobolectricTestRunner.class)
public class SGApplicationTest {

    @Test
    public void applicationFromManifestWiresEveryService() {
        Application app = RuntimeEnvironment.getApplication();
        assertTrue(app instanceof SGApplication);
        // AppConfig holds process-wide statics, already filled by the time the test runs because
        // Robolectric creates the application before each test.
        assertEquals("https://api.backend.example/", AppConfig.apiUrl);
        assertEquals("android", AppConfig.codeBase);
        assertEquals("1.0", AppConfig.appVersion);
        // networkStack.queue dereferences networkStack while the array is built, so a null
        // networkStack ends the test with a NullPointerException before any assertion runs.
        Object[] services = {AppContext.bridge, AppContext.deviceIdReceiver, AppContext.logDispatcher,
                AppContext.logSink, AppContext.trackingService, AppContext.httpClientFactory, AppContext.networkStack,
                AppContext.userController, AppContext.preferences, AppContext.listenerRegistry,
                AppContext.listCache, AppContext.cacheStore, AppContext.notificationCenter,
                AppContext.nsLogger, AppContext.appConfig, AppContext.networkStack.queue,
                Answers.getInstance()};
        for (int i = 0; i < services.length; i++) {
            // The index names the failing entry; with 17 entries, "service 15" is
            // networkStack.queue and "service 16" is Answers.
            assertNotNull("service " + i, services[i]);
        }
        // getNextStartedService returns the oldest service start not yet consumed, so the logging
        // service must be the first one the application starts.
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(SGLoggingService.class.getName(), started.getComponent().getClassName());
    }

    @Test
    public void crashReportsAreTaggedAndFollowTheDeviceIdTheBackendHandsOut() {
        // deviceId is a process-wide static, so it is captured here and restored in finally, even
        // when an assertion fails, to keep later tests independent.
        String before = AppConfig.deviceId;
        try {
            assertEquals("app25379", Crashlytics.keys.get("appIdentifier"));
            assertEquals("2.0", Crashlytics.keys.get("libVersion"));
            // There is no await before the next assertion, so the new id must reach the crash keys
            // within this saveValue call.
            AppContext.getStorageController().saveValue("did", "dev-42");
            assertEquals("dev-42", Crashlytics.keys.get("deviceId"));
        } finally {
            AppConfig.deviceId = before;
        }
    }

    @Test
    public void commandEventBecomesCrashBreadcrumb() throws Exception {
        // The expected breadcrumb is the command name, an arrow, then its parameters; a command
        // sent without parameters shows {}.
        CommandDispatcher.sendCommand("probeBreadcrumb");
        await(() -> Crashlytics.breadcrumbs.contains("probeBreadcrumb->{}"));
    }

    @Test
    public void timingEventReachesAppEventLogger() throws Exception {
        // The assertion looks for an event named after the phase, carrying 4321 as a Long under
        // requestTime.
        new TimingPublisher(AppContext.bridge).publish(TimingPhase.FAILED_API_REQUEST, 4321L);
        await(() -> Answers.getInstance().events.stream().anyMatch(e -> e.name.equals("FAILED_API_REQUEST")
                && Long.valueOf(4321L).equals(e.attributes.get("requestTime"))));
    }

    @Test
    public void serverErrorReachesEventTrackerAndNullMessageIsDropped() throws Exception {
        // A server log with a null message is posted before the real error, and the final
        // assertion requires that no recorded entry lacks a description.
        AppContext.bridge.post(new ServerLogEvent(0, null));
        new ServerLogPublisher(AppContext.bridge).postError("probe failure");
        await(() -> EventTracker.received.stream().anyMatch(r -> LogEvents.ERROR.equals(r.level)
                && "probe failure".equals(r.params.get("errorDescription"))
                && "app25379".equals(r.params.get("appIdentifier"))));
        // This checks every entry EventTracker has recorded, including entries from earlier tests
        // in the same process.
        assertTrue(EventTracker.received.stream().allMatch(r -> r.params.get("errorDescription") != null));
    }

    /** Waits up to 5 s for a delivery on the bus's background thread. */
    static void await(Callable<Boolean> condition) throws Exception {
        // i counts failed checks; at 10 ms per sleep, the 501st false result, after about 5 s,
        // fails with "not delivered".
        for (int i = 0; !condition.call(); i++) {
            assertTrue("not delivered", i < 500);
            Thread.sleep(10);
        }
    }
}
