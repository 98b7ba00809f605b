/*
 * A plain bean of ten text fields and one boolean, each with a setter and a getter. A caller fills
 * it through the setters before handing it off, and a getter-reading mapper stores every value.
 * The implicit no-argument constructor is what such mappers need to rebuild an instance.
 */
package com.pelmeLin.Firebase.FirebaseErrorStore;

/**
 * One error report that FirebaseDatabaseHelper stores in the remote store: who, where, when and
 * which app and Android versions.
 */
public class DataErrorStore {

    private String userName;
    private String userEmail;
    private String dateTime;
    private String token;
    private String errorMessage;
    /**
     * timeStamp and dateTime are separate text values; nothing here keeps them consistent with
     * each other.
     */
    private String timeStamp;
    private String androidVersion;
    private String appVersion;
    private String apiUrl;
    private String activityName;
    /**
     * Defaults to false until setIsLogin is called; because the accessors are getIsLogin and
     * setIsLogin, a getter-based mapper names the property isLogin.
     */
    private boolean isLogin;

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

    public void setErrorMessage(String errorMessage) {
        this.errorMessage = errorMessage;
    }

    public void setTimeStamp(String timeStamp) {
        this.timeStamp = timeStamp;
    }

    public void setAndroidVersion(String androidVersion) {
        this.androidVersion = androidVersion;
    }

    public void setAppVersion(String appVersion) {
        this.appVersion = appVersion;
    }

    public void setApiUrl(String apiUrl) {
        this.apiUrl = apiUrl;
    }

    public void setActivityName(String activityName) {
        this.activityName = activityName;
    }

    public void setIsLogin(boolean isLogin) {
        this.isLogin = isLogin;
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

    public String getErrorMessage() {
        return errorMessage;
    }

    public String getTimeStamp() {
        return timeStamp;
    }

    public String getAndroidVersion() {
        return androidVersion;
    }

    public String getAppVersion() {
        return appVersion;
    }

    public String getApiUrl() {
        return apiUrl;
    }

    public String getActivityName() {
        return activityName;
    }

    public boolean getIsLogin() {
        return isLogin;
    }
}
