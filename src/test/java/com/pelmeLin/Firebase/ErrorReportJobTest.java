/*
 * Starts the shop server and a second local HTTP server that answers every request with status
 * 500. It then launches the splash screen against each address and reads the error report the app
 * stores in the "pelmeLin_android" collection. The collection's documents map is read by
 * reflection, so a new report shows up as one more entry. The second launch reuses the same URL
 * after the broken server is stopped, so that call fails to connect instead of getting a 500.
 */
package com.pelmeLin.Firebase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.google.firebase.firestore.CollectionReference;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.pelmeLin.AppRun;
import com.pelmeLin.SplashActivity;
import com.pelmeLin.webapi.ApiClient;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.util.Map;

/**
 * Error reports: a server error (HTTP 500) and a call that fails to connect each leave a
 * report in the remote store's "pelmeLin_android" collection, as FirebaseDatabaseHelper builds it.
 */
@RunWith(RobolectricTestRunner.class)
public class ErrorReportJobTest {

    private AppRun app;
    private HttpServer broken;

    @Before
    public void startServers() throws Exception {
        app = AppRun.start();
        // Port 0 lets the system choose a free port; the test reads it back when it builds the
        // URL.
        broken = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        broken.createContext("/", exchange -> {
            // A length of -1 sends the 500 status with no body.
            exchange.sendResponseHeaders(500, -1);
            exchange.close();
        });
        broken.start();
    }

    @After
    public void stopServers() {
        broken.stop(0);
        app.stop();
    }

    /** The report that a launch against the given shop address stores for the token route. */
    private JsonObject reportFromLaunchAt(String baseUrl) throws Exception {
        Field documents = CollectionReference.class.getDeclaredField("documents");
        documents.setAccessible(true);
        Map<?, ?> reports = (Map<?, ?>) documents.get(FirebaseFirestore.getInstance().collection("pelmeLin_android"));
        // The map's size before the launch marks the index where the new report will land.
        int before = reports.size();
        // This is the property AppRun.start sets to point the app at the shop server; overriding
        // it sends the splash screen's token call to the given address.
        System.setProperty(ApiClient.BASE_URL_PROPERTY, baseUrl);
        app.launch(SplashActivity.class, new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER));
        AppRun.idleUntil(() -> reports.size() > before, 20_000);
        // Takes the entry added after the launch by insertion position; Gson turns it into a
        // JsonObject so each field can be read by name.
        JsonObject report = new Gson().toJsonTree(reports.values().toArray()[before]).getAsJsonObject();
        assertEquals(baseUrl + "index.php?route=feed/rest_api/gettoken&grant_type=client_credentials", report.get("apiUrl").getAsString());
        return report;
    }

    @Test
    public void aServerErrorAndAFailedCallEachStoreAReport() throws Exception {
        String brokenUrl = "http://127.0.0.1:" + broken.getAddress().getPort() + "/";
        JsonObject serverError = reportFromLaunchAt(brokenUrl);
        assertEquals("Internal server error", serverError.get("errorMessage").getAsString());
        assertEquals("SplashActivity", serverError.get("activityName").getAsString());
        assertEquals("1.0.17", serverError.get("appVersion").getAsString());
        assertEquals("35", serverError.get("androidVersion").getAsString());
        assertEquals("", serverError.get("userEmail").getAsString());
        assertFalse(serverError.get("isLogin").getAsBoolean());
        assertTrue(serverError.get("timeStamp").getAsString().matches("\\d+"));

        // With the server stopped, a second launch at the same URL gets a refused connection
        // rather than an HTTP error.
        broken.stop(0);
        JsonObject failedCall = reportFromLaunchAt(brokenUrl);
        assertTrue(failedCall.get("errorMessage").getAsString(), failedCall.get("errorMessage").getAsString().contains("Failed to connect"));
    }
}
