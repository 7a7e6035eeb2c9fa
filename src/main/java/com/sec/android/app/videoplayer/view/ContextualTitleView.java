/*
 * Builds a small header panel that shows a video's recorded date, weather and place, read from a
 * content provider row for that video. LoadInformation fills the shared fields: weather code,
 * coordinates, date string and city id. getDBgetLocation then either starts a background
 * reverse-geocoding task, whose onPostExecute fills the weather, location and date lines, or fills
 * weather and date directly when there are no coordinates. Each line is shown only if the stored
 * contextual setting state enables it, and setContextualTitle is the one place that sets text and
 * visibility. ConfigLayout reapplies orientation-dependent margins and padding on every
 * configuration change.
 */
package com.sec.android.app.videoplayer.view;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.database.Cursor;
import android.location.Address;
import android.location.Geocoder;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.provider.Settings;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sec.android.app.videoplayer.R;
import com.sec.android.app.videoplayer.activity.IVideoApp;
import com.sec.android.app.videoplayer.db.VideoDB;
import com.sec.android.app.videoplayer.common.VUtils;
import com.sec.android.app.videoplayer.common.feature.Feature;
import com.sec.android.app.videoplayer.type.ContextualTag;
import com.sec.android.app.videoplayer.util.ContextualTitleUtil;
import com.sec.android.app.videoplayer.util.VideoServiceUtil;

import java.text.DateFormat;
import java.util.Date;
import java.util.List;

public class ContextualTitleView extends RelativeLayout {

	private static final String TAG = "ContextualTitleView";
	private boolean DEBUG = Feature.DEBUG;
	
	private Context mContext = null;
	private View mContextualView =null;
	public TextView mContextualText = null;
	
	private ConnectivityManager mConnectivityManager;
	private ContentResolver mResolver = null; 	
	private VideoDB mVideoDB = null;


	/**
	 * Slot indices passed to setContextualTitle and getViewByOption; initVariable loops over 0 to
	 * 2 to clear all three.
	 */
	private final int cTIME_DATE = 0;
	private final int cWEATHER = 1;
	private final int cLOCATION = 2;

	/**
	 * Values of the contextual setting state; getViewByOption compares raw numbers, so states 1,
	 * 2, 5 and 6 enable the date, 1, 3, 5 and 7 the weather, and 1 to 4 the location, while 9
	 * enables none.
	 */
	public final int SWonLConDTonWEon = 1;
	public final int SWonLConDTonWEoff = 2;
	public final int SWonLConDToffWEon = 3;
	public final int SWonLConDToffWEoff = 4;
	public final int SWonLCoffDTonWEon = 5;
	public final int SWonLCoffDTonWEoff = 6;
	public final int SWonLCoffDToffWEon = 7;
	public final int SWonLCoffDToffWEoff = 8;
	public final int SWoff = 9;

	/**
	 * Weather code from the row; 0 means none, makeWeather turns 1 to 5 into text, and any other
	 * value hides the weather line.
	 */
	private int WeatherInfo = 0;
	/**
	 * Used in the weather logo's link; 0 selects the generic link without an id.
	 */
	private long cityID = 0;
	private String locationText = null;
	private String StringDate = null;
	/**
	 * Coordinates from the row; 0 in either one counts as no location, and UpdateLocationTask
	 * resets both to 0 after each lookup.
	 */
	private double DoubleLatitude = 0;
	private double DoubleLongitude = 0;
	private String mCity = null;
	/**
	 * The lookup started for the current video; initVariable cancels it, so a lookup left from an
	 * earlier video never stores or shows its result.
	 */
	private UpdateLocationTask mLocationTask = null;

	/**
	 * Field initialisers run after the RelativeLayout constructor, so getResources() already has a
	 * context here.
	 */
	private final int BasicMarginLandscape = getResources().getInteger(R.integer.contextual_basic_margin_land);
	private final int BasicMarginPortrait = getResources().getInteger(R.integer.contextual_basic_margin_port);
	private final int LeftMarginLandscape = getResources().getInteger(R.integer.text_left_margin_land);
	private final int LeftMarginPortrait = getResources().getInteger(R.integer.text_left_margin_port);
		
	public ContextualTitleView(IVideoApp app) {
		super(app.getAppContext());
		initView(app);
	}

