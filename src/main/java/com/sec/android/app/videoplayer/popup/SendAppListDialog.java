/*
 * Builds and shows a list dialog of activities that accept a video ACTION_SEND, then sends the
 * given video URI straight to whichever entry the user taps. showSendAppListDialog pauses playback
 * through the shared VideoServiceUtil service. It then queries PackageManager into mShareAppList,
 * filters that into mDisplayAppList, and binds one row per displayed entry. The dialog instance is
 * kept in VideoServiceUtil.mSendviaPopup, which stops a second dialog from being created and is
 * cleared on each dismiss path. mWasPlaying carries the paused state from the opening call to the
 * key handler, which resumes playback, and to the click handler, which records the position
 * instead.
 */
package com.sec.android.app.videoplayer.popup;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.RemoteException;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.sec.android.app.videoplayer.util.VideoServiceUtil;

import java.util.ArrayList;
import java.util.List;

public class SendAppListDialog 
{
	private final String TAG = "SendAppListDialog";
	
	/**
	 * Set on each showSendAppListDialog call and read later by the click listener when the intent
	 * is sent.
	 */
	private String video_uri = null;
	
	/**
	 * Every activity matched by the send query, duplicates included; addList fills it, and it must
	 * be filled before setDisplayedList runs.
	 */
	private List<ResolveInfo> mShareAppList = null;
	/**
	 * Rows shown in the dialog, in adapter order, so the click listener's item index picks the
	 * entry directly.
	 */
	private List<ResolveInfo> mDisplayAppList = null;
	
	private Context mContext = null;
	
	/**
	 * Entry whose package and class become the explicit component of the send intent; the click
	 * listener sets it before singleSend reads it.
	 */
	private ResolveInfo mShareInfo = null;
	
	/**
	 * True only when this dialog paused playback, so back or power resumes playback only in that
	 * case; it is cleared once playback resumes.
	 */
	private boolean mWasPlaying = false;
	
	private long videoId = 0;
	/**
	 * Byte limit of 1,024,000,000 that setDisplayedList applies to one named activity.
	 */
	private final int MAX_SIZE = 1024000000;
	
	private class SendAppListAdapter extends ArrayAdapter<SendAppItem> {
        public SendAppListAdapter(Context context, ArrayList<SendAppItem> items) {
            super(context, 0, items);
        }

        /**
         * Reuses convertView when the list recycles a row and inflates the row layout only when
         * none is given; icon or text views that are missing are skipped rather than failing.
         */
        public View getView(int position, View convertView, ViewGroup parent) {
            View v = convertView;
            
            if (v == null) {
                LayoutInflater vi = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                v = vi.inflate(com.sec.android.app.videoplayer.R.layout.send_list_dialog_row_item, null);
            }
            
            SendAppItem ti = (SendAppItem) getItem(position);
            
            if (ti != null) {
                ImageView appicon = (ImageView) v.findViewById(com.sec.android.app.videoplayer.R.id.appicon);
                TextView appname = (TextView) v.findViewById(com.sec.android.app.videoplayer.R.id.apptext);
                
                if ( appicon != null )
                {
                	appicon.setImageDrawable(ti.getAppIcon());
                }
                
                if ( appname != null )
                {
                	appname.setText(ti.getAppName());
                }
            }
            
            return v;
        }
    }

    class SendAppItem {
        private Drawable mAppIcon;
        private String mAppName;

        public SendAppItem(Drawable appicon, String appname) {
            mAppIcon = appicon;
            mAppName = appname;
        }
    	
        public Drawable getAppIcon() {
            return mAppIcon;
        }
        
        public String getAppName() {
        	return mAppName;
        }
    }
	
	/**
	 * Keeps the context used for the package manager, inflation, the dialog builder and starting
	 * the send activity.
	 */
	public SendAppListDialog(Context context)
	{
		mContext = context;
	}
	
