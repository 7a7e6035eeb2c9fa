/*
 * Shows a list of the activities that can take a video and launches the one the user picks. The
 * constructors turn the type code into an intent action and query the package manager for matching
 * activities with a video MIME type. The raw matches are kept in mShareAppList. A de-duplicated,
 * label-sorted copy that leaves out the DLNA package becomes mDisplayAppList. showPopup builds an
 * AlertDialog whose rows follow mDisplayAppList by index, and a click either sends the video
 * straight to the chosen activity or opens SelectVideoList with it. When the context is a
 * MoviePlayer, playback is paused while the dialog is built and resumed when it is dismissed.
 */
package com.sec.android.app.videoplayer.popup;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.provider.Settings;
import android.util.Log;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.sec.android.app.videoplayer.R;
import com.sec.android.app.videoplayer.activity.MoviePlayer;
import com.sec.android.app.videoplayer.activity.SelectVideoList;
import com.sec.android.app.videoplayer.common.feature.Feature;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The Dialog superclass only holds the content layout; the list the user sees is the separate
 * AlertDialog in mDialog, which dismiss and hide forward to.
 */
public class VideoShareInfoPopup extends Dialog {
	private static final String TAG = "VideoShareInfoPopup";
	private Context mContext;
	private Uri mVideoUri;
	private static String DLNA_PACKAGE_NAME = "com.sec.android.app.dlna";
	/**
	 * Type codes passed to the constructors; each one picks the queried action, the dialog title
	 * and what a click launches.
	 */
	public static int ACTION_SEND 			= 1;
	public static int ACTION_SEND_MULTIPLE	= 2;
	public static int ACTION_UPLOAD_CONTENT = 3;
	public static int ACTION_DOWNLOAD_CONTENT = 4;
	
	private AlertDialog mDialog;
	/**
	 * Static, so every instance shares it; showPopup reads it through getDialogVisibility to
	 * decide whether an existing mDialog must be shown again.
	 */
	private static boolean mDialogShowing = false;
	
	/**
	 * Entry i matches adapter row i built in showPopup, which lets mShareListener map a clicked
	 * position back with get(which).
	 */
	private List<ResolveInfo> mDisplayAppList = null;
	private List<ResolveInfo> mShareAppList;
	
	/**
	 * Static; set each time a dialog is built and read by every row in getView.
	 */
	private static float mSystemFontSize;
	private static final float TINY_FONT_SIZE = 16;
	private static final float SMALL_FONT_SIZE = 18;
    private static final float NORMAL_FONT_SIZE = 20;
    private static final float LARGE_FONT_SIZE = 22;
    private static final float HUGE_FONT_SIZE = 29;
    
	
	private ResolveInfo mShareInfo = null;
	private boolean DEBUG = Feature.DEBUG;
	private int mType = 0;
	/**
	 * Set only by the bucket constructor and passed to SelectVideoList as "bucket_id" for the
	 * non-send types.
	 */
	private int mBucket_id = 0;
	
	/**
	 * Both lists must be built before showPopup runs, because showPopup iterates mDisplayAppList;
	 * mBucket_id stays 0 here.
	 */
	public VideoShareInfoPopup(Context context, Uri uri, int type) {
		super(context);
		mContext = context;
		mVideoUri = uri;
		mType = type;
		setContentView(R.layout.send_list_dialog_body);
		setSendIntentList(type);
		showPopup();
	}
	
	/**
	 * mVideoUri stays null with this constructor.
	 */
	public VideoShareInfoPopup(Context context, int type, int bucket_id) {
		super(context);
		mContext = context;
		mType = type;
		mBucket_id = bucket_id;
		setContentView(R.layout.send_list_dialog_body);
		setSendIntentList(type);
		showPopup();
	}
	
public int getType() {
        return mType;
    }

