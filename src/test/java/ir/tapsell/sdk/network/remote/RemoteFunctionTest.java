/*
 * Drives the shared RemoteFunction against a local AdServerStub. For ordinary requests the stub
 * echoes the method, path, query, content type and body it got, so each test learns what was sent
 * by reading the response. When request's first boolean argument is true, the call returns a
 * RemoteResponse. When it is false, the call returns null and answers only through the
 * RequestCallback. Each test points the ad.server.base.url property at its own stub and clears it
 * afterwards. The token tests rely on the stub rejecting any token other than the last one it
 * issued.
 */
package ir.tapsell.sdk.network.remote;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import adserver.AdServerStub;
import android.content.Context;
import android.net.ConnectivityManager;

import com.google.gson.JsonObject;

import ir.tapsell.sdk.TokenManager;
import ir.tapsell.sdk.network.remote.RemoteFunction.RequestMode;
import ir.tapsell.sdk.utils.GsonHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class RemoteFunctionTest {

    private final Context context = RuntimeEnvironment.getApplication();
    private AdServerStub server;

    /** Notes each outcome it hears as "status:body", "no-connection" or "error". */
    private static class Recorder implements RequestCallback {
        /**
         * Uses a synchronized list and a latch because an async outcome can arrive on a thread
         * other than the test's. The latch opens at the first outcome, and any later call is still
         * recorded.
         */
        final List<String> heard = Collections.synchronizedList(new ArrayList<>());
        final CountDownLatch done = new CountDownLatch(1);

        @Override
        public void onNoConnection() {
            heard.add("no-connection");
            done.countDown();
        }

        @Override
        public void onResponse(final int statusCode, final String rawContent) {
            heard.add(statusCode + ":" + rawContent);
            done.countDown();
        }

        @Override
        public void onError(final Integer statusCode, final Throwable exception) {
            heard.add("error");
            done.countDown();
        }
    }

    @Before
    public void startServer() throws Exception {
        server = new AdServerStub();
        System.setProperty("ad.server.base.url", server.baseUrl());
    }

    @After
    public void stopServer() {
        // Clears the property so no later test can reach this stopped server's port through it.
        System.clearProperty("ad.server.base.url");
        server.close();
    }

    /**
     * Always passes true for the first boolean, so the response is returned to the test. Passing
     * true for useToken makes the saved token go out, as the 401 tests show.
     */
    private RemoteResponse send(final Map<String, String> params, final Object body, final RequestMode mode,
                                final RequestCallback callback, final boolean useToken) {
        return RemoteFunction.getInstance().request(context, server.baseUrl() + "/ads", params, body, mode,
                callback, true, useToken);
    }

    /**
     * Parses the echoed JSON so a test can read single fields such as method or query.
     */
    private static JsonObject received(final String body) {
        return GsonHelper.getCustomGson().fromJson(body, JsonObject.class);
    }

    /**
     * LinkedHashMap keeps zone ahead of count, so the encoded query has a fixed order. The space
     * in "top banner" appears as "+", the form encoding of a space: zone=top+banner&count=2.
     */
    private static Map<String, String> params() {
        final Map<String, String> params = new LinkedHashMap<>();
        params.put("zone", "top banner");
        params.put("count", "2");
        return params;
    }

    @Test
    public void syncGetSendsTheQuery() {
        final RemoteResponse response = send(params(), null, RequestMode.GET, null, false);
        assertEquals(Integer.valueOf(200), response.getStatusCode());
        final JsonObject received = received(response.getBody());
        assertEquals("GET", received.get("method").getAsString());
        assertEquals("/ads", received.get("path").getAsString());
        assertEquals("zone=top+banner&count=2", received.get("query").getAsString());
    }

    @Test
    public void asyncGetAnswersOnlyThroughTheCallback() throws Exception {
        final Recorder callback = new Recorder();
        // With false as the first boolean, request returns null at once. The 10-second latch wait
        // keeps the test from hanging if the callback never comes.
        final RemoteResponse response = RemoteFunction.getInstance().request(context, server.baseUrl() + "/ads",
                params(), null, RequestMode.GET, callback, false, false);
        assertNull(response);
        assertTrue(callback.done.await(10, TimeUnit.SECONDS));
        final String heard = callback.heard.get(0);
        assertTrue(heard.startsWith("200:"));
        // substring(4) removes the four characters "200:" that Recorder put before the raw body.
        assertEquals("zone=top+banner&count=2", received(heard.substring(4)).get("query").getAsString());
    }

    @Test
    public void postUrlEncodedSendsTheForm() {
        final JsonObject received = received(send(params(), null, RequestMode.POST_URLENCODED, null, false).getBody());
        assertEquals("POST", received.get("method").getAsString());
        assertEquals("application/x-www-form-urlencoded", received.get("contentType").getAsString());
        assertEquals("zone=top+banner&count=2", received.get("body").getAsString());
    }

    @Test
    public void postJsonSendsTheBodyAsJson() {
        // No params are given here. The map travels as the body and must arrive as exactly the
        // shared Gson's JSON of it, with a UTF-8 JSON content type.
        final JsonObject received = received(send(null, params(), RequestMode.POST_JSON, null, false).getBody());
        assertEquals("POST", received.get("method").getAsString());
        assertEquals("application/json; charset=utf-8", received.get("contentType").getAsString());
        assertEquals(GsonHelper.getCustomGson().toJson(params()), received.get("body").getAsString());
    }

    @Test
    public void withoutNetworkNothingIsSent() {
        final ConnectivityManager connectivity =
                (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Robolectric's shadow now reports no active network, which isNetworkAvailable reads as
        // offline.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        assertFalse(RemoteFunction.getInstance().isNetworkAvailable(context));
        // Every mode must return the shared noConnection object and call onNoConnection exactly
        // once, even though these calls ask for a returned response.
        for (RequestMode mode : RequestMode.values()) {
            final Recorder callback = new Recorder();
            assertSame(RemoteResponse.noConnection(), send(params(), params(), mode, callback, false));
            assertEquals(Collections.singletonList("no-connection"), callback.heard);
        }
    }

    @Test
    public void unauthorizedWithoutCallbackReadsTheErrorStreamAndDoesNotRetry() {
        TokenManager.getInstance().saveToken(context, "stale");
        // With no callback, the 401 comes back as an ordinary response whose body is read from the
        // error stream. The token is still "stale", which shows that no refresh took place.
        final RemoteResponse response = send(params(), null, RequestMode.GET, null, true);
        assertEquals(Integer.valueOf(401), response.getStatusCode());
        assertTrue(response.getBody().contains("stale token"));
        assertEquals("stale", TokenManager.getInstance().getToken(context));
    }

    @Test
    public void staleTokenIsRefreshedAndTheRequestRetriedOnce() {
        TokenManager.getInstance().saveToken(context, "stale");
        final Recorder callback = new Recorder();
        // With a callback, the same 401 leads to a token refresh and one retry. The sequence is
        // "stale", then 401, then a new token from the server, then 200, and the 200 is both
        // returned and heard.
        final RemoteResponse response = send(params(), null, RequestMode.GET, callback, true);
        assertEquals(Integer.valueOf(200), response.getStatusCode());
        // A single entry shows that the first 401 never reached the callback.
        assertEquals(1, callback.heard.size());
        assertTrue(callback.heard.get(0).startsWith("200:"));
        final String token = TokenManager.getInstance().getToken(context);
        assertNotNull(token);
        assertNotEquals("stale", token);
    }

    @Test
    public void refreshTokenSavesTheIssuedTokenForAuthHeaders() {
        // Fetches a token from the server directly. The token in the reply body must be the one
        // TokenManager saved and the one AuthHeaders now sends.
        final RemoteResponse response = RemoteFunction.getInstance().refreshToken(context);
        final String issued = received(response.getBody()).get("token").getAsString();
        assertEquals(issued, TokenManager.getInstance().getToken(context));
        assertEquals(issued, AuthHeaders.create(context).get(AuthHeaders.TOKEN_HEADER));
    }
}
