/*
 * Exercises the product detail screen against a new shop server in each test, reaching it through
 * Fresh Food's full product list with shared steps from CatalogSteps and ProductListJobTest.
 * freshFoodList and openProduct form the common path: open the category, press view all, wait for
 * the five expected products, click a row, then wait until the main layout shows. To reach failure
 * and layout branches, tests point the ApiClient base-URL system property at a failing address or
 * restart the app with an edited seed file. Signed-in cases log in first; guest cases do not.
 */
package com.pelmeLin.Ui;

import static com.pelmeLin.Ui.CatalogSteps.alert;
import static com.pelmeLin.Ui.CatalogSteps.logIn;
import static com.pelmeLin.Ui.CatalogSteps.open;
import static com.pelmeLin.Ui.CatalogSteps.pick;
import static com.pelmeLin.Ui.CatalogSteps.resume;
import static com.pelmeLin.Ui.CatalogSteps.text;
import static com.pelmeLin.Ui.CatalogSteps.texts;
import static com.pelmeLin.Ui.ProductListJobTest.freshFood;
import static com.pelmeLin.Ui.ProductListJobTest.waitForProducts;
import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.pelmeLin.AppRun;
import com.pelmeLin.Menu.ActivityDashboard;
import com.pelmeLin.R;
import com.pelmeLin.Utility.Messages;
import com.pelmeLin.webapi.ApiClient;
import com.willy.ratingbar.ScaleRatingBar;

import shop.ShopServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Date;
import java.util.Locale;

