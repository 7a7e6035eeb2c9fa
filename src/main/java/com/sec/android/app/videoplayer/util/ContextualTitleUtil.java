/*
 * Reads four stored switches and folds them into one state code from 1 to 9. The switches are a
 * master switch plus location, date and weather checks.
 */
package com.sec.android.app.videoplayer.util;

import android.content.Context;
import android.util.Log;

import com.sec.android.app.videoplayer.db.SharedPreference;
import com.sec.android.app.videoplayer.common.feature.Feature;

public class ContextualTitleUtil {
	
	private final static String TAG = "ContextualTitleUtil";
	private final static boolean DEBUG = Feature.DEBUG;
	private Context mContext = null;

	public ContextualTitleUtil(Context context) {
		if (DEBUG) Log.d(TAG, "CT: ContextualTitleUtil");
		mContext = context;
		sp = SharedPreference.getInstance(mContext);
	}
	
	SharedPreference sp;
	
	/**
	 * Codes 1 to 8 count the location, date and weather checks like bits, with on before off and
	 * location highest, so code = 1 + 4·(location off) + 2·(date off) + (weather off). Code 9
	 * means the master switch is off, whatever the others say.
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
	 * Each key is read with true as its default argument. Example: master on, location off, date
	 * on, weather off gives 1 + 4 + 0 + 1 = 6.
	 */
	public int getContextualState() {
		int seekbarState = SWonLConDTonWEon;

		if(sp.loadBooleanKey("showsswitchstate_contextual", true)){
			if(sp.loadBooleanKey("showscontextualcheckstatusLocation", true)){
				if(sp.loadBooleanKey("showscontextualcheckstatusDate", true)){
					if(sp.loadBooleanKey("showscontextualcheckstatusWeather", true)){
						seekbarState = SWonLConDTonWEon;
					}
					else{
						seekbarState = SWonLConDTonWEoff;
					}
				}
				else{
					if (sp.loadBooleanKey("showscontextualcheckstatusWeather", true)) {
						seekbarState = SWonLConDToffWEon;
					}
					else{
						seekbarState = SWonLConDToffWEoff;
					}
				}
			}
			else{
				if(sp.loadBooleanKey("showscontextualcheckstatusDate", true)){
					if(sp.loadBooleanKey("showscontextualcheckstatusWeather", true)){
						seekbarState = SWonLCoffDTonWEon;
					}
					else{
						seekbarState = SWonLCoffDTonWEoff;
					}
				}
				else{
					if (sp.loadBooleanKey("showscontextualcheckstatusWeather", true)) {
						seekbarState = SWonLCoffDToffWEon;
					}
					else{
						seekbarState = SWonLCoffDToffWEoff;
					}
				}
			}
		}
		else{
			// The three checks are not read at all when the master switch is off.
			seekbarState = SWoff;
		}
		
		return seekbarState;
	}

}
