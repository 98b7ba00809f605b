/*
 * Keeps all shop state in memory: sessions keyed by bearer token, customers and their carts and
 * orders, and outbox maps that receive one-time codes and reset passwords. dispatch looks up a
 * handler by "METHOD route", and each handler turns a ShopServer.Req into a response map built
 * with m, ok or fail. A guest cart lives on the Session and is merged into the customer's cart on
 * login, as far as stock allows. Totals are not stored but recomputed from cart, coupon, referral,
 * shipping method, surge flag and tip. Only confirm with cash on delivery places an order and
 * deducts stock.
 */
package shop;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.security.SecureRandom;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.function.Function;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

import static shop.Catalog.id;
import static shop.Catalog.money;
import static shop.Catalog.round;
import static shop.Catalog.str;

/**
 * Stand-in replacement of the shop's REST API for local runs and tests: the in-memory shop
 * (token sessions, accounts, carts, checkout, orders, wish lists) and one handler per route of
 * the app's ApiInterface, answering with the JSON field names of the app's models. Callers hold
 * the lock on this object.
 */
final class Shop {

    static final String NOT_LOGGED = "User is not logged.";
    static final String EMPTY_CART = "Warning: Your shopping cart is empty!";
    static final String NO_MATCH = "Warning: No match for E-Mail Address and/or Password.";
    private static final Pattern EMAIL = Pattern.compile("^[^@\\s]+@[^@\\s]+\\.[^@\\s]+$");
    private static final int LIST_SIZE = 8;

    final Catalog catalog;
    final JsonObject settings;
    final String base;
    boolean maintenance;
    boolean surge;
    final Map<String, Session> sessions = new HashMap<>();
    final Map<Integer, Customer> customers = new LinkedHashMap<>();
    final Map<String, String> smsOutbox = new HashMap<>();
    final Map<String, String> mailOutbox = new HashMap<>();
    final List<Map<String, Object>> subscriptions = new ArrayList<>();
    final List<Map<String, Object>> notifyRequests = new ArrayList<>();
    private final Map<String, Function<ShopServer.Req, Map<String, Object>>> routes = new HashMap<>();
    private final SecureRandom random = new SecureRandom();
    private int nextCustomer = 1;
    private int nextOrder = 5001;
    private int nextAddress = 1;
    private int nextLine = 1;

    /** The state one bearer token carries: guest cart, the signed-in customer and the checkout choices. */
    static final class Session {
        Customer customer;
        final List<Line> guestCart = new ArrayList<>();
        final LinkedList<String> guestSearches = new LinkedList<>();
        final LinkedList<Integer> viewed = new LinkedList<>();
        String coupon = "";
        String referral = "";
        double tip;
        String shipping = "flat.flat";
        String payment = "";
        String comment = "";
        String deliveryDate = "";
        String deliveryTime = "";
        String addressId = "";
        Order last;
        final Map<String, String> notificationSettings = new HashMap<>();
    }

    static final class Customer {
        int id;
        String firstname, lastname, email, telephone, countryCode, dob, password, idProof = "", referralCode, otp;
        boolean verified, temporaryPassword;
        final List<Line> cart = new ArrayList<>();
        final List<Map<String, Object>> addresses = new ArrayList<>();
        final Set<Integer> wishlist = new LinkedHashSet<>();
        final List<Order> orders = new ArrayList<>();
        final LinkedList<String> searches = new LinkedList<>();
        final List<Map<String, Object>> notifications = new ArrayList<>();
    }

    static final class Line {
        String key;
        int productId;
        int quantity;
    }

    static final class Order {
        String id, date, status, paymentCode, paymentTitle, address, delivery, comment, trackingUrl = "";
        boolean placed, reviewed;
        int customerId;
        final List<Map<String, Object>> products = new ArrayList<>();
        final List<Map<String, Object>> totals = new ArrayList<>();
        final List<String> histories = new ArrayList<>();
    }

    Shop(Catalog catalog, String base) {
        this.catalog = catalog;
        this.base = base;
        settings = catalog.seed.getAsJsonObject("settings").deepCopy();
        for (JsonElement e : catalog.list("customers")) {
            seedCustomer(e.getAsJsonObject());
        }
        registerRoutes();
    }

    // ---------------------------------------------------------------- plumbing

    static Map<String, Object> m(Object... keyValues) {
        Map<String, Object> map = new LinkedHashMap<>();
        for (int i = 0; i < keyValues.length; i += 2) {
            if (keyValues[i + 1] != null) {
                map.put((String) keyValues[i], keyValues[i + 1]);
            }
        }
        return map;
    }

    static Map<String, Object> ok(Object data) {
        return m("success", 1, "error", new ArrayList<String>(), "data", data);
    }

    static Map<String, Object> fail(String message) {
        return m("success", 0, "error", Collections.singletonList(message));
    }

    Map<String, Object> dispatch(ShopServer.Req r) {
        Function<ShopServer.Req, Map<String, Object>> handler = routes.get(r.method + " " + r.route);
        return handler == null ? null : handler.apply(r);
    }

