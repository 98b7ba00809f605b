/*
 * Declares the backend's HTTP endpoints as a Retrofit service interface. Retrofit generates the
 * implementation, and each method only builds a Call; the caller must execute or enqueue that Call
 * to send the request and convert the reply into the named response model. Every path is a
 * relative URL of the form index.php?route=..., so it resolves against the base URL of the
 * Retrofit instance that creates this service. Nearly every method passes a language string as the
 * X-Oc-Merchant-Language header. Cart, checkout, wishlist and account calls carry no cart or
 * customer identifier among their parameters, so which session they act on is decided outside
 * these method signatures.
 */
package com.pelmeLin.webapi;

import com.pelmeLin.Models.AddAddress.ResponseAddNewAddress;
import com.pelmeLin.Models.AddToCart.ResponseAddToCart;
import com.pelmeLin.Models.AddToTrip.ResponseAddTipToDriver;
import com.pelmeLin.Models.AddressList.ResponseGetAddress;
import com.pelmeLin.Models.AddressList.ResponseGetAddressCheckout;
import com.pelmeLin.Models.BarCodeScan.ResponseBarcodeScan;
import com.pelmeLin.Models.CartView.ResponseGetCart;
import com.pelmeLin.Models.Categories.ResponseCategories;
import com.pelmeLin.Models.ChangeMobileNumber.ResponseChangeMobileNumber;
import com.pelmeLin.Models.Cities.ResponseGetCity;
import com.pelmeLin.Models.Coupon.ResponseApplyCoupon;
import com.pelmeLin.Models.Credit.ResponsePayCredit;
import com.pelmeLin.Models.Faq.ResponseFaq;
import com.pelmeLin.Models.ForgotPassword.ResponseForgotPassword;
import com.pelmeLin.Models.GetAccountInfo.ResponseGetAccountInfo;
import com.pelmeLin.Models.GetShippingMethods.ResponseGetShippingMethods;
import com.pelmeLin.Models.GooglePay.GooglePayBody;
import com.pelmeLin.Models.GooglePay.ResponseGooglePay;
import com.pelmeLin.Models.HomePage.ResponseHomePage;
import com.pelmeLin.Models.Language.ResponseLangList;
import com.pelmeLin.Models.Login.ResponseLogin;
import com.pelmeLin.Models.Logout.ResponseLogout;
import com.pelmeLin.Models.MaintenanceMode.ResponseMaintenanceMode;
import com.pelmeLin.Models.Notifications.ResponseNotifications;
import com.pelmeLin.Models.OrderConfirm.ResponseOrderConfirm;
import com.pelmeLin.Models.OrderHistory.ResponseOrderDetails;
import com.pelmeLin.Models.OrderList.OrderResponse;
import com.pelmeLin.Models.PaymentMethods.ResponsePaymentMethods;
import com.pelmeLin.Models.ProductDetail.ResponseProductDetails;
import com.pelmeLin.Models.Productist.ResponseProductList;
import com.pelmeLin.Models.Promotions.ResponsePromotions;
import com.pelmeLin.Models.RecentSearch.ResponseRecentSearch;
import com.pelmeLin.Models.RecentlyPurchashed.ResponseRecentlyPurchased;
import com.pelmeLin.Models.Referral.ResponseReferral;
import com.pelmeLin.Models.Registration.ResponseRegister;
import com.pelmeLin.Models.RemoveFromCart.ResponseRemoveFromCart;
import com.pelmeLin.Models.ResendOtp.ResponseResendOtp;
import com.pelmeLin.Models.ResponseError;
import com.pelmeLin.Models.ResponseNotifyMe;
import com.pelmeLin.Models.ResponseReOrder;
import com.pelmeLin.Models.ResponseSelectAddress;
import com.pelmeLin.Models.SamsungPayConfirm.ResponseSamsungPay;
import com.pelmeLin.Models.SamsungPayConfirm.SamsungPayBody;
import com.pelmeLin.Models.SamsungPayMerchantInfo.ResponseMerchantInfo;
import com.pelmeLin.Models.Search.ResponseSearch;
import com.pelmeLin.Models.SelectDateTime.ResponseSelectDateTime;
import com.pelmeLin.Models.SelectShippingMethod.ResponseSelectShippingMethod;
import com.pelmeLin.Models.SetPaymentBody;
import com.pelmeLin.Models.SettingsPage.ResponseInfo;
import com.pelmeLin.Models.SuggestiveItems.ResponseSuggestingProduct;
import com.pelmeLin.Models.TimeSlots.ResponseTimeSlot;
import com.pelmeLin.Models.Token.ResponseToken;
import com.pelmeLin.Models.UpdateCart.ResponseUpdateCart;
import com.pelmeLin.Models.VerifyOtp.ResponseVerifyOtp;
import com.pelmeLin.Models.WishList.ResponseAddToWishList;
import com.pelmeLin.Models.WishList.ResponseGetWishList;
import com.pelmeLin.webapi.RefreshMechanism.OldToken;