/** The product detail, its cart picker, share link, wish list, reviews and notify-me. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "h1600dp")
public class ProductDetailJobTest {

    /**
     * Fresh Food's expected full list, in display order; row index 1 is Red Apples 1kg and row 2
     * is the out-of-stock Alphonso Mangoes.
     */
    private static final String[] FRESH_FOOD = {"Bananas 1kg", "Red Apples 1kg", "Alphonso Mangoes", "Tomatoes 1kg", "Cucumbers 500g"};

    private AppRun app;

    @Before
    public void startServer() throws Exception {
        app = AppRun.start();
    }

    @After
    public void stopServer() {
        app.stop();
    }

    /** Fresh Food's whole list, as it shows after "view all". */
    private ActivityProductList freshFoodList() {
        ActivityProductList list = freshFood(app);
        // View all replaces the partial list with the whole category, and the wait that follows
        // requires exactly these five names.
        list.findViewById(R.id.textViewViewAll).performClick();
        waitForProducts(list, FRESH_FOOD);
        return list;
    }

    private ActivityProductDetail openProduct(ActivityProductList list, int row) {
        // Rows are taken by child index, so the row must be laid out; the class's tall h1600dp
        // screen leaves room for all five rows.
        list.<RecyclerView>findViewById(R.id.recyclerViewProductList).getChildAt(row).performClick();
        ActivityProductDetail detail = open(app, ActivityProductDetail.class);
        // The main layout only becomes visible once the product reply has been shown.
        AppRun.idleUntil(() -> detail.findViewById(R.id.mainLayout).getVisibility() == View.VISIBLE, 10_000);
        return detail;
    }

    @Test
    public void detailShowsTheServerProductAndItsPickerFillsTheCart() {
        ActivityProductDetail detail = openProduct(freshFoodList(), 1);
        assertEquals("Red Apples 1kg", text(detail, R.id.textViewProductTitle));
        assertEquals("7.95 AED", text(detail, R.id.textViewPriceProduct));
        // Both the product price and the offer price are shown, with the Sale label.
        assertEquals("9.75 AED", text(detail, R.id.textViewPriceOffer));
        assertEquals("Sale", text(detail, R.id.textViewSale));
        assertEquals("Green Farms", text(detail, R.id.textViewManufactureName));
        assertEquals("1 Reviews", text(detail, R.id.textViewReviews));
        assertEquals(View.VISIBLE, detail.findViewById(R.id.sliderLayoutProduct).getVisibility());
        RecyclerView related = detail.findViewById(R.id.recyclerViewRelatedProducts);
        // Red Apples has a single related product, Bananas 1kg.
        AppRun.idleUntil(() -> related.getChildCount() == 1, 10_000);
        assertEquals(Collections.singletonList("Bananas 1kg"), texts(related, R.id.textViewTitle));
        // The details section lists the product's attributes; the seed gives it one, Origin:
        // Italy.
        detail.findViewById(R.id.relativeLayoutDetails).performClick();
        RecyclerView attributes = detail.findViewById(R.id.recyclerViewAttributes);
        AppRun.idleUntil(() -> attributes.getChildCount() == 1, 10_000);
        assertEquals(asList("Italy"), texts(attributes, R.id.textViewAttributeValue));

        detail.findViewById(R.id.relativeLayoutAddToCart).performClick();
        // The first add shows the bottom cart bar with quantity 1.
        AppRun.idleUntil(() -> detail.findViewById(R.id.relativeLayoutViewCartBottom).getVisibility() == View.VISIBLE, 10_000);
        assertEquals("1", text(detail, R.id.textViewTotalQty));
        detail.findViewById(R.id.relativeLayoutAddToCartQty).performClick();
        pick(4);
        // Picking 4 in the quantity picker updates the cart total shown on the screen; the test
        // waits for that total before checking the quantity.
        AppRun.idleUntil(() -> text(detail, R.id.textViewCartTotalPrice).equals("41.80 AED"), 10_000);
        assertEquals("4", text(detail, R.id.textViewTotalQty));
        detail.findViewById(R.id.relativeLayoutAddToCartQty).performClick();
        pick(90);
        // A pick of 90 is above the 80 in stock, so it is refused with this alert.
        assertEquals("Requested quantity is greater than available quantity 80!", alert());

        detail.findViewById(R.id.imageViewShare).performClick();
        AppRun.idleFor(100);
        Intent chooser = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // The chooser wraps the share intent in EXTRA_INTENT; the text begins with the product
        // name and ends with the link on its last line.
        String message = chooser.<Intent>getParcelableExtra(Intent.EXTRA_INTENT).getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(message.startsWith("Checkout this awesome Product Red Apples 1kg"));
        Uri link = Uri.parse(message.substring(message.lastIndexOf('\n') + 1));
        assertEquals("link.shop.example", link.getHost());
        // The share link's host is the link domain, and its link parameter carries the product URL
        // with the product's action id.
        assertEquals("https://app.shop.example/product?action=102", link.getQueryParameter("link"));
    }

    /** A product reply with no body (an error status) ends the shimmer with the failure alert. */
    @Test
    public void aProductReplyWithNoBodyEndsTheShimmer() {
        ActivityProductList list = freshFoodList();
        // Pointing the base URL at a gone/ path on the same server makes the product request get
        // an error status with no body.
        System.setProperty(ApiClient.BASE_URL_PROPERTY, app.server.baseUrl() + "gone/");
        list.<RecyclerView>findViewById(R.id.recyclerViewProductList).getChildAt(1).performClick();
        ActivityProductDetail detail = open(app, ActivityProductDetail.class);
        AppRun.idleUntil(() -> alert().equals(Messages.TransctionFailed), 10_000);
        // The shimmer must be hidden after the failure as well as after success.
        assertEquals(View.GONE, detail.findViewById(R.id.shimmer_view_container).getVisibility());
    }

    /** A "More" attribute group listed before another group still shows the more-information section. */
    @Test
    public void aMoreGroupBeforeAnotherGroupShowsTheMoreInformation() throws Exception {
        String italy = "{\"group\": \"Details\", \"name\": \"Origin\", \"text\": \"Italy\"}";
        // The product's single Origin attribute is replaced by a list that puts a More Info group
        // before it; if the seed does not contain this exact text, the file stays unchanged.
        String seed = new String(Files.readAllBytes(Paths.get(ShopServer.DEFAULT_SEED)), StandardCharsets.UTF_8)
                .replace("[" + italy + "]", "[{\"group\": \"More Info\", \"name\": \"Shelf life\", \"text\": \"2 weeks\"}, " + italy + "]");
        File file = File.createTempFile("seed", ".json");
        file.deleteOnExit();
        Files.write(file.toPath(), seed.getBytes(StandardCharsets.UTF_8));
        // The first server is stopped and a second one is started with the edited seed file, so
        // that every screen reads the new data.
        app.stop();
        app = AppRun.start(file.getPath());
        ActivityProductDetail detail = openProduct(freshFoodList(), 1);
        assertEquals(View.VISIBLE, detail.findViewById(R.id.relativeLayoutMoreInformation).getVisibility());
    }

    /** After a failed add and a minus on quantity 1, add and plus still reach the cart. */
    @Test
    public void theCartControlsWorkAfterAFailedAddAndAMinusOnOne() {
        ActivityProductDetail detail = openProduct(freshFoodList(), 1);
        String shop = System.getProperty(ApiClient.BASE_URL_PROPERTY);
        // Nothing listens on port 1 of the loopback address, so the first add to cart fails.
        System.setProperty(ApiClient.BASE_URL_PROPERTY, "http://127.0.0.1:1/");
        detail.findViewById(R.id.relativeLayoutAddToCart).performClick();
        // The progress bar going away marks the failed request as finished; only then is the real
        // base URL restored.
        AppRun.idleUntil(() -> detail.findViewById(R.id.progressBarAddToCart).getVisibility() == View.GONE, 10_000);
        System.setProperty(ApiClient.BASE_URL_PROPERTY, shop);
        detail.findViewById(R.id.relativeLayoutAddToCart).performClick();
        AppRun.idleUntil(() -> detail.findViewById(R.id.relativeLayoutViewCartBottom).getVisibility() == View.VISIBLE, 10_000);

        detail.findViewById(R.id.imageViewItemMinus).performClick();
        detail.findViewById(R.id.imageViewItemPlus).performClick();
        // Ending at 2 means the minus on quantity 1 left the quantity at 1, and the plus then
        // raised it by one.
        AppRun.idleUntil(() -> text(detail, R.id.textViewTotalQty).equals("2"), 10_000);
    }

    /**
     * Signed in, on the out-of-stock mangoes: the heart adds to and removes from the server wish
     * list; notify-me sends the account's e-mail; a review needs a rating and a text (the code's
     * messages), then it is stored and shows with its date.
     */
    @Test
    public void signedInUserKeepsAWishListAsksForStockAndWritesAReview() {
        ActivityDashboard home = logIn(app, CatalogSteps.home(app));
        home.<RecyclerView>findViewById(R.id.recyclerViewCategories).getChildAt(0).performClick();
        ActivityProductList list = open(app, ActivityProductList.class);
        // The category screen first shows its three subcategories before view all is pressed.
        AppRun.idleUntil(() -> list.<RecyclerView>findViewById(R.id.recyclerViewCategoriesList).getChildCount() == 3, 10_000);
        list.findViewById(R.id.textViewViewAll).performClick();
        waitForProducts(list, FRESH_FOOD);
        ActivityProductDetail detail = openProduct(list, 2);
        // Row 2, the mangoes, is out of stock, which shows the notify-me section in place of the
        // cart controls.
        assertEquals(View.VISIBLE, detail.findViewById(R.id.relativeLayoutOutOfStock).getVisibility());

        detail.findViewById(R.id.imageViewWishList).performClick();
        // The heart only becomes selected after the server has stored the wish-list entry.
        AppRun.idleUntil(() -> detail.findViewById(R.id.imageViewWishList).isSelected(), 10_000);
        detail.finish();
        // Closing the detail and resuming the list makes the list read the wish list again, so its
        // row shows the selected heart.
        resume(list);
        RecyclerView products = list.findViewById(R.id.recyclerViewProductList);
        AppRun.idleUntil(() -> products.getChildAt(2).findViewById(R.id.imageViewWishList).isSelected(), 10_000);
        ActivityProductDetail again = openProduct(list, 2);
        assertTrue(again.findViewById(R.id.imageViewWishList).isSelected());
        again.findViewById(R.id.imageViewWishList).performClick();
        AppRun.idleUntil(() -> !again.findViewById(R.id.imageViewWishList).isSelected(), 10_000);
        // Removing the product from the wish list deselects the heart and shows this alert.
        assertEquals("Remove wishlist", alert());

        again.findViewById(R.id.relativeLayoutNotify).performClick();
        AppRun.idleUntil(() -> !app.server.stockAlertEmails("103").isEmpty(), 10_000);
        // Signed in, notify-me sends the account's e-mail without asking, and the server stores it
        // exactly once for this product.
        assertEquals(Collections.singletonList("demo@shop.test"), app.server.stockAlertEmails("103"));

        again.findViewById(R.id.relativeLayoutReview).performClick();
        ActivityReviews reviews = open(app, ActivityReviews.class);
        assertEquals("0 Reviews", text(reviews, R.id.textViewReviews));
        // The new product has no reviews, so the empty view is shown.
        assertEquals(View.VISIBLE, reviews.findViewById(R.id.relativeLayoutEmpty).getVisibility());
        reviews.findViewById(R.id.relativeLayoutWriteAReview).performClick();
        ActivityAddReview write = open(app, ActivityAddReview.class);
        write.findViewById(R.id.relativeLayoutPost).performClick();
        // Rating is checked before the message: first a post with neither, then a post with a
        // rating but no text.
        assertEquals("Please select rating", alert());
        write.<ScaleRatingBar>findViewById(R.id.scaleRatingBar).setRating(4);
        write.findViewById(R.id.relativeLayoutPost).performClick();
        assertEquals("Please add message", alert());
        write.<EditText>findViewById(R.id.editTextReview).setText("Sweet when in season");
        write.findViewById(R.id.relativeLayoutPost).performClick();
        // A successful post closes the write screen.
        AppRun.idleUntil(write::isFinishing, 10_000);

        reviews.finish();
        again.finish();
        // Both screens are closed and the detail is opened again, so that the review count is
        // loaded afresh.
        resume(list);
        ActivityProductDetail reviewed = openProduct(list, 2);
        assertEquals("1 Reviews", text(reviewed, R.id.textViewReviews));
        reviewed.findViewById(R.id.relativeLayoutReview).performClick();
        ActivityReviews shown = open(app, ActivityReviews.class);
        RecyclerView rows = shown.findViewById(R.id.recyclerViewReviews);
        AppRun.idleUntil(() -> rows.getChildCount() == 1, 10_000);
        assertEquals(asList("Demo User"), texts(rows, R.id.textViewCustomerName));
        assertEquals(asList("Sweet when in season"), texts(rows, R.id.textViewReview));
        // The review's date is today in day-month-year form.
        assertEquals(asList(new SimpleDateFormat("dd-MM-yyyy", Locale.US).format(new Date())), texts(rows, R.id.textViewDate));
    }

    /** A guest asks by mail for the out-of-stock mangoes: an empty field and a bad address get the messages, a good one is stored. */
    @Test
    public void guestNotifyByMailChecksTheAddressAndStoresTheRequest() {
        ActivityProductDetail detail = openProduct(freshFoodList(), 2);
        detail.findViewById(R.id.relativeLayoutNotify).performClick();
        ActivityNotifyByMail notify = open(app, ActivityNotifyByMail.class);
        notify.findViewById(R.id.relativeLayoutSubmitEmail).performClick();
        // An empty field is refused before the address is checked.
        assertEquals("Please enter your email address", alert());

        notify.<EditText>findViewById(R.id.editTextEmail).setText("guest.mail.test");
        notify.findViewById(R.id.relativeLayoutSubmitEmail).performClick();
        AppRun.idleUntil(() -> alert().equals("E-Mail Address does not appear to be valid!"), 10_000);
        // An address without an @ is refused with the validation alert, and the screen stays open.
        assertFalse(notify.isFinishing());

        notify.<EditText>findViewById(R.id.editTextEmail).setText("guest@mail.test");
        notify.findViewById(R.id.relativeLayoutSubmitEmail).performClick();
        AppRun.idleUntil(notify::isFinishing, 10_000);
        // A valid address closes the screen, and the server holds that address as the only stock
        // alert for this product.
        assertEquals(Collections.singletonList("guest@mail.test"), app.server.stockAlertEmails("103"));
    }
}
