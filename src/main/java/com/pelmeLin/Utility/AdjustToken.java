/*
 * Holds the analytics event tokens, one fixed string per tracked user action such as cart,
 * checkout, login or notification events. A single instance is created when the class loads and is
 * reached through getInstance; the private constructor prevents other instances. Each getter
 * returns its field unchanged, so callers pass these strings directly wherever a tracked event is
 * reported. The fields are package-visible and not final, so code in this package could reassign
 * them on the shared instance.
 */
package com.pelmeLin.Utility;

public class AdjustToken {

    String addToCart = "ADJUST_ADD_TO_CART_TOKEN";
    String checkout = "ADJUST_CHECKOUT_TOKEN";
    String login = "ADJUST_LOGIN_TOKEN";
    String logout = "ADJUST_LOGOUT_TOKEN";
    String register = "ADJUST_REGISTER_TOKEN";
    String searchProduct = "ADJUST_SEARCH_PRODUCT_TOKEN";
    String shoppingCart = "ADJUST_SHOPPING_CART_TOKEN";
    String savedAddress = "ADJUST_SAVED_ADDRESS_TOKEN";
    String profile = "ADJUST_PROFILE_TOKEN";
    String notifications = "ADJUST_NOTIFICATIONS_TOKEN";
    String emptyCart = "ADJUST_EMPTY_CART_TOKEN";
    String changePassword = "ADJUST_CHANGE_PASSWORD_TOKEN";
    String wallet = "ADJUST_WALLET_TOKEN";
    String notificationClick = "ADJUST_NOTIFICATION_CLICK_TOKEN";
    String notificationView = "ADJUST_NOTIFICATION_VIEW_TOKEN";
    String bannerClick = "ADJUST_BANNER_CLICK_TOKEN";

    private static final AdjustToken ourInstance = new AdjustToken();

    private AdjustToken() {
    }

    public static AdjustToken getInstance() {
        return ourInstance;
    }

    public String getAddToCart() {
        return addToCart;
    }

    public String getCheckout() {
        return checkout;
    }

    public String getLogin() {
        return login;
    }

    public String getLogout() {
        return logout;
    }

    public String getRegister() {
        return register;
    }

    public String getSearchProduct() {
        return searchProduct;
    }

    public String getShoppingCart() {
        return shoppingCart;
    }

    public String getSavedAddress() {
        return savedAddress;
    }

    public String getProfile() {
        return profile;
    }

    public String getNotifications() {
        return notifications;
    }

    public String getEmptyCart() {
        return emptyCart;
    }

    public String getChangePassword() {
        return changePassword;
    }

    public String getWallet() {
        return wallet;
    }

    public String getNotificationClick() {
        return notificationClick;
    }

    public String getNotificationView() {
        return notificationView;
    }

    public String getBannerClick() {
        return bannerClick;
    }
}
