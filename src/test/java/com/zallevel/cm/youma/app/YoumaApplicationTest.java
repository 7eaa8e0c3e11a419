/*
 * Checks what the app's start-up leaves in place under Robolectric: the day's log file on external
 * storage, a database with the user, video, comment and favoriteVideo tables, and an
 * InterceptExceptionHandler as the default uncaught-exception handler. The other two tests read
 * that log file back. One checks the line format Logger writes and its stack-trace output. The
 * other checks that the intercept handler logs a crash, passes it to the previous default handler
 * and starts MainActivity.
 */
package com.zallevel.cm.youma.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.database.Cursor;
import android.os.Environment;

import com.zallevel.cm.youma.app.activity.MainActivity;
import com.zallevel.cm.youma.common.exception.InterceptExceptionHandler;
import com.zallevel.cm.youma.common.exception.PlatformException;
import com.zallevel.cm.youma.database.DatabaseManager;
import com.zallevel.cm.youma.helper.DateTimeHelper;
import com.zallevel.cm.youma.log.Logger;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashSet;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
public class YoumaApplicationTest {

    private static File logFile() {
        // The log file name carries the current date in yyyyMMdd form, so the tests find the same
        // daily file the logger writes to.
        return new File(Environment.getExternalStorageDirectory(), "Youma/log/LOG_" + DateTimeHelper.currentDateTime("yyyyMMdd") + ".log");
    }

    private static String log() throws Exception {
        // The whole file is read each time, so the checks also see lines written by earlier calls
        // in the same test.
        return new String(Files.readAllBytes(logFile().toPath()), StandardCharsets.UTF_8);
    }

    @Test
    public void startUpPreparesTheLogFileTheDatabaseAndTheExceptionHandler() {
        assertTrue(logFile().isFile());
        assertNotNull(DatabaseManager.getInstance());
        Set<String> tables = new HashSet<>();
        // sqlite_master lists every table of the database, which lets the test check the schema
        // without knowing the helper's code.
        Cursor cursor = DatabaseManager.getInstance().getHelper().getReadableDatabase().rawQuery("SELECT name FROM sqlite_master WHERE type = ?", new String[]{"table"});
        while (cursor.moveToNext()) {
            tables.add(cursor.getString(0));
        }
        cursor.close();
        // containsAll lets other tables, such as SQLite's own, exist without failing the check.
        assertTrue(tables.containsAll(java.util.Arrays.asList("user", "video", "comment", "favoriteVideo")));
        assertTrue(Thread.getDefaultUncaughtExceptionHandler() instanceof InterceptExceptionHandler);
    }

    @Test
    public void loggerAppendsFormattedLinesWithTheStackTrace() throws Exception {
        Logger logger = Logger.getLogger("LoggerCheck");
        logger.info("first line");
        logger.error("second line", new PlatformException(1, "broken"));

        String log = log();
        // (?s) lets .* match across lines. The line checked is the date, the time to the
        // millisecond, then the tag, level and message, each part separated by " - ".
        assertTrue(log.matches("(?s).*\\d\\d/\\d\\d/\\d{4} \\d\\d:\\d\\d:\\d\\d\\.\\d{3} - \\[LoggerCheck\\] - \\[info\\] - first line\n.*"));
        // The exception's class name and message must start the line right after the error
        // message.
        assertTrue(log.contains("[LoggerCheck] - [error] - second line\n" + PlatformException.class.getName() + ": broken"));
        // Lines are appended in call order, so the first message comes before the second.
        assertTrue(log.indexOf("first line") < log.indexOf("second line"));
    }

    @Test
    public void interceptedExceptionIsLoggedAndHandedOnToThePreviousHandler() throws Exception {
        Thread.UncaughtExceptionHandler original = Thread.getDefaultUncaughtExceptionHandler();
        final Throwable[] handedOn = new Throwable[1];
        // The recording handler is installed before the InterceptExceptionHandler is created,
        // which is the order this test relies on for the crash to reach it.
        Thread.setDefaultUncaughtExceptionHandler((thread, throwable) -> handedOn[0] = throwable);
        try {
            RuntimeException crash = new RuntimeException("crash in a test");
            new InterceptExceptionHandler(RuntimeEnvironment.getApplication()).uncaughtException(Thread.currentThread(), crash);

            // assertSame checks that the same Throwable instance is handed on, not a wrapper
            // around it.
            assertSame(crash, handedOn[0]);
            assertTrue(log().contains("Intercepted Exception"));
            assertTrue(log().contains("crash in a test"));
            // Besides passing the crash on, the handler starts MainActivity from the application
            // context.
            assertEquals(MainActivity.class.getName(), shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
        } finally {
            // Restoring the original handler keeps this test's recording handler out of later
            // tests.
            Thread.setDefaultUncaughtExceptionHandler(original);
        }
    }
}
