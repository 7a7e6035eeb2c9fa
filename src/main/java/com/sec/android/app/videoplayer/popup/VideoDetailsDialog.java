/*
 * Shows a details dialog for the video now playing. It has fixed rows for name, format,
 * resolution, size, date and time, and forwarding, plus one row per DRM permission when the file
 * is DRM protected. initdatas pauses the shared service, resolves the path to inspect, runs
 * updateAdapter to build mListAdapter, and shows the dialog only if VideoServiceUtil.mDetailPopup
 * is empty. Metadata comes from VideoServiceUtil.mVideoDB by id and DRM data from
 * VideoServiceUtil.mVideoDrmUtil by path. mWasPlaying links the pause in initdatas to the resume
 * in the cancel listener and in the back and power key handling, and each of these clears the
 * shared popup reference.
 */
package com.sec.android.app.videoplayer.popup;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.RemoteException;
import android.text.format.DateUtils;
import android.text.format.Formatter;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.sec.android.app.videoplayer.R;
import com.sec.android.app.videoplayer.util.VideoDRMUtil;
import com.sec.android.app.videoplayer.util.VideoServiceUtil;

import java.util.ArrayList;

public class VideoDetailsDialog
{
	private final String TAG = "VideoDetails";
	
	/**
	 * Path passed to the DRM checks; for store content initdatas may replace it with a URI or a
	 * preview path.
	 */
	private String mPath = null;
	
	private Context mContext = null;
	
	private DetailsListAdapter mListAdapter = null;
	
	/**
	 * Stays -1 until initdatas reads the current playing id.
	 */
	private long mVideoId = -1;
	/**
	 * Set in initdatas and not reset in this class; it decides whether updateAdapter adds DRM
	 * rows.
	 */
	private boolean mIsDrm = false;
	
	private boolean mWasPlaying = false;
	
	private final boolean DEBUG = false;
	
	/**
	 * One list row: either a title and value pair, or a DRM permission entry whose four DRM fields
	 * may be set while title and content are null; any null field is hidden when drawn.
	 */
	class DetailsItem
    {
        private String mTitle;
        private String mContent;        
        private String mRoCount;
        private String mDrmUses;
        private String mDrmType;
        private String mDrmValidity;

        public DetailsItem(String title, String content, String roCnt, String uses, String type, String validity)
        {
            mTitle = title;
            mContent = content;
            mRoCount = roCnt;
            mDrmUses = uses;
            mDrmType = type;
            mDrmValidity = validity;
        }

        public String getTitle()
        {
            return mTitle;
        }

        public String getContent()
        {
            return mContent;
        }
        
        public String getRoCnt()
        {
        	return mRoCount;
        }
        
        public String getUsesType()
        {
        	return mDrmUses;
        }
        
        public String getDrmType()
        {
        	return mDrmType;
        }
        
        public String getDrmValidity()
        {
        	return mDrmValidity;
        }
    }
	
	private class DetailsListAdapter extends ArrayAdapter<DetailsItem>
	{	
		public DetailsListAdapter(Context context, ArrayList<DetailsItem> items)
		{
			super(context, 0, items);
		}