import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Query;

public interface ApiInterface {

    /**
     * Posts the tip as a form field. removeDriverTip sends a DELETE to the same route, so the HTTP
     * method alone selects between setting and removing the tip.
     */
    @FormUrlEncoded
    @POST("index.php?route=rest/tip")
    Call<ResponseAddTipToDriver> addToTrip(@Header("X-Oc-Merchant-Language") String language,
                                           @Field("tip") String tip);
    /**
     * The body is a raw OkHttp RequestBody, so the caller picks its media type and encoding; no
     * converter runs on it. verifyOtp, RegReSendOTPReq and changeMobileNumber then name the
     * account by a customer_id form field.
     */
    @POST("index.php?route=rest/register_mobile")
    Call<ResponseRegister> createAccount(@Header("X-Oc-Merchant-Language") String language,
                                         @Body RequestBody postdata);

    /**
     * The OTP travels as a String, which keeps leading zeros: "0123" is sent as four characters,
     * whereas an int parameter would send 123.
     */
    @FormUrlEncoded
    @POST("index.php?route=rest/register_mobile/verify_otp")
    Call<ResponseVerifyOtp> verifyOtp(@Header("X-Oc-Merchant-Language") String language,
                                      @Field("customer_id") String customer_id,
                                      @Field("otp") String otp);


    /**
     * loginUser and mobileLogin both yield ResponseLogin; they differ only in the route and in
     * whether the account is keyed by email or by telephone.
     */
    @FormUrlEncoded
    @POST("index.php?route=rest/login/login")
    Call<ResponseLogin> loginUser(@Header("X-Oc-Merchant-Language") String language,
                                        @Field("email") String email,
                                        @Field("password") String password);

    /**
     * Same result model as loginUser, but this sends the telephone number instead of an email.
     */
    @FormUrlEncoded
    @POST("index.php?route=rest/mobile_login")
    Call<ResponseLogin> mobileLogin(@Header("X-Oc-Merchant-Language") String language,
                                    @Field("telephone") String telephone,
                                    @Field("password") String password);
    /**
     * Takes only customer_id; no OTP or phone number is sent, so the target number must already be
     * known to the server.
     */
    @FormUrlEncoded
    @POST("index.php?route=rest/register_mobile/resend_otp")
    Call<ResponseResendOtp> RegReSendOTPReq(@Header("X-Oc-Merchant-Language") String language,
                                            @Field("customer_id") String customer_id);
    /**
     * Uses PUT on the route that createAccount POSTs to, so the HTTP method is what selects
     * changing the number rather than registering.
     */
    @FormUrlEncoded
    @PUT("index.php?route=rest/register_mobile")
    Call<ResponseChangeMobileNumber> changeMobileNumber(@Header("X-Oc-Merchant-Language") String language,
                                                        @Field("customer_id") String customer_id,
                                                        @Field("telephone") String telephone,
                                                        @Field("country_code") String country_code);


    /**
     * device_type and device_version go in the form body. paymentSuccess sends a PUT to this same
     * route with no body at all.
     */
    @FormUrlEncoded
    @POST("index.php?route=rest/confirm/confirm")
    Call<ResponseOrderConfirm> getOrderConfirm(@Header("X-Oc-Merchant-Language") String language,
                                               @Field("device_type") String device_type,
                                               @Field("device_version") String device_version);

