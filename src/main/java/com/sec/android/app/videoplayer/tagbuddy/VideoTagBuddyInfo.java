/*
 * Holds the contextual tag data for one video (date taken, coordinates and a reverse-geocoded
 * place name) plus three persisted visibility switches, shared through one lazily created
 * instance. getTagInfo(long) resets the data, reads the video's row from the contextual tags
 * provider and formats its date. When both coordinates are nonzero it starts a background
 * geocoding task, whose result is stored and announced to the registered listener. The visibility
 * setters write the preference before updating the cached flag, and the getters return cached
 * values loaded at construction.
 */
package com.sec.android.app.videoplayer.tagbuddy;

import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteException;
import android.location.Address;
import android.location.Geocoder;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.text.format.DateFormat;

import com.sec.android.app.videoplayer.R;
import com.sec.android.app.videoplayer.common.feature.Feature;
import com.sec.android.app.videoplayer.common.wrapper.LogS;
import com.sec.android.app.videoplayer.db.SharedPreference;

import java.util.Date;
import java.util.List;

public class VideoTagBuddyInfo {
	private static String TAG = "VideoTagBuddyInfo";
	/**
	 * Created by the first call to get, which keeps that call's context for the instance's
	 * lifetime.
	 */
	private static VideoTagBuddyInfo mInstance;
	
	public static final String LATITUDE = "latitude";
	public static final String LONGITUDE = "longitude";
	public static final String TAKEN_TIME = "datetaken";
	
	public static final Uri CONTEXTUAL_URI = Uri.parse("content://media/external/contextural_tags");
	public static final String LOCATION = "Location";
	public static final String DATE = "Date";
	
	private String mLocation = null;
	private String mDate = null;
	/**
	 * A zero in either coordinate counts as no location in hasLocationInfo, so a point exactly on
	 * the equator or prime meridian gets no place name.
	 */
	private double dLatitude = 0;
	private double dLongitude = 0;
	
	private boolean mShowTagBuddy = true;
	private boolean mShowLocationTag = true;
	private boolean mShowDateTag = true;
	
	private Context mContext = null;
	private SharedPreference mPrefMgr;
	/**
	 * Non-null while a task object exists; only cancelTask sets it back to null, so searchLocation
	 * starts another search only after cancelTask has run.
	 */
	private AsyncTask<Void, Void, String> mLocationTask = null;
	private ConnectivityManager mConnectivityManager;
	/**
	 * Raw taken-time string from the provider, kept so getTagInfo() can format it again.
	 */
	private String mPreDate = null;

	/**
	 * Ids passed to updatePerference to choose which preference key is written.
	 */
	private static final int UPDATE_TAG_BUDDY_VISIBLITY = 1300;
	private static final int UPDATE_TAG_BUDDY_LOCATION_VISIBLITY = 1302;
	private static final int UPDATE_TAG_BUDDY_DATE_VISIBLITY = 1303;
		
	private VideoTagBuddyInfo(Context context) {
		
		mContext = context;
		
		mPrefMgr = SharedPreference.getInstance(context);
		mConnectivityManager = (ConnectivityManager)mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
	
		initSettingValue(mContext);		
	}
	
	/**
	 * Later calls return the existing instance and ignore their context argument.
	 */
	public static VideoTagBuddyInfo get(Context context) {
		
		if (mInstance == null) {
			mInstance = new VideoTagBuddyInfo(context);
		}
			
		return mInstance;
	}
	
	private void initSettingValue(Context context) {
			
		if (mPrefMgr != null) {
			// The main switch defaults to Feature.IS_TABLET, while location and date default to
			// shown.
			mShowTagBuddy = mPrefMgr.loadBooleanKey("showsswitchstate_contextual", Feature.IS_TABLET);
			mShowLocationTag = mPrefMgr.loadBooleanKey("showscontextuallocationstatus", true);
			mShowDateTag = mPrefMgr.loadBooleanKey("showscontextualdatestatus", true);
		}
		
	}
	
	/**
	 * Clears the tag data only; a running location task and the visibility flags are left as they
	 * are.
	 */
	public void initVariable() {
		mLocation = null;
		mDate = null;
		mPreDate = null;
		dLatitude = 0;
		dLongitude = 0;
	}
	
	/**
	 * Rebuilds mDate from the saved raw value with the context's current date and time formats;
	 * with no saved value mDate becomes null.
	 */
	public void getTagInfo() {
	
		mDate = makeDate(mPreDate);
		
	}
	