		/**
		 * Sets visibility on every field in both directions because a recycled convertView keeps
		 * the previous row's state; without the GONE branches a DRM row could still show an
		 * earlier row's title.
		 */
		public View getView(int position, View convertView, ViewGroup parent)
		{
			View v = convertView;

			if (v == null)
			{
				LayoutInflater vi = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				v = vi.inflate(R.layout.video_detail_item, null);
			}
			
			DetailsItem ti = (DetailsItem) getItem(position);
			TextView title = (TextView) v.findViewById(R.id.detail_tag);
			TextView content = (TextView) v.findViewById(R.id.detail_value);			
			TextView roCnt = (TextView) v.findViewById(R.id.detail_ro_count);
			TextView useType = (TextView) v.findViewById(R.id.detail_use_type);
			TextView drmType = (TextView) v.findViewById(R.id.detail_drm_type);
			TextView drmValidity = (TextView) v.findViewById(R.id.detail_drm_validity);
			
			if (ti.getTitle() != null)
			{
				title.setVisibility(View.VISIBLE);
				title.setText(ti.getTitle());
			}
			else
			{
				title.setVisibility(View.GONE);
			}
			
			if (ti.getContent() != null)
			{
				content.setVisibility(View.VISIBLE);
				content.setText(ti.getContent());
			}
			else
			{
				content.setVisibility(View.GONE);
			}
			
			if (ti.getRoCnt() != null)
			{
				roCnt.setVisibility(View.VISIBLE);
				roCnt.setText(ti.getRoCnt());
			}
			else
			{
				roCnt.setVisibility(View.GONE);
			}
			
			if (ti.getUsesType() != null)
			{
				useType.setVisibility(View.VISIBLE);
				useType.setText(ti.getUsesType());
			}
			else
			{
				useType.setVisibility(View.GONE);
			}
			
			if (ti.getDrmType() != null)
			{
				drmType.setVisibility(View.VISIBLE);
				drmType.setText(ti.getDrmType());
			}
			else
			{
				drmType.setVisibility(View.GONE);
			}
			
			if (ti.getDrmValidity() != null)
			{
				drmValidity.setVisibility(View.VISIBLE);
				drmValidity.setText(ti.getDrmValidity());
			}
			else
			{
				drmValidity.setVisibility(View.GONE);
			}

			return v;
		}
	}
	
	
	public VideoDetailsDialog(Context context)
	{
		mContext = context;
	}
	