  /**
   * A second call on an existing dialog only shows it again. The first call pauses playback under
   * the tag "VideoShareInfoPopup", the same tag onDismiss resumes with, so each pause is paired
   * with one resume.
   */
  public void showPopup(){
    	 if(mDialog != null){
    	 		   if(!getDialogVisibility()){
    	 		   		setDialogVisibility(true); 
    	 		   }
    	 		   return;
    	   }
    	 if (mContext instanceof MoviePlayer) {
			((MoviePlayer)mContext).mServiceUtil.pauseBy("VideoShareInfoPopup");
		}
          AlertDialog.Builder dialogBuilder = new AlertDialog.Builder( mContext );
          PackageManager pm = mContext.getPackageManager();
          ArrayList<SendAppItem> arrayList = new ArrayList<SendAppItem>();
         if( mType == ACTION_UPLOAD_CONTENT) 
          dialogBuilder.setTitle( R.string.menu_upload );
         else if(mType == ACTION_DOWNLOAD_CONTENT)
          dialogBuilder.setTitle( R.string.menu_download );
         else	
          dialogBuilder.setTitle( R.string.menu_ShareVia );
          // One SendAppItem per display entry, in the same order, so adapter positions equal
          // mDisplayAppList indices.
          for ( int i = 0; i < mDisplayAppList.size(); i++ ) {
                     ResolveInfo resolveInfo = mDisplayAppList.get( i );
                     arrayList.add( new SendAppItem( resolveInfo.loadIcon(pm), String.valueOf( resolveInfo.loadLabel(pm) ) ) );
           }
           mSystemFontSize = getSystemFontSize();
           SendAppListAdapter sendAppListAdapter = new SendAppListAdapter( mContext, arrayList );
           dialogBuilder.setAdapter(sendAppListAdapter, mShareListener);
           
           
           // Back and Search close the list when the key is released. Power and Home also close it
           // and then call changeLockStatus(true) on the player's video view. These four keys
           // return true on both press and release, so the dialog's default handling never sees
           // them; every other key returns false.
           dialogBuilder.setOnKeyListener(new DialogInterface.OnKeyListener() {
        	  
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                	boolean ret = false;
                	switch( keyCode ) {
            		case KeyEvent.KEYCODE_BACK:
                	case KeyEvent.KEYCODE_SEARCH:
                        if ( event.getAction() == KeyEvent.ACTION_UP ) {
                        	if( mDialog != null ) {
                        		mDialog.dismiss();
                        	}
                        }
                        ret = true;
						break;
            			case KeyEvent.KEYCODE_POWER:
                		case KeyEvent.KEYCODE_MOVE_HOME:
                			if( event.getAction() == KeyEvent.ACTION_UP  ) {
                			if( mDialog != null ) {
                        		mDialog.dismiss();
                        	}
                			if((mContext instanceof MoviePlayer) && ((MoviePlayer)mContext != null))
                			((MoviePlayer)mContext).mMainVideoView.changeLockStatus(true);
                			}
                        ret = true;
						break;
            			
                	}
                    return ret;
                }
            });
           
           // The dialog is created but not shown yet; setDialogVisibility(true) below shows it.
           mDialog = dialogBuilder.create();
           mDialog.setCanceledOnTouchOutside(true);
           mDialog.setOnDismissListener(mDismissListener);