    /**
     * A bare GET whose only input is the language header.
     */
    @GET("index.php?route=rest/maintenance")
    Call<ResponseMaintenanceMode> getMaintenanceMode(@Header("X-Oc-Merchant-Language") String language);

    /**
     * A PUT with no body and no fields. Several calls here reuse ResponseError or
     * ResponseUpdateCart as their result type, so that type alone does not tell which endpoint
     * produced a response.
     */
    @PUT("index.php?route=rest/confirm/confirm")
    Call<ResponseError> paymentSuccess(@Header("X-Oc-Merchant-Language") String language);


    /**
     * The only method with no parameters at all. It sends no language header, so the request
     * carries only what the Retrofit/OkHttp setup adds.
     */
    @POST("index.php?route=rest/logout/logout")
    Call<ResponseLogout> logout();


    /**
     * password and confirm are sent as two separate fields; nothing in this declaration compares
     * them.
     */
    @FormUrlEncoded
    @PUT("index.php?route=rest/account/password")
    Call<ResponseUpdateCart> changePassword(@Header("X-Oc-Merchant-Language") String language,
                                      @Field("password") String password,
                                      @Field("confirm") String confirm);



    /**
     * Sends only the email address as a form field.
     */
    @FormUrlEncoded
    @POST("index.php?route=rest/forgotten/forgotten")
    Call<ResponseForgotPassword> forgotPassword(@Header("X-Oc-Merchant-Language") String language,
                                             @Field("email") String email);




    /**
     * A GET to the homev1 route with only the language header.
     */
    @GET("index.php?route=rest/homev1")
    Call<ResponseHomePage> getHomeData(@Header("X-Oc-Merchant-Language") String language);

    /**
     * The parameter is spelled Language, but the header name in the annotation is the same as
     * everywhere else, and that name is what is sent.
     */
    @FormUrlEncoded
    @POST("index.php?route=rest/subscribe")
    Call<ResponseError> deliveryAreaSelection(@Header("X-Oc-Merchant-Language") String Language,
                                              @Field("email") String email,
                                              @Field("area_id") String area_id);

    /**
     * The id is a query value, so passing null drops it from the URL.
     */
    @GET("index.php?route=feed/rest_api/information")
    Call<ResponseInfo> settingPageInfo(@Header("X-Oc-Merchant-Language") String language,
                                       @Query("id") String id);

    /**
     * Takes only the language header, although the result type is a language list.
     */
    @GET("index.php?route=feed/rest_api/languages")
    Call<ResponseLangList> getLangCurrencyList(@Header("X-Oc-Merchant-Language") String language);

    /**
     * The grant_type value is fixed inside the path string, so it is always appended. The
     * Authorization header is sent exactly as passed, including whatever scheme prefix the caller
     * puts in it.
     */
    @POST("index.php?route=feed/rest_api/gettoken&grant_type=client_credentials")
    Call<ResponseToken> getToken(@Header("Authorization") String auth);

    @POST("index.php?route=feed/rest_api/gettoken&grant_type=client_credentials")
    Call<ResponseToken> getToken(@Header("Authorization") String auth , @retrofit2.http.Body OldToken body);

    /**
     * level=4 is fixed in the path, so every category request carries it.
     */
    @GET("index.php?route=feed/rest_api/categories&level=4")
    Call<ResponseCategories> getCategory(@Header("X-Oc-Merchant-Language") String language);

    /**
     * page is a primitive int, so it is always sent, while null Strings are dropped. For example,
     * ("20", null, null, null, null, 2, "10") gives
     * route=feed/rest_api/products&category=20&page=2&limit=10, with the queries in parameter
     * order.
     */
    @GET("index.php?route=feed/rest_api/products")
    Call<ResponseProductList> getProductByCategory(@Header("X-Oc-Merchant-Language") String language,
                                                   @Query("category") String category,
                                                   @Query("simple") String simple,
                                                   @Query("sort") String sort,
                                                   @Query("order") String order,
                                                   @Query("filters") String filters,
                                                   @Query("page") int page,
                                                   @Query("limit") String limit);

    /**
     * Same route as getProductByCategory; only the id query and the result model differ, and the
     * server has to tell the two apart by the query.
     */
    @GET("index.php?route=feed/rest_api/products")
    Call<ResponseProductDetails> getProductDetails(@Header("X-Oc-Merchant-Language") String language,
                                                   @Query("id") String id);

