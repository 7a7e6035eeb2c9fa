package com.sec.android.app.videoplayer.util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.util.Log;

import com.sec.android.app.videoplayer.common.feature.Feature;

import java.util.ArrayList;
import java.util.List;

public class VideoUploadDownloadInfo {
	private static final String	TAG				= "UploadDownloadListDialog";

	private Context				mContext;
	/**
	 * Raw matches. After each call this is the package manager's own returned list for that call;
	 * it is cleared at the start of every setSendIntentList call.
	 */
	private List<ResolveInfo>	mUploadDownloadAppList	= null;
	/**
	 * Stays null until setSendIntentList has run.
	 */
	private List<ResolveInfo>	mDisplayAppList;
	private boolean				DEBUG			= Feature.DEBUG;

	public VideoUploadDownloadInfo(Context context) {
		mContext = context;
	}
	

	public List<ResolveInfo> getUploadDownloadAppList() {
		return mDisplayAppList;
	}

	public void setSendIntentList(boolean upload) {
		if (DEBUG) {
			Log.d(TAG, "setSendIntentList E");
		}

		String action = "Intent.ACTION_DOWNLOAD_CONTENT";

		if (upload) 
			action = "Intent.ACTION_UPLOAD_CONTENT";

		mUploadDownloadAppList = null;
		addList(getResolveInfo(action, "video/*"));
		
		if (mUploadDownloadAppList.size() == 0) {
			if (DEBUG) {
				Log.d(TAG, "setSendIntentList : SendMenu - No Intent => SEND");
			}
		}

		setDisplayedList();


	}

	private void addList(List<ResolveInfo> list) {
		if (DEBUG) {
			Log.d(TAG, "addList E");
		}

		if (mUploadDownloadAppList == null) {
			// The first list is kept as given, not copied, so later adds write into that same
			// list.
			mUploadDownloadAppList = list;
		} else {
			for (int i = 0; i < list.size(); i++) {
				mUploadDownloadAppList.add(list.get(i));
			}
		}
	}

	private List<ResolveInfo> getResolveInfo(String action, String type) {
		PackageManager mPackageManager = mContext.getPackageManager();
		Intent intent;
		intent = new Intent(action);
		intent.setType(type);
		// MATCH_DEFAULT_ONLY limits results to activities that declare the DEFAULT category added
		// here.
		intent.addCategory(Intent.CATEGORY_DEFAULT);

		return mPackageManager.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY
						| PackageManager.GET_SIGNATURES | PackageManager.GET_INTENT_FILTERS);
	}


	private void setDisplayedList() {
		if (DEBUG) {
			Log.d(TAG, "setDisplayedList E");
		}
		// Rebuilt from scratch on every call, keeping the first entry for each activity name in
		// query order.
		mDisplayAppList = new ArrayList<ResolveInfo>();

		for (int i = 0; i < mUploadDownloadAppList.size(); i++) {
			if (!isExistedApp(mDisplayAppList, mUploadDownloadAppList.get(i))) {
				if (DEBUG) {
					Log.d(TAG, "setDisplayedList. packageName : " + mUploadDownloadAppList.get(i).activityInfo.packageName);
					Log.d(TAG, "setDisplayedList. activityInfo : " + mUploadDownloadAppList.get(i).activityInfo.name);
				}
				mDisplayAppList.add(mUploadDownloadAppList.get(i));
			}
		}
	}
	
	private boolean isExistedApp(List<ResolveInfo> list, ResolveInfo appInfo) {
		boolean bExisted = false;
		
		for(ResolveInfo info : list) {
			// Entries match on activity class name alone, so two packages with the same activity
			// name count as one.
			if(info.activityInfo.name.equals(appInfo.activityInfo.name)) {
				bExisted = true;
				break;
			}
		}
		return bExisted;
	}
}
