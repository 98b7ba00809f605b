package com.pelmeLin.Utility;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.pelmeLin.Models.HomePage.Category;
import com.pelmeLin.Models.StoredOrder;

import java.util.ArrayList;

/**
 * The user's session on this device (token, login state, language, cart figures and flags), kept
 * in one SharedPreferences file. getPrefValue reads any key as text, whatever type it was stored
 * with; a missing key reads as "", false or 0. The preferences are opened on first use, so a
 * session made without a context fails only when it is read or written.
 */
public class Session {

    private static final String PREFERENCES_NAME = "pelmeLinSession";
    private static final String TOKEN = "token";
    private static final String STORED_ORDER = "storedOrder";
    private static final String CATEGORY_DATA = "categoryData";

    private final Context context;
    private final Gson gson = new Gson();

    public Session(Context context) {
        this.context = context;
    }

    private SharedPreferences preferences() {
        return context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
    }

    public String getPrefValue(String key) {
        Object value = preferences().getAll().get(key);
        return value == null ? "" : String.valueOf(value);
    }

    /**
     * A null value removes the key.
     */
    public void setPrefValue(String key, String value) {
        preferences().edit().putString(key, value).apply();
    }

    public void setPrefValue(String key, boolean value) {
        preferences().edit().putBoolean(key, value).apply();
    }

    public void setPrefValue(String key, int value) {
        preferences().edit().putInt(key, value).apply();
    }

    public String getStringValue(String key) {
        return getPrefValue(key);
    }

    public void setStringValue(String key, String value) {
        setPrefValue(key, value);
    }

    public boolean getPrefBooleanValue(String key) {
        return preferences().getBoolean(key, false);
    }

    public int getPreIntValue(String key) {
        return preferences().getInt(key, 0);
    }

    public boolean checkSessionKeyExist(String key) {
        return preferences().contains(key);
    }

    /**
     * The shop API's access token, as setUser stored it; the HTTP client sends it as the bearer.
     */
    public String getToken() {
        return getPrefValue(TOKEN);
    }

    public void setUser(String token) {
        setPrefValue(TOKEN, token);
    }

    public boolean isLogin() {
        return getPrefBooleanValue("isLogin");
    }

    public boolean menuClick() {
        return getPrefBooleanValue("menuClick");
    }

    public String selectedCity() {
        return getPrefValue("selectedCity");
    }

    public String selectedCityAddressId() {
        return getPrefValue("selectedCityAddressId");
    }

    /**
     * Clears every key, token and language included; callers write back what is to survive.
     */
    public void logOut() {
        preferences().edit().clear().apply();
    }

    /**
     * A null order clears the stored one.
     */
    public void setOrder(StoredOrder order) {
        setPrefValue(STORED_ORDER, gson.toJson(order));
    }

    /**
     * Null when no order is stored.
     */
    public StoredOrder getStoredOrder() {
        return gson.fromJson(getPrefValue(STORED_ORDER), StoredOrder.class);
    }

    public void setCategoryData(ArrayList<Category> categories) {
        setPrefValue(CATEGORY_DATA, gson.toJson(categories));
    }

    /**
     * The categories of the last home page load; empty when none were stored.
     */
    public ArrayList<Category> getCategoryData() {
        ArrayList<Category> categories = gson.fromJson(getPrefValue(CATEGORY_DATA),
                new TypeToken<ArrayList<Category>>() { }.getType());
        return categories == null ? new ArrayList<>() : categories;
    }
}
