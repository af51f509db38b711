/*
 * Sends HTTP GET, form-encoded POST and JSON POST requests on background thread pools, and reports
 * each outcome to an optional RequestCallback and, for synchronous calls, as a returned
 * RemoteResponse. requestWithAuthRetry is the central path: it first answers from the in-memory
 * ResponseCache, otherwise builds auth headers if asked, dispatches by RequestMode to get,
 * postUrlEncoded or postJson, and on a synchronous 401 refreshes the token through refreshToken
 * and repeats once. The shared instance comes from getInstance, which also relaxes the StrictMode
 * policy of the calling thread and installs a default TLS socket factory. Each worker opens a
 * fresh connection with keep-alive off, reads the body or error stream line by line, and closes
 * streams and connection before reporting.
 */
package ir.tapsell.sdk.network.remote;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.StrictMode;
import android.util.Log;
import android.webkit.URLUtil;

import ir.tapsell.sdk.NoProguard;
import ir.tapsell.sdk.TokenManager;
import ir.tapsell.sdk.logger.ErrorLogger;
import ir.tapsell.sdk.network.model.TokenResponse;
import ir.tapsell.sdk.utils.GsonHelper;

import java.io.BufferedReader;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.security.SecureRandom;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.Semaphore;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;

public class RemoteFunction {


    /**
     * Base address used twice: getInstance checks its scheme to decide on TLS setup, and
     * refreshToken falls back to it when the system property "ad.server.base.url" is not set.
     */
    private static final String DEFAULT_BASE_URL = "https://api.adservice.example/v2";
    private static RemoteFunction instance = null;
    /**
     * One-permit semaphore that serialises the lazy creation in getInstance.
     */
    private static final Semaphore instanceLock = new Semaphore(1);
    /**
     * Ten-thread pool shared by every JSON POST, form POST and non-serial GET; the request methods
     * rebuild it if it is ever null.
     */
    private ExecutorService executor;
    /**
     * Single-thread pool, so tasks given to it run one at a time in submission order; in this
     * class only refreshToken sends work here, through get with isSerial true.
     */
    private ExecutorService serialExecutor;

    public RemoteFunction() {
        executor = Executors.newFixedThreadPool(10);
        serialExecutor = Executors.newFixedThreadPool(1);
    }

    /**
     * Passing null key and trust managers to SSLContext.init makes it fall back to the platform
     * defaults; the resulting factory becomes the default for every HttpsURLConnection opened
     * afterwards in the process. Any failure is logged and the earlier default factory stays in
     * place.
     */
    @SuppressLint("TrulyRandom")
    static void initSslContext() {
        // Use the platform's default trust managers and hostname verification
        try {
            SSLContext sc = SSLContext.getInstance("TLS");
            sc.init(null, null, new SecureRandom());
            HttpsURLConnection.setDefaultSSLSocketFactory(sc.getSocketFactory());
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
    }

    /**
     * TLS setup runs only for https addresses; getInstance calls this with DEFAULT_BASE_URL, so
     * with the value shown it runs each time a new instance is built.
     */
    public static void initSslIfHttps(String url) {
        if (URLUtil.isHttpsUrl(url)) {
            initSslContext();
        }
    }

    /**
     * Lazy singleton with a double check: the outer test skips the semaphore once an instance
     * exists, and the inner test stops a thread that waited on the semaphore from building a
     * second instance. If acquire is interrupted the error is logged and creation still goes
     * ahead.
     */
    public static RemoteFunction getInstance() {
        if (instance == null) {
            try {
                instanceLock.acquire();
            } catch (Throwable e) {
                ErrorLogger.log(e);
            }
            if (instance == null) {
                instance = new RemoteFunction();
                // init runs on the thread that first calls getInstance, so the StrictMode change
                // applies to that thread only.
                instance.init();
                initSslIfHttps(DEFAULT_BASE_URL);
            }
            instanceLock.release();
        }
        return instance;
    }

    private void init() {
        permitThreadPolicy();
    }

    /**
     * Closes a stream or reader, ignoring null and logging instead of throwing, so one failed
     * close does not stop the closes that follow it.
     */
    private void closeQuietly(Closeable resource) {
        try {
            if (resource != null) resource.close();
        } catch (Throwable e) {
            ErrorLogger.log(e);
        }
    }

    /**
     * Same quiet pattern for connections: null is ignored and a failure to disconnect is only
     * logged.
     */
    private void disconnectQuietly(HttpURLConnection resource) {
        try {
            if (resource != null) resource.disconnect();
        } catch (Throwable e) {
            ErrorLogger.log(e);
        }
    }

    @TargetApi(Build.VERSION_CODES.GINGERBREAD)
    private void permitThreadPolicy() {
        // Replaces the current thread's StrictMode thread policy with one that permits every
        // operation, disk and network access included.
        StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder().permitAll().build());
    }

