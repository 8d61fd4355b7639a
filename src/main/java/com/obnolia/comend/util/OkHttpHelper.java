/*
 * Wraps one shared OkHttp client for plain GET requests. It offers a blocking call that returns
 * the body text or null, and an asynchronous call that builds a query string from a map. The
 * single instance is created lazily, and its handler is bound to the main looper, so every
 * asynchronous callback runs on the main thread. Requests use 20-second connect and 30-second read
 * timeouts, and do not follow redirects that switch between HTTP and HTTPS.
 */
package com.obnolia.comend.util;

import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class OkHttpHelper {

    /**
     * volatile lets the double-checked locking in getInstance publish a fully built instance to
     * other threads.
     */
    private static volatile OkHttpHelper instance;

    Handler handler;
    /**
     * This default client is replaced by the configured one in the constructor.
     */
    private OkHttpClient client = new OkHttpClient();

    private OkHttpHelper(){
        client = new OkHttpClient.Builder()
                .connectTimeout(20, TimeUnit.SECONDS)
                .readTimeout(30, TimeUnit.SECONDS)
                .followSslRedirects(false)
                .build();
        handler = new Handler(Looper.getMainLooper());
    }

    /** 获取 OkhttpHelper 的唯一实例 */
    public static OkHttpHelper getInstance(){
        // The first null check skips the lock once the instance exists; the second, under the
        // lock, stops two racing threads from each building an instance.
        if (instance == null) {
            synchronized (OkHttpHelper.class) {
                if (instance == null) {
                    instance = new OkHttpHelper();
                }
            }
        }

        return instance;
    }

    /**
     * Blocks until the whole body is read. An IOException yields null, so callers must treat null
     * as failure, while a non-2xx response still returns its body text.
     */
    private String executeGet(String url) {
        Request request = new Request.Builder().url(url).build();
        Call call = client.newCall(request);
        String body = null;
        try {
            body = call.execute().body().string();
        } catch (IOException e) {
            e.printStackTrace();
            body = null;
        }
        return body;
    }

    /** 同步要注意使用 */
    public final String fetchSync(String path) {
        // On Android's main thread, the network call throws NetworkOnMainThreadException, which is
        // not an IOException and is not caught in executeGet.
        Logger.d("Url地址：：：：", path);
        return executeGet(path);
    }

    /**
     * paramsMap must not be null, since its entries are iterated, but callback may be null. When a
     * callback is set, a 2xx response posts onResult; a network failure or any other status posts
     * onComplete.
     */
    public final void requestAsync(String url, Map<String, String> paramsMap, final Callback2 callback) {
        StringBuilder tempParams = new StringBuilder();
        tempParams.append(url + "?");
        // Keys and values are percent-encoded. For example, {a=1, b=x&y} gives
        // url?a=1&b=x%26y, and an empty map gives url itself because the last character is cut.
        for (Map.Entry<String, String> entry : paramsMap.entrySet()) {
            tempParams.append(Uri.encode(entry.getKey()) + "=" + Uri.encode(entry.getValue()) + "&");
        }
        url = tempParams.toString().substring(0, tempParams.toString().length() - 1);
        Logger.d("参数URl：：", url);

        Request request =  new Request.Builder().url(url).build();
        Call call = client.newCall(request);
        call.enqueue(new Callback() {
            @Override
            public final void onFailure(Call call, final IOException e) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (e != null) {
                            e.printStackTrace();
                        }
                        if (callback != null) {
                            callback.onComplete();
                        }
                    }
                });
            }

            @Override
            public final void onResponse(Call call, Response response) throws IOException {
                // The body is read on OkHttp's background thread before posting, so only the
                // resulting string crosses to the main thread.
                final String responseText = response.body().string();
                if (response.isSuccessful()) {
                    if (callback != null) {
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                callback.onResult(responseText);
                            }
                        });
                    }
                } else {
                    response.code();
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (callback != null) {
                                callback.onComplete();
                            }
                        }
                    });
                }
            }
        });
    }
}