	public ContextualTitleView(IVideoApp app, AttributeSet attrs) {
		super(app.getAppContext(), attrs);
		initView(app);
	}

	public ContextualTitleView(IVideoApp app, AttributeSet attrs, int defStyle) {
		super(app.getAppContext(), attrs, defStyle);
		initView(app);
	}
	
	/**
	 * Clears children before adding the inflated panel, so only one panel is ever attached.
	 */
	private void initView(IVideoApp app) {
		mContext = app.getAppContext();
		mResolver = mContext.getContentResolver();
		Log.d(TAG, "CT:initView()");
		
		removeAllViews();
		View view = makeView();
		addView(view);
	}

	/**
	 * Inflates with no parent, so ConfigLayout sets the params on this view instead. initVariable
	 * must run after inflation because setContextualTitle finds its child views in
	 * mContextualView.
	 */
	private View makeView() {		
		LayoutInflater inflater = (LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);		
		mContextualView = inflater.inflate(R.layout.contextualtitlepopup,null);
		mConnectivityManager = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
		
		ConfigLayout();
		initVariable();
		Log.d(TAG, "CT:makeView()");

		return mContextualView;
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// Only margins and padding are reapplied, since landscape and portrait use different
		// resource values; the text content is kept.
		ConfigLayout();
	}
	
	/**
	 * In landscape each text line gets the landscape left padding but keeps the portrait value on
	 * its right side, and the logo gets left padding only. The params are set on this view itself,
	 * replacing any set by a parent.
	 */
	private void ConfigLayout(){
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		TextView text_weather = (TextView)mContextualView.findViewById(R.id.contextualtitletext_weather);
		TextView text_time = (TextView)mContextualView.findViewById(R.id.contextualtitletext_time);
		TextView text_location = (TextView)mContextualView.findViewById(R.id.contextualtitletext_location);
		ImageView accuweather = (ImageView)mContextualView.findViewById(R.id.contextualtitle_accuweather);
		
		if (Feature.WEATHER_NEWS)
			accuweather.setImageResource(R.drawable.ic_logo_weathernews);
		else
			accuweather.setImageResource(R.drawable.ic_logo_accuweather_video);
		
		if(VUtils.isLandscape()) {
			params.setMargins(0, BasicMarginLandscape, 0, 0);
			text_weather.setPadding(LeftMarginLandscape, 0, LeftMarginPortrait, 0);
			text_time.setPadding(LeftMarginLandscape, 0, LeftMarginPortrait, 0);
			text_location.setPadding(LeftMarginLandscape, 0, LeftMarginPortrait, 0);
			accuweather.setPadding(LeftMarginLandscape, 0, 0, 0);
		} else {
			params.setMargins(0, BasicMarginPortrait, 0, 0);
			text_weather.setPadding(LeftMarginPortrait, 0, LeftMarginPortrait, 0);
			text_time.setPadding(LeftMarginPortrait, 0, LeftMarginPortrait, 0);
			text_location.setPadding(LeftMarginPortrait, 0, LeftMarginPortrait, 0);
			accuweather.setPadding(LeftMarginPortrait, 0, 0, 0);
		}
		this.setLayoutParams(params);
	}

	/**
	 * Resets the cached values, cancels a running lookup and hides all three lines. cityID and
	 * mCity are not cleared here, so a row without a readable city_ID keeps the previous value.
	 */
	public void initVariable() {
		WeatherInfo = 0;
		locationText = null;
		StringDate = null;
		DoubleLatitude = 0;
		DoubleLongitude = 0;		
		if (mLocationTask != null) mLocationTask.cancel(false);
		for (int i=0;i<3;i++) {
			setContextualTitle(null, i);
		}		
	} 	
	