    /**
     * Entry point for a first attempt: isRetrying is false, so a synchronous 401 may still trigger
     * one token refresh and retry.
     */
    RemoteResponse request(final Context context, final String address, Map<String, String> params,
                           final Object body, final RequestMode requestMode,
                           final RequestCallback callback, final boolean isSync, boolean useToken) {
        return requestWithAuthRetry(context, address, params, body, requestMode, callback, isSync,
                false, useToken);
    }

    /**
     * Returns the cached entry if one exists; otherwise returns the worker's result for
     * synchronous calls, null for asynchronous ones once the task is queued, and the no-connection
     * result in either mode when the device is offline. The isTokenNeeded flag only decides
     * whether auth headers are built for this pass.
     */
    RemoteResponse requestWithAuthRetry(final Context context, final String address,
                                        Map<String, String> params, final Object body,
                                        final RequestMode requestMode,
                                        final RequestCallback callback, final boolean isSync,
                                        final boolean isRetrying, boolean isTokenNeeded) {
        // Check request is cached in memory
        RemoteResponse cachedResponse = ResponseCache.getInstance().get(address);
        // A cache hit skips the network and the auth headers entirely; the callback gets
        // onResponse when a body exists, else onError when an error exists, and hears nothing when
        // the entry has neither.
        if (cachedResponse != null) {
            if (callback != null) {
                if (cachedResponse.getBody() != null) {
                    // a cached response may have no status code; report 0 then
                    callback.onResponse(cachedResponse.getStatusCode() == null ? 0 : cachedResponse.getStatusCode(),
                            cachedResponse.getBody());
                } else if (cachedResponse.getError() != null) {
                    // The status code passed here may be null, which onError accepts because it
                    // takes an Integer.
                    callback.onError(cachedResponse.getStatusCode(), cachedResponse.getError());
                }
            }
            return cachedResponse;
        }

        // Stays null for asynchronous calls, since the worker methods return a result only when
        // isSync is true, apart from the offline case.
        RemoteResponse response = null;
        Map<String, String> headers = null;

        // Without a token, headers stays null and the workers add only their fixed request
        // properties.
        if (isTokenNeeded) {
            headers = AuthHeaders.create(context);
        }


        // On a synchronous first attempt the callback does not hear a 401, which the retry below
        // answers instead, so the callback hears once per request.
        final RequestCallback attemptCallback = callback == null || !isSync || isRetrying ? callback
                : new RequestCallback() {
            // Offline reports pass through the wrapper unchanged.
            @Override
            public void onNoConnection() {
                callback.onNoConnection();
            }

            @Override
            public void onResponse(int statusCode, String rawContent) {
                // Example: a first synchronous attempt answered with 500 reaches the callback here
                // and no retry follows; one answered with 401 is dropped, and the caller hears the
                // retry's result instead.
                if (statusCode != HttpURLConnection.HTTP_UNAUTHORIZED) callback.onResponse(statusCode, rawContent);
            }

            // Errors pass through unchanged, so a failed first attempt is reported and, having no
            // 401 status in its response, is not retried.
            @Override
            public void onError(Integer statusCode, Throwable exception) {
                callback.onError(statusCode, exception);
            }
        };

        // Each of the three RequestMode constants has its own branch; GET is always sent with
        // isSerial false here, so it uses the shared pool.
        switch (requestMode) {
            case GET:
                response = get(context, address, params, headers, attemptCallback, isSync, false);
                break;
            case POST_URLENCODED:
                // Form POST sends params as the body and ignores body.
                response = postUrlEncoded(context, address, params, headers, attemptCallback, isSync);
                break;
            case POST_JSON:
                // JSON POST serialises body and ignores params.
                response = postJson(context, address, body, headers, attemptCallback, isSync);
                break;
        }

        // The retry happens only when a response object exists, which means a synchronous call. It
        // also needs a callback and a first attempt. The callback hears only the retried result.
        // isRetrying=true on the second pass stops any further refresh.
        if (response != null
                && callback != null
                && !isRetrying
                && response.getStatusCode() != null
                && response.getStatusCode() == HttpURLConnection.HTTP_UNAUTHORIZED) {
            // The refresh runs synchronously on the serial pool and saves any new token before the
            // retry, so the second pass builds its headers after the save. The second pass is sent
            // with isRetrying true and the original callback, so it is never wrapped and never
            // retried again.
            refreshToken(context);
            response =
                    requestWithAuthRetry(context, address, params, body, requestMode, callback,
                            isSync, true, isTokenNeeded);
        }
        // After a retry this is the second response, whatever its status.
        return response;
    }