	public void getTagInfo(long videoId) {
		Cursor tagBuddyCursor = null;
		
		// Zero or negative ids return before the reset, so the previous video's values stay in
		// place.
		if (videoId <= 0) {
			LogS.e(TAG, "getTagInfo. video id is invalid. return");
			return;
		}
		
		initVariable();
		Uri tagUri = ContentUris.withAppendedId(CONTEXTUAL_URI, videoId);
		
		try {
			tagBuddyCursor = mContext.getContentResolver().query(tagUri, null, null, null, null);
			if (tagBuddyCursor != null) {
				// An empty cursor makes the reads below throw, which the catch blocks log, leaving
				// the reset values.
				tagBuddyCursor.moveToFirst();

				dLatitude = tagBuddyCursor.getDouble(tagBuddyCursor.getColumnIndex(LATITUDE));
				dLongitude = tagBuddyCursor.getDouble(tagBuddyCursor.getColumnIndex(LONGITUDE));
				mPreDate = tagBuddyCursor.getString(tagBuddyCursor.getColumnIndex(TAKEN_TIME));
				
				mDate = makeDate(mPreDate);
					
				// Without coordinates the listener is told right away, but only if a date exists;
				// with coordinates the notification waits for the geocoding task.
				if (!hasLocationInfo()) {
					if (hasDateInfo()) { // to show date buddy first
						sendTagBuddyInfoUpdateNotify();
					}
					LogS.e(TAG, "getTagInfo. Tag buddy Location info not exist");
					return ;
				}
				
				if (hasLocationInfo()) {
					searchLocation();
				}
			
				if (LogS.DEBUG) LogS.d(TAG, "getTagInfo. latitude : " + dLatitude + ",  longitude : " + dLongitude + ", date : " + mDate + ", mDate : " + mDate);
			}		
		} catch (SQLiteException e) {
			LogS.e(TAG, "getTagInfo. " + e.toString());
		} catch (Exception e) {
			LogS.e(TAG, "getTagInfo. " + e.toString());
		} finally {
			// Runs on every path, including the early return above.
			if (tagBuddyCursor != null) {
				tagBuddyCursor.close();
			}
		}
	}
	
	private void searchLocation() {
		LogS.d(TAG, "searchLocation");
		
		if (mLocationTask == null) {
			mLocationTask = new UpdateLocationTask().execute();
		}
	}
	
	/**
	 * Null input returns null; an unparsable string is logged and formatted as time 0, the epoch
	 * start in the local time zone. The result is the date, one space, then the time.
	 */
	private String makeDate(String DateString) {
		
		if (DateString == null) return null;
		
		StringBuilder DateTime;
		String tmpDate = null;
		String tmpTime = null;
		long timeCreated = 0;
		
		if (DateString != null) {
			  try {
			    timeCreated = Long.parseLong(DateString);
			  } catch(Exception e) {
				  LogS.e(TAG, e.toString());
			  }
		}
		
		Date date = new Date(timeCreated);
		tmpTime = DateFormat.getTimeFormat(mContext).format(date);
		tmpDate = DateFormat.getDateFormat(mContext).format(date);
		DateTime = new StringBuilder(tmpDate).append(" ").append(tmpTime);
		LogS.d(TAG, "makeDate() - tmpText : " + DateTime.toString());

		return DateTime.toString();
	}

	/**
	 * findAddress runs on a worker thread; onPostExecute stores the result and notifies the
	 * listener unless cancelled, even when the result is null.
	 */
	private class UpdateLocationTask extends AsyncTask<Void, Void, String> {
		@Override
		protected String doInBackground(Void... params) {
			return findAddress();
		}
		
		@Override
		protected void onPostExecute(String result) {
			LogS.d(TAG, "UpdateLocationTask - finished");
			if (!this.isCancelled()) {				
				mLocation = result;
				sendTagBuddyInfoUpdateNotify();
			}
		}
		
	}
	