    private void registerRoutes() {
        routes.put("GET rest/maintenance", this::maintenanceStatus);
        routes.put("GET feed/rest_api/languages", r -> ok(catalog.list("languages")));
        routes.put("GET feed/rest_api/information", this::information);
        routes.put("GET rest/faq", r -> ok(catalog.list("faq")));
        routes.put("GET feed/rest_api/cities", r -> ok(catalog.list("cities")));
        routes.put("POST rest/subscribe", this::subscribe);
        routes.put("GET feed/rest_api/categories", r -> ok(categoryTree(0, false)));
        routes.put("GET feed/rest_api/products", r -> r.p("id").isEmpty() ? productList(r) : productDetail(r));
        routes.put("GET feed/rest_api/search", this::search);
        routes.put("GET feed/rest_api/recent_search", r -> ok(m("recent_search", searches(r.session).stream().map(k -> m("keyword", k)).collect(Collectors.toList()))));
        routes.put("GET feed/rest_api/promotions", this::promotions);
        routes.put("GET feed/rest_api/scan", this::scan);
        routes.put("GET feed/rest_api/buy_again", r -> ok(cards(r.session, boughtBefore(r.session))));
        routes.put("GET rest/homev1", this::home);
        routes.put("GET rest/upsell", r -> ok(m("upsell", m("products", cards(r.session, upsell(r.session))))));
        routes.put("POST rest/notify", this::notifyMe);
        routes.put("GET rest/cart/cart", r -> ok(cartView(r)));
        routes.put("POST rest/cart/cart", this::addToCart);
        routes.put("PUT rest/cart/cart", this::updateCart);
        routes.put("DELETE rest/cart/cart", this::removeFromCart);
        routes.put("DELETE rest/cart/emptycart", r -> {
            cart(r.session).clear();
            return ok(null);
        });
        routes.put("POST rest/cart/coupon", this::applyCoupon);
        routes.put("DELETE rest/cart/coupon", r -> {
            r.session.coupon = "";
            return ok(null);
        });
        routes.put("POST rest/tip", this::addTip);
        routes.put("DELETE rest/tip", r -> {
            r.session.tip = 0;
            return ok(null);
        });
        routes.put("POST rest/referral/apply", this::applyReferral);
        routes.put("DELETE rest/referral/apply", r -> {
            r.session.referral = "";
            return ok(null);
        });
        routes.put("DELETE rest/cart/remove", r -> {
            clearExtras(r.session);
            return ok(null);
        });
        routes.put("GET rest/referral", this::referral);
        routes.put("GET rest/account/address", r -> r.session.customer == null ? fail(NOT_LOGGED) : ok(m("address_list", r.session.customer.addresses)));
        routes.put("GET rest/shipping_address/shippingaddress", r -> r.session.customer == null ? fail(NOT_LOGGED) : ok(m("address_list", r.session.customer.addresses)));
        routes.put("POST rest/account/address", r -> saveAddress(r, null));
        routes.put("PUT rest/account/address", r -> saveAddress(r, r.p("id")));
        routes.put("DELETE rest/account/address", this::removeAddress);
        routes.put("POST rest/shipping_address/shippingaddress", this::selectAddress);
        routes.put("GET rest/shipping_method/shippingmethods", r -> ok(m("shipping_methods", shippingMethods())));
        routes.put("POST rest/shipping_method/shippingmethods", this::selectShipping);
        routes.put("POST rest/cart/time_slots", this::timeSlots);
        routes.put("POST rest/cart/delivery", this::deliveryTime);
        routes.put("GET rest/payment_method/payments", this::paymentMethods);
        routes.put("POST rest/payment_method/payments", this::setPayment);
        routes.put("POST rest/confirm/confirm", this::confirm);
        routes.put("PUT rest/confirm/confirm", this::paymentSuccess);
        // Billing: no payment provider is reachable from here, so every payment stays unpaid.
        routes.put("POST rest/mastercard_pgs", r -> m("success", 0, "gateway_response", ""));
        routes.put("POST rest/googlepay", r -> m("success", 0, "status", false));
        routes.put("POST rest/samsungpay", r -> m("success", 0, "status", false));
        routes.put("GET rest/samsungpay/info", r -> ok(m("merchant_id", "local-merchant", "merchant_name", str(settings, "store_name"),
                "order_id", r.session.last == null ? "" : r.session.last.id)));
        routes.put("GET rest/order/orders", r -> r.p("id").isEmpty() ? orderList(r) : orderDetail(r));
        routes.put("POST rest/order/orders", this::reOrder);
        routes.put("POST rest/order/reviews", this::review);
        routes.put("GET rest/wishlist/wishlist", this::wishList);
        routes.put("POST rest/wishlist/wishlist", r -> wish(r, true));
        routes.put("DELETE rest/wishlist/wishlist", r -> wish(r, false));
        routes.put("GET rest/notification", this::notifications);
        routes.put("POST rest/notification", r -> {
            for (String name : Arrays.asList("device_id", "device_type", "notification_status", "newsletter", "sms_whatsapp")) {
                r.session.notificationSettings.put(name, r.p(name));
            }
            return ok(null);
        });
        routes.put("POST rest/login/login", r -> login(r, findByEmail(r.p("email"))));
        routes.put("POST rest/mobile_login", r -> login(r, findByTelephone(r.p("telephone"))));
        routes.put("POST rest/register_mobile", this::register);
        routes.put("PUT rest/register_mobile", this::changeMobile);
        routes.put("POST rest/register_mobile/verify_otp", this::verifyOtp);
        routes.put("POST rest/register_mobile/resend_otp", this::resendOtp);
        routes.put("POST rest/forgotten/forgotten", this::forgotPassword);
        routes.put("GET rest/account/account", this::account);
        routes.put("PUT rest/account/account", this::editAccount);
        routes.put("PUT rest/account/password", this::changePassword);
        routes.put("POST rest/remove", this::deleteAccount);
        routes.put("POST rest/logout/logout", this::logout);
    }

    String image(String name) {
        return base + "image/" + name + ".png";
    }

    private String newToken() {
        StringBuilder token = new StringBuilder();
        for (int i = 0; i < 32; i++) {
            token.append(Integer.toHexString(random.nextInt(16)));
        }
        return token.toString();
    }

    private static String today(String pattern) {
        return new SimpleDateFormat(pattern, Locale.US).format(new Date());
    }

    /** The Arabic title of a totals row when the caller asked for Arabic. */
    private static String title(ShopServer.Req r, String english) {
        if (!r.arabic) {
            return english;
        }
        switch (english) {
            case "Sub-Total": return "المجموع الفرعي";
            case "Total": return "الاجمالي";
            case "Delivery Fees": return "رسوم التوصيل";
            case "Driver Tip": return "إكرامية السائق";
            case "Referral Discount": return "خصم الإحالة";
            default: return english.replace("Coupon", "قسيمة");
        }
    }

    // ---------------------------------------------------------------- tokens and settings

    /** Issues a bearer token; with an old token in the body the new one carries on its session. */
    Map<String, Object> token(ShopServer.Req r) {
        String old = r.p("old_token").isEmpty() ? r.p("user_token") : r.p("old_token");
        Session session = sessions.get(old);
        String token = newToken();
        sessions.put(token, session != null ? session : new Session());
        return ok(m("access_token", token, "token_type", "Bearer"));
    }

    private Map<String, Object> maintenanceStatus(ShopServer.Req r) {
        return ok(m("android_version", str(settings, "android_version"), "android_maintenance_mode", maintenance ? "1" : "0",
                "maintenance_message", str(settings, "maintenance_message"), "force_update", str(settings, "force_update")));
    }

    private Map<String, Object> information(ShopServer.Req r) {
        JsonObject page = catalog.find("information", "id", r.p("id"));
        return page == null ? fail("Information page not found") : ok(page);
    }

    private Map<String, Object> subscribe(ShopServer.Req r) {
        if (!EMAIL.matcher(r.p("email")).matches()) {
            return fail("E-Mail Address does not appear to be valid!");
        }
        if (catalog.find("cities", "id", r.p("area_id")) == null) {
            return fail("Please select your area");
        }
        subscriptions.add(m("email", r.p("email"), "area_id", r.p("area_id")));
        return ok(null);
    }

    // ---------------------------------------------------------------- catalogue views

    private List<Map<String, Object>> categoryTree(int parent, boolean home) {
        List<Map<String, Object>> tree = new ArrayList<>();
        for (JsonObject c : catalog.categories.values()) {
            if (c.get("parent").getAsInt() == parent) {
                String picture = image("category_" + id(c));
                tree.add(home ? m("category_id", id(c), "name", str(c, "name"), "original_image", picture, "categories", categoryTree(id(c), true))
                        : m("category_id", id(c), "parent_id", parent, "name", str(c, "name"), "image", picture, "original_image", picture,
                        "categories", categoryTree(id(c), false)));
            }
        }
        return tree;
    }

    private int cartQuantity(Session s, int productId) {
        int quantity = 0;
        for (Line line : cart(s)) {
            if (line.productId == productId) {
                quantity += line.quantity;
            }
        }
        return quantity;
    }

    private boolean inWishList(Session s, int productId) {
        return s.customer != null && s.customer.wishlist.contains(productId);
    }

    /** A product as the lists show it (list, search, promotions, home sections, related, upsell). */
    Map<String, Object> card(Session s, JsonObject p) {
        String picture = image("product_" + id(p));
        String special = money(Catalog.special(p));
        return m("product_id", id(p), "name", str(p, "name"), "image", picture, "thumb", picture,
                "price_formated", money(Catalog.price(p)), "special", special, "special_formated", special,
                "quantity", Catalog.stock(p), "cart_quantity", String.valueOf(cartQuantity(s, id(p))),
                "is_wishlist", inWishList(s, id(p)) ? "1" : "0", "label", str(p, "label"), "label_image", "",
                "is_starred", str(p, "starred"));
    }

    List<Map<String, Object>> cards(Session s, List<JsonObject> products) {
        return products.stream().map(p -> card(s, p)).collect(Collectors.toList());
    }

    private static int number(String value, int fallback) {
        try {
            return Integer.parseInt(value.trim());
        } catch (RuntimeException e) {
            return fallback;
        }
    }

    private static <T> List<T> page(List<T> items, ShopServer.Req r, int defaultLimit) {
        int limit = Math.max(1, number(r.p("limit"), defaultLimit));
        int from = (Math.max(1, number(r.p("page"), 1)) - 1) * limit;
        return from >= items.size() ? new ArrayList<>() : items.subList(from, Math.min(items.size(), from + limit));
    }

