/*
 * Shows one car park on a Google map, marked with a number plate. onCreate reads the coordinates
 * and plate text from the launching intent. It renders the plate into a custom marker bitmap
 * through getMarkerBitmap, adds that marker at the position, and centres and zooms the camera on
 * it.
 */
package com.obriren.mobile.android.view.components.locate;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.obriren.mobile.android.R;
import com.obriren.mobile.android.ui.VisibleActivity;
import com.obriren.mobile.android.util.Utils;

public class LocateActivity extends VisibleActivity {
    public static final String EXTRA_CAR_PARK_LATITUDE = "EXTRA_CAR_PARK_LATITUDE";
    public static final String EXTRA_CAR_PARK_LONGITUDE = "EXTRA_CAR_PARK_LONGITUDE";
    public static final String EXTRA_CAR_PARK_NAME = "EXTRA_CAR_PARK_NAME";
    public static final String EXTRA_NUMBER_PLATE = "EXTRA_NUMBER_PLATE";
    private double carParkLatitude;
    private double carParkLongitude;
    private String numberPlate;
    private GoogleMap googleMap;

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        Intent intent = getIntent();

        // A missing coordinate extra falls back to 0.0, so an intent without coordinates puts the
        // marker at latitude 0, longitude 0 instead of failing.
        carParkLongitude = intent.getDoubleExtra(EXTRA_CAR_PARK_LONGITUDE, 0.);
        carParkLatitude = intent.getDoubleExtra(EXTRA_CAR_PARK_LATITUDE, 0.);
        numberPlate = intent.getStringExtra(EXTRA_NUMBER_PLATE);

        setContentView(R.layout.locate);

        // This must follow setContentView, because the map fragment only exists once the locate
        // layout has been inflated.
        googleMap = ((MapFragment) getFragmentManager().findFragmentById(R.id.map)).getMap();

        LatLng position = new LatLng(carParkLatitude, carParkLongitude);

        Bitmap markerBitmap = getMarkerBitmap(numberPlate);

        googleMap.addMarker(new MarkerOptions()
                .position(position)
                .snippet(numberPlate)
                .icon(BitmapDescriptorFactory.fromBitmap(markerBitmap)));

        googleMap.moveCamera(CameraUpdateFactory.newLatLng(position));
        // moveCamera centres on the marker at once, and this then animates only the zoom, to level
        // 12, keeping that centre.
        googleMap.animateCamera(CameraUpdateFactory.zoomTo(12));
    }

    /**
     * Inflates the map_marker layout with no parent, sets the number-plate typeface and the given
     * text on its text view, and turns the whole view into a bitmap through Utils.
     */
    private Bitmap getMarkerBitmap(String text) {
        LayoutInflater inflater = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        View marker = inflater.inflate(R.layout.map_marker, null);
        TextView view = (TextView) marker.findViewById(R.id.text);

        Typeface tf = Utils.getNumberPlateTypeFace(this);
        view.setTypeface(tf);

        view.setText(text);

        return Utils.createDrawableFromView(this, marker);

    }
}
