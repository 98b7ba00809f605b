package com.pelmeLin.Ui;

import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.util.Consumer;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.location.LocationServices;
import com.pelmeLin.Adapter.AdapterMapSearch;
import com.pelmeLin.MapResources.addressComponents.ExtractedAddressData;
import com.pelmeLin.R;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Picks the place of a new address, with no map drawn: it starts at the device's last known
 * position from the location service, and a road or area that the user searches for replaces it.
 * Confirming opens ActivityAddNewAddress with the place's road and coordinates as its "obj" extra
 * and closes this screen. The callers have checked the location permissions.
 */
public class ActivityGoogleMapAddress extends AppCompatActivity {

    EditText editTextSearchAddress;
    TextView textViewLocation;
    RecyclerView recyclerViewSearch;
    Geocoder geocoder;
    AdapterMapSearch adapterMapSearch;
    /** The suggestions shown, and the places found for them; a typed text found nowhere has none. */
    List<String> arrayListSearch = new ArrayList<>();
    List<Address> arrayListFound = new ArrayList<>();
    /** Counts the searches started, so that only the latest one's answer is shown. */
    int searchCount;
    /** Empty until a position or a road is known; ActivityAddNewAddress takes them as they are. */
    String road = "", lat = "", lang = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_google_map_address);
        geocoder = new Geocoder(this, Locale.getDefault());
        editTextSearchAddress = findViewById(R.id.editTextSearchAddress);
        textViewLocation = findViewById(R.id.tv_display_marker_location);
        recyclerViewSearch = findViewById(R.id.recyclerViewSearch);
        recyclerViewSearch.setLayoutManager(new LinearLayoutManager(this));
        adapterMapSearch = new AdapterMapSearch(this, arrayListSearch);
        recyclerViewSearch.setAdapter(adapterMapSearch);

        findViewById(R.id.imageViewCloseMap).setOnClickListener(view -> finish());
        findViewById(R.id.imageViewSearchMap).setOnClickListener(view -> search(editTextSearchAddress.getText().toString().trim()));
        findViewById(R.id.textViewConfirmLocation).setOnClickListener(view -> {
            Intent intent = new Intent(this, ActivityAddNewAddress.class);
            intent.putExtra("obj", new ExtractedAddressData(road, lat, lang));
            startActivity(intent);
            finish();
        });

        // No cached fix leaves the place empty until the user searches.
        LocationServices.getFusedLocationProviderClient(this).getLastLocation()
                .addOnSuccessListener(this, location -> {
                    if (location != null) {
                        geocode(null, location.getLatitude(), location.getLongitude(), addresses -> {
                            String found = addresses.isEmpty() ? null : addresses.get(0).getThoroughfare();
                            setPlace(found != null ? found : "", String.valueOf(location.getLatitude()), String.valueOf(location.getLongitude()));
                        });
                    }
                });
    }

    /**
     * Offers the places that the geocoder finds for query. When it finds none, the typed text
     * itself is offered as the road.
     */
    void search(String query) {
        arrayListSearch.clear();
        arrayListFound.clear();
        int current = ++searchCount;
        if (query.isEmpty()) {
            showSuggestions();
            return;
        }
        geocode(query, 0, 0, found -> {
            if (current != searchCount) {
                return;
            }
            arrayListFound.addAll(found);
            for (Address address : found) {
                arrayListSearch.add(address.getAddressLine(0) != null ? address.getAddressLine(0) : query);
            }
            if (found.isEmpty()) {
                arrayListSearch.add(query);
            }
            showSuggestions();
        });
    }

    private void showSuggestions() {
        recyclerViewSearch.setVisibility(View.VISIBLE);
        adapterMapSearch.notifyDataSetChanged();
    }

    /**
     * Hands result the places that the geocoder finds by name, or at the position when name is
     * null, on the main thread; none when it fails or has no service to ask. From API 33 it is
     * asked without blocking.
     */
    private void geocode(String name, double latitude, double longitude, Consumer<List<Address>> result) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            Geocoder.GeocodeListener listener = new Geocoder.GeocodeListener() {
                @Override
                public void onGeocode(@NonNull List<Address> addresses) {
                    runOnUiThread(() -> result.accept(addresses));
                }

                @Override
                public void onError(String errorMessage) {
                    runOnUiThread(() -> result.accept(new ArrayList<>()));
                }
            };
            if (name != null) {
                geocoder.getFromLocationName(name, 5, listener);
            } else {
                geocoder.getFromLocation(latitude, longitude, 1, listener);
            }
            return;
        }
        List<Address> found = null;
        try {
            found = name != null ? geocoder.getFromLocationName(name, 5) : geocoder.getFromLocation(latitude, longitude, 1);
        } catch (IOException e) {
            e.printStackTrace();
        }
        result.accept(found != null ? found : new ArrayList<>());
    }

    /**
     * Called by AdapterMapSearch with the tapped suggestion. A found place brings its road and
     * coordinates; the typed text brings only the road and keeps the coordinates.
     */
    public void setSearchOnMap(int position, String address) {
        if (position < arrayListFound.size()) {
            Address found = arrayListFound.get(position);
            setPlace(found.getThoroughfare() != null ? found.getThoroughfare() : address, String.valueOf(found.getLatitude()), String.valueOf(found.getLongitude()));
        } else {
            setPlace(address, lat, lang);
        }
        arrayListSearch.clear();
        arrayListFound.clear();
        adapterMapSearch.notifyDataSetChanged();
        recyclerViewSearch.setVisibility(View.GONE);
    }

    private void setPlace(String road, String lat, String lang) {
        this.road = road;
        this.lat = lat;
        this.lang = lang;
        textViewLocation.setText(lat.isEmpty() ? road : road + "\n" + lat + ", " + lang);
    }
}
