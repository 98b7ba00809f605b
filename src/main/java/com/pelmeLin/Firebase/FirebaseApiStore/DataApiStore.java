/*
 * A plain bean of eight text fields, each with a setter and a getter. A caller fills it through
 * the setters, and a mapper that reads getters, as Firebase's does, stores the same eight values.
 * With no constructor declared, the implicit no-argument one is what such mappers need.
 */
package com.pelmeLin.Firebase.FirebaseApiStore;

/**
 * One API call record that FirebaseDatabaseApiHelper stores in the remote store: who, when, the
 * url and parameters, and how it ended.
 */
public class DataApiStore {

    private String userName;
    private String userEmail;
    private String dateTime;
    private String token;
    private String param;
    /**
     * success and error are both kept as text, and nothing here ties them, so a record may carry
     * either, both or neither.
     */
    private String success;
    private String error;
    private String apiUrl;

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public void setUserEmail(String userEmail) {
        this.userEmail = userEmail;
    }

    public void setDateTime(String dateTime) {
        this.dateTime = dateTime;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setParam(String param) {
        this.param = param;
    }

    public void setSuccess(String success) {
        this.success = success;
    }

    public void setError(String error) {
        this.error = error;
    }

    public void setApiUrl(String apiUrl) {
        this.apiUrl = apiUrl;
    }

    public String getUserName() {
        return userName;
    }

    public String getUserEmail() {
        return userEmail;
    }

    public String getDateTime() {
        return dateTime;
    }

    public String getToken() {
        return token;
    }

    public String getParam() {
        return param;
    }

    public String getSuccess() {
        return success;
    }

    public String getError() {
        return error;
    }

    public String getApiUrl() {
        return apiUrl;
    }
}
