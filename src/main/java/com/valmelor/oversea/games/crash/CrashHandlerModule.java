/*
 * Chains a new default uncaught-exception handler in front of whatever was installed. On a crash
 * it writes the stack trace as UTF-8 to filesDir/crash, in a file named by the current
 * milliseconds, then calls the earlier handler. getCrashDir is shared with CrashUploadModule,
 * which reads the same directory.
 */
package com.valmelor.oversea.games.crash;

import android.content.Context;

import com.valmelor.oversea.games.startup.StartupTask;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.nio.charset.StandardCharsets;

/**
 * Saves the stack trace of an uncaught exception to a file before the process dies, then hands the
 * exception on to the handler that was installed before. CrashUploadModule sends the files on the
 * next start.
 */
public class CrashHandlerModule implements StartupTask {

    static File getCrashDir(Context context) {
        return new File(context.getFilesDir(), "crash");
    }

    @Override
    public void run(Context context) {
        File crashDir = getCrashDir(context);
        // Captured before replacing it, so the earlier handler still runs after the file is
        // written.
        Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler((thread, throwable) -> {
            StringWriter trace = new StringWriter();
            throwable.printStackTrace(new PrintWriter(trace));
            // Created only when a crash happens; if it already exists, mkdirs returns false and
            // that is ignored.
            crashDir.mkdirs();
            File file = new File(crashDir, System.currentTimeMillis() + ".log");
            try (FileOutputStream out = new FileOutputStream(file)) {
                out.write(trace.toString().getBytes(StandardCharsets.UTF_8));
            } catch (IOException ignored) {
                // Nothing more can be done while the process is dying.
            }
            // With no earlier handler, nothing further happens after the file is written.
            if (previous != null) {
                previous.uncaughtException(thread, throwable);
            }
        });
    }
}
