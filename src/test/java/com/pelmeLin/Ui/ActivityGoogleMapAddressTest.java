/*
 * Searches an address on ActivityGoogleMapAddress, taps the first suggestion and confirms it. It
 * then checks the ExtractedAddressData handed on to ActivityAddNewAddress under the "obj" extra.
 * One test gives the activity's geocoder a result with a road and coordinates. The other sets no
 * result, and the typed text comes through as the road with an empty latitude.
 */
package com.pelmeLin.Ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.location.Address;
import android.os.Looper;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.pelmeLin.MapResources.addressComponents.ExtractedAddressData;
import com.pelmeLin.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;
import java.util.Locale;

/** Map pick: a searched place goes on to the new-address form as its road and coordinates. */
@RunWith(RobolectricTestRunner.class)
public class ActivityGoogleMapAddressTest {

    /**
     * Built and set up per test instance, so each test gets its own activity and geocoder.
     */
    private final ActivityGoogleMapAddress activity = Robolectric.buildActivity(ActivityGoogleMapAddress.class).setup().get();

    private ActivityGoogleMapAddress pickAfterSearching(String query) {
        ((EditText) activity.findViewById(R.id.editTextSearchAddress)).setText(query);
        activity.findViewById(R.id.imageViewSearchMap).performClick();
        RecyclerView suggestions = activity.findViewById(R.id.recyclerViewSearch);
        // Runs the main looper so the search result reaches the suggestions list before row 0 is
        // looked up. findViewHolderForAdapterPosition returns null until that row is bound.
        shadowOf(Looper.getMainLooper()).idle();
        suggestions.findViewHolderForAdapterPosition(0).itemView.performClick();
        activity.findViewById(R.id.textViewConfirmLocation).performClick();
        return activity;
    }

    private ExtractedAddressData handedOn(ActivityGoogleMapAddress activity) {
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(ActivityAddNewAddress.class.getName(), next.getComponent().getClassName());
        // Confirming the location also finishes the map screen.
        assertTrue(activity.isFinishing());
        return (ExtractedAddressData) next.getSerializableExtra("obj");
    }

    @Test
    public void aFoundPlaceHandsOnItsRoadAndCoordinates() {
        Address address = new Address(Locale.US);
        address.setThoroughfare("Sheikh Zayed Road");
        address.setAddressLine(0, "Sheikh Zayed Road, Dubai");
        address.setLatitude(25.2);
        address.setLongitude(55.27);
        // The Robolectric geocoder shadow makes the activity's geocoder answer lookups with this
        // one address.
        shadowOf(activity.geocoder).setFromLocation(Collections.singletonList(address));

        ExtractedAddressData place = handedOn(pickAfterSearching("Sheikh Zayed"));
        assertEquals("Sheikh Zayed Road", place.getRoadNumber());
        assertEquals("25.2", place.getLat());
        assertEquals("55.27", place.getLang());
    }

    @Test
    public void aTypedRoadFoundNowhereIsHandedOnAsTheRoad() {
        ExtractedAddressData place = handedOn(pickAfterSearching("Road 12"));
        assertEquals("Road 12", place.getRoadNumber());
        // With no geocoder result, the latitude goes on as the empty string rather than a number.
        assertEquals("", place.getLat());
    }
}
