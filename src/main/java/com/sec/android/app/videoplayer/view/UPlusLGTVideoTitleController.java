/*
 * Title controller that fills a two-slot drawable array with a network icon and a data-in icon
 * each time it becomes visible. This happens only when the LGT VOD check passes, and the icons are
 * chosen from UPlusLGTUtil's comm indicator. The resources and the array are set up once in the
 * constructor and reused on every visibility change.
 */
package com.sec.android.app.videoplayer.view;

import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.util.Log;

import com.sec.android.app.videoplayer.R;
import com.sec.android.app.videoplayer.activity.IVideoApp;
import com.sec.android.app.videoplayer.util.UPlusLGTUtil;

public class UPlusLGTVideoTitleController extends VideoTitleController {
	private static final String TAG = "UPlusLGTVideoTitleController";
	private Resources res = null;
	private Drawable[] drawbleLayers = null;

	private UPlusLGTUtil mUPlusLGTUtil = null;

	public UPlusLGTVideoTitleController(IVideoApp iApp) {
		super(iApp);
		mUPlusLGTUtil = iApp.getUtil().getLGTUtil();
		res = getResources();
		drawbleLayers = new Drawable[2];
	}

	protected void setInvisibleAllViews() {
		super.setInvisibleAllViews();
	}

	protected void setVisibleAllViews() {
		super.setVisibleAllViews();

		// pick the data connection icons for the current network type
		if ( mUPlusLGTUtil.checkLGTVOD()) {
			int mCommIndicator = UPlusLGTUtil.getmCommIndicator();
			// An indicator of -1 ends the method early, which leaves any icons from an earlier
			// call in place.
			if (mCommIndicator == -1	)	{
				Log.d(TAG, "updateWifiConnection() failed");
				return;
			}
			// Indicator 1 picks connect_3g, 3 picks connect_4g and 2 picks connect_wifi04, with
			// data_in in slot 1 each time. Any other value keeps the previous layers.
			switch (mCommIndicator) {
				case 1:
					drawbleLayers[0] = res.getDrawable(R.drawable.stat_sys_data_connect_3g);
					drawbleLayers[1] = res.getDrawable(R.drawable.stat_sys_data_in);
					break;
				case 3:
					drawbleLayers[0] = res.getDrawable(R.drawable.stat_sys_data_connect_4g);
					drawbleLayers[1] = res.getDrawable(R.drawable.stat_sys_data_in);
					break;
				case 2:
					drawbleLayers[0] = res.getDrawable(R.drawable.stat_sys_data_connect_wifi04);
					drawbleLayers[1] = res.getDrawable(R.drawable.stat_sys_data_in);
					break;
				default:
					break;
			}
		}
	}
}