    	  setDialogVisibility(true);
    }
    
    
    /**
     * Resumes playback paused in showPopup and clears the shared flag. It then drops mDialog, so
     * the next showPopup builds a new dialog and pauses playback again.
     */
    private final DialogInterface.OnDismissListener mDismissListener = 
			new DialogInterface.OnDismissListener() {
		public void onDismiss(DialogInterface d) {
			if (mContext != null && mContext instanceof MoviePlayer &&
					((MoviePlayer)mContext).mServiceUtil != null)
				((MoviePlayer)mContext).mServiceUtil.resumeBy("VideoShareInfoPopup");
			setDialogVisibility(false);
			mDialog = null;
		}
	};

	/**
	 * Maps the clicked row back to mShareAppList entries that match on both activity class name
	 * and package name.
	 */
	private final DialogInterface.OnClickListener mShareListener = new DialogInterface.OnClickListener() {
			
		public void onClick(DialogInterface dialog, int which) {
        	ResolveInfo whichInfo;
        	whichInfo = mDisplayAppList.get( which );
        	ArrayList<ResolveInfo> shareAppList=new ArrayList<ResolveInfo>();
        
        	for( ResolveInfo myInfo : mShareAppList ) {
        		if ((myInfo.activityInfo.name.equals(whichInfo.activityInfo.name))
        			&& (myInfo.activityInfo.packageName.equals(whichInfo.activityInfo.packageName)))
        		{
        			if ( DEBUG ) {
                		Log.d(TAG, "mShareListener. activityInfo.name : " + myInfo.activityInfo.name + ""); 
                		Log.d(TAG, "mShareListener. activityInfo.packageName : " + myInfo.activityInfo.packageName + ""); 
                	}
        			shareAppList.add(myInfo);
        		}
            }
        	
        	
        	// This list is never empty, because every display entry was taken from mShareAppList
        	// and so matches at least itself. When several entries share a name and package, the
        	// first one wins.
        	mShareInfo=shareAppList.get(0);
        	// ACTION_SEND starts the chosen activity explicitly, with the video URI as
        	// EXTRA_STREAM. Every other type opens SelectVideoList with the package and activity
        	// names. "WhichMenu" is set only for upload or download, so ACTION_SEND_MULTIPLE sends
        	// no WhichMenu.
        	if( mType == ACTION_SEND ) {
        		Intent sendIntent = new Intent();
        		sendIntent.setAction( Intent.ACTION_SEND );
        		sendIntent.setType( "video/*" );
        		sendIntent.setComponent(new ComponentName(mShareInfo.activityInfo.packageName, mShareInfo.activityInfo.name ));
        		sendIntent.putExtra(Intent.EXTRA_STREAM, mVideoUri);
        		mContext.startActivity(sendIntent);
        		
          } else {
        		Intent mIntent = new Intent(mContext, SelectVideoList.class);
        		mIntent.putExtra("bucket_id", mBucket_id);
    	    	mIntent.putExtra("packageName", mShareInfo.activityInfo.packageName);
    	    	mIntent.putExtra("activityInfo", mShareInfo.activityInfo.name);
    	    	if(mType == ACTION_UPLOAD_CONTENT)
    	    		mIntent.putExtra("WhichMenu", "Upload");
    	    	else	if(mType == ACTION_DOWNLOAD_CONTENT)
    	    		mIntent.putExtra("WhichMenu", "Download");
    	 
    	    	mContext.startActivity(mIntent);
    	    }
        	
        	// Clears the shared flag and hides mDialog after the activity is started; mDialog
        	// itself is kept.
        	setDialogVisibility(false);
			
		}
	};
	/**
	 * Any exception thrown by show or hide is printed and ends in dismiss(), which closes both the
	 * inner and the outer dialog.
	 */
	private void setDialogVisibility(boolean Visible){
	       try {
	    	   if ( Visible ) {
	    		    mDialogShowing = true;
	    		    if(mDialog!=null)
	    		    	mDialog.show();
	           } else {
	        	   mDialogShowing = false;
	        	   if(mDialog!=null)
	        		   mDialog.hide();
	        		   
	           }
	       } catch( Exception e ) {
	           e.printStackTrace();
	           dismiss();
	       }
    }
    
    public boolean getDialogVisibility(){
    	return mDialogShowing;
    }
    
    /**
     * Maps the type code to an action string; ACTION_SEND and any unknown code fall back to
     * Intent.ACTION_SEND. The query has to fill mShareAppList before setDisplayedList reads it.
     */
    private void setSendIntentList( int type ) {
    	String intentString = Intent.ACTION_SEND;
    	if ( type == ACTION_SEND_MULTIPLE) {
    		intentString = Intent.ACTION_SEND_MULTIPLE;
    	}
    	else	if(type == ACTION_UPLOAD_CONTENT)
    		intentString = "Intent.ACTION_UPLOAD_CONTENT";
    	else	if(type == ACTION_DOWNLOAD_CONTENT)
    		intentString = "Intent.ACTION_DOWNLOAD_CONTENT";
    	addList(getResolveInfo( intentString, "video/*" ));
    	
        
        if ( DEBUG ) {
            if( mShareAppList.size() == 0 )
                Log.w(TAG, "setSendIntentList : SendMenu - No Intent" + " => " + "SEND");
        }
        setDisplayedList();
    }
    
    
    /**
     * The first call adopts the given list itself as mShareAppList, and later calls append to it.
     * The constructors call it once per instance.
     */
    private void addList( List<ResolveInfo> listResolveInfo ) {
        if ( mShareAppList == null ) {
            mShareAppList = listResolveInfo;
            
            if ( DEBUG ) {
            for (int i = 0; i < mShareAppList.size(); i++) {
            		Log.d(TAG, "addList. activityName : " + listResolveInfo.get(i).activityInfo.name + "");
        			Log.w(TAG, "addList. packageName : " + listResolveInfo.get(i).activityInfo.packageName + "");
        			
                }
            }
        } else {
            for( int i=0; i<listResolveInfo.size(); i++ ) {
                mShareAppList.add( listResolveInfo.get(i) );
            }
        }
    }
    
    /**
     * MATCH_DEFAULT_ONLY keeps only activities whose filters declare CATEGORY_DEFAULT. The extra
     * flags ask for each match's filter details.
     */
    private List<ResolveInfo> getResolveInfo( String action , String dataType) {
        PackageManager mPackageManager = mContext.getPackageManager();
        Intent intent = new Intent(action);
        intent.setType(dataType);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        
        return mPackageManager.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY
                | PackageManager.GET_RESOLVED_FILTER | PackageManager.GET_INTENT_FILTERS);
    }
    
    
    /**
     * Keeps the first entry for each activity class name, skips the DLNA package, then sorts by
     * the label the package manager loads. For example, two entries with the class name "A" in
     * packages p1 and p2 leave only the p1 entry.
     */
    private void setDisplayedList() {
        if ( DEBUG ) {
            Log.d( TAG, "setDisplayedList" );
        }
        mDisplayAppList = new ArrayList<ResolveInfo>();
        
        for ( int i = 0; i < mShareAppList.size(); i++ ) {
            if ( isExistedApp( mDisplayAppList, mShareAppList.get(i) ) == false ) {
                if ( DEBUG ) {
                	Log.d( TAG, "setDisplayedList. packageName : " + mShareAppList.get(i).activityInfo.packageName + "" );
                	Log.d( TAG, "setDisplayedList. activityInfo : " + mShareAppList.get(i).activityInfo.name );
                }
                
                // A DLNA entry passes the duplicate check but is never added, so it cannot hide a
                // later entry with the same class name.
                if(!(mShareAppList.get(i).activityInfo.packageName.equals(DLNA_PACKAGE_NAME)))
                mDisplayAppList.add( mShareAppList.get(i) );
            }
        }
        
        Collections.sort( mDisplayAppList, new ResolveInfo.DisplayNameComparator( mContext.getPackageManager() ) );
    }
    
    /**
     * Compares only activity class names, not package names; the scan is linear, so building the
     * whole list is quadratic in the number of matches.
     */
    private boolean isExistedApp( List<ResolveInfo> list, ResolveInfo newApp ) {
        boolean ret = false;
        
        for( ResolveInfo resolveInfo : list ) {
        	    if ( resolveInfo.activityInfo.name.equals( newApp.activityInfo.name ) ) {
                    ret = true;
                    break;
            }
        }
        return ret;
    }
   
    /**
     * Dismissing the inner AlertDialog first fires mDismissListener, which resumes playback,
     * before the outer Dialog is closed.
     */
    public void dismiss() {
        if ( DEBUG ) {
            Log.d( TAG, "dismiss()!" );
        }
        
        if (mDialog != null)
        	mDialog.dismiss();
        
        super.dismiss();
    }
    
    /**
     * Hides only the inner dialog and leaves mDialogShowing unchanged.
     */
    @Override
	public void hide() {
		if(mDialog != null && mDialog.isShowing()) {
			mDialog.hide();
		}
	}
    
    /**
     * Reads the system "font_size" index and uses 2 when the setting is missing. Indexes 0 to 4
     * map to the five size constants, and anything else falls back to NORMAL. For example, index 3
     * gives 22, which getView applies in dip.
     */
    public float getSystemFontSize(){
    	 int index = Settings.System.getInt(mContext.getContentResolver(), "font_size", 2);
         float fontSize = 0;
       switch(index){
       case 0:
           fontSize = TINY_FONT_SIZE;
           break;
       case 1:
           fontSize = SMALL_FONT_SIZE;
           break;
       case 2:
           fontSize = NORMAL_FONT_SIZE;
           break;
       case 3:
           fontSize = LARGE_FONT_SIZE;
           break;
       case 4:
           fontSize = HUGE_FONT_SIZE;
           break;
       default:
           fontSize = NORMAL_FONT_SIZE;
           break;
       }
       return fontSize;
    }
   
    /**
     * Holds the icon and label loaded once in showPopup, so getView never calls the package
     * manager.
     */
    class SendAppItem {
        private Drawable 	mAppIcon;
        private String 		mAppName;
        
        public SendAppItem( Drawable appicon, String appname ) {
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
     * The layout id 0 is never used for inflation, because getView inflates its own row layout.
     */
    private class SendAppListAdapter extends ArrayAdapter<SendAppItem> {
        public SendAppListAdapter( Context context, ArrayList<SendAppItem> items ) {
            super( context, 0, items );
        }
        
        @Override
        public View getView( int position, View convertView, ViewGroup parent ) {
            View v = convertView;
            
            // Reuses convertView when the list offers one; otherwise it inflates
            // send_list_dialog_row_item with no parent.
            if ( v == null ) {
                LayoutInflater vi = (LayoutInflater) mContext.getSystemService( Context.LAYOUT_INFLATER_SERVICE );
  
                v = vi.inflate( R.layout.send_list_dialog_row_item, null );
            }
            
            SendAppItem item = getItem(position);
            
            if ( item != null ) {
                ImageView appicon = (ImageView) v.findViewById(R.id.appicon);
                TextView appname = (TextView) v.findViewById(R.id.apptext);
                
                if ( appicon != null ) {
                    appicon.setImageDrawable( item.getAppIcon() );
                }
                
                if ( appname != null ) {
                    appname.setText( item.getAppName() );
                    // The size is applied in dip units, so it follows mSystemFontSize and not the
                    // text appearance of the row layout.
                    appname.setTextSize( TypedValue.COMPLEX_UNIT_DIP, mSystemFontSize );
                }
            }
            
            return v;
        }
    }
}
