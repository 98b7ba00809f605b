/*
 * Answers OkHttp authentication challenges. On a 401 it sends the stored session token to the
 * token endpoint with basic credentials, saves the returned access token and retries the original
 * request with it as a bearer header. Returning null tells OkHttp to stop retrying and hand back
 * the failed response.
 */
package com.pelmeLin.webapi.RefreshMechanism;

import android.content.Context;

import com.pelmeLin.Models.Token.ResponseToken;
import com.pelmeLin.Utility.Session;
import com.pelmeLin.webapi.ApiClient;

import java.io.IOException;

import okhttp3.Authenticator;
import okhttp3.Credentials;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.Route;

public class TokenAuthenticator implements Authenticator {
    private MyServiceHolder myServiceHolder;
    private Context context;
    private Session session;
    public TokenAuthenticator(Context context, MyServiceHolder myServiceHolder) {
        this.context = context;
        this.myServiceHolder = myServiceHolder;
        session = new Session(context);
    }

    @Override
    public Request authenticate(Route route, Response response) throws IOException {
        // Without a holder no retry is attempted.
        if(myServiceHolder == null){
            return null;
        }
        String token = session.getPrefValue("token");
        // Only a 401 triggers a refresh. Any other challenge retries with the stored token as it
        // is.
        if(response.code() == 401) {
            // Exchange the expired token for a new one
            OldToken rAccessToken = new OldToken();
            rAccessToken.setUserToken(token);
            // This is a synchronous call on the thread handling the failed response, and an
            // IOException from execute() propagates out of authenticate.
            ResponseToken responseToken = ApiClient.getClient().getToken(Credentials.basic("YOUR_API_USER", "YOUR_API_PASSWORD"), rAccessToken).execute().body();

            // A null body or null data leaves the 401 without a retry.
            if(responseToken != null && responseToken.getData() != null){
                token = responseToken.getData().getAccessToken();
                session.setUser(token);
                return response.request()
                        .newBuilder()
                        .header("Authorization", "Bearer " + token)
                        .build();
            }
            return null;
        }
            // Reached when the code was not 401.
            return response.request()
                    .newBuilder()
                    .header("Authorization", "Bearer " + token )
                    .build();
    }
}