    // cart
    @GET("index.php?route=rest/cart/cart")
    Call<ResponseGetCart> getCart(@Header("X-Oc-Merchant-Language") String language);

    // add product to cart
    @FormUrlEncoded
    @POST("index.php?route=rest/cart/cart")
    Call<ResponseAddToCart> addToCart(@Header("X-Oc-Merchant-Language") String language,
                                      @Field("product_id") String product_id,
                                      @Field("quantity") String quantity);

    /**
     * The key query names one cart line. updateCart sends that same key as a form field to change
     * the line's quantity.
     */
    @DELETE("index.php?route=rest/cart/cart")
    Call<ResponseRemoveFromCart> removeFromCart(@Header("X-Oc-Merchant-Language") String language,
                                                @Query("key") String key);

    /**
     * A DELETE to the emptycart route with no key, so it takes no line identifier.
     */
    @DELETE("index.php?route=rest/cart/emptycart")
    Call<ResponseError> removeAllFromCart(@Header("X-Oc-Merchant-Language") String language);

    /**
     * PUT on the cart route. key and quantity are form fields; quantity is a String, so the caller
     * formats the number.
     */
    @FormUrlEncoded
    @PUT("index.php?route=rest/cart/cart")
    Call<ResponseUpdateCart> updateCart(@Header("X-Oc-Merchant-Language") String language,
                                        @Field("key") String key,
                                        @Field("quantity") String quantity);

    /**
     * Posts the coupon code. removeCouponCode sends a DELETE to the same route with no code
     * argument.
     */
    @FormUrlEncoded
    @POST("index.php?route=rest/cart/coupon")
    Call<ResponseApplyCoupon> applyCouponCode(@Header("X-Oc-Merchant-Language") String language,
                                              @Field("coupon") String coupon);

    /**
     * The DELETE takes no coupon value, only the language header.
     */
    @DELETE("index.php?route=rest/cart/coupon")
    Call<ResponseError> removeCouponCode(@Header("X-Oc-Merchant-Language") String language);

    /**
     * DELETE counterpart of addToTrip on the tip route.
     */
    @DELETE("index.php?route=rest/tip")
    Call<ResponseError> removeDriverTip(@Header("X-Oc-Merchant-Language") String language);


    /**
     * Returns the same ResponseApplyCoupon model as applyCouponCode. The annotation order does not
     * matter to Retrofit.
     */
    @POST("index.php?route=rest/referral/apply")
    @FormUrlEncoded
    Call<ResponseApplyCoupon> applyReferralCode(@Header("X-Oc-Merchant-Language") String language,
                                                @Field("reference_id") String reference_id);


    /**
     * DELETE counterpart of applyReferralCode with no reference_id.
     */
    @DELETE("index.php?route=rest/referral/apply")
    Call<ResponseError> removeReferralCode(@Header("X-Oc-Merchant-Language") String language);

    /**
     * All eleven form fields are Strings, so latitude and longitude are sent exactly as the caller
     * formats them. The Java parameter default2 exists because default is a keyword; the wire name
     * stays "default".
     */
    @FormUrlEncoded
    @POST("index.php?route=rest/account/address")
    Call<ResponseAddNewAddress> addAddress(@Header("X-Oc-Merchant-Language") String language,
                                           @Field("name") String name,
                                           @Field("address_1") String address_1,
                                           @Field("address_2") String address_2,
                                           @Field("road") String road,
                                           @Field("area") String area,
                                           @Field("landmark") String landmark,
                                           @Field("mobile") String mobile,
                                           @Field("latitude") String latitude,
                                           @Field("longitude") String longitude,
                                           @Field("default") String default2,
                                           @Field("mobile_country_code") String mobile_country_code);

    /**
     * GET on the address route. addAddress, updateAddress and removeAddress use POST, PUT and
     * DELETE on the same route.
     */
    @GET("index.php?route=rest/account/address")
    Call<ResponseGetAddress> getAddress(@Header("X-Oc-Merchant-Language") String language);

