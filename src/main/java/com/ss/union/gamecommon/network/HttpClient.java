/*
 * request and uploadFiles differ only in the NetUtil call they wrap. send runs that call on a
 * cached thread pool and calls the callback on that pool thread, not the main thread, with either
 * the body or a NetworkError.
 */
package com.ss.union.gamecommon.network;

import com.ss.union.gamecommon.util.NetUtil;

import java.io.File;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Posts form parameters to the SDK's server off the main thread and hands back the body or the error.
 */
public class HttpClient {
    private static final HttpClient INSTANCE = new HttpClient();
    /**
     * Threads are created as needed and reused, so many requests can run at once.
     */
    private final ExecutorService executor = Executors.newCachedThreadPool();

    public static HttpClient getInstance() {
        return INSTANCE;
    }

    public void request(final String url, final List<NameValuePair> params, final ResponseCallback callback) {
        send(new Callable<String>() {
            @Override
            public String call() throws Exception {
                return NetUtil.httpPost(url, params);
            }
        }, callback);
    }

    /** The same as request, as a multipart/form-data POST that carries the files under fileField. */
    public void uploadFiles(final String url, final List<NameValuePair> params, final String fileField, final File[] files,
                            final ResponseCallback callback) {
        send(new Callable<String>() {
            @Override
            public String call() throws Exception {
                return NetUtil.httpPostMultipart(url, params, fileField, files);
            }
        }, callback);
    }

    private void send(final Callable<String> post, final ResponseCallback callback) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                String body;
                try {
                    body = post.call();
                } catch (NetworkError e) {
                    // A NetworkError thrown by NetUtil reaches the callback with its own code.
                    callback.onFailure(e);
                    return;
                } catch (Exception e) {
                    // Any other exception becomes ERROR_UNKNOWN; String.valueOf turns a null
                    // message into the text null.
                    callback.onFailure(new NetworkError(NetUtil.ERROR_UNKNOWN, String.valueOf(e.getMessage())));
                    return;
                }
                // Called outside the try, so an exception thrown inside onResponse is not reported
                // back through onFailure.
                callback.onResponse(body);
            }
        });
    }
}
