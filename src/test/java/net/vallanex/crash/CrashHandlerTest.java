/*
 * Checks that CrashHandler, once initialised, uploads an uncaught exception to the local server
 * and then passes it to the default handler that was set before init. The test installs a handler
 * that only records what it receives, and restores the real default in finally so later tests keep
 * it.
 */
package net.vallanex.crash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;

import android.os.Environment;

import net.vallanex.Jobs;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;

import java.util.Map;

import host.AppHost;

@RunWith(RobolectricTestRunner.class)
public class CrashHandlerTest {

    @Test
    public void uncaughtExceptionIsUploadedThenPassedOn() {
        Jobs.start();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        final Throwable[] passedOn = new Throwable[1];
        Thread.UncaughtExceptionHandler previous = new Thread.UncaughtExceptionHandler() {
            @Override
            public void uncaughtException(Thread t, Throwable e) {
                passedOn[0] = e;
            }
        };
        Thread.UncaughtExceptionHandler saved = Thread.getDefaultUncaughtExceptionHandler();
        // Set before init, so this recording handler is the one CrashHandler is expected to pass
        // the exception on to.
        Thread.setDefaultUncaughtExceptionHandler(previous);
        try {
            CrashHandler.getInstance().init(AppHost.launch(net.vallanex.activity.StartActivity.class));
            IllegalStateException crash = new IllegalStateException("boom on the board page");
            // Called directly instead of throwing, so the test thread keeps running and can check
            // the results.
            CrashHandler.getInstance().uncaughtException(Thread.currentThread(), crash);
            AppHost.settle();
            assertSame(crash, passedOn[0]);
            Map<String, String> upload = null;
            // Keeps the last upload record, in case earlier records of that kind exist.
            for (Map<String, String> record : AppHost.server().state().records) {
                if ("uploadException".equals(record.get("kind"))) {
                    upload = record;
                }
            }
            assertNotNull(upload);
            assertEquals(IllegalStateException.class.getName(), upload.get("exceptionName"));
            assertEquals("boom on the board page", upload.get("exceptionMessage"));
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(saved);
        }
    }
}
