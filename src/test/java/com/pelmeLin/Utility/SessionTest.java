/*
 * Exercises Session over the Robolectric application's preferences: values of any type written
 * with setPrefValue read back as strings, logOut drops every key, and the stored order and the
 * category list come back with their fields intact. A fresh Session is created for each test
 * instance.
 */
package com.pelmeLin.Utility;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.pelmeLin.Models.HomePage.Category;
import com.pelmeLin.Models.StoredOrder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

/** The session's store: any key reads as text, logout forgets everything, objects come back. */
@RunWith(RobolectricTestRunner.class)
public class SessionTest {

    /**
     * Robolectric gives each test a fresh application and preferences, so nothing stored here
     * leaks into the other test.
     */
    private final Session session = new Session(RuntimeEnvironment.getApplication());

    @Test
    public void everyKeyReadsAsTextAndLogoutForgetsThemAll() {
        session.setPrefValue("isLogin", true);
        session.setPrefValue("cartCount", Integer.valueOf(3));
        session.setStringValue("Lang", "ar");
        // A boolean and an Integer written with setPrefValue read back as "true" and "3".
        assertEquals("true", session.getPrefValue("isLogin"));
        assertEquals("3", session.getPrefValue("cartCount"));
        assertEquals("ar", session.getPrefValue("Lang"));

        session.logOut();
        assertFalse(session.isLogin());
        // After logOut, an int key reads 0, a string key reads "", and the key no longer exists at
        // all.
        assertEquals(0, session.getPreIntValue("cartCount"));
        assertEquals("", session.getStringValue("Lang"));
        assertFalse(session.checkSessionKeyExist("cartCount"));
    }

    @Test
    public void theStoredOrderAndCategoriesComeBack() {
        // With nothing stored, the order reads null and the category list reads empty, not null.
        assertNull(session.getStoredOrder());
        assertTrue(session.getCategoryData().isEmpty());

        StoredOrder order = new StoredOrder();
        order.setOrderId("12");
        order.setRated(true);
        session.setOrder(order);
        Category category = new Category();
        category.setName("Fruit");
        ArrayList<Category> categories = new ArrayList<>();
        categories.add(category);
        session.setCategoryData(categories);

        assertEquals("12", session.getStoredOrder().getOrderId());
        assertTrue(session.getStoredOrder().getRated());
        assertEquals("Fruit", session.getCategoryData().get(0).getName());
        // Storing null clears the order, so it reads null again.
        session.setOrder(null);
        assertNull(session.getStoredOrder());
    }
}