    /**
     * Only an active network reported as absent or not connected yields false; a null context or a
     * missing ConnectivityManager counts as connected, so the request is attempted.
     */
    public boolean isNetworkAvailable(Context context) {
        ConnectivityManager connMgr = null;
        if (context != null) {
            connMgr = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        }
        // Starts true so that the cases with no ConnectivityManager to ask fall through to
        // "connected".
        boolean isConnected = true;

        // if no network is available networkInfo will be null
        // otherwise check if we are connected
        if (connMgr != null) {
            NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();
            isConnected = networkInfo != null && networkInfo.isConnected();
        }

        return isConnected;
    }

    /**
     * Serialises body to JSON on a pool thread and POSTs it; for synchronous calls it waits for
     * and returns the result, otherwise it returns null at once.
     */
    private RemoteResponse postJson(final Context context, final String address,
                                    final Object body, final Map<String, String> headers,
                                    final RequestCallback callback, final boolean isSync) {
        // Check network connectivity
        try {

            // When offline, the callback hears onNoConnection and the no-connection result is
            // returned even for asynchronous calls; an exception thrown by the check is logged and
            // the request goes ahead.
            if (!isNetworkAvailable(context)) {
                if (callback != null) callback.onNoConnection();
                return RemoteResponse.noConnection();
            }
        } catch (Throwable throwable) {
            ErrorLogger.log(throwable);
        }
        // Rebuilds the shared pool if it is missing, so the submit below always has an executor.
        if (executor == null) {
            executor = Executors.newFixedThreadPool(10);
        }
        // The task is queued in every case; isSync only decides whether this thread waits for it.
        Future<RemoteResponse> future = executor.submit(new Callable<RemoteResponse>() {
            public RemoteResponse performJsonRequest() throws IOException {
                HttpURLConnection connection;
                OutputStream os = null;
                InputStream is = null;
                InputStreamReader isr = null;
                BufferedReader br = null;

                Integer responseCode = null;
                // Serialisation happens on the worker thread with the project's custom Gson
                // settings.
                String serializedRequestObject = GsonHelper.getCustomGson().toJson(body);

                URL url = new URL(address);
                // Sets a process-wide system property on each request; together with the
                // "connection: close" header, each request uses a connection of its own.
                System.setProperty("http.keepAlive", "false");

                if (URLUtil.isHttpsUrl(address)) {
                    // https addresses are cast to HttpsURLConnection so they use the default
                    // socket factory set by initSslContext; both branches are then driven through
                    // the HttpURLConnection API.
                    connection = (HttpsURLConnection) url.openConnection();
                } else {
                    connection = (HttpURLConnection) url.openConnection();
                }
                connection.setRequestProperty("connection", "close");
                connection.setRequestMethod("POST");
                connection.setRequestProperty("Content-Type",
                        "application/json; charset=utf-8");
                connection.setRequestProperty("User-Agent", "Android-Agent");
                connection.setRequestProperty("Accept", "application/json");

                // Extra headers are applied after the fixed ones, and setRequestProperty replaces
                // an existing value, so a header with the same name here wins.
                if (headers != null) {
                    for (String key : headers.keySet()) {
                        connection.setRequestProperty(key, headers.get(key));
                    }
                }


                // Connect timeout is 30 s; the read timeout of 1,200,000 ms is 20 minutes, so a
                // synchronous caller can block that long in future.get.
                connection.setConnectTimeout(30000);
                connection.setReadTimeout(1200000);

                // A failure while writing the body is only logged; the code still goes on to ask
                // for a response code.
                try {
                    connection.setDoOutput(true);
                    os = connection.getOutputStream();
                    os.write(serializedRequestObject.getBytes());
                    os.flush();
                } catch (Throwable e) {
                    ErrorLogger.log(e);
                } finally {
                    closeQuietly(os);
                }

                try {
                    /*
                      Send request
                     */
                    try {
                        // On an IOException the status is asked for a second time; if that also
                        // fails, the outer catch reports the error with responseCode still null.
                        responseCode = connection.getResponseCode();
                    } catch (IOException e1) {
                        e1.printStackTrace();
                        ErrorLogger.log(e1);
                        responseCode = connection.getResponseCode();
                    }

                    /*
                      Read result
                     */
                    if (responseCode >= HttpURLConnection.HTTP_BAD_REQUEST) { // Bad responses
                        is = connection.getErrorStream();
                    } else {
                        is = connection.getInputStream();
                    }

                    // Lines are joined with '\n' after each one, so a body read as "{}" becomes
                    // "{}\n"; a null error stream leaves the content as the empty string.
                    StringBuilder sb = new StringBuilder();
                    String line;

                    if (is != null) {
                        isr = new InputStreamReader(is);
                        br = new BufferedReader(isr);

                        while ((line = br.readLine()) != null) {
                            sb.append(line).append('\n');
                        }
                    }
                    // Closing after a full read, then nulling the locals, means the catch below
                    // does not close these streams a second time.
                    closeQuietly(is);
                    closeQuietly(isr);
                    closeQuietly(br);

                    is = null;
                    isr = null;
                    br = null;

                    // Nulling the local after disconnecting keeps the catch from disconnecting it
                    // again.
                    disconnectQuietly(connection);
                    connection = null;
                    String contentString = sb.toString();
                    // The callback runs on the pool thread, before the future completes and before
                    // a synchronous caller wakes up.
                    if (callback != null) callback.onResponse(responseCode, contentString);
                    return RemoteResponse.fromResponse(responseCode, contentString);

                } catch (Throwable e2) {
                    // close all streams and the connection
                    closeQuietly(is);
                    closeQuietly(isr);
                    closeQuietly(br);
                    disconnectQuietly(connection);
                    // responseCode is null when the failure happened before a status was read.
                    if (callback != null) callback.onError(responseCode, e2);

                    // The error result carries the exception but no status code.
                    return RemoteResponse.fromError(e2);
                }
            }

            // Exceptions thrown before the inner try, from new URL, openConnection or
            // setRequestMethod, leave call without reaching the callback; a synchronous caller
            // then gets them through future.get below.
            @Override
            public RemoteResponse call() throws IOException {
                return performJsonRequest();
            }
        });
        RemoteResponse result = null;
        // Only synchronous calls block here; an asynchronous call returns null while the task
        // keeps running.
        if (isSync) {
            try {
                result = future.get();
            } catch (Throwable e) {
                ErrorLogger.log(e);
                // Failures from the task or from the wait, such as an ExecutionException or an
                // interrupt, become an error result instead of being thrown.
                result = RemoteResponse.fromError(e);
            }
        }
        return result;
    }

