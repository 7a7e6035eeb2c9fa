/*
 * Shows a popup with up to three tag lines for a video: date taken, weather and place.
 * LoadInformation looks up the contextual row for a URI and stores the weather id, coordinates and
 * date in fields. getTagInfo then reads the user's tag preferences. If coordinates exist it starts
 * UpdateLocationTask, which reverse-geocodes in the background and, on the UI thread, fills all
 * lines and asks the host MoviePlayer to show the title. Otherwise it fills the date and weather
 * lines at once. LoadInformation has to run before getTagInfo, and the context has to be a
 * MoviePlayer when the location path is taken.
 */
package com.sec.android.app.videoplayer.view;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.location.Address;
import android.location.Geocoder;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sec.android.app.videoplayer.R;
import com.sec.android.app.videoplayer.activity.MoviePlayer;
import com.sec.android.app.videoplayer.common.feature.Feature;
import com.sec.android.app.videoplayer.common.wrapper.LogS;
import com.sec.android.app.videoplayer.db.SharedPreference;
import com.sec.android.app.videoplayer.db.VideoDB;
import com.sec.android.app.videoplayer.util.ContextualTagUtil;
import com.sec.android.app.videoplayer.util.ViewUnbindUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ContextualTagView extends RelativeLayout {

	private static final String TAG = "VPContextualTagView";
	
	/**
	 * LoadInformation replaces this with its caller's context; UpdateLocationTask casts it to
	 * MoviePlayer.
	 */
	private Context mContext = null;
	private View mContextualView = null;
	public TextView mContextualText = null;
	private ContentResolver mResolver = null;
	private VideoDB mVideoDB = null;
	private ContextualTagUtil mContextualTagUtil = null;
	/**
	 * Zero means no weather; other values, after the offset is removed, index mWeatherItemList.
	 */
	public int WeatherInfo = 0;	
	private String location = null;
	private String date = null;
	/**
	 * A zero on either coordinate makes hasLocationInfo false; UpdateLocationTask sets both back to
	 * zero after each lookup.
	 */
	private double dLatitude = 0;
	private double dLongitude = 0;
	/**
	 * The lookup started for the current video; initVariable cancels it, so a lookup left from an
	 * earlier video never stores or shows its result.
	 */
	private UpdateLocationTask mLocationTask = null;
	
	/**
	 * Read during field initialization, which runs after the super constructor and before
	 * initView; getDimension results are truncated to whole pixels.
	 */
	private final int TopMargin = (int)getResources().getDimension(
			R.dimen.contextual_basic_margin);
	private final int LeftMargin = (int)getResources().getDimension(
			R.dimen.text_left_margin);
	private final int RighttMargin = (int)getResources().getDimension(
			R.dimen.text_right_margin);
	
	/**
	 * Row selectors passed as the second argument of setContextualTitle; initVariable walks 0 to 2
	 * to cover all three.
	 */
	private final int cTIME_DATE = 0;
	private final int cWEATHER = 1;
	private final int cLOCATION = 2;	
	/**
	 * Refreshed from preferences by getContextualState, each defaulting to true.
	 */
	public boolean mShowTagShow;
	private boolean mShowTagLocation;
	private boolean mShowTagWeather;
	public static final String ACCUWEATHER_ADDR = "http://www.accuweather.com";
	/**
	 * Holds only the current logo bitmap; ConfigLayout and the weather case of setContextualTitle
	 * recycle it before decoding a replacement.
	 */
	private Bitmap mBitmap = null;
	
	private SharedPreference mPrefMgr;
	private ConnectivityManager mConnectivityManager;
	public ArrayList<String> mWeatherItemList;
	
	public ContextualTagView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mContext = context;
		initView();
	}

	public ContextualTagView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		initView();
	}

	public ContextualTagView(Context context) {
		super(context);		
		mContext = context;
		initView();
	}

	private void initView() {
		LogS.d(TAG, "initView");

		mResolver = mContext.getContentResolver();
		mContextualTagUtil = new ContextualTagUtil(mContext);
		// Weather labels, indexed by weather id after makeWeather removes the offset.
		mWeatherItemList = new ArrayList<String> (
			 Arrays.asList(getResources().getStringArray(R.array.contextual_tag_weather)));
		
		
		LogS.d(TAG, "initView");

		// Clears any earlier children so the inflated popup is the only child.
		removeAllViews();
		View view = makeView();
		addView(view);
	}

	private View makeView() {
		LogS.d(TAG, "makeView");
		
		mContextualView = ((LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
				R.layout.contextualtitlepopup, null);
			
		// findAddress depends on this manager, so it is ready only after makeView has run during
		// construction.
		mConnectivityManager = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
		
		ConfigLayout();

		return mContextualView;
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		ConfigLayout();
	}	
	/**
	 * Runs at construction and on every configuration change: it decodes the logo again and
	 * reapplies paddings, then resets this view's own layout params to full width and wrapped
	 * height with the top margin.
	 */
	private void ConfigLayout() {		
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		TextView text_weather = (TextView)mContextualView.findViewById(R.id.contextualtitletext_weather);
		TextView text_time = (TextView)mContextualView.findViewById(R.id.contextualtitletext_time);
		TextView text_location = (TextView)mContextualView.findViewById(R.id.contextualtitletext_location);
		ImageView accuweather = (ImageView)mContextualView.findViewById(R.id.contextualtitle_accuweather);
		if (mBitmap != null) {
			mBitmap.recycle();
			mBitmap = null;
		}
		if( Feature.WEATHER_NEWS == true )
		{
			mBitmap = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.ic_logo_weathernews);
		}
		else
		{
			mBitmap = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.ic_logo_accuweather_video);
		}
		accuweather.setImageBitmap(mBitmap);
		
		int iTop = TopMargin;		
        int iLeft = LeftMargin;
        int iRight = RighttMargin;
        params.setMargins(0, iTop, 0, 0);		
		text_weather.setPadding(iLeft, 0, iRight, 0);
		text_time.setPadding(iLeft, 0, iRight, 0);
		text_location.setPadding(iLeft, 0, iRight, 0);
		accuweather.setPadding(iLeft, 0, iRight, 0);
		
				
		setLayoutParams(params);
		
	}
	
	/**
	 * Passing null text hides each row, so a reset leaves the popup with no lines showing. A
	 * running lookup is cancelled.
	 */
	public void initVariable(){
		WeatherInfo = 0;
		location = null;
		date = null;
		dLatitude = 0;
		dLongitude = 0;
		if (mLocationTask != null) mLocationTask.cancel(false);
		
		for ( int i = 0; i < 3; i++ )  
			setContextualTitle(null,i);
		return;
	}
	
	/**
	 * Returns true only when the row has weather or location; a date alone does not count. All
	 * earlier tag values are cleared first, so a failed load leaves nothing from the previous
	 * video.
	 */
	public boolean LoadInformation(Context context, Uri uri){

		boolean bReturn = false;
		Cursor c = null;
		mContext = context;
		mResolver = mContext.getContentResolver();

		initVariable();
		mVideoDB = VideoDB.createInstance(mContext);
		long id = mVideoDB.getFileId(uri);

		LogS.d(TAG, "LoadInformation. id - " + id);
		// A positive file id redirects the query to the contextual table row with that id;
		// otherwise the given URI is queried as it is.
		if (id > 0) {
			uri = ContentUris.withAppendedId(
					ContextualTagUtil.CONTEXTUAL_URI, id);
		}
		
		mVideoDB = null;
		
		// A query that throws returns false, with the fields already reset by initVariable.
		try { 
			c = mResolver.query(uri, null, null, null, null);


		} catch (Exception ex) {
			LogS.e(TAG, ex.toString());
			return bReturn;
		}
		if (c != null) {			
			// Each read below sits in its own try, so a missing column, a null value or an empty
			// cursor leaves only that field at its reset value.
			c.moveToFirst();
			try{
				// The id is stored as text; a null or non-numeric value fails parsing and counts
				// as no weather.
				WeatherInfo = Integer.parseInt(c.getString(c.getColumnIndex("weather_ID")));
				LogS.d( TAG, "WeatherInfo : " + WeatherInfo );
			}
			catch( Exception e ){
				WeatherInfo = 0;
				LogS.e( TAG, "Weather : " + e.toString() );
			}
			try{
				// If latitude is read but longitude fails, longitude stays zero, so
				// hasLocationInfo still reports no location.
				dLatitude = c.getDouble(c.getColumnIndex("latitude"));
				dLongitude = c.getDouble(c.getColumnIndex("longitude"));
			}
			catch( Exception e ){
				LogS.e( TAG, "Location : " + e.toString() );
			}
			
			try{
				date = c.getString(c.getColumnIndex("datetaken"));
			}
			catch( Exception e ){
				LogS.e( TAG, "Time : " + e.toString() );
			}
			// Every exception inside is caught above, so the cursor is always closed on this path.
			c.close();
			
			if( hasWeatherInfo() || hasLocationInfo() ){
				bReturn = true;
			}
			
		}
		else{
			Log.d(TAG, "LoadInformation. get cursor failed");
		}
		
		return bReturn;
	}
	
	/**
	 * Exactly zero on either axis counts as missing.
	 */
	public boolean hasLocationInfo(){
		return ( dLatitude != 0 && dLongitude != 0 );
	}
	
	public boolean hasWeatherInfo(){
		return ( WeatherInfo != 0 );
	}
	
	public int getWeatherInt(){
		return WeatherInfo;
	}
	
	public String getLocationString(){
		return location;
	}
	
	public String getDateString(){
		return date;
	}
	
	/**
	 * Geocoding runs off the UI thread; results are shown only in onPostExecute.
	 */
	public void LoadLocation(){
		LogS.d( TAG, "LoadLocation" );
		mLocationTask = new UpdateLocationTask();
		mLocationTask.execute();
	}
	
	/**
	 * Returns true when at least one enabled tag has data. With coordinates, display waits for
	 * UpdateLocationTask, which also shows weather; without them date and weather are shown at
	 * once. A disabled tag still shows its data whenever another enabled tag has data, except that
	 * setContextualTitle itself hides the disabled weather or location line.
	 */
	public boolean getTagInfo(){
		LogS.d( TAG, "getTagInfo" );
		boolean bLoadInfo = false;
		
		getContextualState();
		if( mShowTagShow ){
			boolean bLocation = hasLocationInfo();
			boolean bWeather = hasWeatherInfo();
			if( (mShowTagLocation && bLocation) || (mShowTagWeather && bWeather) ){
				bLoadInfo = true;

				if( bLocation ){
					LoadLocation();
				}
				else{
					LogS.d( TAG, "getTagInfo - This don't have location info" );		
					makeDate();
					if( bWeather ){
						makeWeather();
					}
					else{
						LogS.d( TAG, "getTagInfo - This don't have weather info" );
					}					
				}
			}
		}
		return bLoadInfo;
	}
	
	/**
	 * onPostExecute runs on the UI thread and does nothing if the activity is no longer resumed.
	 */
	private class UpdateLocationTask extends AsyncTask<Void, Void, String>{
		@Override
		protected String doInBackground(Void... arg0) {
			return findAddress();
		}
	
		@Override
		protected void onPostExecute(String result){
			LogS.d( TAG, "UpdateLocationTask - finished" );
			location = result;
			dLatitude = 0;
			dLongitude = 0;
			if(((MoviePlayer)mContext).isResumed())
			{
				if(hasWeatherInfo())
				{
					makeWeather();
				}
				makeDate();
				
				// result is the location field as set above, so the null check matches
				// makeLocation's.
				if( result != null ){
					makeLocation();
				}
				
				// The auto timer starts only when the host reports that it created the title.
				if(((MoviePlayer)mContext).createContextualTitle()){
					((MoviePlayer)mContext).onTimerAutoContextualTitle();
				}
			}
			
		}
	}
	
	/**
	 * Runs on the background thread and only returns the place text; onPostExecute stores it in
	 * location and clears the coordinates on the UI thread.
	 */
	public String findAddress() {
		LogS.d( TAG, "findAddress - start" );
		// A local, so this thread never writes the field that a newer video's load has reset.
		String location = null;
		try{
			Geocoder gc = new Geocoder(mContext);
			NetworkInfo ni = mConnectivityManager.getActiveNetworkInfo();
			if( ni == null || !ni.isConnected() ){
				LogS.d( TAG, "findAddress - no network" );
				location = null;
				return location;
			}
			
			// Asks for up to ten addresses but uses only the first; an empty list leaves location
			// null.
			List<Address> addresses = gc.getFromLocation(dLatitude,dLongitude, 10);
			
	        StringBuilder sbuilder = new StringBuilder();
	        
	        if (addresses.size() > 0) {
	            Address a = addresses.get(0);
	            
	            // The first non-null of street, locality, admin area and country name becomes the
	            // place text.
	            if (a.getThoroughfare() != null) {
	            	sbuilder.append(a.getThoroughfare());
	            }
	            else if (a.getLocality() != null) {
	            	sbuilder.append(a.getLocality());
	            }
	            else if (a.getAdminArea() != null){
	            	sbuilder.append(a.getAdminArea());
	            }
	            else{
	            	sbuilder.append(a.getCountryName());
	            }
	            
				if( sbuilder != null ){
					// The place text is inserted into the in_location string resource.
					location = mContext.getResources().getString(R.string.in_location, sbuilder.toString());
				}
	        }
	        
	        LogS.d( TAG, "findAddress. add location : " + location );
		}
		catch(Exception e){
			location = null;
			LogS.d( TAG, "findAddress. failed to find location" );
		}
		
		return location;
	}	
	/**
	 * Null text hides a row; the weather and location rows are also hidden when their preference
	 * is off. Selectors other than the three constants are ignored.
	 */
	public void setContextualTitle(String Ctext, int value) {
		LogS.d(TAG, "setContextualTitle : " + value);
							
		switch (value)
		{
			case cTIME_DATE :
				TextView text_time = (TextView)mContextualView.findViewById(R.id.contextualtitletext_time);
	
				if (Ctext == null) {
					text_time.setVisibility(android.view.View.GONE); 
				} 
				else {
					text_time.setText(Ctext);
					text_time.setVisibility(android.view.View.VISIBLE); 
				}
	
				break;
			case cWEATHER :
				TextView text_weather = (TextView)mContextualView.findViewById(R.id.contextualtitletext_weather);
				ImageView accuweather = (ImageView)mContextualView.findViewById(R.id.contextualtitle_accuweather);
				// The logo decoded by ConfigLayout is recycled here and replaced.
				if (mBitmap != null) {
					mBitmap.recycle();
					mBitmap = null;
				}
				mBitmap = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.ic_logo_accuweather_video);
				accuweather.setImageBitmap(mBitmap);
				// Tapping the logo sends an ACTION_VIEW intent for ACCUWEATHER_ADDR.
				accuweather.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						Intent i = new Intent(Intent.ACTION_VIEW);
						Uri accuweatherUri = Uri.parse(ACCUWEATHER_ADDR);
						i.setData(accuweatherUri);					
						mContext.startActivity(i);
					}
				
				});
	
				// The text is removed from layout with GONE, but the logo uses INVISIBLE and keeps
				// its space.
				if (Ctext == null || !mShowTagWeather) { 
					text_weather.setVisibility(android.view.View.GONE);
					accuweather.setVisibility(android.view.View.INVISIBLE);
				}
				else {
					text_weather.setText(Ctext);
					text_weather.setVisibility(android.view.View.VISIBLE);
					// The logo becomes visible only when the feature flag is on and the id has no
					// offset; otherwise it keeps its current visibility.
					if(Feature.V_ACCUWEATHER && WeatherInfo < 100)
					{
						accuweather.setVisibility(android.view.View.VISIBLE);
					}
				}
				break;
			case cLOCATION :
				TextView text_location = (TextView)mContextualView.findViewById(R.id.contextualtitletext_location);				
				if(Ctext == null || !mShowTagLocation)
				{
					text_location.setVisibility(android.view.View.GONE);
				}
				else
				{
					text_location.setText(Ctext);
					text_location.setVisibility(android.view.View.VISIBLE);
				}
				
				break;
			default :
				break;
		}
	}
		
	/**
	 * For example WeatherInfo 103 selects label index 3, and 0 gives no text, which hides the row.
	 */
	private void makeWeather() {
		String tmpText = null;
		int weather = WeatherInfo;
		// values of 100 and above carry an offset of 100
		if( weather >= 100 )
			weather -= 100;
		if( weather > 0 )
			tmpText = mWeatherItemList.get((weather));
		
		if( tmpText != null ){
			setContextualTitle( tmpText, cWEATHER );
		}
		else{
			setContextualTitle( null, cWEATHER );
		}
	}
	
	private void makeLocation(){
		if( location == null ){
			setContextualTitle( null,cLOCATION );
		}
		else{
			setContextualTitle( location, cLOCATION );
			Log.d( TAG, "makeLocation()");
		}
	}
	
	private void makeDate(){
		if( date == null ){
			setContextualTitle( null, cTIME_DATE );
		}
		else{
			// Turning the stored datetaken value into display text is left to
			// ContextualTagUtil.makeDate.
			setContextualTitle( mContextualTagUtil.makeDate(date), cTIME_DATE );
		}
	}
	/**
	 * Preferences are read again on each call, so a changed switch takes effect at the next
	 * getTagInfo.
	 */
	public void getContextualState() {
		if(mPrefMgr == null) 
		{
			mPrefMgr = SharedPreference.getInstance(mContext);
		}
		mShowTagShow = mPrefMgr.loadBooleanKey("showsswitchstate_contextual", true);
		mShowTagLocation = mPrefMgr.loadBooleanKey("showscontextuallocationstatus", true);		
		mShowTagWeather = mPrefMgr.loadBooleanKey("showscontextualweatherstatus", true);	
	}
	
	/**
	 * After this mContextualView is null, so ConfigLayout and setContextualTitle must not be
	 * called on this instance again.
	 */
	public void releaseView(){
		ViewUnbindUtil.unbindReferences(this.mContextualView);
        this.mContextualView = null;
	}
}