	/**
	 * Looks up the media id of uri and, when one is found (id > 0), queries the contextual
	 * provider row for that id; otherwise it queries uri itself. Returns false if the query throws
	 * or returns null, and true otherwise, even when the cursor is empty.
	 */
	public Boolean LoadInformation(Context context, Uri uri) {
		mContext = context;
		mResolver = mContext.getContentResolver();
		
		initVariable();

		mVideoDB = VideoDB.createInstance(mContext);
		long id = mVideoDB.getFileId(uri);
		Log.e(TAG, "CT: LoadInformation_id - " + id);

		uri = id > 0 ? ContentUris.withAppendedId(ContextualTag.CONTEXTUAL_URI, id) : uri;
		mVideoDB = null;

		Cursor c = null;
		try {
			c = mResolver.query(uri, null, null, null, null);
		} catch (Exception e) {
			Log.e(TAG, "CT:" + e.toString());
			return false;
		}

		if (c != null) {
			// The result of moveToFirst is not checked; on an empty cursor each read below throws,
			// and its own catch leaves that value at its reset default.
			c.moveToFirst();
			try{
				// weather_ID is read as text and parsed; a null or non-numeric value falls back to
				// 0, meaning no weather.
				WeatherInfo  = Integer.parseInt(c.getString(c.getColumnIndex("weather_ID")));			
				Log.d(TAG,"CT: IntWeather : "+WeatherInfo);
			} catch(Exception e){
				WeatherInfo = 0;
				Log.e(TAG, "CT: Weather:" + e.toString());
			}
			try{
				DoubleLatitude = c.getDouble(c.getColumnIndex("latitude"));
				DoubleLongitude = c.getDouble(c.getColumnIndex("longitude"));
			} catch(Exception e){
				Log.e(TAG, "CT: Location:" + e.toString());
			}
			try{
				StringDate = c.getString(c.getColumnIndex("datetaken"));
			} catch(Exception e){
				Log.e(TAG, "CT: Time:" + e.toString());
			}
			try{
				cityID  = c.getInt(c.getColumnIndex("city_ID"));			
				if (DEBUG) Log.d(TAG, "CT: cityID : "+cityID);				
			} catch(Exception e){
				Log.e(TAG, "CT: cityID:" + e.toString());
			}
			c.close();
			return true;
		} else {
			Log.d(TAG,"CT:LoadInformation() - get cursor failed");
			return false;
		}
	}
	
	/**
	 * Both coordinates must be nonzero, so a point on the equator or the prime meridian counts as
	 * having no location.
	 */
	public Boolean hasLocationInfo() {
			if (DoubleLatitude != 0 && DoubleLongitude != 0){
				return true;
			}
		return false;
	}
		
	public Boolean hasWeatherInfo() {
		if (WeatherInfo != 0) {
			return true;
		}
		return false;
	}
	
	public int getWeatherInt() {
		return WeatherInfo;
	}
	
	public String getLocationString() {
		return locationText;
	}
	
	public String getDateString() {
		return StringDate;
	}

	/**
	 * Call after LoadInformation. With coordinates inside the open ranges (-90, 90) and (-180,
	 * 180) it starts UpdateLocationTask and returns at once, and the lines are filled later on the
	 * UI thread. With no coordinates but a weather code, it fills the weather line and, only if
	 * that succeeds, the date. With neither, nothing is shown, because initVariable hid all lines.
	 */
	public void getDBgetLocation(){
			
			if (hasLocationInfo()){
				if (DoubleLatitude != 0 && DoubleLongitude != 0 && DoubleLatitude > -90 && DoubleLatitude < 90 && DoubleLongitude > -180 && DoubleLongitude < 180){
					mLocationTask = new UpdateLocationTask();
					mLocationTask.execute();
				}
				Log.d(TAG, "CT:findAddress() - UpdateLocationTask:" + DoubleLatitude + ":" + DoubleLongitude);
			}
			else {
				Log.d(TAG, "CT:getDBgetLocation() - This don't have location info");
				if (WeatherInfo != 0){
					Log.d(TAG, "CT:getDBgetLocation() - This don't have weather info");					
					if (makeWeather()) {
						makeDate();
					}
				}
				
			}
	}

