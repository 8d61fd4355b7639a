/*
 * Measures how long a TCP connect to one host and port takes, roughly once a second, on its own
 * HandlerThread, and reports each delay or failure to an optional callback. The constructor starts
 * the thread and binds a Handler to its Looper. start() queues the first run after one second, and
 * each run queues the next while running is true and the handler is still set. stop() clears the
 * shared fields from the caller's thread while runs read them on the ping thread.
 */
package com.galvibex.mobile.ping;

import android.os.Handler;
import android.os.HandlerThread;

import com.obnolia.comend.util.Logger;
import com.obnolia.comend.util.StringUtils;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;

public final class LatencyChecker {

    private String host;
    private  int port;
    private boolean running = false;
    private Socket socket;

    /**
     * Milliseconds for Socket.connect; a host that stays silent for 3 s raises a timeout, which is
     * an IOException and so goes to onFailure.
     */
    private static int CONNECT_TIMEOUT = 3000;
    private HandlerThread thread = new HandlerThread("ping");
    private Handler handler;
    private Runnable pingTask = new Runnable() {
        @Override
        public void run() {
            if (running) {
                // With an empty host the run measures nothing but still reposts itself below.
                if (running && !StringUtils.isEmpty(host)) {
                    // stop() nulls host and callback from another thread. The local copies keep
                    // this run on one value.
                    String host = LatencyChecker.this.host;
                    LatencyCallback callback = LatencyChecker.this.callback;
                    try {
                        socket = new Socket();
                        socket.setTcpNoDelay(true);
                        long t1 = System.currentTimeMillis();
                        // InetSocketAddress resolves the name here, after t1 is taken, so delay
                        // includes any DNS lookup along with the TCP handshake.
                        socket.connect(new InetSocketAddress(host, port), CONNECT_TIMEOUT);
                        long t2 = System.currentTimeMillis();
                        long delay = (t2 - t1);
                        Logger.info(LatencyChecker.this.host+"--《》《》《》《》《延迟"+delay);
                        socket.close();
                        if (callback != null) {
                            callback.onLatency(delay);
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                        if (callback != null) {
                            callback.onFailure();
                        }
                    }
                }
                Handler handler = LatencyChecker.this.handler;
                if (handler != null) {
                    // Queued after the work finishes, so the gap between attempts is one second
                    // plus the run time, up to about four seconds when the connect times out.
                    handler.postDelayed(pingTask, 1000);
                }
            }
        }
    };
    public LatencyChecker(String host, int port) {
        thread.start();
        handler = new Handler(thread.getLooper());
        this.host = host;
        this.port = port;
    }

    public void start() {
        // With an empty host or a port of 0 or less, start does nothing and no run is queued.
        if (StringUtils.isNotEmpty(host) && port > 0) {
            running = true;
            handler.postDelayed(pingTask, 1000);
        }
    }
    
    /**
     * One-way: handler becomes null and the thread quits, so calling start() afterwards throws.
     */
    public void stop() {
    	Logger.debug(this.host, "--《》《》《》《》停止。。。。。");
    	// Cleared first, so a run that starts after this point returns at once without connecting
    	// or reposting.
    	this.running = false;
    	try{
    		this.host = null;
    		// Drops the queued run; one already executing is not interrupted.
    		handler.removeCallbacks(pingTask);
    		handler = null;
    		thread.quit();
    		thread = null;
    		callback = null;
    	} catch(Exception e) {
    		e.printStackTrace();
    	}

    }

    private LatencyCallback callback;
    public void setCallback(LatencyCallback callback) {
        this.callback = callback;
    }

    /**
     * onLatency receives the connect time in milliseconds, taken as a difference of
     * System.currentTimeMillis readings.
     */
    public interface LatencyCallback {
        void onFailure();
        void onLatency(long latency);
    }
}