    /**
     * POSTs params as an application/x-www-form-urlencoded body on the shared pool; waiting and
     * return value follow the same isSync rule as postJson.
     */
    private RemoteResponse postUrlEncoded(final Context context, final String address,
                                          final Map<String, String> params,
                                          final Map<String, String> headers,
                                          final RequestCallback callback, final boolean isSync) {
        // Logs the whole params map at error level under the tag "inputs".
        Log.e("inputs", "" + params);

        // Check network connectivity
        try {
            if (!isNetworkAvailable(context)) {
                if (callback != null) callback.onNoConnection();
                return RemoteResponse.noConnection();
            }
        } catch (Throwable throwable) {
            ErrorLogger.log(throwable);
        }
        if (executor == null) {
            executor = Executors.newFixedThreadPool(10);
        }

        Future<RemoteResponse> future = executor.submit(new Callable<RemoteResponse>() {
            public RemoteResponse performUrlEncodedRequest() throws IOException {
                HttpURLConnection connection;
                OutputStream os = null;
                InputStream is = null;
                InputStreamReader isr = null;
                BufferedReader br = null;

                Integer responseCode = null;
                // Keys and values are URL-encoded as UTF-8 and joined with '&' in map iteration
                // order; a null value is concatenated as the text "null". Example: {a="x y",
                // b=null} gives "a=x+y&b=null". Null params give an empty body.
                String data = "";
                if (params != null) {
                    for (Iterator<Map.Entry<String, String>> iterator = params.entrySet().iterator();
                         iterator.hasNext(); ) {
                        Map.Entry<String, String> param = iterator.next();
                        data += URLEncoder.encode(param.getKey(), "UTF-8")
                                + "="
                                + (param.getValue() == null ? param.getValue() : URLEncoder.encode(param.getValue(), "UTF-8"));
                        if (iterator.hasNext()) {
                            data += "&";
                        }
                    }
                }

                URL url = new URL(address);
                System.setProperty("http.keepAlive", "false");

                if (URLUtil.isHttpsUrl(address)) {
                    connection = (HttpsURLConnection) url.openConnection();
                } else {
                    connection = (HttpURLConnection) url.openConnection();
                }
                connection.setRequestMethod("POST");
                connection.setRequestProperty("connection", "close");
                connection.setRequestProperty("User-Agent", "Android-Agent");
                connection.setRequestProperty("Accept", "application/json");
                connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                if (headers != null) {
                    for (String key : headers.keySet()) {
                        connection.setRequestProperty(key, headers.get(key));
                    }
                }
                // Fixed-length streaming must be set before the output stream is opened; the
                // encoded text is ASCII, so its byte count matches what the PrintWriter writes.
                connection.setFixedLengthStreamingMode(data.getBytes().length);
                connection.setConnectTimeout(30000);
                connection.setReadTimeout(1200000);

                // Unlike postJson, writing and reading share one outer try, so a failure after the
                // write is reported through the same catch.
                try {
                    PrintWriter out = null;
                    try {

                        connection.setDoOutput(true);
                        os = connection.getOutputStream();
                        out = new PrintWriter(os);
                        out.write(data);
                        out.flush();


                    } catch (Throwable e) {
                        ErrorLogger.log(e);
                    } finally {
                        closeQuietly(os);
                        closeQuietly(out);
                    }

                    /*
                      Send request
                     */
                    try {
                        // Same two-try rule as postJson: a second IOException lands in the catch
                        // below with responseCode null.
                        responseCode = connection.getResponseCode();
                    } catch (IOException e1) {
                        e1.printStackTrace();
                        ErrorLogger.log(e1);
                        responseCode = connection.getResponseCode();
                    }

                    if (responseCode >= HttpURLConnection.HTTP_BAD_REQUEST) { // Bad responses
                        is = connection.getErrorStream();
                    } else {
                        is = connection.getInputStream();
                    }

                    // Each line is followed by '\n', and a null stream leaves the content empty.
                    StringBuilder sb = new StringBuilder();
                    String line;

                    if (is != null) {
                        isr = new InputStreamReader(is);
                        br = new BufferedReader(isr);

                        while ((line = br.readLine()) != null) {
                            sb.append(line).append('\n');
                        }
                    }

                    closeQuietly(is);
                    closeQuietly(isr);
                    closeQuietly(br);

                    is = null;
                    isr = null;
                    br = null;
                    disconnectQuietly(connection);
                    connection = null;


                    String contentString = sb.toString();
                    // Reported on the pool thread before the future completes.
                    if (callback != null) callback.onResponse(responseCode, contentString);

                    return RemoteResponse.fromResponse(responseCode, contentString);

                } catch (Throwable e) {
                    // close all streams and the connection
                    closeQuietly(is);
                    closeQuietly(isr);
                    closeQuietly(br);

                    disconnectQuietly(connection);

                    // This catch logs the error before notifying the callback.
                    ErrorLogger.log(e);
                    if (callback != null) callback.onError(responseCode, e);

                    return RemoteResponse.fromError(e);
                }
            }

            @Override
            public RemoteResponse call() throws IOException {
                return performUrlEncodedRequest();
            }
        });
        RemoteResponse result = null;
        if (isSync) {
            try {
                result = future.get();
            } catch (Throwable e) {
                ErrorLogger.log(e);
                result = RemoteResponse.fromError(e);
            }
        }
        return result;
    }