	/**
	 * Runs on UpdateLocationTask's worker thread. Returns null when no network is connected, on
	 * any exception, or when the geocoder finds nothing. Otherwise it puts the most specific name
	 * of the first of up to 10 results into the in_location string, trying street, then locality,
	 * then admin area, then country. It only returns the result: UpdateLocationTask stores it in
	 * locationText and clears both coordinates on the UI thread, so hasLocationInfo is false
	 * afterwards.
	 */
	public String findAddress() {	 
		// A local, so this thread never writes the field that a newer video's load has reset.
		String locationText = null;
		try {			
			Geocoder gc = new Geocoder(mContext);
			
			NetworkInfo networkInfo = mConnectivityManager.getActiveNetworkInfo();
			if ( networkInfo == null || !networkInfo.isConnected() ){
				Log.d(TAG, "CT:findAddress() - no network");
				locationText = null;
				return locationText;
			}

			// getFromLocation blocks on network I/O, which is why this runs off the UI thread.
			List<Address> addresses = gc.getFromLocation(DoubleLatitude, DoubleLongitude, 10);
			StringBuilder sbuilder = new StringBuilder();
			
			if (addresses.size() > 0) {
				Address address = addresses.get(0);

				// mCity keeps the locality even when a street name is used for the text.
				mCity = address.getLocality();
				
				if (address.getThoroughfare() != null){
					sbuilder.append(address.getThoroughfare());
				}
				else if(mCity != null){
					sbuilder.append(mCity);
				}
				else if(address.getAdminArea() != null){
					sbuilder.append(address.getAdminArea());
				}
				else {
					sbuilder.append(address.getCountryName());
				}

				if (sbuilder != null)  locationText = mContext.getResources().getString(R.string.in_location, sbuilder.toString());
			}

			if (DEBUG) Log.d(TAG, "CT:findAddress() - add location : " + locationText);
		} catch (Exception e) {
			locationText = null;
			Log.e(TAG, "CT:" + e.toString());
			Log.d(TAG, "CT:findAddress() - failed to find location");
		}
		return locationText;
	}
	