	/**
	 * Stores the id and URI for the later send, pauses playback if it is running, rebuilds both
	 * app lists, and builds one row per entry of mDisplayAppList in its order.
	 */
	public void showSendAppListDialog(long id, String uri)
	{
		videoId = id;
		video_uri = uri;
		
		try
		{
			// With no bound service nothing is paused and mWasPlaying stays as it was.
			if (VideoServiceUtil.sService != null && VideoServiceUtil.sService.isPlaying())
		    {
				mWasPlaying = true;
				VideoServiceUtil.sService.pause();
		    }
		} catch (RemoteException e) {
			Log.e(TAG, "showSendAppListDialog(): RemoteException" + e.toString());
		}
	
		PackageManager pm = mContext.getPackageManager();
		
		ArrayList<SendAppItem> arrayList = new ArrayList<SendAppItem>();
		
		// Must run before the row loop, since it creates mDisplayAppList; an empty query result
		// gives a dialog with only a title.
		setSendIntentList();
		
		AlertDialog.Builder sendAppListAlertDialog = new AlertDialog.Builder(mContext);
		sendAppListAlertDialog.setTitle(com.sec.android.app.videoplayer.R.string.menu_share_title);	
		
		int size = mDisplayAppList.size();
		
		for (int i = 0; i < size; i++)
		{
			ResolveInfo resolveInfo = mDisplayAppList.get(i);
			arrayList.add(new SendAppItem(resolveInfo.loadIcon(pm), resolveInfo.loadLabel(pm).toString()));
		}
		
		SendAppListAdapter sendAppListAdapter = new SendAppListAdapter(mContext, arrayList);
		
		// The adapter and mDisplayAppList share indexes, which mShareListener relies on.
		sendAppListAlertDialog.setAdapter(sendAppListAdapter,mShareListener);
		sendAppListAlertDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {					
			@Override
			public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) 
			{		
				// Returning true consumes every key except the directional and enter keys, which
				// pass through so the list can still be moved through and selected.
				boolean ret = true;
				
				switch(keyCode)
				{
				case KeyEvent.KEYCODE_BACK:	
 					// Acts only on ACTION_UP; the matching ACTION_DOWN is also consumed, so the
 					// dialog's own back handling does not run and this branch does the dismissal
 					// and the resume.
 					if (event.getAction() == KeyEvent.ACTION_UP)
					{
						if (VideoServiceUtil.mSendviaPopup != null) {
							VideoServiceUtil.mSendviaPopup.dismiss();
							VideoServiceUtil.mSendviaPopup = null;
						}
						
						if(mWasPlaying)
						{
							mWasPlaying = false;
							try 
							{
								if (VideoServiceUtil.sService != null)
									VideoServiceUtil.sService.play();
							} catch (RemoteException e) {
								Log.e(TAG,"showSendAppListDialog() - onKey : RemoteException" + e.toString());
							}
						}
					}
					break;
				case KeyEvent.KEYCODE_DPAD_UP:
				case KeyEvent.KEYCODE_DPAD_DOWN:
				case KeyEvent.KEYCODE_DPAD_LEFT:
				case KeyEvent.KEYCODE_DPAD_RIGHT:
				case KeyEvent.KEYCODE_ENTER:
					ret = false;
					break;
				case KeyEvent.KEYCODE_POWER:
					if (event.getAction() == KeyEvent.ACTION_UP) {
						// Power release dismisses and resumes just like back, after notifying
						// VideoServiceUtil with 0 and 0.
						VideoServiceUtil.notifySettingChanged(0, 0);
						if (VideoServiceUtil.mSendviaPopup != null) {
							VideoServiceUtil.mSendviaPopup.dismiss();
							VideoServiceUtil.mSendviaPopup = null;
						}

						if (mWasPlaying) {
							mWasPlaying = false;
							try {
								if (VideoServiceUtil.sService != null)
									VideoServiceUtil.sService.play();
							} catch (RemoteException e) {
								Log.e(TAG, "showSendAppListDialog() - onKey : RemoteException"+e.toString());
							}
						}
					}
					break;
				}
				
				return ret;
			}
		});
		
		sendAppListAlertDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog)
			{
				// Clears the shared reference only when it still points at this dialog, so a newer
				// popup stored there is left in place.
				if (VideoServiceUtil.mSendviaPopup == dialog)
					VideoServiceUtil.mSendviaPopup = null;
			}
		});
		
		// When a send popup is already registered no second one is shown; the pause and list
		// rebuild above still take effect.
		if (VideoServiceUtil.mSendviaPopup == null)
		{
			VideoServiceUtil.mSendviaPopup = sendAppListAlertDialog.create();
			VideoServiceUtil.mSendviaPopup.show();
		}
	}
	
	/**
	 * Handles a row tap: maps the tapped entry back to all its query matches, records playback
	 * state, sends the video and dismisses the popup.
	 */
	DialogInterface.OnClickListener mShareListener = new DialogInterface.OnClickListener() 
	{
		public void onClick(DialogInterface dialog,	int item)
		{
			ResolveInfo displayedInfo = mDisplayAppList.get(item);
			List<ResolveInfo> shareInfoList = new ArrayList<ResolveInfo>();
			int infoSize = 0;
			int filterSize = 0;
			String listMimeType = null;
			
			for(ResolveInfo info : mShareAppList)
			{
				// Matches on both class and package name; the tapped entry is itself an element of
				// mShareAppList, so at least one match exists and get(0) below has an element.
				if(info.activityInfo.name.equals(displayedInfo.activityInfo.name) && 
						info.activityInfo.packageName.equals(displayedInfo.activityInfo.packageName))
				{
					shareInfoList.add(info);
				}
			}
			
			mShareInfo = shareInfoList.get(0);
			infoSize = shareInfoList.size();
			
			for(int i = 0; i < infoSize ; i++)
			{
				ResolveInfo info = shareInfoList.get(i);
				filterSize = info.filter.countActions();
				
				for(int j = 0; j < filterSize; j++)
				{
					if(info.filter.getAction(j).equals(Intent.ACTION_SEND))
					{
						listMimeType = getSetOfMimeType(info, listMimeType);
					}
				}
			}
			
			// If this dialog paused playback, it is not resumed on this path; the paused flag and
			// current position are written to shared VideoServiceUtil fields instead.
			if(mWasPlaying)
			{
				try 
				{
					VideoServiceUtil.mReadPosition = true;
					VideoServiceUtil.mWasPlayingWhenPaused = true;
					VideoServiceUtil.mPositionWhenPaused = VideoServiceUtil.sService.position();
				} catch (RemoteException e) {
					e.printStackTrace();		
					Log.e(TAG, "RemoteException occured  1 :"+e.toString());
				}
			}
			
			singleSend(video_uri, videoId);
			
			if (VideoServiceUtil.mSendviaPopup != null) {
				VideoServiceUtil.mSendviaPopup.dismiss();
				VideoServiceUtil.mSendviaPopup = null;
			}
		}		
	};
	
	private String getSetOfMimeType(ResolveInfo resolveInfo, String mimetype)  
	{
		int infoMimeCount = resolveInfo.filter.countDataTypes();
		
		for (int i=0; i<infoMimeCount; i++)
		{
			if (mimetype == null)
				mimetype = makeMIMEType(resolveInfo.filter.getDataType(i));	
			else
			{
				mimetype = mimetype.concat(";");
				mimetype = mimetype.concat((makeMIMEType(resolveInfo.filter.getDataType(i))));	
			}
		} 
		
		return mimetype;
	}
	
	private String makeMIMEType(String mimetype)
	{
		if (mimetype.indexOf('/') < 0)
		{
			mimetype = mimetype.concat("/*");	
		}
		
		return mimetype;
	}
	
	/**
	 * The MIME type comes from the video database by id, not from the matched filter, and the
	 * explicit component sends straight to the chosen activity with no chooser shown.
	 */
	private void singleSend(String video_uri, long videoId)
	{
		Uri uri = Uri.parse(video_uri);
	
		Intent shareIntent = new Intent(android.content.Intent.ACTION_SEND);
		
		shareIntent.setType(VideoServiceUtil.mVideoDB.getMimeTypebyId(videoId));
		shareIntent.putExtra(android.content.Intent.EXTRA_STREAM, uri);
		shareIntent.setComponent(new ComponentName(mShareInfo.activityInfo.packageName, mShareInfo.activityInfo.name));
		
		try
		{
			mContext.startActivity(shareIntent);
		} 
		catch (ActivityNotFoundException e)
		{
			Toast.makeText(mContext, mContext.getString(com.sec.android.app.videoplayer.R.string.video_unable_share_video), Toast.LENGTH_SHORT).show();
		}
	}
	
	private void setSendIntentList()
	{
		int listSize = 0;
		List<ResolveInfo> appList = getResolveInfo(Intent.ACTION_SEND, "video/*");
		
		addList(appList);

		listSize = mShareAppList.size();
		
		if(listSize == 0)
		{
			Log.e(TAG,"setSendIntentList() - send app list count zero.");
		}
		
		setDisplayedList();
	}
	
	/**
	 * On first use the query's result list itself becomes mShareAppList; later calls append to
	 * that same list.
	 */
	private void addList(List<ResolveInfo> listResolveInfo)
	{
		int resolveListSize = listResolveInfo.size();

		if(mShareAppList == null)
		{
			mShareAppList = listResolveInfo;
		}
		else
		{
			for (int i = 0; i < resolveListSize; i++)
			{
				mShareAppList.add(listResolveInfo.get(i));
			}
		}
	}
	
	private List<ResolveInfo> getResolveInfo(String action, String dataType)
	{
		PackageManager mPackageManager = mContext.getPackageManager();
		Intent intent = new Intent(action);
		intent.setType(dataType);
		intent.addCategory(Intent.CATEGORY_DEFAULT);
		// Filters are requested so the actions and data types of each match can be read later.
		int flags = PackageManager.MATCH_DEFAULT_ONLY | PackageManager.GET_RESOLVED_FILTER | PackageManager.GET_FILTERS ;
		// MATCH_DEFAULT_ONLY keeps only activities whose filters declare CATEGORY_DEFAULT.
		return mPackageManager.queryIntentActivities(intent, flags);
	}

	/**
	 * Keeps the first entry for each activity class name, in query order; the one class named in
	 * mPackageName is kept only when getFileSize is at most MAX_SIZE. A reported size of
	 * 1,500,000,000 drops it, and a size of 0 keeps it.
	 */
	private void setDisplayedList()
	{
		int listSize = 0;
		String mPackageName = "com.google.android.apps.uploader.youtube.YouTubeSettingsActivity";

		mDisplayAppList = new ArrayList<ResolveInfo>();
		
		listSize = mShareAppList.size();
		
		for(int i = 0; i < listSize; i++)
		{
			if ( !isExistedApp(mDisplayAppList, mShareAppList.get(i)) )
			{
				if ( mPackageName.equals(mShareAppList.get(i).activityInfo.name) )
				{
					if (getFileSize(videoId) <= MAX_SIZE)
						mDisplayAppList.add(mShareAppList.get(i));
				}
				else
				{
					mDisplayAppList.add(mShareAppList.get(i));
				}
			}
				
		}
	}
	
	/**
	 * Compares class names only, so two packages with the same activity class name count as one
	 * entry.
	 */
	private boolean isExistedApp(List<ResolveInfo> list, ResolveInfo info)
	{
		boolean result = false;
		
		for(ResolveInfo resolveInfo : list)
		{
			if(resolveInfo.activityInfo.name.equals(info.activityInfo.name))
			{
				result = true;
				break;
			}
		}
		
		return result;
	}
	
	/**
	 * Returns 0 without a database lookup for key types 27, 28 and 30, so that entry always passes
	 * the size check in setDisplayedList.
	 */
	private long getFileSize(long id)
	{
		long fileSize = 0;
		
		if (VideoServiceUtil.mKeyType != 28 && VideoServiceUtil.mKeyType != 27 && VideoServiceUtil.mKeyType != 30)
		{
			fileSize = VideoServiceUtil.mVideoDB.getSizebyId(id);
		}
		
		return fileSize;
	}
}
