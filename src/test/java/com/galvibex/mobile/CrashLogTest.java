/*
 * Checks under Robolectric that CrashHandler, once initialised for the app, handles each uncaught
 * exception in three ways. It writes the exception to its own file in the app's files dir and
 * lists the file names, comma-separated, in a preference. It also still hands the exception to the
 * handler that was the default before init. A recording handler is installed first so that it is
 * the one handed on to. The earlier default is restored afterwards even if a step fails.
 */
package com.galvibex.mobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.midafen.game.mi.AppDriver;
import com.obnolia.comend.util.CrashHandler;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/** An uncaught exception is written to a crash file, listed, and handed on. */
@RunWith(RobolectricTestRunner.class)
public class CrashLogTest {

    @Test
    public void uncaughtExceptionsAreWrittenListedAndHandedOn() throws Exception {
        List<Throwable> handedOn = new ArrayList<>();
        Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
        // This must come before init, since it is the handler the test expects the crashes to be
        // passed on to.
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> handedOn.add(e));
        try {
            CrashHandler.getInstance().init(AppDriver.app());
            crash("first failure");
            Thread.sleep(5); // the file name holds the time to the millisecond
            crash("second failure");
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(previous);
        }
        // Both crashes reached the recording handler, so CrashHandler passed each one on rather
        // than swallowing it.
        assertEquals(2, handedOn.size());
        String[] logs = AppDriver.app().getSharedPreferences("gamemodel_castlecrasher_set_xml", 0)
                .getString("error_log_file_name", "").split(",");
        // logs[1] is the later crash, so the file list keeps crashes in the order they happened.
        assertEquals(2, logs.length);
        String text = new String(Files.readAllBytes(new File(AppDriver.app().getFilesDir(), logs[1]).toPath()),
                StandardCharsets.UTF_8);
        assertTrue(text.contains("IllegalStateException: second failure"));
    }

    private static void crash(String message) throws InterruptedException {
        Thread thread = new Thread(() -> {
            // The throw escapes the thread's run method, so the default uncaught handler runs on
            // this thread before it ends.
            throw new IllegalStateException(message);
        });
        thread.start();
        // join returns only after the handler has run, so the two crashes are handled one at a
        // time.
        thread.join();
    }
}
