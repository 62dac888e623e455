/*
 * Reads every file in the crash directory and sends each one as its own reportCrash call, with the
 * device model and the SDK version name. The calls go through the API service's asynchronous
 * enqueue. A file is deleted only in the success callback. A failed read, a refusal or a network
 * failure all leave it for a later start.
 */
package com.valmelor.oversea.games.crash;

import android.content.Context;
import android.os.Build;

import com.valmelor.oversea.games.SdkBuild;
import com.valmelor.oversea.games.api.ApiServiceFactory;
import com.valmelor.oversea.games.internal.http.NobodyCallback;
import com.valmelor.oversea.games.log.Logger;
import com.valmelor.oversea.games.startup.StartupTask;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;

/**
 * Sends each crash that CrashHandlerModule saved, and deletes it once the server accepts it; a
 * refused one stays for the next start.
 */
public class CrashUploadModule implements StartupTask {

    @Override
    public void run(Context context) {
        File[] files = CrashHandlerModule.getCrashDir(context).listFiles();
        // listFiles gives null when the directory does not exist yet, as before any crash.
        if (files == null) {
            return;
        }
        for (File file : files) {
            // Sized from the file length; readFully fills it or throws, and a throw skips just
            // this file.
            byte[] bytes = new byte[(int) file.length()];
            try (DataInputStream in = new DataInputStream(new FileInputStream(file))) {
                in.readFully(bytes);
            } catch (IOException e) {
                Logger.error("read crash log failed: " + e.getMessage());
                continue;
            }
            ApiServiceFactory.getService()
                    .reportCrash(new String(bytes, StandardCharsets.UTF_8), Build.MODEL, SdkBuild.getVersionName())
                    .enqueue(new NobodyCallback() {
                        @Override
                        protected void onSuccess() {
                            file.delete();
                        }

                        @Override
                        protected void onFailed(int code, String error) {
                            Logger.error("upload crash log failed, error = " + error);
                        }
                    });
        }
    }
}
