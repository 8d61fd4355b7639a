/*
 * Installs itself as the default uncaught-exception handler. When a thread dies, it writes the
 * stack trace to a timestamped file and appends that file's path to a comma-separated list in
 * shared preferences. init must run first, because it stores the context and preferences that the
 * crash path reads. It also keeps the handler it replaced, so the crash is passed on to that
 * handler afterwards, or the process exits with status 1 when there was none.
 */
package com.obnolia.comend.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public final class CrashHandler implements Thread.UncaughtExceptionHandler {
    private Thread.UncaughtExceptionHandler defaultHandler;
    private static CrashHandler instance = new CrashHandler();
    private Context context;
    private Map<String, String> infos = new HashMap<>();
    private SharedPreferences prefs;
    private DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss");

    private CrashHandler() {
    }

    public static CrashHandler getInstance() {
        return instance;
    }

    public final void init(Context context) {
        this.context = context;
        // The existing handler is read before this object replaces it; swapped, the two lines
        // would store this object as its own fallback, and every crash would recurse.
        defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(this);
        prefs = this.context.getSharedPreferences("gamemodel_castlecrasher_set_xml", Context.MODE_PRIVATE);
    }

    @Override
    public final void uncaughtException(Thread thread, Throwable throwable) {
        if (throwable != null) {
            new LooperThread(this).start();
            StringBuilder builder = new StringBuilder();
            String logPath = saveCrashLog(throwable);
            // Example: with a stored value of a.txt,b.txt and a new path c.txt, the saved value
            // becomes a.txt,b.txt,c.txt. When the file could not be written, logPath is null and
            // the stored list is left unchanged.
            String previousPaths = prefs.getString("error_log_file_name", "");
            if (!StringUtils.isEmpty(previousPaths)) {
                builder.append(previousPaths + ",");
            }

            if (logPath != null) {
                builder.append(logPath);
                // commit writes synchronously, so the list is saved before the process is handed
                // to the default handler or ended.
                prefs.edit().putString("error_log_file_name", builder.toString()).commit();
            }
        }
        if (defaultHandler != null) {
            defaultHandler.uncaughtException(thread, throwable);
        } else {
            System.exit(1);
        }
    }

    /**
     * Returns /sdcard/crash/ plus the file name when external storage is mounted, and the bare
     * name of a file in the app's private files directory otherwise. Returns null if any step of
     * writing throws.
     */
    private String saveCrashLog(Throwable throwable) {
        StringBuffer buff = new StringBuffer();
        StringWriter writer = new StringWriter();
        PrintWriter printWriter = new PrintWriter(writer);
        throwable.printStackTrace(printWriter);

        Throwable cause;
        for (cause = throwable.getCause(); cause != null; cause = cause.getCause()) {
            cause.printStackTrace(printWriter);
        }

        printWriter.close();
        buff.append(writer.toString());
        buff.append('\n');

        try {
            String dirPath = "";
            long timestamp = System.currentTimeMillis();
            String time = dateFormat.format(new Date());
            // The name joins the formatted local time with the millisecond clock, so two crashes
            // within the same second still get different names.
            String fileName = "crash-" + time + "-" + timestamp + ".txt";
            buff.append(fileName);
            buff.append('\n');
            if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                dirPath = "/sdcard/crash/";
                File dir = new File(dirPath);
                if (!dir.exists()) {
                    dir.mkdirs();
                }

                FileOutputStream fos = new FileOutputStream(dirPath + fileName);
                try {
                    fos.write(buff.toString().getBytes());
                } finally {
                    fos.close();
                }
            } else {
                FileOutputStream fos2 = context.openFileOutput(fileName, Context.MODE_PRIVATE);
                try {
                    fos2.write(buff.toString().getBytes());
                } finally {
                    fos2.close();
                }
            }

            return dirPath + fileName;
        } catch (Exception e) {
            Logger.e("CrashHandler", "an error occured while writing file..." + e);
        }
        return null;
    }
}