    /**
     * GET on the account route; editUserInfo PUTs to the same route.
     */
    @GET("index.php?route=rest/account/account")
    Call<ResponseGetAccountInfo> getAccountInfo(@Header("X-Oc-Merchant-Language") String language);


    /**
     * Takes the same form fields as addAddress, but id and mobile_country_code are sent as URL
     * query values, not in the body. addAddress sends mobile_country_code as a form field.
     */
    @FormUrlEncoded
    @PUT("index.php?route=rest/account/address")
    Call<ResponseAddNewAddress> updateAddress(@Header("X-Oc-Merchant-Language") String language,
                                              @Field("name") String name,
                                              @Field("address_1") String address_1,
                                              @Field("address_2") String address_2,
                                              @Field("road") String road,
                                              @Field("area") String area,
                                              @Field("landmark") String landmark,
                                              @Field("mobile") String mobile,
                                              @Field("latitude") String latitude,
                                              @Field("longitude") String longitude,
                                              @Field("default") String default2,
                                              @Query("id") String id,
                                              @Query("mobile_country_code") String mobile_country_code);

    /**
     * Identifies the address by its id query.
     */
    @DELETE("index.php?route=rest/account/address")
    Call<ResponseUpdateCart> removeAddress(@Header("X-Oc-Merchant-Language") String language,
                                           @Query("id") String id);

    /**
     * A DELETE to the cart/remove route with no parameters beyond the language header.
     */
    @DELETE("index.php?route=rest/cart/remove")
    Call<ResponseError> removeAllCodesTogetherCheckout(@Header("X-Oc-Merchant-Language") String language);

    /**
     * Uses a different route and result model (ResponseGetAddressCheckout) from getAddress.
     * selectShippingAddress posts to this same route with existing=1 added.
     */
    @GET("index.php?route=rest/shipping_address/shippingaddress")
    Call<ResponseGetAddressCheckout> getShippingAddress(@Header("X-Oc-Merchant-Language") String language);

    /**
     * GET lists the methods; selectShippingMethod POSTs the chosen one to this same route.
     */
    @GET("index.php?route=rest/shipping_method/shippingmethods")
    Call<ResponseGetShippingMethods> getShippingMethod(@Header("X-Oc-Merchant-Language") String language);

    /**
     * GET lists the methods; setPaymentMethod POSTs to the same route.
     */
    @GET("index.php?route=rest/payment_method/payments")
    Call<ResponsePaymentMethods> getPaymentMethods(@Header("X-Oc-Merchant-Language") String language);

    /**
     * SetPaymentBody is serialized by the configured converter, not form-encoded, unlike most
     * POSTs here.
     */
    @POST("index.php?route=rest/payment_method/payments")
    Call<ResponseUpdateCart> setPaymentMethod(@Header("X-Oc-Merchant-Language") String language,
                                              @Body SetPaymentBody postdata);

    /**
     * Sends nine String form fields; any left null is dropped from the body. The card fields and
     * the three token fields are all optional at this level.
     */
    @FormUrlEncoded
    @POST("index.php?route=rest/mastercard_pgs")
    Call<ResponsePayCredit> getPay(@Header("X-Oc-Merchant-Language") String language,
                                   @Field("name") String name,
                                   @Field("cc_number") String cc_number,
                                   @Field("cvv") String cvv,
                                   @Field("expiry_month") String expiry_month,
                                   @Field("expiry_year") String expiry_year,
                                   @Field("used_token") String used_token,
                                   @Field("save_token") String save_token,
                                   @Field("token") String token);



    //search products
    @GET("index.php?route=feed/rest_api/search")
    Call<ResponseSearch> search(@Header("X-Oc-Merchant-Language") String language,
                                @Query("limit") String limit,
                                @Query("page") String page,
                                @Query("search") String search);

    //notifyme
    @FormUrlEncoded
    @POST("index.php?route=rest/notify")
    Call<ResponseNotifyMe> notifyMe(@Header("X-Oc-Merchant-Language") String language,
                                    @Field("email") String email,
                                    @Field("product_id") String product_id);


    /**
     * The three wishlist calls share one route, and the HTTP method selects the operation.
     */
    @GET("index.php?route=rest/wishlist/wishlist")
    Call<ResponseGetWishList> getWishList(@Header("X-Oc-Merchant-Language") String language);

