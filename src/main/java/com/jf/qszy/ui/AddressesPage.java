/*
 * Shows a list of nearby addresses for a location passed in through the launching intent or the
 * saved state. onCreate reads the Location and starts a Baidu GeoCoder reverse-geocode request.
 * The request's listener turns each returned POI into a one-entry map keyed by ADDRESS_KEY, which
 * a DataToViewsListAdapter binds to the list's text view. The first result creates the adapter;
 * any later result refills the same list and notifies it. onSaveInstanceState stores the location
 * again, so a recreated page repeats the lookup.
 */
package com.jf.qszy.ui;

import android.app.Activity;
import android.os.Bundle;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.jf.qszy.R;
import com.jf.qszy.entity.Location;
import com.jf.qszy.util.LocationGetter;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AddressesPage extends Activity {
	/**
	 * Bundle key under which both the caller's extras and the saved state carry the Location.
	 */
	public static final String CURRENT_LOCATION_KEY = "CurrentLocation";
	
	private LoadingListView mLLVAddresses = null;
	
	private LocationGetter mLocationGetter = null;
	
	/**
	 * Stays null if the key is missing or holds another type, in which case no lookup starts.
	 */
	private Location mCurLocation = null;
	
	private GeoCoder mCoder = null;
	
	private final String ADDRESS_KEY = "Address";
	/**
	 * Shared with the adapter, so later results clear and refill this same list instead of
	 * replacing it.
	 */
	private ArrayList<Map<String, Object>> mAddressesMaps = null;
	
	private DataToViewsListAdapter mAddressesAdapter = null;
	
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.page_addresses);
		
		mLLVAddresses = (LoadingListView) findViewById(R.id.llv_addresses);
		
		// Saved state wins over intent extras; extras are read only when there is no saved state,
		// and if both are null the getSerializable call throws a NullPointerException.
		Bundle args = savedInstanceState;
		if (args == null) {
			args = this.getIntent().getExtras();
		}
		Serializable curLocSer = args.getSerializable(CURRENT_LOCATION_KEY);
		if (curLocSer != null && curLocSer instanceof Location) {
			mCurLocation = (Location) curLocSer;
			
			ReverseGeoCodeOption rgcOpt = new ReverseGeoCodeOption();
			// LatLng takes latitude first, so Y is passed as the latitude and X as the longitude.
			rgcOpt = rgcOpt.location(new LatLng(mCurLocation.getY(), mCurLocation.getX()));
			mCoder = GeoCoder.newInstance();
			mCoder.setOnGetGeoCodeResultListener(new OnGetGeoCoderResultListener() {
				@Override
				public void onGetGeoCodeResult(GeoCodeResult geoCodeResult) {
				}

				@Override
				public void onGetReverseGeoCodeResult(ReverseGeoCodeResult reverseGeoCodeResult) {
					// A null adapter marks the first result: build the list and adapter. Otherwise
					// reuse both.
					if (mAddressesAdapter == null) {
						mAddressesMaps = new ArrayList<Map<String, Object>>();
						List<PoiInfo> pois = reverseGeoCodeResult.getPoiList();
						// A null POI list gives an empty list rather than an exception; null
						// entries are skipped below.
						if (pois == null) {
							pois = new ArrayList<PoiInfo>();
						}
						for (PoiInfo poi : pois) {
							if (poi != null) {
								Map<String, Object> addressMap = new HashMap<String, Object>();
								addressMap.put(ADDRESS_KEY, poi.address);
								mAddressesMaps.add(addressMap);
							}
						}
						mAddressesAdapter = new DataToViewsListAdapter(AddressesPage.this, mAddressesMaps,
								R.layout.item_address, new String[] {ADDRESS_KEY}, new int[] {R.id.txt_address});
						mLLVAddresses.setAdapter(mAddressesAdapter);
						mLLVAddresses.showFooterEnded();
					} else {
						mAddressesMaps.clear();
						List<PoiInfo> pois = reverseGeoCodeResult.getPoiList();
						if (pois == null) {
							pois = new ArrayList<PoiInfo>();
						}
						for (PoiInfo poi : pois) {
							if (poi != null) {
								Map<String, Object> addressMap = new HashMap<String, Object>();
								addressMap.put(ADDRESS_KEY, poi.address);
								mAddressesMaps.add(addressMap);
							}
						}
						mAddressesAdapter.notifyDataSetChanged();
					}
				}
			});
			// Sent only after the listener is registered, so the result has somewhere to go.
			mCoder.reverseGeoCode(rgcOpt);
		}
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// If nothing is stored, a recreated page finds no location in its saved state and starts
		// no lookup.
		if (mCurLocation != null)
			outState.putSerializable(CURRENT_LOCATION_KEY, mCurLocation);
	}
	
}