	/**
	 * Null text hides a line and non-null text shows it. Hidden text lines become GONE, but the
	 * weather logo becomes INVISIBLE, so it keeps its space. Values outside 0 to 2 do nothing.
	 */
	public void setContextualTitle(String Ctext, int value) {
		if (DEBUG) Log.d(TAG, "CT:setContextualTitle() : "+value);
		TextView text;
		ImageView accuweather;
		switch (value) {
		case cTIME_DATE:
			text = (TextView)mContextualView.findViewById(R.id.contextualtitletext_time);
			if (Ctext == null) {
				text.setVisibility(View.GONE);
			}
			else {
				text.setText(Ctext);
				text.setVisibility(View.VISIBLE);				
			}
			break;
		case cWEATHER:
			text = (TextView)mContextualView.findViewById(R.id.contextualtitletext_weather);
			accuweather = (ImageView) mContextualView.findViewById(R.id.contextualtitle_accuweather);
			// The listener is reattached each time the weather slot is set, and it reads cityID
			// when clicked, not when attached.
			accuweather.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent i = new Intent(Intent.ACTION_VIEW);
					StringBuilder sbuilder = new StringBuilder();

					// With a nonzero city id the link includes that id as a query value; with 0 a
					// generic page opens.
					if (cityID != 0) {						
						sbuilder.append("http://www.accuweather.com/get/weather?locationid=");
						sbuilder.append(cityID);
						sbuilder.append("&p=samsungmobile");
					} else {					
						sbuilder.append("http://www.accuweather.com/m/Quick-Look.aspx?p=samand");			
					}		
					if (DEBUG) Log.d(TAG, "CT:link to : " + sbuilder.toString());

					Uri accuweatherUri = Uri.parse(sbuilder.toString());
					mCity = null;
					
					i.setData(accuweatherUri);
					mContext.startActivity(i);
				}
			});
			
			if (Ctext == null) {
				text.setVisibility(View.GONE);
				accuweather.setVisibility(View.INVISIBLE);
			}
			else {
				text.setText(Ctext);
				text.setVisibility(View.VISIBLE);
				// The logo is made visible only with this feature flag; otherwise it keeps
				// whatever visibility it had.
				if (Feature.V_ACCUWEATHER) {
					accuweather.setVisibility(View.VISIBLE);
				}
			}
			break;
		case cLOCATION:
			text = (TextView)mContextualView.findViewById(R.id.contextualtitletext_location);
			if (Ctext == null) {
				text.setVisibility(View.GONE);
			}
			else {
				text.setText(Ctext);
				text.setVisibility(View.VISIBLE);				
			}
			break;
		}
	}

	/**
	 * findAddress runs on a worker thread, and the view updates happen in onPostExecute on the UI
	 * thread.
	 */
	private class UpdateLocationTask extends AsyncTask<Void, Void, String> {

		@Override
		protected String doInBackground(Void... arg0) {
			return findAddress();
		}
		
		@Override
		protected void onPostExecute(String result) {
			Log.d(TAG, "CT:UpdateLocationTask() - finished");
			locationText = result;
			DoubleLatitude = 0;
			DoubleLongitude = 0;

			Boolean checkW = false;

			// makeLocation always runs, so the location line is shown or hidden every time; the
			// date appears only if weather or location was shown.
			if (WeatherInfo != 0)
				checkW = makeWeather(); 
			Boolean checkL = makeLocation();

			if (checkW || checkL) {
				makeDate();
			}
		}
	}
	
	/**
	 * Reads the current setting state through ContextualTitleUtil on every call, so a changed
	 * setting applies at the next refresh. Example: state 3 enables weather and location but not
	 * the date.
	 */
	private Boolean getViewByOption(int param) {
		ContextualTitleUtil ca = new ContextualTitleUtil(mContext);
		int mContextualStates = ca.getContextualState();
		Log.d(TAG, "CT:getViewByOption() : " +mContextualStates);

		Boolean b=false;
		switch(param) {
		case cTIME_DATE:
			b = (mContextualStates == 1
			|| mContextualStates == 2
			|| mContextualStates == 5
			|| mContextualStates == 6) ? true:false;
			break;
		case cWEATHER:
			b = (mContextualStates == 1
			|| mContextualStates ==3
			|| mContextualStates == 5
			|| mContextualStates == 7)? true:false;
			break;
		case cLOCATION:
			b = (mContextualStates == 1
			|| mContextualStates == 2
			|| mContextualStates == 3
			|| mContextualStates == 4)? true:false;
			break;
		}
		return b;
	}

	/**
	 * Returns true only when the weather slot is enabled and WeatherInfo is 1 to 5; in every false
	 * case the weather line is hidden.
	 */
	private Boolean makeWeather() {
		String tmpText = null;
		
		if (!getViewByOption(1)) {
			setContextualTitle(null,1);
			return false;
		}

		switch (WeatherInfo) {
		case 1:
			tmpText = mContext.getResources().getString(R.string.sunny_day);
			break;
		case 2:
			tmpText = mContext.getResources().getString(R.string.cloudy_day);
			break;
		case 3:
			tmpText = mContext.getResources().getString(R.string.rainy_day);
			break;
		case 4:
			tmpText = mContext.getResources().getString(R.string.snowy_day);
			break;
		case 5:
			tmpText = mContext.getResources().getString(R.string.clear_night);
			break;
		}
		 
		if (tmpText != null) {
			setContextualTitle(tmpText, 1);
			return true;
		} else {
			setContextualTitle(null, 1);
			return false;
		}
	}

	/**
	 * Shows locationText only if the lookup produced one and the location slot is enabled;
	 * otherwise hides the line.
	 */
	private Boolean makeLocation() {
		if (locationText != null&& getViewByOption(2)) {
			Log.d(TAG, "CT:makeLocation()");
			setContextualTitle(locationText, 2);
			return true;
		} else {
			setContextualTitle(null, 2);
			return false;
		}
	}
	
	/**
	 * StringDate holds epoch milliseconds as text, which are parsed and formatted with the user's
	 * system date format. A null, unparsable or zero value leaves tempDate at 0, and the date line
	 * is then hidden rather than showing the epoch day; it is hidden too when the date slot is
	 * disabled.
	 */
	private Boolean makeDate() {
		String tmpText;	
		long tempDate = 0;
		Settings.System.getString(mContext.getContentResolver(), Settings.System.DATE_FORMAT);
	
		try {
			if (StringDate != null)
				tempDate = Long.parseLong(StringDate);
		} catch (Exception e) {
			Log.e(TAG, "CT:" + e.toString());
		}

		Date date = new Date((long)tempDate);		
		DateFormat dateFormat = android.text.format.DateFormat.getDateFormat(mContext);
		tmpText = dateFormat.format(date);
		
		Log.d(TAG, "CT:makeDate() - time : "+tmpText);
		
		if (tempDate != 0 && getViewByOption(0)) {
			setContextualTitle(tmpText, 0);
			return true;
		}
		else {
			setContextualTitle(null, 0);
			return false;
		}
	}
}