    /**
     * Sends a GET with params appended as a query string; isSerial picks the single-thread pool,
     * otherwise the shared pool, and both tasks are built the same way.
     */
    private RemoteResponse get(final Context context, final String address,
                               Map<String, String> params, final Map<String, String> headers,
                               final RequestCallback callback, final boolean isSync,
                               final boolean isSerial) {

        /*
          Check network connectivity
         */
        try {
            if (!isNetworkAvailable(context)) {
                if (callback != null) callback.onNoConnection();
                return RemoteResponse.noConnection();
            }
        } catch (Throwable throwable) {
            ErrorLogger.log(throwable);
        }

        // Only the shared pool is rebuilt here.
        if (executor == null) {
            executor = Executors.newFixedThreadPool(10);
        }

        Future<RemoteResponse> future;
        // Serial tasks queue behind each other, so overlapping refreshToken calls run one after
        // another.
        if (isSerial) {
            future = serialExecutor.submit(new Callable<RemoteResponse>() {
                public RemoteResponse performGetRequest() throws IOException {
                    HttpURLConnection connection;
                    InputStream is = null;
                    InputStreamReader isr = null;
                    BufferedReader br = null;
                    Integer responseCode = null;

                    // Any non-null params, even an empty map, add '?'; e.g. {} gives address + "?"
                    // and {q="a&b"} gives address + "?q=a%26b". Null params append nothing.
                    String data = "";
                    if (params != null) {
                        data += "?";
                        for (Iterator<Map.Entry<String, String>> iterator = params.entrySet().iterator();
                             iterator.hasNext(); ) {
                            Map.Entry<String, String> param = iterator.next();
                            data += URLEncoder.encode(param.getKey(), "UTF-8")
                                    + "="
                                    + (param.getValue() == null ? param.getValue() : URLEncoder.encode(param.getValue(), "UTF-8"));
                            if (iterator.hasNext()) {
                                data += "&";
                            }
                        }
                    }

                    // The query is appended straight to address, so an address that already holds
                    // a '?' would end up with two.
                    URL url = new URL(address + data);
                    System.setProperty("http.keepAlive", "false");

                    if (URLUtil.isHttpsUrl(address)) {
                        connection = (HttpsURLConnection) url.openConnection();
                    } else {
                        connection = (HttpURLConnection) url.openConnection();
                    }

                    // A GET with doOutput false writes no body even though a JSON content type is
                    // set.
                    connection.setRequestMethod("GET");
                    connection.setRequestProperty("Content-Type",
                            "application/json; charset=utf-8");
                    connection.setRequestProperty("connection", "close");

                    if (headers != null) {
                        for (String key : headers.keySet()) {
                            connection.setRequestProperty(key, headers.get(key));
                        }
                    }
                    connection.setConnectTimeout(30000);
                    connection.setReadTimeout(1200000);
                    connection.setDoOutput(false);

                    try {
                        /*
                          Send request
                         */
                        try {
                            // A second IOException from this repeated call reaches the catch below
                            // with responseCode still null.
                            responseCode = connection.getResponseCode();
                        } catch (IOException e1) {
                            e1.printStackTrace();
                            ErrorLogger.log(e1);
                            responseCode = connection.getResponseCode();
                        }
                        if (responseCode >= HttpURLConnection.HTTP_BAD_REQUEST) { // Bad responses
                            is = connection.getErrorStream();
                        } else {
                            is = connection.getInputStream();
                        }

                        // Lines are joined with '\n' after each, as in the POST workers.
                        StringBuilder sb = new StringBuilder();
                        String line;

                        if (is != null) {
                            isr = new InputStreamReader(is);
                            br = new BufferedReader(isr);

                            while ((line = br.readLine()) != null) {
                                sb.append(line).append('\n');
                            }
                        }

                        closeQuietly(is);
                        closeQuietly(isr);
                        closeQuietly(br);

                        is = null;
                        isr = null;
                        br = null;

                        disconnectQuietly(connection);
                        connection = null;

                        String contentString = sb.toString();
                        // Reported on the serial pool thread; refreshToken passes no callback, so
                        // there nothing is called.
                        if (callback != null) callback.onResponse(responseCode, contentString);
                        return RemoteResponse.fromResponse(responseCode, contentString);
                    } catch (Throwable e) {
                        closeQuietly(is);
                        closeQuietly(isr);
                        closeQuietly(br);
                        disconnectQuietly(connection);
                        ErrorLogger.log(e);
                        if (callback != null) callback.onError(responseCode, e);
                        return RemoteResponse.fromError(e);
                    }
                }

                @Override
                public RemoteResponse call() throws IOException {
                    return performGetRequest();
                }
            });
        } else {
            // Same task as the serial branch, run on the ten-thread pool instead.
            future = executor.submit(new Callable<RemoteResponse>() {
                public RemoteResponse performGetRequest() throws IOException {
                    HttpURLConnection connection;
                    InputStream is = null;
                    InputStreamReader isr = null;
                    BufferedReader br = null;
                    Integer responseCode = null;

                    String data = "";
                    if (params != null) {
                        data += "?";
                        for (Iterator<Map.Entry<String, String>> iterator = params.entrySet().iterator();
                             iterator.hasNext(); ) {
                            Map.Entry<String, String> param = iterator.next();
                            data += URLEncoder.encode(param.getKey(), "UTF-8")
                                    + "="
                                    + (param.getValue() == null ? param.getValue() : URLEncoder.encode(param.getValue(), "UTF-8"));
                            if (iterator.hasNext()) {
                                data += "&";
                            }
                        }
                    }

                    // Query handling matches the serial branch: address plus the built string.
                    URL url = new URL(address + data);
                    System.setProperty("http.keepAlive", "false");

                    if (URLUtil.isHttpsUrl(address)) {
                        connection = (HttpsURLConnection) url.openConnection();
                    } else {
                        connection = (HttpURLConnection) url.openConnection();
                    }

                    connection.setRequestMethod("GET");
                    connection.setRequestProperty("Content-Type",
                            "application/json; charset=utf-8");
                    connection.setRequestProperty("connection", "close");

                    if (headers != null) {
                        for (String key : headers.keySet()) {
                            connection.setRequestProperty(key, headers.get(key));
                        }
                    }
                    connection.setConnectTimeout(30000);
                    connection.setReadTimeout(1200000);
                    connection.setDoOutput(false);

                    try {
                        /*
                          Send request
                         */
                        try {
                            // Same two-try status read as the serial branch.
                            responseCode = connection.getResponseCode();
                        } catch (IOException e1) {
                            e1.printStackTrace();
                            ErrorLogger.log(e1);
                            responseCode = connection.getResponseCode();
                        }
                        if (responseCode >= HttpURLConnection.HTTP_BAD_REQUEST) { // Bad responses
                            is = connection.getErrorStream();
                        } else {
                            is = connection.getInputStream();
                        }

                        StringBuilder sb = new StringBuilder();
                        String line;

                        if (is != null) {
                            isr = new InputStreamReader(is);
                            br = new BufferedReader(isr);

                            while ((line = br.readLine()) != null) {
                                sb.append(line).append('\n');
                            }
                        }

                        closeQuietly(is);
                        closeQuietly(isr);
                        closeQuietly(br);

                        is = null;
                        isr = null;
                        br = null;

                        disconnectQuietly(connection);
                        connection = null;

                        String contentString = sb.toString();
                        // Reported on a shared-pool thread before the future completes.
                        if (callback != null) callback.onResponse(responseCode, contentString);
                        return RemoteResponse.fromResponse(responseCode, contentString);
                    } catch (Throwable e) {
                        closeQuietly(is);
                        closeQuietly(isr);
                        closeQuietly(br);
                        disconnectQuietly(connection);
                        ErrorLogger.log(e);
                        if (callback != null) callback.onError(responseCode, e);
                        return RemoteResponse.fromError(e);
                    }
                }

                @Override
                public RemoteResponse call() throws IOException {
                    return performGetRequest();
                }
            });
        }

        // Only synchronous calls wait; asynchronous calls get null back.
        RemoteResponse result = null;
        if (isSync) {
            try {
                result = future.get();
            } catch (Throwable e) {
                ErrorLogger.log(e);
                result = RemoteResponse.fromError(e);
            }
        }

        return result;
    }

