/*
 * Checks LogHelper's two outputs under Robolectric. Console lines are read back through ShadowLog,
 * and warn and error lines are appended to a per-day text file under the app's external files dir.
 * The test also checks how many of those files survive a write. The static debugEnabled flag is
 * shared by all tests, so each test sets it itself.
 */
package com.prisavan.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.stream.Collectors;

@RunWith(RobolectricTestRunner.class)
public class LogHelperTest {
    private final File dir = new File(RuntimeEnvironment.getApplication().getExternalFilesDir(""), "securitylog");

    @After
    public void debugOff() {
        // debugEnabled is static; if it were left true, it would leak into later tests.
        LogHelper.debugEnabled = false;
    }

    @Test
    public void consoleFollowsDebugEnabledWhileWarnAndErrorAlwaysReachTheDailyFile() throws Exception {
        LogHelper.debugEnabled = true;
        LogHelper.info("T", "shown");
        // An empty message is expected to produce no console line even with debug on, since only
        // "shown" is listed below.
        LogHelper.verbose("T", "");
        LogHelper.debugEnabled = false;
        LogHelper.debug("T", "hidden");
        LogHelper.warn("T", "w1");
        LogHelper.error("T", null);
        // With debug off, warn stays off the console, but error with a null message is still
        // logged, as "msg is null".
        assertEquals(List.of("shown", "msg is null"), ShadowLog.getLogsForTag("T").stream().map(log -> log.msg).collect(Collectors.toList()));

        File today = new File(dir, new SimpleDateFormat("yyyyMMdd").format(new Date()) + ".txt");
        List<String> lines = Files.readAllLines(today.toPath());
        assertEquals(2, lines.size());
        assertTrue(lines.get(0).endsWith(" warn的日志 T w1"));
        // In the file, the same null is written as "null"; info, verbose and debug calls never
        // reach it.
        assertTrue(lines.get(1).endsWith(" error的日志 T null"));
    }

    @Test
    public void onlyTheNewestFifteenLogFilesAreKept() throws Exception {
        dir.mkdirs();
        for (int day = 1; day <= 17; day++) {
            assertTrue(new File(dir, String.format("201901%02d.txt", day)).createNewFile());
        }
        assertTrue(new File(dir, "notes.md").createNewFile());
        LogHelper.warn("T", "rotate");
        // The 17 dated files plus today's make 18 .txt files. Keeping 15 deletes the three oldest
        // (01 to 03), and notes.md is not counted, so 15 + 1 = 16 entries remain.
        assertEquals(16, dir.list().length);
        assertFalse(new File(dir, "20190103.txt").exists());
        assertTrue(new File(dir, "20190104.txt").exists());
        assertTrue(new File(dir, "notes.md").exists());
    }
}
