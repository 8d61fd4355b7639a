/*
 * Prepares a Looper for its own thread and runs that thread's message loop, which blocks until the
 * looper quits; CrashHandler starts one when handling an uncaught exception.
 */
package com.obnolia.comend.util;

import android.os.Looper;

final class LooperThread extends Thread {
    final CrashHandler crashHandler;

    LooperThread(CrashHandler crashhandler) {
        super();
        crashHandler = crashhandler;
    }

    @Override
    public final void run() {
        Looper.prepare();
        Looper.loop();
    }
}
