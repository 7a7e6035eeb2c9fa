package com.sec.android.app.videoplayer.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.nfc.NdefMessage;
import android.nfc.NdefRecord;
import android.nfc.NfcAdapter;
import android.nfc.NfcEvent;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.FileProvider;
import android.util.Log;

import com.sec.android.app.videoplayer.common.VUtils;
import com.sec.android.app.videoplayer.common.VideoFileInfo;
import com.sec.android.app.videoplayer.common.wrapper.LogS;
import com.sec.android.app.videoplayer.db.VideoDB;
import com.sec.android.app.videoplayer.subtitle.SubtitleUtil;
import com.sec.android.app.videoplayer.type.VideoSchemeType;

import java.io.File;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VideoNfcDirectShare {
	private static String TAG = VideoNfcDirectShare.class.getSimpleName();
	private Context sbeamSettingContext = null;
	private NfcAdapter mNfcAdapter = null;
	private Context mContext = null;
	private SubtitleUtil mSubtitleUtil = null;
	private VideoDRMUtil mDrmUtil = null;
	private VideoSchemeType mSchemeType = null;
	private int mNdefStatus = 0;
	private final int STATUS_NONE = 0;
	private final int STATUS_PUSH = 1;
	private final int STATUS_NO_FILE_SELECTED = 2;
	private final int STATUS_IS_CLOUD_FILE = 3;
	private final int STATUS_IS_DRM = 4;
	private static final int UNABLE_TO_SHARE_BECAUSE_DRM = 1;
	private final String FILE_PROVIDER_AUTHORITY = "com.samsung.android.video.fileprovider";

	public VideoNfcDirectShare(Context context) {
		LogS.d(TAG, "VideoNfcDirectShare E");
		mContext = context;
		mSubtitleUtil = SubtitleUtil.getInstance();
		mSchemeType = VideoSchemeType.getInstance();
		mDrmUtil = VideoDRMUtil.getInstance(context);
		mNfcAdapter = NfcAdapter.getDefaultAdapter(mContext);
		mNdefStatus = STATUS_NONE;
		if (mNfcAdapter != null) {
			mNfcAdapter.setBeamPushUrisCallback(new NfcAdapter.CreateBeamUrisCallback() {
				@Override
				public Uri[] createBeamUris(NfcEvent event) {
					Uri[] beem_uri = null;
					LogS.d(TAG, "createBeamUris E");
					if (isSbeamOn()) {
						LogS.d(TAG, "createBeamUris. Sbeam On");
					} else {
						if (mDrmUtil.isDRM() == true) {
							LogS.e(TAG, "createBeamUris. This file is DRM. not share.");
							mHandler.removeMessages(UNABLE_TO_SHARE_BECAUSE_DRM);
							mHandler.sendEmptyMessage(UNABLE_TO_SHARE_BECAUSE_DRM);
						} else if (mSchemeType.isStreamingType() == true) {
							LogS.e(TAG, "createBeamUris. This file is stremaing file. not share.");
						} else {
							beem_uri = sendFileinfo();
						}
					}
					return beem_uri;
				}
			}, (Activity) mContext);
			mNfcAdapter.setNdefPushMessageCallback(new NfcAdapter.CreateNdefMessageCallback() {
				@Override
				public NdefMessage createNdefMessage(NfcEvent event) {
					Log.d(TAG, "createNdefMessage");
					String videoPath = VideoFileInfo.getInstance(mContext).getCurPlayingPath();
					String subtitlePath = null;
					NdefMessage msg = null;

					if (mSubtitleUtil != null) {
						subtitlePath = mSubtitleUtil.getSubtitleFilePath();
					} else {
						Log.e(TAG, "createNdefMessage. subtitle path is NULL");
					}
					mNdefStatus = STATUS_PUSH;
					if (isSbeamOn()) {
						LogS.d(TAG, "createNdefMessage :: S Beam !!");
						mNfcAdapter.setBeamPushUris(null, (Activity) mContext);
						String[] pathList = null;
						if (subtitlePath != null) {
							pathList = new String[] { videoPath, subtitlePath };

							if (LogS.DEBUG == true) {
								LogS.d(TAG, "createNdefMessage video : " + pathList[0].toString());
								LogS.d(TAG, "createNdefMessage subtitle : " + pathList[1].toString());
							}

						} else {
							pathList = new String[] { videoPath };
							if (LogS.DEBUG == true) {
								LogS.d(TAG, "createNdefMessage video : " + pathList[0].toString());
							}
						}
						NdefRecord dsMsg = new NdefRecord(NdefRecord.TNF_MIME_MEDIA, "text/DirectShareVideos".getBytes(), new byte[0], getJsonStr("text/DirectShareVideos", pathList).getBytes());
						String ndefText = new String(dsMsg.getPayload());
						Intent popup = new Intent("com.sec.android.directshare.DirectSharePopUp");
						if (ndefText.equals("")) {
							mNdefStatus = STATUS_NO_FILE_SELECTED;
							popup.putExtra("POPUP_MODE", "no_file_selected");
							mContext.startActivity(popup);
						} else if (mDrmUtil.isDRM() == true) {
							mNdefStatus = STATUS_IS_DRM;
							popup.putExtra("POPUP_MODE", "from_drm_file");
							mContext.startActivity(popup);
						} else if (mSchemeType.isStreamingType() == true) {
							mNdefStatus = STATUS_IS_CLOUD_FILE;
							popup.putExtra("POPUP_MODE", "from_cloud_file");
							mContext.startActivity(popup);
						} else {
							msg = new NdefMessage(new NdefRecord[] { dsMsg,
									NdefRecord.createApplicationRecord("com.sec.android.directshare") });
						}
					}
					return msg;
				}
			}, (Activity) mContext);
			mNfcAdapter.setOnNdefPushCompleteCallback(new NfcAdapter.OnNdefPushCompleteCallback() {
				@Override
				public void onNdefPushComplete(NfcEvent event) {
					Log.d(TAG, "onNdefPushComplete mNdefStatus : " + mNdefStatus);
					if (STATUS_PUSH == mNdefStatus) {
						if (isSbeamOn()) {
							LogS.d(TAG, "onNdefPushComplete :: isSbeamOn !!");
							Intent it = new Intent("com.sec.android.directshare.DIRECT_SHARE_START_ACTION");
							it.setPackage("com.sec.android.directshare");
							mContext.startService(it);
						}
						mNdefStatus = STATUS_NONE;
					} else {
						mNdefStatus = STATUS_NONE;
					}
				}
			}, (Activity) mContext);
		}

		try {
			this.sbeamSettingContext = mContext.createPackageContext("com.android.settings", 0);
		} catch (PackageManager.NameNotFoundException e2) {
			e2.printStackTrace();
		} catch (SecurityException e3) {
			e3.printStackTrace();
		}
	}

	private boolean isSbeamOn() {
		boolean SBeamOnOffStatus = false;
		VUtils utils = VUtils.getInstance();
		if (utils.isSbeamAvailable(mContext) == false) {
			SBeamOnOffStatus = false;
		} else if (this.sbeamSettingContext == null) {
			try {
				this.sbeamSettingContext = mContext.createPackageContext("com.android.settings", 0);
				SBeamOnOffStatus = this.sbeamSettingContext.getSharedPreferences("pref_sbeam",
						Context.MODE_WORLD_READABLE | Context.MODE_MULTI_PROCESS).getBoolean("SBeam_on_off", false);
			} catch (PackageManager.NameNotFoundException e2) {
				e2.printStackTrace();
			} catch (SecurityException e3) {
				e3.printStackTrace();
			}
		} else {
			SBeamOnOffStatus = this.sbeamSettingContext.getSharedPreferences("pref_sbeam",
					Context.MODE_WORLD_READABLE | Context.MODE_MULTI_PROCESS).getBoolean("SBeam_on_off", false);
		}
		return SBeamOnOffStatus;
	}

	private String getJsonStr(String type, String[] paths) {
		String output = "";
		JSONObject main = new JSONObject();
		try {
			WifiManager wifi = (WifiManager) mContext.getSystemService(Context.WIFI_SERVICE);
			WifiInfo info = wifi.getConnectionInfo();
			String addr = info.getMacAddress().substring(0, 2);
			String addr2 = info.getMacAddress().substring(2, info.getMacAddress().length());
			// Set the locally administered bit of the first MAC octet
			if (addr.substring(0, 1).equals("0")) {
				int addr2int = Integer.parseInt(addr, 16) | 2;
				addr = "0" + Integer.toHexString(addr2int) + addr2;
				addr = addr.toLowerCase();
			} else {
				int addr2int = Integer.parseInt(addr, 16) | 2;
				addr = Integer.toHexString(addr2int) + addr2;
				addr = addr.toLowerCase();
			}
			main.put("mac", addr);
			main.put("mimeType", type);
			JSONArray array = new JSONArray();

			for (int index = 0; paths.length > index; index++) {
				File file = new File(paths[index]);
				String pathString = file.getAbsolutePath();
				File myPath = Environment.getExternalStorageDirectory();
				JSONObject obj = new JSONObject();
				obj.put("fileName", file.getName());
				obj.put("subPath", pathString.replace(myPath.getAbsolutePath(), ""));
				obj.put("fileLen", file.length());
				obj.put("filepath", file.getAbsolutePath());
				array.put(obj);
			}
			main.put("list", array);
			output = main.toString();
		} catch (NumberFormatException e) {
			Log.e(TAG, "unable to get MAC address : " + e.toString());
		} catch (JSONException e) {
			Log.e(TAG, "unable to get MAC address : " + e.toString());
		} catch (NullPointerException e) {
			Log.e(TAG, "unable to get MAC address : " + e.toString());
		}
		return output;
	}

	private boolean blockAndroidBeamSetting() {
		if ((isSbeamOn())
				|| ((mDrmUtil != null) && (mDrmUtil.isDRM()))
				|| ((mSchemeType != null) && (mSchemeType.isStreamingType()))
				|| (mNfcAdapter == null)
				|| (VideoServiceUtil.getInstance() == null)
				|| (VideoFileInfo.getInstance(mContext).getCurPlayingPath() == null))
			return true;
		else
			return false;
	}
	
	
	public void continueDirectShare() {
		LogS.d(TAG, "continueDirectShare E");
		VUtils utils = VUtils.getInstance();
		if ((utils.isSbeamAvailable(mContext) == true) && !blockAndroidBeamSetting()) {
			LogS.d(TAG, ":: Android Beam !!");

			Uri[] uris = null;
			if (mSubtitleUtil != null && mSubtitleUtil.getSubtitleFilePath() != null) {
				uris = new Uri[] {
						Uri.fromFile(new File(VideoFileInfo.getInstance(mContext).getCurPlayingPath())),
						Uri.fromFile(new File(mSubtitleUtil.getSubtitleFilePath())) };
				if (LogS.DEBUG == true) {
					LogS.d(TAG, "setBeamPushUris video : " + uris[0].toString());
					LogS.d(TAG, "setBeamPushUris subtitle : " + uris[1].toString());
				}

			} else {
				uris = new Uri[] { Uri.fromFile(new File(VideoFileInfo.getInstance(mContext).getCurPlayingPath())) };
				LogS.d(TAG, "setBeamPushUris video : " + uris[0].toString());
				Log.e(TAG, "setBeamPushUris. Android Beam subtitle path is NULL.");
			}

			try {
				final Uri[] pushUris = uris;
				
				mNfcAdapter.setBeamPushUrisCallback(new NfcAdapter.CreateBeamUrisCallback()
				{
					@Override
					public Uri[] createBeamUris(NfcEvent event)
					{
						Uri[] beem_uri = null;
						LogS.d(TAG,"create beam uris");
						if(isSbeamOn())
						{
							LogS.d(TAG,"sbeam uri create");
						}
						else
						{
							LogS.d(TAG,"abeam uri create");
							beem_uri = pushUris;
						}
						return beem_uri;
					}
						
				},(Activity) mContext);
				
			} catch (NoClassDefFoundError e) {
				e.printStackTrace();
			} catch (IllegalStateException e) {
				e.printStackTrace();
			}
		}
	}



	private Uri[] sendFileinfo() {
		LogS.d(TAG, "sendFileinfo E");
		Uri[] outUri = null;
		if (mSubtitleUtil != null && mSubtitleUtil.getSubtitleFilePath() != null) {
			outUri = new Uri[2];
			Uri videoUri = VideoFileInfo.getInstance(mContext).getVideoUri();
			String subPath = mSubtitleUtil.getSubtitleFilePath();
			if (videoUri != null && !videoUri.toString().startsWith("content://")) {
				Log.d(TAG, "sendFileinfo. file uri is not content uri. need to convert");
				videoUri = conver2ContentUri(videoUri);
				LogS.d(TAG, "sendFileinfo. converted content uri : " + videoUri);
			}

			Uri subUri = makeUribyFileProvider(Uri.parse(subPath));
			outUri[0] = videoUri;
			outUri[1] = subUri;

			if (LogS.DEBUG == true) {
				LogS.d(TAG, "sendFileinfo video : " + outUri[0].toString());
				LogS.d(TAG, "sendFileinfo subtitle : " + outUri[1].toString());
			}

		} else {
			outUri = new Uri[1];
			Uri videoUri = VideoFileInfo.getInstance(mContext).getVideoUri();
			if (videoUri != null && !videoUri.toString().startsWith("content://")) {
				Log.d(TAG, "sendFileinfo. file uri is not content uri. need to convert");
				videoUri = conver2ContentUri(videoUri);
				LogS.d(TAG, "sendFileinfo. converted content uri : " + videoUri);
			}
			outUri[0] = videoUri;
			LogS.d(TAG, "sendFileinfo video : " + outUri[0].toString());
			Log.e(TAG, "sendFileinfo. Android Beam subtitle path is NULL.");
		}
		return outUri;
	}

	private Uri conver2ContentUri(Uri uri) {
		Uri outUri = null;
		if (uri.toString().startsWith("file://")) {
			String path = VideoFileInfo.getInstance(mContext).getCurPlayingPath();
			outUri = VideoDB.getInstance().getUriByPath(path);
			LogS.d(TAG, "conver2ContentUri. filePath : " + path + ", newUri : " + outUri);
		} else {
			LogS.d(TAG, "conver2ContentUri. uri : " + uri.toString());
			outUri = makeUribyFileProvider(uri);
		}
		return outUri;
	}

	private Uri makeUribyFileProvider(Uri requestUri) {
		Uri newUri = requestUri;
		String filePath = requestUri.toString();
		File requestFile = new File(filePath);
		requestFile.setReadable(true, false);
		try {
			newUri = FileProvider.getUriForFile(mContext, FILE_PROVIDER_AUTHORITY, requestFile);
		} catch (IllegalArgumentException ex) {
			Log.e(TAG, "The selected file can't be shared");
		}

		LogS.d(TAG, "makeUribyFileProvider. newUri : " + newUri);
		return newUri;
	}

	private final Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case UNABLE_TO_SHARE_BECAUSE_DRM:
				removeMessages(UNABLE_TO_SHARE_BECAUSE_DRM);
				VideoServiceUtil.getInstance().mOnSvcNoticationListener
						.onSvcNotification(147, null);
				break;
			default:
				break;
			}
		}
	};
}