    private Map<String, Object> productList(ShopServer.Req r) {
        List<JsonObject> products = new ArrayList<>(catalog.products.values());
        if (!r.p("category").isEmpty()) {
            List<Integer> ids = catalog.withChildren(number(r.p("category"), -1));
            products.removeIf(p -> !catalog.inCategory(p, ids));
        }
        Set<String> usedFilters = new HashSet<>();
        products.forEach(p -> p.getAsJsonArray("filters").forEach(f -> usedFilters.add(f.getAsString())));
        Set<String> chosen = new HashSet<>();
        for (String f : r.p("filters").split(",")) {
            if (!f.trim().isEmpty()) {
                chosen.add(f.trim());
            }
        }
        if (!chosen.isEmpty()) {
            products.removeIf(p -> {
                for (JsonElement f : p.getAsJsonArray("filters")) {
                    if (chosen.contains(f.getAsString())) {
                        return false;
                    }
                }
                return true;
            });
        }
        Comparator<JsonObject> order = r.p("sort").equals("price") ? Comparator.comparingDouble(Catalog::unitPrice)
                : Comparator.comparing(p -> str(p, "name").toLowerCase());
        if (!r.p("sort").isEmpty()) {
            products.sort(r.p("order").equalsIgnoreCase("desc") ? order.reversed() : order);
        }
        List<Map<String, Object>> groups = new ArrayList<>();
        for (JsonElement g : catalog.list("filter_groups")) {
            List<Map<String, Object>> filters = new ArrayList<>();
            for (JsonElement f : g.getAsJsonObject().getAsJsonArray("filters")) {
                if (usedFilters.contains(str(f.getAsJsonObject(), "id"))) {
                    filters.add(m("filter_id", str(f.getAsJsonObject(), "id"), "name", str(f.getAsJsonObject(), "name")));
                }
            }
            if (!filters.isEmpty()) {
                groups.add(m("filter_group_id", str(g.getAsJsonObject(), "id"), "name", str(g.getAsJsonObject(), "name"), "filter", filters));
            }
        }
        Map<String, Object> answer = ok(cards(r.session, page(products, r, 20)));
        answer.put("filters", m("data", m("filter_groups", groups)));
        return answer;
    }

    private Map<String, Object> productDetail(ShopServer.Req r) {
        JsonObject p = catalog.product(r.p("id"));
        if (p == null) {
            return fail("Product not found");
        }
        Session s = r.session;
        s.viewed.remove((Integer) id(p));
        s.viewed.addFirst(id(p));
        p.addProperty("viewed", p.get("viewed").getAsInt() + 1);
        Map<String, List<Map<String, Object>>> groups = new LinkedHashMap<>();
        for (JsonElement e : p.getAsJsonArray("attributes")) {
            JsonObject a = e.getAsJsonObject();
            groups.computeIfAbsent(str(a, "group"), g -> new ArrayList<>())
                    .add(m("name", str(a, "name"), "text", str(a, "text"), "icon", image("attribute_" + str(a, "name").toLowerCase())));
        }
        List<Map<String, Object>> attributeGroups = new ArrayList<>();
        groups.forEach((name, attributes) -> attributeGroups.add(m("name", name, "attribute", attributes)));
        List<JsonObject> related = new ArrayList<>();
        p.getAsJsonArray("related").forEach(id -> related.add(catalog.products.get(id.getAsInt())));
        JsonObject maker = catalog.find("manufacturers", "id", str(p, "manufacturer"));
        Map<String, Object> data = card(s, p);
        data.remove("thumb");
        data.putAll(m("description", str(p, "description"), "original_image", data.get("image"),
                "images", Arrays.asList(data.get("image"), image("product_" + id(p) + "_2")),
                "share_link", base + "index.php?route=product/product&product_id=" + id(p),
                "manufacturer_id", maker.get("id").getAsInt(), "manufacturer", str(maker, "name"),
                "manufacturer_image", image("manufacturer_" + str(maker, "id")), "rating", Catalog.rating(p),
                "reviews", m("review_total", String.valueOf(p.getAsJsonArray("reviews").size()), "reviews", p.getAsJsonArray("reviews")),
                "attribute_groups", attributeGroups, "options", p.has("options") ? p.getAsJsonArray("options") : new ArrayList<>(),
                "related", cards(s, related)));
        return ok(data);
    }

    private List<String> searches(Session s) {
        return s.customer != null ? s.customer.searches : s.guestSearches;
    }

    private Map<String, Object> search(ShopServer.Req r) {
        String keyword = r.p("search").toLowerCase();
        List<Map<String, Object>> categories = new ArrayList<>();
        List<JsonObject> products = new ArrayList<>();
        if (!keyword.isEmpty()) {
            Set<Integer> matched = new HashSet<>();
            for (JsonObject c : catalog.categories.values()) {
                if (str(c, "name").toLowerCase().contains(keyword)) {
                    categories.add(m("category_id", id(c), "name", str(c, "name")));
                    matched.addAll(catalog.withChildren(id(c)));
                }
            }
            for (JsonObject p : catalog.products.values()) {
                if (str(p, "name").toLowerCase().contains(keyword) || matched.contains(p.get("category").getAsInt())) {
                    products.add(p);
                }
            }
            List<String> recent = searches(r.session);
            recent.removeIf(k -> k.equalsIgnoreCase(r.p("search")));
            recent.add(0, r.p("search"));
            while (recent.size() > 10) {
                recent.remove(10);
            }
        }
        return ok(m("categories", categories, "products", cards(r.session, page(products, r, 20))));
    }

    private Map<String, Object> promotions(ShopServer.Req r) {
        List<Integer> ids = r.p("category_id").isEmpty() ? null : catalog.withChildren(number(r.p("category_id"), -1));
        List<JsonObject> offers = catalog.products.values().stream()
                .filter(p -> Catalog.special(p) > 0 && (ids == null || catalog.inCategory(p, ids))).collect(Collectors.toList());
        return ok(cards(r.session, page(offers, r, 20)));
    }

    private Map<String, Object> scan(ShopServer.Req r) {
        JsonObject p = catalog.find("products", "barcode", r.p("search"));
        return ok(m("products", p == null ? new ArrayList<>() : Collections.singletonList(m("product_id", id(p)))));
    }

    private Map<String, Object> notifyMe(ShopServer.Req r) {
        if (!EMAIL.matcher(r.p("email")).matches()) {
            return fail("E-Mail Address does not appear to be valid!");
        }
        if (catalog.product(r.p("product_id")) == null) {
            return fail("Product not found");
        }
        notifyRequests.add(m("email", r.p("email"), "product_id", r.p("product_id")));
        return ok(null);
    }

    /** Products of the customer's orders, most recent first. */
    private List<JsonObject> boughtBefore(Session s) {
        Set<Integer> ids = new LinkedHashSet<>();
        if (s.customer != null) {
            for (int i = s.customer.orders.size() - 1; i >= 0; i--) {
                s.customer.orders.get(i).products.forEach(p -> ids.add((Integer) p.get("product_id")));
            }
        }
        return ids.stream().map(catalog.products::get).collect(Collectors.toList());
    }

    private List<JsonObject> top(Comparator<JsonObject> order) {
        return catalog.products.values().stream().sorted(order).limit(LIST_SIZE).collect(Collectors.toList());
    }