    /**
     * Removes by an id query and returns the same model as addToWishList.
     */
    @DELETE("index.php?route=rest/wishlist/wishlist")
    Call<ResponseAddToWishList> removeFromWishList(@Header("X-Oc-Merchant-Language") String language,
                                                   @Query("id") String id);

    @POST("index.php?route=rest/wishlist/wishlist")
    Call<ResponseAddToWishList> addToWishList(@Header("X-Oc-Merchant-Language") String language,
                                                   @Query("id") String id);


    /**
     * The barcode is sent under the query name search, the same name search() uses on a different
     * route.
     */
    @GET("index.php?route=feed/rest_api/scan")
    Call<ResponseBarcodeScan> barcodeScan(@Header("X-Oc-Merchant-Language") String language,
                                          @Query("search") String barCode);


    /**
     * A GET to the faq route with only the language header.
     */
    @GET("index.php?route=rest/faq")
    Call<ResponseFaq> faq(@Header("X-Oc-Merchant-Language") String language);

    /**
     * Wire names differ from the Java names: firstName becomes firstname, lastName becomes
     * lastname, and mobileCountryCode becomes country_code.
     */
    @FormUrlEncoded
    @PUT("index.php?route=rest/account/account")
    Call<ResponseUpdateCart> editUserInfo(@Header("X-Oc-Merchant-Language") String language,
                                          @Field("firstname") String firstName,
                                          @Field("lastname") String lastName,
                                          @Field("email") String email,
                                          @Field("telephone") String telephone,
                                          @Field("dob") String dob,
                                          @Field("country_code") String mobileCountryCode);

    /**
     * getOrderList and getOrderDetail GET the same route. The list passes limit and page, and the
     * detail passes id.
     */
    @GET("index.php?route=rest/order/orders")
    Call<OrderResponse> getOrderList(@Header("X-Oc-Merchant-Language") String language,
                                                     @Query("limit") String limit,
                                                     @Query("page") String page);

    /**
     * Same route as getOrderList, with only an id query.
     */
    @GET("index.php?route=rest/order/orders")
    Call<ResponseOrderDetails> getOrderDetail(@Header("X-Oc-Merchant-Language") String language,
                                               @Query("id") String id);

    /**
     * A POST with no body or fields; only the route and the language header identify the action.
     */
    @POST("index.php?route=rest/remove")
    Call<ResponseUpdateCart> deleteMyAccount(@Header("X-Oc-Merchant-Language") String language);

    /**
     * Differs from getOrderDetail only in using POST instead of GET, with the same id query.
     */
    @POST("index.php?route=rest/order/orders")
    Call<ResponseReOrder> reOrder(@Header("X-Oc-Merchant-Language") String language,
                                 @Query("id") String id);

    /**
     * Sends the id as a query and rating and text as form fields. Given equal arguments,
     * submitFeedback and addProductReview produce identical requests.
     */
    @FormUrlEncoded
    @POST("index.php?route=rest/order/reviews")
    Call<ResponseUpdateCart> submitFeedback(@Header("X-Oc-Merchant-Language") String language,
                                            @Query("id") String id,
                                            @Field("rating") String rating,
                                            @Field("text") String text);

    /**
     * Same route, fields and result type as submitFeedback.
     */
    @FormUrlEncoded
    @POST("index.php?route=rest/order/reviews")
    Call<ResponseUpdateCart> addProductReview(@Header("X-Oc-Merchant-Language") String language,
                                              @Query("id") String id,
                                              @Field("rating") String rating,
                                              @Field("text") String text);

    /**
     * GET reads notifications; setNotification POSTs settings to the same route.
     */
    @GET("index.php?route=rest/notification")
    Call<ResponseNotifications> notifications(@Header("X-Oc-Merchant-Language") String language);


    /**
     * A GET to the buy_again route with only the language header.
     */
    @GET("index.php?route=feed/rest_api/buy_again")
    Call<ResponseRecentlyPurchased> recentlyPurchased(@Header("X-Oc-Merchant-Language") String language);
    /**
     * GooglePayBody is serialized by the configured converter.
     */
    @POST("index.php?route=rest/googlepay")
    Call<ResponseGooglePay> googlePayMethod(@Header("X-Oc-Merchant-Language") String language,
                                            @Body GooglePayBody postdata);