    /**
     * Synchronous GET to the base address plus "/token/", e.g. ".../v2/token/" with the default
     * base, sent with auth headers, no params and no callback on the serial pool. A body that
     * parses to a TokenResponse with a non-null token is stored through TokenManager; parse
     * failures are logged. The response is returned whatever its status.
     */
    public RemoteResponse refreshToken(Context context) {
        RemoteResponse response = get(context, System.getProperty("ad.server.base.url", DEFAULT_BASE_URL) + "/token/", null,
                AuthHeaders.create(context),
                null, true, true);
        if (response != null) {
            try {
                TokenResponse tokenResponse =
                        GsonHelper.getCustomGson().fromJson(response.getBody(), TokenResponse.class);
                // A body without a token leaves the stored token unchanged, so a following retry
                // sends the same headers again.
                if (tokenResponse != null
                        && tokenResponse.getToken() != null) {
                    TokenManager.getInstance().saveToken(context, tokenResponse.getToken());
                }
            } catch (Throwable e) {
                ErrorLogger.log(e);
            }
        }
        return response;
    }

    /**
     * Each constant carries a string returned by toString and compared by equalsValue: GET gives
     * "GET", POST_URLENCODED gives the form MIME type, POST_JSON gives "application/json".
     * equalsValue returns false for null.
     */
    public enum RequestMode implements NoProguard {
        GET(ServerFunctionRequestMethods.GET), POST_URLENCODED(
                "application/x-www-form-urlencoded"),
        POST_JSON("application/json");

        private final String value;

        RequestMode(String value) {
            this.value = value;
        }

        public boolean equalsValue(String otherValue) {
            return otherValue != null && otherValue.equals(value);
        }

        @Override
        public String toString() {
            return value;
        }
    }

    /**
     * Holds HTTP method names as constants; in this class only GET is read, by RequestMode.
     */
    public static final class ServerFunctionRequestMethods implements NoProguard {

        static final String GET = "GET";
        static final String POST = "POST";


    }

}