	/**
	 * Returns null when there is no connected active network, no geocoder results, or any
	 * exception. From the first of up to ten results it takes street, else locality, else admin
	 * area, else country name, and wraps it in the in_location string.
	 */
	public String findAddress() {
		LogS.d(TAG, "findAddress E");
		String location = null;
		
		try {
			Geocoder gc = new Geocoder(mContext);
			
			NetworkInfo info = mConnectivityManager.getActiveNetworkInfo();
			if (info == null || !info.isConnected()) {
				LogS.e(TAG, "findAddress. no network");
				location = null;
				return	location;
			}
			
			List<Address> addresses = gc.getFromLocation(dLatitude, dLongitude, 10);
			StringBuilder sbuilder = new StringBuilder();
			// With no results the returned location stays null.
			if (addresses != null && addresses.size() > 0) {
				Address address = addresses.get(0);
				
				if (address.getThoroughfare() != null) {
					sbuilder.append(address.getThoroughfare());
				} else if (address.getLocality() != null) {
					sbuilder.append(address.getLocality());
				} else if (address.getAdminArea() != null) {
					sbuilder.append(address.getAdminArea());
				} else {
					sbuilder.append(address.getCountryName());
				}
					
				if (sbuilder != null) {
					location = mContext.getResources().getString(R.string.in_location, sbuilder.toString());
				}
			}
			LogS.d(TAG, "findAddress. add location : " + location);
		} catch(Exception e) {
			location = null;
			LogS.d(TAG, "findAddress. failed to find location");
		}
		return location;
	}

	/**
	 * cancel(true) may interrupt the worker, and a cancelled AsyncTask skips onPostExecute, so a
	 * late result is never stored.
	 */
	public void cancelTask() {
		if (mLocationTask != null) {
			mLocationTask.cancel(true);
			mLocationTask = null;
		}
	}

	/**
	 * An unknown id returns without saving; a missing preference manager is logged and skipped.
	 */
	private void updatePerference(int id, boolean visible) { 
		String keyStr;
		if(mPrefMgr == null) {
			LogS.e(TAG, "updatePreference. mPrefMgr is null");
			return;
		}
		
		switch (id) {
		case UPDATE_TAG_BUDDY_VISIBLITY :
			keyStr = "showsswitchstate_contextual";
			break;
		case UPDATE_TAG_BUDDY_LOCATION_VISIBLITY :
			keyStr = "showscontextuallocationstatus";
			break;
		case UPDATE_TAG_BUDDY_DATE_VISIBLITY :
			keyStr = "showscontextualdatestatus";
			break;
		default :
			return;
		}
		
		mPrefMgr.saveState(keyStr, visible);		
	}
	
	/**
	 * If the preference manager is null, only the cached flag changes, so the setting lasts just
	 * for this instance.
	 */
	public void setTagBuddyShowStatus(boolean visible) {
		LogS.d(TAG, "setTagBuddyShowStatus. visible : " + visible);
		updatePerference(UPDATE_TAG_BUDDY_VISIBLITY, visible);
		mShowTagBuddy = visible;
	}
	
	public void setLocationTagShowStatus(boolean visible) {
		LogS.d(TAG, "setLocationTagShowStatus. visible : " + visible);
		updatePerference(UPDATE_TAG_BUDDY_LOCATION_VISIBLITY, visible);
		mShowLocationTag = visible;
	}
	
	public void setDateTagShowStatus(boolean visible) {
		LogS.d(TAG, "setDateTagShowStatus. visible : " + visible);
		updatePerference(UPDATE_TAG_BUDDY_DATE_VISIBLITY, visible);
		mShowDateTag = visible;	
	}

	public boolean hasLocationInfo() {
		// False whenever either coordinate is exactly zero, true otherwise.
		return dLatitude ==0 || dLongitude==0 ? false : true;
	}
	
	public boolean hasDateInfo() {
		return mDate == null ? false : true;
	}
	
	public String getLocationString() {
		return mLocation;
	}
	
	public String getDateString() {
		return mDate;
	}
	
	public boolean getTagBuddyShowStatus() {
		LogS.d(TAG, "getTagBuddyShowStatus. " + mShowTagBuddy);
		return mShowTagBuddy;
	}

	public boolean getLocationTagShowStatus() {
		LogS.d(TAG, "getLocationTagShowStatus. " + mShowLocationTag);
		return mShowLocationTag;
	}
	
	public boolean getDateTagShowStatus() {
		LogS.d(TAG, "getDateTagShowStatus. "  + mShowDateTag);
		return mShowDateTag;
	}
	
	public interface OnTagBuddyUpdateListener {
		public void onTagBuddyUpdate();
	}
	
	/**
	 * Calls the listener on the caller's thread; does nothing when no listener is set.
	 */
	public void sendTagBuddyInfoUpdateNotify() {
		if (mTagBuddyUpdateListener != null) {
			mTagBuddyUpdateListener.onTagBuddyUpdate();
		}
	}
	
	private OnTagBuddyUpdateListener mTagBuddyUpdateListener = null;
	
	/**
	 * Holds one listener only: a new one replaces the old, and null detaches it.
	 */
	public void setTagBuddyUpdateListener(OnTagBuddyUpdateListener listener) {
		mTagBuddyUpdateListener = listener;		
	}

}
