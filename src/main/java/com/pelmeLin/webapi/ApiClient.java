package com.pelmeLin.webapi;

import android.content.Context;

import com.pelmeLin.webapi.RefreshMechanism.MyServiceHolder;
import com.pelmeLin.webapi.RefreshMechanism.OkHttpClientInstance;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Builds the Retrofit clients of the shop API. The shop's address is a setting: the system
 * property shop.base.url, read each time a client is built, else the shop's own address.
 */
public class ApiClient {

    public static final String BASE_URL_PROPERTY = "shop.base.url";
    private static final String SHOP_URL = "https://shop.example/";

    /** The shop's address as the setting gives it now, ending in "/". */
    public static String baseUrl() {
        return System.getProperty(BASE_URL_PROPERTY, SHOP_URL);
    }

    private static Retrofit.Builder builder() {
        return new Retrofit.Builder()
                .baseUrl(baseUrl())
                .addConverterFactory(GsonConverterFactory.create());
    }

    /**
     * A client that sends no bearer token, for the token route itself.
     */
    public static ApiInterface getClient() {
        return builder().build().create(ApiInterface.class);
    }

    /**
     * A client whose requests carry the session's token at the time they are sent (the token
     * argument is that same value), and whose 401 answers go to TokenAuthenticator, which
     * refreshes the token once the caller has put this client's service in the holder.
     */
    public static Retrofit getNewAuthorizedClient(Context context, String token, MyServiceHolder myServiceHolder) {
        return builder().client(new OkHttpClientInstance.Builder(context, myServiceHolder).build()).build();
    }
}