    /** Suggestions beside the cart: related products of the cart first, then best sellers; in stock and not in the cart. */
    private List<JsonObject> upsell(Session s) {
        Set<Integer> inCart = cart(s).stream().map(l -> l.productId).collect(Collectors.toSet());
        Set<JsonObject> picks = new LinkedHashSet<>();
        for (int id : inCart) {
            catalog.products.get(id).getAsJsonArray("related").forEach(e -> picks.add(catalog.products.get(e.getAsInt())));
        }
        picks.addAll(top(Comparator.comparingInt((JsonObject p) -> -p.get("sold").getAsInt())));
        return picks.stream().filter(p -> !inCart.contains(id(p)) && Catalog.stock(p) > 0).limit(6).collect(Collectors.toList());
    }

    private List<Map<String, Object>> seedImages(String list) {
        List<Map<String, Object>> images = new ArrayList<>();
        for (JsonElement e : catalog.list(list)) {
            JsonObject b = e.getAsJsonObject();
            images.add(m("image", image(str(b, "image")), "link_type", str(b, "link_type"), "link", str(b, "link"), "name", str(b, "name"),
                    "parent_id", "0", "parent_name", "", "sub_categories", new ArrayList<>()));
        }
        return images;
    }

    private Map<String, Object> section(Session s, String title, List<JsonObject> products) {
        return m("title", title, "products", cards(s, products));
    }

    private Map<String, Object> home(ShopServer.Req r) {
        Session s = r.session;
        Customer c = s.customer;
        List<Map<String, Object>> orders = new ArrayList<>();
        if (c != null) {
            for (int i = c.orders.size() - 1; i >= 0; i--) {
                Order o = c.orders.get(i);
                orders.add(m("order_id", o.id, "status", o.status, "review_status", o.reviewed ? "1" : "0"));
            }
        }
        Set<JsonObject> recommended = new LinkedHashSet<>();
        List<JsonObject> seen = new ArrayList<>(boughtBefore(s));
        s.viewed.forEach(id -> seen.add(catalog.products.get(id)));
        seen.forEach(p -> p.getAsJsonArray("related").forEach(e -> recommended.add(catalog.products.get(e.getAsInt()))));
        recommended.removeAll(seen);
        if (recommended.isEmpty()) {
            catalog.products.values().stream().filter(p -> !str(p, "starred").isEmpty()).forEach(recommended::add);
        }
        List<JsonObject> viewed = s.viewed.stream().map(catalog.products::get).collect(Collectors.toList());
        List<JsonObject> offers = catalog.products.values().stream().filter(p -> Catalog.special(p) > 0).collect(Collectors.toList());
        String open = maintenance ? "1" : "0";
        return ok(m("android_maintenance_mode", open, "ios_maintenance_mode", open, "maintenance_message", str(settings, "maintenance_message"),
                "cart_count_products", count(cart(s)), "categories", categoryTree(0, true),
                "banners", m("images", seedImages("banners")), "popup", seedImages("popup"), "orders", orders,
                "recommended", section(s, "Recommended for you", new ArrayList<>(recommended)),
                "cta1", m("images", seedImages("cta1")), "promotions", section(s, "Offers", offers),
                "cta2", m("images", seedImages("cta2")),
                "popular", section(s, "Popular", top(Comparator.comparingInt((JsonObject p) -> -p.get("viewed").getAsInt()).thenComparingInt(p -> -p.get("sold").getAsInt()))),
                "new_arrivals", section(s, "New Arrivals", top(Comparator.comparingInt((JsonObject p) -> -id(p)))),
                "cta3", m("images", seedImages("cta3")), "buy_again", section(s, "Buy Again", boughtBefore(s)),
                "best_products1", section(s, "Best Sellers", top(Comparator.comparingInt((JsonObject p) -> -p.get("sold").getAsInt()))),
                "cta4", m("images", seedImages("cta4")),
                "best_products2", section(s, "Top Rated", top(Comparator.comparingDouble((JsonObject p) -> -Double.parseDouble(Catalog.rating(p))))),
                "recently_viewed", section(s, "Recently Viewed", viewed),
                "refer_popup", c != null ? "1" : "0", "refer_popup_title", "Refer a friend",
                "refer_popup_message", c != null ? String.format(str(settings, "referral_message"), c.referralCode) : ""));
    }

    // ---------------------------------------------------------------- cart and totals

    List<Line> cart(Session s) {
        return s.customer != null ? s.customer.cart : s.guestCart;
    }

    private static int count(List<Line> lines) {
        return lines.stream().mapToInt(l -> l.quantity).sum();
    }

    private Line line(Session s, String key) {
        for (Line line : cart(s)) {
            if (line.key.equals(key)) {
                return line;
            }
        }
        return null;
    }

    private String stockError(JsonObject p, int wanted) {
        if (Catalog.stock(p) <= 0) {
            return str(p, "name") + " is out of stock.";
        }
        return wanted > Catalog.stock(p) ? "Only " + Catalog.stock(p) + " of " + str(p, "name") + " are available." : null;
    }

    private Map<String, Object> addToCart(ShopServer.Req r) {
        JsonObject p = catalog.product(r.p("product_id"));
        int quantity = number(r.p("quantity"), 0);
        if (p == null) {
            return fail("Product not found");
        }
        if (quantity < 1) {
            return fail("Please choose a quantity.");
        }
        String error = stockError(p, cartQuantity(r.session, id(p)) + quantity);
        if (error != null) {
            return fail(error);
        }
        addLine(r.session, id(p), quantity);
        return ok(m("total_product_count", count(cart(r.session))));
    }

    private void addLine(Session s, int productId, int quantity) {
        for (Line line : cart(s)) {
            if (line.productId == productId) {
                line.quantity += quantity;
                return;
            }
        }
        Line line = new Line();
        line.key = String.valueOf(nextLine++);
        line.productId = productId;
        line.quantity = quantity;
        cart(s).add(line);
    }

    /** Adds what stock allows of a quantity, returning false when nothing could be added. */
    private boolean addInStock(Session s, JsonObject p, int quantity) {
        int allowed = Math.min(quantity, Catalog.stock(p) - cartQuantity(s, id(p)));
        if (allowed > 0) {
            addLine(s, id(p), allowed);
        }
        return allowed > 0;
    }

    private Map<String, Object> updateCart(ShopServer.Req r) {
        Line line = line(r.session, r.p("key"));
        int quantity = number(r.p("quantity"), -1);
        if (line == null) {
            return fail("This product is no longer in your cart.");
        }
        if (quantity < 0) {
            return fail("Please choose a quantity.");
        }
        if (quantity == 0) {
            cart(r.session).remove(line);
            return ok(null);
        }
        String error = stockError(catalog.products.get(line.productId), quantity);
        if (error != null) {
            return fail(error);
        }
        line.quantity = quantity;
        return ok(null);
    }

    private Map<String, Object> removeFromCart(ShopServer.Req r) {
        Line line = line(r.session, r.p("key"));
        if (line == null) {
            return m("success", 0);
        }
        cart(r.session).remove(line);
        return m("success", 1);
    }

    private void clearExtras(Session s) {
        s.coupon = "";
        s.referral = "";
        s.tip = 0;
    }

    private double subTotal(List<Line> lines) {
        return round(lines.stream().mapToDouble(l -> Catalog.unitPrice(catalog.products.get(l.productId)) * l.quantity).sum());
    }

    private double couponDiscount(String code, double subTotal) {
        JsonObject coupon = code.isEmpty() ? null : catalog.find("coupons", "code", code);
        if (coupon == null || subTotal < coupon.get("min_total").getAsDouble()) {
            return 0;
        }
        double amount = coupon.get("discount").getAsDouble();
        return round(Math.min(subTotal, str(coupon, "type").equals("P") ? subTotal * amount / 100 : amount));
    }

    private JsonObject shippingMethod(String code) {
        return catalog.find("shipping_methods", "code", code);
    }

