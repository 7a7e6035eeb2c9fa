/*
 * Holds fixed URI prefixes and storage paths, plus one mutable SD card root. The internal paths
 * are built once from the external storage directory when the class loads. initSDcardPath sets
 * EXTERNAL_ROOT_PATH to the first removable SD volume, or to NO_SDCARD if it finds none. Until
 * initSDcardPath runs, the field holds /storage/extSdCard.
 */
package com.sec.android.app.videoplayer.common.feature;

import com.sec.android.app.videoplayer.util.MethodReflector;
import android.content.Context;
import android.os.Environment;
import android.os.storage.StorageManager;
import android.os.storage.StorageVolume;

public class Path {
	public static final String FILE = "file://";
	public static final String CLOUD = "content://cloud/";
	public static final String PCLOUD = "content://com.sec.pcw/";
	public static final String SKTCLOUD = "content://com.skp.tcloud/"; 
	public static final String CLOUD_INVALID = "content://cloud/data/video/media/-1";
	public static final String SECURITY_MMS_CONTENT_URI ="content://security_mms/part";
	public static final String MMS_CONTENT_URI ="content://mms/part";
	public static final String SYSTEM ="/system/";
	public static final String HIDE_PATH = Environment.getExternalStorageDirectory() + "/.hide";
	public static final String SUBTITLE_PATH = Environment.getExternalStorageDirectory() + "/.SubTitle";
	public static final String INTERNAL_ROOT_PATH = Environment.getExternalStorageDirectory().toString();
	public final static String MNT = "/mnt";
	public final static String STORAGE = "/storage";
	public static final String STORAGE_USB_DRIVE = "/storage/UsbDrive";
	public static String EXTERNAL_ROOT_PATH = "/storage/extSdCard";
	public final static String NO_SDCARD = "/NoSDCard";
	public static final String CAPTURE_INTERNAL = INTERNAL_ROOT_PATH + "/Pictures/Screenshots";
	public static final String DEFAULT_WIDGET_VIDEO = INTERNAL_ROOT_PATH + "/Video/Wonder of Nature.mp4";
    public static final String HELP_VIDEO = FILE + SYSTEM + "media/video/video_help.mp4";
    public static final String RES = "android.resource://";
    public static final String RES_SCHEME = "android.resource";

	
	public static void initSDcardPath(Context context){
		// Reset first, so a null context or no matching card leaves NO_SDCARD rather than an
		// earlier path.
		EXTERNAL_ROOT_PATH = NO_SDCARD;
		if(context == null){
			return;
		}
	
		StorageManager storageManager = (StorageManager) context.getSystemService(Context.STORAGE_SERVICE);
		StorageVolume[] volumeList = storageManager.getVolumeList();
				
		for(int i=0; i<volumeList.length; i++){
			StorageVolume tempVolume = volumeList[i];
			if(tempVolume != null){
				// getSubSystem is called through MethodReflector; only a removable volume whose
				// result equals "sd" counts, and the loop stops at the first match.
				if("sd".equals(MethodReflector.invoke(tempVolume, MethodReflector.getMethod(StorageVolume.class, "getSubSystem"))) && tempVolume.isRemovable()){
					EXTERNAL_ROOT_PATH = tempVolume.getPath(); 
					break;
				}
			}
		}
	}

}
