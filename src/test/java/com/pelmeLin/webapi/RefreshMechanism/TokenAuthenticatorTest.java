/*
 * Runs one API call against a MockWebServer whose first answer is a 401. The server's queue fixes
 * the order of events: the 401, then the refresh answer with the new token, then the success. The
 * assertions then check, request by request, that the client sent the old token, refreshed once
 * with the app's basic credentials and the old token, resent with the new one and saved it in the
 * session.
 */
package com.pelmeLin.webapi.RefreshMechanism;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.pelmeLin.AppRun;
import com.pelmeLin.Models.HomePage.ResponseHomePage;
import com.pelmeLin.Utility.Session;
import com.pelmeLin.webapi.ApiClient;
import com.pelmeLin.webapi.ApiInterface;

import okhttp3.Credentials;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import retrofit2.Response;

/** An expired token: the client refreshes it once with the app's credentials and resends. */
@RunWith(RobolectricTestRunner.class)
public class TokenAuthenticatorTest {

    /**
     * As a JUnit rule, the server starts before each test and shuts down after it.
     */
    @Rule public final MockWebServer server = new MockWebServer();

    @Before
    public void androidRetrofit() {
        AppRun.androidRetrofit();
    }

    @After
    public void forgetServer() {
        // Clears the base URL so that later tests do not reach this test's server.
        System.clearProperty(ApiClient.BASE_URL_PROPERTY);
    }

    @Test
    public void aRejectedTokenIsRefreshedOnceAndTheRequestResent() throws Exception {
        System.setProperty(ApiClient.BASE_URL_PROPERTY, server.url("/").toString());
        Context context = RuntimeEnvironment.getApplication();
        Session session = new Session(context);
        // The client is built from this token, so the first request carries "Bearer old-token".
        session.setUser("old-token");
        server.enqueue(new MockResponse().setResponseCode(401));
        server.enqueue(new MockResponse().setBody("{\"success\":1,\"data\":{\"access_token\":\"new-token\"}}"));
        server.enqueue(new MockResponse().setBody("{\"success\":1}"));

        MyServiceHolder holder = new MyServiceHolder();
        // The holder is passed to the client before it holds a service, so it is set right away,
        // before any request is made.
        holder.set(ApiClient.getNewAuthorizedClient(context, session.getToken(), holder).create(ApiInterface.class));
        Response<ResponseHomePage> response = holder.get().getHomeData("en-gb").execute();

        assertEquals(1, (int) response.body().getSuccess());
        // takeRequest returns requests in the order they arrived: the original request, the
        // refresh, then the resend.
        assertEquals("Bearer old-token", server.takeRequest().getHeader("Authorization"));
        RecordedRequest refresh = server.takeRequest();
        assertEquals("/index.php?route=feed/rest_api/gettoken&grant_type=client_credentials", refresh.getPath());
        assertEquals(Credentials.basic("YOUR_API_USER", "YOUR_API_PASSWORD"), refresh.getHeader("Authorization"));
        assertEquals("{\"old_token\":\"old-token\"}", refresh.getBody().readUtf8());
        assertEquals("Bearer new-token", server.takeRequest().getHeader("Authorization"));
        // Exactly three requests show that the token was refreshed only once and the call was
        // resent only once.
        assertEquals(3, server.getRequestCount());
        // The refreshed token is saved back into the session, not only used for the resend.
        assertEquals("new-token", session.getToken());
    }
}