    /** The totals rows of the session's cart as [title, amount] pairs, the grand total last. */
    private List<Object[]> totals(ShopServer.Req r) {
        Session s = r.session;
        double sub = subTotal(cart(s));
        List<Object[]> rows = new ArrayList<>();
        rows.add(new Object[]{title(r, "Sub-Total"), sub});
        double coupon = couponDiscount(s.coupon, sub);
        if (coupon > 0) {
            rows.add(new Object[]{title(r, "Coupon (" + s.coupon.toUpperCase() + ")"), -coupon});
        }
        double referral = s.referral.isEmpty() ? 0 : round(Math.min(sub - coupon, settings.get("referral_discount").getAsDouble()));
        if (referral > 0) {
            rows.add(new Object[]{title(r, "Referral Discount"), -referral});
        }
        JsonObject method = shippingMethod(s.shipping);
        double delivery = cart(s).isEmpty() ? 0 : method.get("cost").getAsDouble()
                + (surge && !method.get("pickup").getAsBoolean() ? settings.get("surge_fee").getAsDouble() : 0);
        if (!cart(s).isEmpty()) {
            rows.add(new Object[]{title(r, "Delivery Fees"), delivery});
        }
        if (s.tip > 0) {
            rows.add(new Object[]{title(r, "Driver Tip"), s.tip});
        }
        rows.add(new Object[]{title(r, "Total"), round(sub - coupon - referral + delivery + s.tip)});
        return rows;
    }

    private Map<String, Object> cartView(ShopServer.Req r) {
        List<Map<String, Object>> products = new ArrayList<>();
        for (Line line : cart(r.session)) {
            JsonObject p = catalog.products.get(line.productId);
            products.add(m("key", line.key, "product_id", String.valueOf(line.productId), "name", str(p, "name"),
                    "thumb", image("product_" + line.productId), "price", money(Catalog.price(p)), "special", money(Catalog.special(p)),
                    "quantity", String.valueOf(line.quantity), "stock", Catalog.stock(p) >= line.quantity,
                    "available_quantity", Catalog.stock(p), "total", money(Catalog.unitPrice(p) * line.quantity)));
        }
        List<Object[]> rows = totals(r);
        List<Map<String, Object>> totals = rows.stream().map(t -> m("title", t[0], "text", money((Double) t[1]))).collect(Collectors.toList());
        return m("products", products, "total_product_count", count(cart(r.session)), "totals", totals,
                "total_raw", Catalog.plain((Double) rows.get(rows.size() - 1)[1]), "surge_status", surge ? "1" : "0",
                "min_amount_attention", "", "tiered_promotion_attention", "");
    }

    private Map<String, Object> applyCoupon(ShopServer.Req r) {
        String code = r.p("coupon");
        if (cart(r.session).isEmpty()) {
            return fail(EMPTY_CART);
        }
        if (code.isEmpty() || couponDiscount(code, subTotal(cart(r.session))) <= 0) {
            return fail("Warning: Coupon is either invalid, expired or reached its usage limit!");
        }
        r.session.coupon = code;
        return ok(null);
    }

    private Map<String, Object> addTip(ShopServer.Req r) {
        double tip;
        try {
            tip = Double.parseDouble(r.p("tip"));
        } catch (NumberFormatException e) {
            tip = 0;
        }
        if (tip <= 0 || tip > 1000) {
            return fail("Please enter a valid tip amount.");
        }
        r.session.tip = round(tip);
        return ok(null);
    }

    private Map<String, Object> applyReferral(ShopServer.Req r) {
        Customer c = r.session.customer;
        if (c == null) {
            return fail(NOT_LOGGED);
        }
        String code = r.p("reference_id");
        Customer owner = customers.values().stream().filter(o -> o.referralCode.equalsIgnoreCase(code)).findFirst().orElse(null);
        if (code.isEmpty() || owner == null) {
            return fail("Invalid referral code.");
        }
        if (owner == c) {
            return fail("You cannot use your own referral code.");
        }
        r.session.referral = owner.referralCode;
        return ok(null);
    }

    private Map<String, Object> referral(ShopServer.Req r) {
        Customer c = r.session.customer;
        return c == null ? fail(NOT_LOGGED)
                : ok(m("reference_id", c.referralCode, "reference_message", String.format(str(settings, "referral_message"), c.referralCode)));
    }

    // ---------------------------------------------------------------- addresses, delivery, payment

    private Map<String, Object> address(Customer c, String id) {
        for (Map<String, Object> a : c.addresses) {
            if (a.get("address_id").equals(id)) {
                return a;
            }
        }
        return null;
    }

    private Map<String, Object> saveAddress(ShopServer.Req r, String id) {
        Customer c = r.session.customer;
        if (c == null) {
            return fail(NOT_LOGGED);
        }
        Map<String, Object> a = id == null ? new LinkedHashMap<>() : address(c, id);
        if (a == null) {
            return fail("Address not found");
        }
        JsonObject city = catalog.find("cities", "id", r.p("area"));
        if (r.p("name").isEmpty()) {
            return fail("Please enter the name for this address.");
        }
        if (r.p("address_1").length() < 3) {
            return fail("Address must be between 3 and 128 characters!");
        }
        if (city == null) {
            return fail("Please select your area.");
        }
        if (r.p("mobile").length() < 3) {
            return fail("Telephone must be between 3 and 32 characters!");
        }
        if (id == null) {
            a.put("address_id", String.valueOf(nextAddress++));
            c.addresses.add(a);
        }
        for (String field : Arrays.asList("name", "address_1", "address_2", "road", "landmark", "mobile", "mobile_country_code", "latitude", "longitude")) {
            a.put(field, r.p(field));
        }
        a.put("area", str(city, "name"));
        a.put("city_id", str(city, "id"));
        boolean makeDefault = r.p("default").equals("1") || c.addresses.size() == 1;
        if (makeDefault) {
            c.addresses.forEach(other -> other.put("default", 0));
        }
        a.put("default", makeDefault ? 1 : a.getOrDefault("default", 0));
        return ok(null);
    }

    private Map<String, Object> removeAddress(ShopServer.Req r) {
        Customer c = r.session.customer;
        if (c == null) {
            return fail(NOT_LOGGED);
        }
        Map<String, Object> a = address(c, r.p("id"));
        if (a == null) {
            return fail("Address not found");
        }
        c.addresses.remove(a);
        if (a.get("default").equals(1) && !c.addresses.isEmpty()) {
            c.addresses.get(0).put("default", 1);
        }
        return ok(null);
    }

    private Map<String, Object> selectAddress(ShopServer.Req r) {
        Customer c = r.session.customer;
        if (c == null) {
            return fail(NOT_LOGGED);
        }
        Map<String, Object> a = address(c, r.p("address_id"));
        if (a == null) {
            return fail("Warning: Shipping address required!");
        }
        if (!str(catalog.find("cities", "id", (String) a.get("city_id")), "status").equals("1")) {
            return fail("Sorry, we do not deliver to " + a.get("area") + " yet.");
        }
        r.session.addressId = (String) a.get("address_id");
        return ok(null);
    }

    private List<Map<String, Object>> shippingMethods() {
        List<Map<String, Object>> methods = new ArrayList<>();
        for (JsonElement e : catalog.list("shipping_methods")) {
            JsonObject q = e.getAsJsonObject();
            double cost = q.get("cost").getAsDouble();
            methods.add(m("quote", Collections.singletonList(m("code", str(q, "code"), "title", str(q, "title"), "text", money(cost),
                    "cost", Catalog.plain(cost), "tax_class_id", "0", "pickup", q.get("pickup").getAsBoolean()))));
        }
        return methods;
    }

    private Map<String, Object> selectShipping(ShopServer.Req r) {
        if (shippingMethod(r.p("shipping_method")) == null) {
            return fail("Warning: Shipping method required!");
        }
        r.session.shipping = r.p("shipping_method");
        return ok(null);
    }