	/**
	 * Pauses playback if it is running, reads the current id and path, builds the rows and shows
	 * the dialog; when no current path is known no dialog is created.
	 */
	public void initdatas()
	{		
		if(VideoServiceUtil.sService != null)
		{
			try {
				if(VideoServiceUtil.sService.isPlaying())
				{
					VideoServiceUtil.sService.pause();
					mWasPlaying = true;
				}			
			} catch (RemoteException e) {
				e.printStackTrace();		
				Log.e(TAG, "RemoteException occured  1 :"+e.toString());
			}
		}
		
		mVideoId = VideoServiceUtil.getCurPlayingId();
		mPath = VideoServiceUtil.getCurPlayingPath();
		
		if (mPath != null)
		{		
			// For store content the URI replaces the path, and key type 27 replaces it again with
			// the preview file path, so the later DRM checks see that value.
			if (VideoServiceUtil.mIsMovieStore)
			{			
				mPath = VideoServiceUtil.getCurPlayingUri();
				if (VideoServiceUtil.mKeyType == 27)
				{
					mPath = VideoServiceUtil.getPreviewFilePath();
				}
			}
			
			// Any result other than -1 marks the file as DRM, which turns on the permission rows
			// in updateAdapter.
			if (-1 != VideoServiceUtil.mVideoDrmUtil.checkIsDrm(mPath))
			{
				mIsDrm = true;
			}
			
			updateAdapter();
			// Stops a second details dialog from being created; the adapter is still rebuilt
			// either way.
			if (VideoServiceUtil.mDetailPopup == null)
			{
				AlertDialog.Builder dialog = new AlertDialog.Builder(mContext);		
				dialog.setTitle(R.string.menu_details);
				// No click listener is given, so the rows only display information.
				dialog.setAdapter(mListAdapter, null);
				dialog.setOnKeyListener(mKeyListener);			
				// Cancel clears the shared reference and resumes playback only when initdatas
				// paused it.
				dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
					@Override
					public void onCancel(DialogInterface d) {
						VideoServiceUtil.mDetailPopup = null;
						if (mWasPlaying) {
							mWasPlaying = false;
							try {
								if (VideoServiceUtil.sService != null)
									VideoServiceUtil.sService.play();
							} catch (RemoteException e) {
								Log.e(TAG, "onCancel() RemoteException"+e.toString());
							}
						}
					}
				});
				VideoServiceUtil.mDetailPopup = dialog.create();
				VideoServiceUtil.mDetailPopup.show();
			}
		}
	}
	
	/**
	 * Rebuilds mListAdapter from scratch on each call; the six fixed rows always come first in
	 * this order, followed by the DRM rows.
	 */
	private void updateAdapter()
    {
    	ArrayList<DetailsItem> arrayList = new ArrayList<DetailsItem>();
    	ArrayList<VideoDRMUtil.VideoDrmDetailInfo> drmInfo = null;
    	
    	// Title of the date row is two strings joined with " & ".
    	String dateTime = mContext.getString(R.string.list_by_date).concat(" & ");
    	dateTime = dateTime.concat(mContext.getString(R.string.detail_time));
    	
    	arrayList.add(new DetailsItem(mContext.getString(R.string.name), getDisplayName(), null, null, null, null));
    	arrayList.add(new DetailsItem(mContext.getString(R.string.format), getFileFormat(mVideoId), null, null, null, null));
    	arrayList.add(new DetailsItem(mContext.getString(R.string.resolution), getResolution(mVideoId), null, null, null, null));    	    	    	
    	arrayList.add(new DetailsItem(mContext.getString(R.string.size), getFileSize(mVideoId), null, null, null, null));
    	arrayList.add(new DetailsItem(dateTime, getDateTime(mVideoId), null, null, null, null));
    	arrayList.add(new DetailsItem(mContext.getString(R.string.video_drm_forward), getForwardingType(), null, null, null, null));
    	    	 
		if (mIsDrm)
		{
			drmInfo = VideoServiceUtil.mVideoDrmUtil.getDetailInfo(mPath);
		}		
		
		if (mIsDrm && drmInfo != null)
	    {	
			int permissionCount = drmInfo.size();
			
	    	if(permissionCount > 0)
	    	{
	    		for(int i = 0; i < permissionCount; i++)
	    		{	    	    	
	    	    	String rocount = null;
	    	    	String info_use = null;
	    	    	String info_type = null;
	    	    	String info_validity = null;
	    	    	
				
					// Row counter: for 3 permissions the rows read "(1/3)", "(2/3)" and "(3/3)".
					rocount = String.format("(%d/%d)", i+1, permissionCount);
					
					VideoDRMUtil.VideoDrmDetailInfo info = drmInfo.get(i);
					
					// -1 means no string resource id, and then the uses line stays null and its
					// view is hidden.
					if(info.permissionStr != -1)
					{
						info_use = String.format("%s : %s", mContext.getString(R.string.video_drm_detail_available_uses), mContext.getString(info.permissionStr));
					}
					
					// typeStr holds up to two resource ids, with -1 meaning none; when both are
					// present they are joined by a hyphen and then the type label is put in front,
					// giving "label : first-second".
					if(info.typeStr[0] != -1)
					{
						if(info.typeStr[1] == -1)
						{
							info_type = mContext.getString(info.typeStr[0]);
						}
						else
						{
							info_type = String.format("%s-%s", mContext.getString(info.typeStr[0]), mContext.getString(info.typeStr[1]));
						}
						
						info_type = String.format("%s : %s", mContext.getString(R.string.list_by_type), info_type);
					}
					
					// Validity is already text rather than a resource id, so it is inserted as is.
					if(info.validityStr != null)
					{
						info_validity = String.format("%s : %s", mContext.getString(R.string.video_drm_detail_drm_validity), info.validityStr);
					}
					
	    	    	arrayList.add(new DetailsItem(null, null, rocount, info_use, info_type, info_validity));
	    		}
	    	}
	    }	    
		
		mListAdapter = new DetailsListAdapter(mContext, arrayList); 
	}
    
    /**
     * Back and power act on release: each dismisses the popup and resumes playback if this dialog
     * paused it. Directional and enter keys pass through for list navigation, and every other key
     * is consumed.
     */
    private DialogInterface.OnKeyListener mKeyListener = new DialogInterface.OnKeyListener() 
    {		
		@Override
		public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) 
		{			
			boolean ret = true;
			
			switch(keyCode)
			{
			case KeyEvent.KEYCODE_BACK:	
					if (event.getAction() == KeyEvent.ACTION_UP)
					{
						if (VideoServiceUtil.mDetailPopup != null) {
							VideoServiceUtil.mDetailPopup.dismiss();
							VideoServiceUtil.mDetailPopup = null;
						}
						
						if(mWasPlaying)
						{
							mWasPlaying = false;
							try 
							{
								if (VideoServiceUtil.sService != null)
									VideoServiceUtil.sService.play();
							} catch (RemoteException e) {
								Log.e(TAG, "mKeyListener() RemoteException"+e.toString());
							}
						}	
					}
				break;
			case KeyEvent.KEYCODE_POWER:
				if (event.getAction() == KeyEvent.ACTION_UP) {
					// Power release also notifies VideoServiceUtil with 0 and 0 before dismissing.
					VideoServiceUtil.notifySettingChanged(0, 0);
					if (VideoServiceUtil.mDetailPopup != null) {
						VideoServiceUtil.mDetailPopup.dismiss();
						VideoServiceUtil.mDetailPopup = null;
					}

					if (mWasPlaying) {
						mWasPlaying = false;
						try {
							if (VideoServiceUtil.sService != null)
								VideoServiceUtil.sService.play();
						} catch (RemoteException e) {
							Log.e(TAG, "mKeyListener() RemoteException"+e.toString());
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
			}
			
			return ret;
		}
	};
    
    /**
     * Returns the database's resolution text for the id unchanged.
     */
    private String getResolution(long id)
    {
    	String dimensionsString = "";
    	dimensionsString = VideoServiceUtil.mVideoDB.getResolutionbyId(id);
    	return dimensionsString;
    }
    
    /**
     * Returns the database MIME type for the id unchanged, shown as the format row.
     */
    private String getFileFormat(long id)
    {
    	String format = "";
    	format = VideoServiceUtil.mVideoDB.getMimeTypebyId(id);
    	return format;
    }
    
    /**
     * A stored date of 0 means none is known and yields an empty string; otherwise the user's
     * short date format is followed by a space and the time, in 24 or 12 hour form per the device
     * setting.
     */
    private String getDateTime(long videoId)
	{
		String dateString = "";
		long dateTaken = VideoServiceUtil.mVideoDB.getDateTaken(videoId);
		
		if(dateTaken != 0)
		{
			java.text.DateFormat shortDateFormat = android.text.format.DateFormat.getDateFormat(mContext);
			dateString = shortDateFormat.format(dateTaken);
			
			// Update DateTaken String as date and time for Details
			if (android.text.format.DateFormat.is24HourFormat(mContext)) 
			{
				dateString = dateString + " " + DateUtils.formatDateTime(mContext, dateTaken, DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_24HOUR);
			} 
			else 
			{
				dateString = dateString + " " + DateUtils.formatDateTime(mContext, dateTaken, DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_12HOUR);
			}
		}
		
		return dateString;
	}
    
    /**
     * Returns null when no service is bound or when any exception is thrown, and the adapter then
     * hides the name value, leaving only its title.
     */
    private String getDisplayName()
    {
    	String name = null;
    	if (VideoServiceUtil.sService != null)
    	{
    		try
    		{
    			name = VideoServiceUtil.sService.getDisplayName();    			
    		} catch (Exception e)
    		{
    			Log.e(TAG, "Exception occured :"+e.toString());    			
    		}
    	}
    	     	    	
    	return name;
    }
    
    /**
     * Chooses one of two strings from checkIsShare on mPath, so this row appears even for files
     * that are not DRM.
     */
    private String getForwardingType()
	{
    	if(VideoServiceUtil.mVideoDrmUtil.checkIsShare(mPath))
    	{
    		return mContext.getString(R.string.video_drm_forward_possible); 
    	}
    	else
    	{
    		return mContext.getString(R.string.video_drm_forward_impossible); 
    	}
	}
    
    /**
     * For key types 27, 28 and 30 the size shows as a formatted zero with no database lookup;
     * otherwise Formatter turns the stored byte count into a readable unit.
     */
    private String getFileSize(long id)
    {
    	String dimensionsString = "";
		long fileSize = 0;
		if (VideoServiceUtil.mKeyType == 27 ||
				VideoServiceUtil.mKeyType == 28 ||
				VideoServiceUtil.mKeyType == 30)
		{
			dimensionsString = Formatter.formatFileSize(mContext, 0);
		}
		else
		{		
			fileSize = VideoServiceUtil.mVideoDB.getSizebyId(id);		
			dimensionsString = Formatter.formatFileSize(mContext, fileSize);
		}
    	
    	return dimensionsString;
    }
}
