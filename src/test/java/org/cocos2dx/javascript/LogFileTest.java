/*
 * Checks how LogFileUtil writes hmlog.txt under LogFileConf.getLogPath and posts it to SdkServer's
 * /api/log/upload, depending on the switch that AppUtil.setIsDoOpenLogUpload turns on. Each test
 * first goes through TestApp (agree or init), so the privacy dialog has already been accepted. The
 * uploaded helper polls the server's last upload request through TestApp.waitFor instead of
 * reading it once, so the check still holds if the post finishes after the write call returns.
 */
package org.cocos2dx.javascript;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.meltavio.mutisdk.library.game.SdkHandler;
import com.meltavio.sdk.library.upload.LogFileConf;
import com.meltavio.sdk.library.utils.AppUtil;
import com.meltavio.sdk.library.utils.LogFileUtil;
import com.meltavio.stub.SdkServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class LogFileTest {

    /**
     * Decodes as UTF-8 so non-ASCII log text compares exactly; Files.readAllBytes throws if
     * hmlog.txt was never created, which fails the test.
     */
    private static String read(File file) throws Exception {
        return new String(Files.readAllBytes(file.toPath()), "UTF-8");
    }

    /**
     * Waits until the server has received a log that holds the line.
     */
    private static void uploaded(String line) {
        // The null check covers the time before any upload has been recorded; if no upload holding
        // the line arrives, waitFor fails after 5 s.
        TestApp.waitFor(() -> {
            Map<String, String> upload = SdkServer.lastRequest("/api/log/upload");
            return upload != null && upload.get("content").contains(line);
        });
    }

    @Test
    public void logLinesAreBufferedThenWrittenAndUploadedWhenTheSwitchIsOn() throws Exception {
        Activity activity = TestApp.agree();
        File log = new File(LogFileConf.getLogPath(activity), "hmlog.txt");
        LogFileUtil logFile = LogFileUtil.getInstance();
        // While the upload switch is off, none of these three calls creates the file, as the next
        // assertion shows.
        logFile.write2File("buffered", 0);
        logFile.write2File("switch off", 1);
        assertFalse(log.exists());
        logFile.write2File("emptied", 2);

        AppUtil.setIsDoOpenLogUpload(activity, 1);
        logFile.write2File("switch on", 1);
        String content = read(log);
        assertTrue(content.contains("switch on"));
        // The line written before the switch was turned on is not in the file, so the file holds
        // only what was written after it.
        assertFalse(content.contains("buffered"));
        uploaded("switch on");
        // The uploaded content equals the whole file, so the upload sends the file and not just
        // the newest line.
        assertEquals(content, SdkServer.lastRequest("/api/log/upload").get("content"));
    }

    @Test
    public void gameLoggerAndReportDataWriteTheirLines() throws Exception {
        Activity activity = TestApp.init();
        AppUtil.setIsDoOpenLogUpload(activity, 1);
        // Goes through SdkHandler instead of LogFileUtil: gameLogger writes "gameLogger <tag>:
        // <text>", and reportData writes "userAction <type> <map>", with the map printed by
        // HashMap.toString as {roleId=r1}.
        SdkHandler.getInstance().gameLogger("level", "up to 3");
        HashMap<String, String> role = new HashMap<>();
        role.put("roleId", "r1");
        SdkHandler.getInstance().reportData(7, role);
        String content = read(new File(LogFileConf.getLogPath(activity), "hmlog.txt"));
        assertTrue(content.contains("gameLogger level: up to 3"));
        assertTrue(content.contains("userAction 7 {roleId=r1}"));
        // Only the later line is awaited; by then the server has received the gameLogger line as
        // well, since the file is read above.
        uploaded("userAction 7");
    }
}