    private static Date parseDate(String text) {
        for (String pattern : new String[]{"dd-MM-yyyy", "yyyy-MM-dd"}) {
            SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.US);
            format.setLenient(false);
            try {
                return format.parse(text);
            } catch (ParseException e) {
                // try the next pattern
            }
        }
        return null;
    }

    /** The slots still open on a date: all of them on a later day, the ones not yet started today, none in the past. */
    private List<String> openSlots(Date date) {
        List<String> slots = new ArrayList<>();
        String day = new SimpleDateFormat("yyyyMMdd", Locale.US).format(date);
        String now = today("yyyyMMdd");
        int hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
        for (JsonElement e : settings.getAsJsonArray("time_slots")) {
            String slot = e.getAsString();
            if (day.compareTo(now) > 0 || (day.equals(now) && number(slot.substring(0, 2), 0) > hour)) {
                slots.add(slot);
            }
        }
        return slots;
    }

    private Map<String, Object> timeSlots(ShopServer.Req r) {
        Date date = parseDate(r.p("date"));
        if (date == null) {
            Map<String, Object> answer = fail("Please choose a valid date.");
            answer.put("data", m("now", "0", "time", new ArrayList<>()));
            return answer;
        }
        boolean isToday = new SimpleDateFormat("yyyyMMdd", Locale.US).format(date).equals(today("yyyyMMdd"));
        return ok(m("now", isToday ? "1" : "0", "time", openSlots(date)));
    }

    private Map<String, Object> deliveryTime(ShopServer.Req r) {
        Date date = parseDate(r.p("delivery_date"));
        String time = r.p("delivery_time");
        boolean isToday = date != null && new SimpleDateFormat("yyyyMMdd", Locale.US).format(date).equals(today("yyyyMMdd"));
        if (date == null || !(time.equals("now") ? isToday : openSlots(date).contains(time))) {
            return fail("Please select a valid delivery date and time.");
        }
        r.session.deliveryDate = r.p("delivery_date");
        r.session.deliveryTime = time;
        // A time range, "from - to": the app shows the time after the dash as the latest arrival.
        return ok(m("estimated_delivery_time", time.equals("now")
                ? today("HH:mm") + " - " + new SimpleDateFormat("HH:mm", Locale.US).format(new Date(new Date().getTime() + 3_600_000)) : time));
    }

    private Map<String, Object> paymentMethods(ShopServer.Req r) {
        Customer c = r.session.customer;
        if (c == null) {
            return fail(NOT_LOGGED);
        }
        if (cart(r.session).isEmpty()) {
            return fail(EMPTY_CART);
        }
        List<Map<String, Object>> methods = new ArrayList<>();
        for (JsonElement e : catalog.list("payment_methods")) {
            JsonObject p = e.getAsJsonObject();
            methods.add(m("code", str(p, "code"), "title", str(p, "title"), "text", str(p, "title"), "icon", image("payment_" + str(p, "code")), "token", ""));
        }
        return ok(m("payment_methods", methods, "code", r.session.shipping));
    }

    private Map<String, Object> setPayment(ShopServer.Req r) {
        if (r.session.customer == null) {
            return fail(NOT_LOGGED);
        }
        if (cart(r.session).isEmpty()) {
            return fail(EMPTY_CART);
        }
        if (catalog.find("payment_methods", "code", r.p("payment_method")) == null) {
            return fail("Warning: Payment method required!");
        }
        if (!r.p("shipping_method").isEmpty() && shippingMethod(r.p("shipping_method")) == null) {
            return fail("Warning: Shipping method required!");
        }
        if (!r.p("agree").equals("1")) {
            return fail("Warning: You must agree to the Terms & Conditions!");
        }
        if (!r.p("shipping_method").isEmpty()) {
            r.session.shipping = r.p("shipping_method");
        }
        r.session.payment = r.p("payment_method");
        r.session.comment = r.p("comment");
        return ok(null);
    }

    // ---------------------------------------------------------------- orders

    /** Places the session's cart as an order; cash on delivery is placed at once, other methods wait for a payment. */
    private Map<String, Object> confirm(ShopServer.Req r) {
        Session s = r.session;
        Customer c = s.customer;
        if (c == null) {
            return fail(NOT_LOGGED);
        }
        List<Line> lines = cart(s);
        if (lines.isEmpty()) {
            return fail(EMPTY_CART);
        }
        boolean pickup = shippingMethod(s.shipping).get("pickup").getAsBoolean();
        Map<String, Object> a = address(c, s.addressId);
        if (a == null && !pickup) {
            return fail("Warning: Shipping address required!");
        }
        JsonObject payment = catalog.find("payment_methods", "code", s.payment);
        if (payment == null) {
            return fail("Warning: Payment method required!");
        }
        for (Line line : lines) {
            String error = stockError(catalog.products.get(line.productId), line.quantity);
            if (error != null) {
                return fail(error);
            }
        }
        Order o = new Order();
        o.id = String.valueOf(nextOrder++);
        o.customerId = c.id;
        o.date = today("dd/MM/yyyy HH:mm");
        o.paymentCode = s.payment;
        o.paymentTitle = str(payment, "title");
        o.address = pickup ? "Pick up from store" : a.get("name") + ", " + a.get("address_1") + ", " + a.get("road") + ", " + a.get("area");
        o.delivery = s.deliveryDate.isEmpty() ? "As soon as possible"
                : s.deliveryTime.equals("now") ? s.deliveryDate + " (within 60 minutes)" : s.deliveryDate + " " + s.deliveryTime;
        o.comment = s.comment;
        for (Line line : lines) {
            JsonObject p = catalog.products.get(line.productId);
            o.products.add(m("product_id", line.productId, "name", str(p, "name"), "image", image("product_" + line.productId),
                    "price", money(Catalog.unitPrice(p)), "quantity", String.valueOf(line.quantity)));
        }
        totals(r).forEach(t -> o.totals.add(m("title", t[0], "value", money((Double) t[1]))));
        s.last = o;
        if (s.payment.equals("cod")) {
            place(o, c, lines);
            clearExtras(s);
            s.comment = "";
            s.deliveryDate = "";
            s.deliveryTime = "";
        } else {
            o.status = "Pending";
        }
        return ok(m("order_id", o.id, "payment_method", o.paymentTitle));
    }

    private void place(Order o, Customer c, List<Line> lines) {
        for (Line line : lines) {
            JsonObject p = catalog.products.get(line.productId);
            p.addProperty("quantity", Catalog.stock(p) - line.quantity);
            p.addProperty("sold", p.get("sold").getAsInt() + line.quantity);
        }
        lines.clear();
        o.placed = true;
        c.orders.add(o);
        if (o.status == null) {
            advance(o, "Processing");
        }
    }

    private void advance(Order o, String status) {
        o.status = status;
        o.histories.add(status);
        if (status.contains("Out for delivery")) {
            o.trackingUrl = base + "track/" + o.id;
        }
        customers.get(o.customerId).notifications.add(0, m("title", "Order #" + o.id, "message", "Your order is now " + status + ".",
                "date_added", today("dd/MM/yyyy HH:mm"), "icon", image("notification_order")));
    }

    boolean advanceOrder(String orderId, String status) {
        for (Customer c : customers.values()) {
            for (Order o : c.orders) {
                if (o.id.equals(orderId)) {
                    advance(o, status);
                    return true;
                }
            }
        }
        return false;
    }

    String trackingPage(String orderId) {
        for (Customer c : customers.values()) {
            for (Order o : c.orders) {
                if (o.id.equals(orderId)) {
                    return "<html><body><h1>Order #" + o.id + "</h1><p>" + o.status + "</p><p>" + o.address + "</p></body></html>";
                }
            }
        }
        return null;
    }

    private Map<String, Object> paymentSuccess(ShopServer.Req r) {
        Order o = r.session.last;
        if (o == null) {
            return fail("Warning: No order to confirm!");
        }
        return o.placed ? ok(null) : fail("Warning: No payment has been received for order #" + o.id + ".");
    }

    private Order order(Customer c, String id) {
        for (Order o : c.orders) {
            if (o.id.equals(id)) {
                return o;
            }
        }
        return null;
    }

    private Map<String, Object> orderList(ShopServer.Req r) {
        Customer c = r.session.customer;
        if (c == null) {
            return fail(NOT_LOGGED);
        }
        List<Map<String, Object>> list = new ArrayList<>();
        for (int i = c.orders.size() - 1; i >= 0; i--) {
            Order o = c.orders.get(i);
            list.add(m("order_id", o.id, "status", o.status, "order_status", o.status, "date_added", o.date, "tracking_url", o.trackingUrl));
        }
        return ok(page(list, r, 20));
    }

    private Map<String, Object> orderDetail(ShopServer.Req r) {
        Customer c = r.session.customer;
        Order o = c == null ? null : order(c, r.p("id"));
        if (o == null) {
            return fail(c == null ? NOT_LOGGED : "Order not found");
        }
        return ok(m("order_id", o.id, "date_added", o.date, "payment_method", o.paymentTitle, "shipping_address", o.address,
                "delivery_date", o.delivery, "comment", o.comment, "tracking_url", o.trackingUrl, "products", o.products,
                "totals", o.totals, "histories", o.histories.stream().map(h -> m("status", h)).collect(Collectors.toList())));
    }

    /** Puts the products of an earlier order back into the cart, as far as they are in stock. */
    private Map<String, Object> reOrder(ShopServer.Req r) {
        Customer c = r.session.customer;
        Order o = c == null ? null : order(c, r.p("id"));
        if (o == null) {
            return fail(c == null ? NOT_LOGGED : "Order not found");
        }
        boolean added = false;
        for (Map<String, Object> item : o.products) {
            added |= addInStock(r.session, catalog.products.get((Integer) item.get("product_id")), number((String) item.get("quantity"), 0));
        }
        return added ? ok(null) : fail("The products of this order are out of stock.");
    }

    private Map<String, Object> review(ShopServer.Req r) {
        Customer c = r.session.customer;
        if (c == null) {
            return fail(NOT_LOGGED);
        }
        double rating;
        try {
            rating = Double.parseDouble(r.p("rating"));
        } catch (NumberFormatException e) {
            rating = 0;
        }
        if (rating < 1 || rating > 5) {
            return fail("Please select a rating.");
        }
        Order o = order(c, r.p("id"));
        if (o != null) {
            if (o.reviewed) {
                return fail("You have already rated this order.");
            }
            o.reviewed = true;
            return ok(null);
        }
        JsonObject p = catalog.product(r.p("id"));
        if (p == null) {
            return fail("Order or product not found");
        }
        if (r.p("text").isEmpty()) {
            return fail("Please write your review.");
        }
        JsonObject review = new JsonObject();
        review.addProperty("author", c.firstname + " " + c.lastname);
        review.addProperty("text", r.p("text"));
        review.addProperty("rating", rating);
        review.addProperty("date_added", today("dd-MM-yyyy, hh:mm"));
        p.getAsJsonArray("reviews").add(review);
        return ok(null);
    }

    // ---------------------------------------------------------------- wish list, notifications

    private Map<String, Object> wishList(ShopServer.Req r) {
        Customer c = r.session.customer;
        if (c == null) {
            return fail(NOT_LOGGED);
        }
        List<Map<String, Object>> list = new ArrayList<>();
        for (int id : c.wishlist) {
            JsonObject p = catalog.products.get(id);
            Map<String, Object> item = card(r.session, p);
            item.putAll(m("product_id", String.valueOf(id), "price", item.get("price_formated"), "quantity", String.valueOf(Catalog.stock(p)),
                    "special", Catalog.special(p) > 0 ? item.get("special") : ""));
            list.add(item);
        }
        return ok(list);
    }

    private Map<String, Object> wish(ShopServer.Req r, boolean add) {
        Customer c = r.session.customer;
        JsonObject p = catalog.product(r.p("id"));
        if (c == null) {
            return fail(NOT_LOGGED);
        }
        if (p == null) {
            return fail("Product not found");
        }
        if (!add && !c.wishlist.contains(id(p))) {
            return fail(str(p, "name") + " is not in your wish list.");
        }
        if (add) {
            c.wishlist.add(id(p));
        } else {
            c.wishlist.remove(id(p));
        }
        return ok(null);
    }

    private Map<String, Object> notifications(ShopServer.Req r) {
        List<Object> list = new ArrayList<>();
        if (r.session.customer != null) {
            list.addAll(r.session.customer.notifications);
        }
        for (JsonElement e : catalog.list("notifications")) {
            JsonObject n = e.getAsJsonObject().deepCopy();
            n.addProperty("icon", image("notification"));
            list.add(n);
        }
        return ok(list);
    }

    // ---------------------------------------------------------------- accounts

    private String otp(Customer c) {
        c.otp = String.format("%05d", random.nextInt(100000));
        smsOutbox.put(c.telephone, c.otp);
        smsOutbox.put(c.countryCode + c.telephone, c.otp);
        return c.otp;
    }

    private Customer findByEmail(String email) {
        return customers.values().stream().filter(c -> c.email.equalsIgnoreCase(email)).findFirst().orElse(null);
    }

    private static String digits(String text) {
        return text.replaceAll("\\D", "").replaceFirst("^0+", "");
    }

    private Customer findByTelephone(String telephone) {
        String wanted = digits(telephone);
        return wanted.isEmpty() ? null : customers.values().stream()
                .filter(c -> digits(c.telephone).equals(wanted) || digits(c.countryCode + c.telephone).equals(wanted)).findFirst().orElse(null);
    }

    private Customer byId(String id) {
        return customers.get(number(id, -1));
    }

    private Map<String, Object> loginData(Customer c, String otpStatus) {
        return m("customer_id", String.valueOf(c.id), "firstname", c.firstname, "lastname", c.lastname, "email", c.email,
                "telephone", c.telephone, "otp_status", otpStatus, "temporary_password", c.temporaryPassword ? "1" : "0");
    }

    /** Signs the session in; an account whose mobile number is not verified yet gets a new code instead. */
    private Map<String, Object> login(ShopServer.Req r, Customer c) {
        if (c == null || !c.password.equals(r.p("password"))) {
            return fail(NO_MATCH);
        }
        if (!c.verified) {
            otp(c);
            Map<String, Object> answer = fail("Please verify your mobile number with the code we sent to it.");
            answer.put("data", loginData(c, "otp_sent"));
            return answer;
        }
        Session s = r.session;
        if (s.customer != c) {
            List<Line> guestCart = new ArrayList<>(s.guestCart);
            s.guestCart.clear();
            s.customer = c;
            s.addressId = "";
            guestCart.forEach(line -> addInStock(s, catalog.products.get(line.productId), line.quantity));
        }
        return ok(loginData(c, "otp_verified"));
    }

    private String accountError(String firstname, String lastname, String email, String telephone, Customer self) {
        if (firstname.isEmpty() || firstname.length() > 32) {
            return "First Name must be between 1 and 32 characters!";
        }
        if (lastname.isEmpty() || lastname.length() > 32) {
            return "Last Name must be between 1 and 32 characters!";
        }
        if (!EMAIL.matcher(email).matches()) {
            return "E-Mail Address does not appear to be valid!";
        }
        Customer sameEmail = findByEmail(email);
        if (sameEmail != null && sameEmail != self) {
            return "Warning: E-Mail Address is already registered!";
        }
        return telephoneError(telephone, self);
    }

    private String telephoneError(String telephone, Customer self) {
        if (telephone.length() < 3 || telephone.length() > 32) {
            return "Telephone must be between 3 and 32 characters!";
        }
        Customer sameTelephone = findByTelephone(telephone);
        return sameTelephone != null && sameTelephone != self ? "Warning: Telephone is already registered!" : null;
    }

    private static String passwordError(String password) {
        return password.length() < 4 || password.length() > 20 ? "Password must be between 4 and 20 characters!" : null;
    }

    private Customer newCustomer(String firstname, String lastname, String email, String telephone, String countryCode, String dob, String password) {
        Customer c = new Customer();
        c.id = nextCustomer++;
        c.firstname = firstname;
        c.lastname = lastname;
        c.email = email;
        c.telephone = telephone;
        c.countryCode = countryCode;
        c.dob = dob;
        c.password = password;
        c.referralCode = "REF" + c.id + Integer.toString(1000 + random.nextInt(9000));
        customers.put(c.id, c);
        return c;
    }

    private Map<String, Object> register(ShopServer.Req r) {
        String error = accountError(r.p("firstname"), r.p("lastname"), r.p("email"), r.p("telephone"), null);
        if (error == null) {
            error = passwordError(r.p("password"));
        }
        if (error != null) {
            return fail(error);
        }
        Customer c = newCustomer(r.p("firstname"), r.p("lastname"), r.p("email"), r.p("telephone"), r.p("country_code"), r.p("dob"), r.p("password"));
        c.idProof = r.p("id_proof_front").isEmpty() ? "" : image("id_proof_" + c.id);
        otp(c);
        return ok(m("customer_id", String.valueOf(c.id), "firstname", c.firstname, "lastname", c.lastname));
    }

    private Map<String, Object> changeMobile(ShopServer.Req r) {
        Customer c = byId(r.p("customer_id"));
        if (c == null) {
            return fail("Customer not found");
        }
        String error = telephoneError(r.p("telephone"), c);
        if (error != null) {
            return fail(error);
        }
        c.telephone = r.p("telephone");
        c.countryCode = r.p("country_code");
        c.verified = false;
        otp(c);
        return ok(m());
    }

    private Map<String, Object> verifyOtp(ShopServer.Req r) {
        Customer c = byId(r.p("customer_id"));
        if (c == null) {
            return fail("Customer not found");
        }
        if (c.otp == null || !c.otp.equals(r.p("otp"))) {
            return fail("Invalid OTP, please try again.");
        }
        c.verified = true;
        c.otp = null;
        return ok(m());
    }

    private Map<String, Object> resendOtp(ShopServer.Req r) {
        Customer c = byId(r.p("customer_id"));
        if (c == null) {
            return fail("Customer not found");
        }
        otp(c);
        return ok(m());
    }

    private Map<String, Object> forgotPassword(ShopServer.Req r) {
        Customer c = findByEmail(r.p("email"));
        if (c == null) {
            return fail("Warning: The E-Mail Address was not found in our records, please try again!");
        }
        c.password = newToken().substring(0, 8);
        c.temporaryPassword = true;
        mailOutbox.put(c.email.toLowerCase(), c.password);
        return ok(null);
    }

    private Map<String, Object> account(ShopServer.Req r) {
        Customer c = r.session.customer;
        return c == null ? fail(NOT_LOGGED) : ok(m("customer_id", String.valueOf(c.id), "firstname", c.firstname, "lastname", c.lastname,
                "email", c.email, "telephone", c.telephone, "country_code", c.countryCode, "dob", c.dob,
                "id_proof_front", c.idProof, "id_proof_back", ""));
    }

    private Map<String, Object> editAccount(ShopServer.Req r) {
        Customer c = r.session.customer;
        if (c == null) {
            return fail(NOT_LOGGED);
        }
        String error = accountError(r.p("firstname"), r.p("lastname"), r.p("email"), r.p("telephone"), c);
        if (error != null) {
            return fail(error);
        }
        c.firstname = r.p("firstname");
        c.lastname = r.p("lastname");
        c.email = r.p("email");
        c.telephone = r.p("telephone");
        c.countryCode = r.p("country_code");
        c.dob = r.p("dob");
        return ok(null);
    }

    private Map<String, Object> changePassword(ShopServer.Req r) {
        Customer c = r.session.customer;
        if (c == null) {
            return fail(NOT_LOGGED);
        }
        String error = passwordError(r.p("password"));
        if (error == null && !r.p("password").equals(r.p("confirm"))) {
            error = "Password confirmation does not match password!";
        }
        if (error != null) {
            return fail(error);
        }
        c.password = r.p("password");
        c.temporaryPassword = false;
        return ok(null);
    }

    private Map<String, Object> deleteAccount(ShopServer.Req r) {
        Customer c = r.session.customer;
        if (c == null) {
            return fail(NOT_LOGGED);
        }
        customers.remove(c.id);
        sessions.values().forEach(s -> {
            if (s.customer == c) {
                s.customer = null;
            }
        });
        return ok(null);
    }

    private Map<String, Object> logout(ShopServer.Req r) {
        if (r.session.customer == null) {
            return fail(NOT_LOGGED);
        }
        r.session.customer = null;
        clearExtras(r.session);
        r.session.addressId = "";
        return ok(null);
    }

    private void seedCustomer(JsonObject seed) {
        Customer c = newCustomer(str(seed, "firstname"), str(seed, "lastname"), str(seed, "email"), str(seed, "telephone"),
                str(seed, "country_code"), str(seed, "dob"), str(seed, "password"));
        c.referralCode = str(seed, "referral_code");
        c.verified = true;
        for (JsonElement e : seed.getAsJsonArray("addresses")) {
            JsonObject a = e.getAsJsonObject();
            JsonObject city = catalog.find("cities", "id", str(a, "area"));
            Map<String, Object> address = m("address_id", String.valueOf(nextAddress++));
            a.entrySet().forEach(field -> address.put(field.getKey(), field.getValue().getAsString()));
            address.putAll(m("area", str(city, "name"), "city_id", str(city, "id"), "default", c.addresses.isEmpty() ? 1 : 0));
            c.addresses.add(address);
        }
        for (JsonElement e : seed.getAsJsonArray("orders")) {
            JsonObject seedOrder = e.getAsJsonObject();
            Order o = new Order();
            o.id = String.valueOf(nextOrder++);
            o.customerId = c.id;
            o.date = str(seedOrder, "date_added");
            o.paymentCode = str(seedOrder, "payment");
            o.paymentTitle = str(catalog.find("payment_methods", "code", o.paymentCode), "title");
            Map<String, Object> a = c.addresses.get(0);
            o.address = a.get("name") + ", " + a.get("address_1") + ", " + a.get("road") + ", " + a.get("area");
            o.delivery = o.date;
            o.comment = "";
            double sub = 0;
            for (JsonElement item : seedOrder.getAsJsonArray("products")) {
                JsonObject p = catalog.products.get(item.getAsJsonArray().get(0).getAsInt());
                int quantity = item.getAsJsonArray().get(1).getAsInt();
                sub += Catalog.unitPrice(p) * quantity;
                o.products.add(m("product_id", id(p), "name", str(p, "name"), "image", image("product_" + id(p)),
                        "price", money(Catalog.unitPrice(p)), "quantity", String.valueOf(quantity)));
            }
            double delivery = shippingMethod("flat.flat").get("cost").getAsDouble();
            o.totals.add(m("title", "Sub-Total", "value", money(sub)));
            o.totals.add(m("title", "Delivery Fees", "value", money(delivery)));
            o.totals.add(m("title", "Total", "value", money(sub + delivery)));
            o.placed = true;
            o.histories.add("Processing");
            o.status = str(seedOrder, "status");
            o.histories.add(o.status);
            c.orders.add(o);
        }
    }
}