    /**
     * SamsungPayBody is serialized by the configured converter.
     */
    @POST("index.php?route=rest/samsungpay")
    Call<ResponseSamsungPay> confirmSamsungPay(@Header("X-Oc-Merchant-Language") String language,
                                               @Body SamsungPayBody postdata);

    /**
     * A GET on a sub-route of the route that confirmSamsungPay posts to.
     */
    @GET("index.php?route=rest/samsungpay/info")
    Call<ResponseMerchantInfo> getSamsungPayMerchantInfo(@Header("X-Oc-Merchant-Language") String language);

    /**
     * POST counterpart of getShippingMethod on the same route.
     */
    @FormUrlEncoded
    @POST("index.php?route=rest/shipping_method/shippingmethods")
    Call<ResponseSelectShippingMethod> selectShippingMethod(@Header("X-Oc-Merchant-Language") String language,
                                                            @Field("shipping_method") String shipping_method);

    /**
     * Fetches slots with a POST that carries the date as a form field. The date format is not
     * fixed by this declaration.
     */
    @FormUrlEncoded
    @POST("index.php?route=rest/cart/time_slots")
    Call<ResponseTimeSlot> getTimeSlots(@Header("X-Oc-Merchant-Language") String language,
                                        @Field("date") String date);


    /**
     * Date and time go as two separate form fields, named delivery_date and delivery_time on the
     * wire.
     */
    @FormUrlEncoded
    @POST("index.php?route=rest/cart/delivery")
    Call<ResponseSelectDateTime> addDeliveryDateTime(@Header("X-Oc-Merchant-Language") String language,
                                                     @Field("delivery_date") String deliveryDate,
                                                     @Field("delivery_time") String deliveryTime);

    /**
     * All five settings are Strings, so flags such as notification_status are sent exactly as the
     * caller writes them.
     */
    @FormUrlEncoded
    @POST("index.php?route=rest/notification")
    Call<ResponseError> setNotification(@Header("X-Oc-Merchant-Language") String language,
                                        @Field("device_id") String deviceId,
                                        @Field("device_type") String deviceType,
                                        @Field("notification_status") String notificationStatus,
                                        @Field("newsletter") String newsletter,
                                        @Field("sms_whatsapp") String sms_whatsapp);

    /**
     * existing=1 is fixed in the path, which is what separates this POST from the GET
     * getShippingAddress on the same route.
     */
    @FormUrlEncoded
    @POST("index.php?route=rest/shipping_address/shippingaddress&existing=1")
    Call<ResponseSelectAddress> selectShippingAddress(@Header("X-Oc-Merchant-Language") String language,
                                                      @Field("address_id") String address_id);

    /**
     * A GET to the recent_search route with only the language header.
     */
    @GET("index.php?route=feed/rest_api/recent_search")
    Call<ResponseRecentSearch> getRecentSearch(@Header("X-Oc-Merchant-Language") String language);

    /**
     * page is an int and is always sent, whereas a null limit or category_id is dropped from the
     * URL.
     */
    @GET("index.php?route=feed/rest_api/promotions")
    Call<ResponsePromotions> promotionsList(@Header("X-Oc-Merchant-Language") String language,
                                            @Query("limit") String limit,
                                            @Query("page") int page,
                                            @Query("category_id") String category_id);


    /**
     * A GET to the referral route; applyReferralCode uses the referral/apply sub-route.
     */
    @GET("index.php?route=rest/referral")
    Call<ResponseReferral> referralProgram(@Header("X-Oc-Merchant-Language") String language);

    /**
     * A GET to the cities route with only the language header.
     */
    @GET("index.php?route=feed/rest_api/cities")
    Call<ResponseGetCity> getCities(@Header("X-Oc-Merchant-Language") String language);




    /**
     * A GET to the upsell route with no parameters beyond the language header.
     */
    @GET("index.php?route=rest/upsell")
    Call<ResponseSuggestingProduct> getSuggestiveProducts(@Header("X-Oc-Merchant-Language") String language);
}
