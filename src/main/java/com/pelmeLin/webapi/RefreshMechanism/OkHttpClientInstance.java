/*
 * Builds an OkHttpClient that logs full request and response bodies with the Authorization header
 * redacted. Each request gets a bearer token read from the session's "token" preference. Responses
 * that challenge authentication go to a TokenAuthenticator built with the caller's
 * MyServiceHolder. Each call to build() creates a new client and a new authenticator.
 */
package com.pelmeLin.webapi.RefreshMechanism;

import android.content.Context;
import android.text.TextUtils;

import com.pelmeLin.Utility.Session;

import java.util.HashMap;
import java.util.concurrent.TimeUnit;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.logging.HttpLoggingInterceptor;

public class OkHttpClientInstance {
    public static class Builder{
        private HashMap<String,String> headers;
        private Context context;
        private Session session;
        private MyServiceHolder myServiceHolder;

        public Builder(Context context, MyServiceHolder myServiceHolder) {
            headers = new HashMap<>();
            this.context = context;
            this.myServiceHolder = myServiceHolder;
            session = new Session(context);
        }

        public Builder addHeader(String key, String value) {
            headers.put(key,value);
            return this;
        }

        public OkHttpClient build() {
            //Log File
            HttpLoggingInterceptor loggingInterceptor = new HttpLoggingInterceptor();
            loggingInterceptor.setLevel(HttpLoggingInterceptor.Level.BODY);
            loggingInterceptor.redactHeader("Authorization");

            // The authenticator gets the same holder instance, so a service set on the holder
            // later is still seen by it.
            TokenAuthenticator tokenAuthenticator = new TokenAuthenticator(context,myServiceHolder);

            //Adds the stored bearer token to every request
            Interceptor OkHttpInterceptor = chain -> {
                Request.Builder requestBuilder = chain.request().newBuilder();

                // With a null context the request goes out without an Authorization header.
                if (context != null) {
                    String token = session.getPrefValue("token");

                    // TextUtils.isEmpty is true for null or "", so a missing token leaves the
                    // header off instead of sending a bare "Bearer ".
                    if(!TextUtils.isEmpty(token)){
                        String bearer = "Bearer " + token;
                        requestBuilder.addHeader("Authorization", bearer);
                    }
                }

                return chain.proceed(requestBuilder.build());
            };

            // Interceptors run in the order added, so the logger sees each request before the
            // token header is added. Timeouts are 20 s for connect and write and 30 s for read.
            OkHttpClient.Builder okHttpClientBuilder = new OkHttpClient.Builder()
                    .addInterceptor(loggingInterceptor)
                    .addInterceptor(OkHttpInterceptor)
                    .connectTimeout(20, TimeUnit.SECONDS)
                    .writeTimeout(20, TimeUnit.SECONDS)
                    .readTimeout(30, TimeUnit.SECONDS);
            // OkHttp calls the authenticator only after a response challenges the request, such as
            // a 401.
            okHttpClientBuilder.authenticator(tokenAuthenticator);

            return  okHttpClientBuilder.build();
        }
    }
}
