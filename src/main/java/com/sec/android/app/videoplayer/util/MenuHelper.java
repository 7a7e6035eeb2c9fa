/*
 * Decides which options-menu and submenu items are visible for the video currently playing,
 * through one shared, lazily created instance. setInfo must run before any check, since the
 * visibility checks read the stored application context to look up the current file info, the
 * audio path and external devices. updateMenus and updateSubMenus walk each item and send
 * edit-group items to checkEditMenuVisible and all others to checkMenuVisible; updateMenus then
 * layers model, mode and screen overrides on top. The mode set by setMode decides whether the
 * per-item pass in updateMenus computes anything, and updateSubMenus remembers the last submenu so
 * dismissSubMenus can close it.
 */
package com.sec.android.app.videoplayer.util;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.SubMenu;

import com.samsung.android.sdk.samsunglink.SlinkDeviceTransportType;
import com.samsung.android.sdk.samsunglink.SlinkMediaStore;
import com.samsung.android.sdk.samsunglink.SlinkNetworkMode;
import com.samsung.android.sdk.samsunglink.SlinkSignInUtils;
import com.sec.android.app.videoplayer.R;
import com.sec.android.app.videoplayer.cmd.PackageChecker;
import com.sec.android.app.videoplayer.common.VUtils;
import com.sec.android.app.videoplayer.common.VideoFileInfo;
import com.sec.android.app.videoplayer.common.feature.Feature;
import com.sec.android.app.videoplayer.common.wrapper.LogS;
import com.sec.android.app.videoplayer.db.VideoDB;
import com.sec.android.app.videoplayer.slink.SLink;
import com.sec.android.app.videoplayer.type.SchemeType;
import com.sec.android.app.videoplayer.type.VideoSchemeType;
import com.sec.android.app.videoplayer.util.wfd.IWfdUtil;
import com.sec.android.app.videoplayer.videowall.HandleVWLib;

public class MenuHelper
{
	/**
	 * NORMAL lets makeMenus compute each item's visibility; EXCEPTIONAL makes makeMenus hide every
	 * item, so that updateMenus turns back on only the items its scheme branch picks.
	 */
	public enum Config
	{
		NORMAL,
		EXCEPTIONAL,
	}

	/**
	 * Created on the first getInstance call, so mContext, mConfig and mSubMenu persist across
	 * every caller of getInstance.
	 */
	private static MenuHelper sMenuHelper = null;

	/**
	 * Holds the submenu last passed to updateSubMenus; while it is non-null, isShowingSubMenu
	 * reports true, until dismissSubMenus closes and clears it.
	 */
	private SubMenu mSubMenu = null;
	private Context mContext = null;

	private Config mConfig = Config.NORMAL;

	private MenuHelper()
	{
	}

	public static MenuHelper getInstance()
	{
        if(sMenuHelper == null)
			sMenuHelper = new MenuHelper();
        return sMenuHelper;
	}

	public void setInfo(Context context)
	{
		// Keeps the application context rather than the caller's, so the shared instance does not
		// hold on to an activity.
		mContext = context.getApplicationContext();
		// Passes the same context to HandleVWLib, whose Global_getSupportVW result later gates
		// menu_chapterview.
		HandleVWLib.Global_setDevice(mContext);
	}

	public void setMode(Config mode)
	{
		mConfig = mode;
	}

	/**
	 * Does nothing for a null menu or an id the menu lacks, so callers can name ids that a given
	 * menu layout may not contain.
	 */
	public void setMenuItemVisibility(Menu menu, int id, boolean visible)
	{
		if (menu == null)
			return;

        MenuItem menuItem = menu.findItem(id);
        if (menuItem != null)
        	menuItem.setVisible(visible);
	}

	/**
	 * Returns false for a null menu or a missing id, so an absent item reads the same as a hidden
	 * one.
	 */
	public boolean getMenuItemVisibility(Menu menu, int id)
	{
		boolean showMenu = false;

		if (menu == null)
			return showMenu;

		MenuItem menuItem = menu.findItem(id);
		if (menuItem != null)
			showMenu = menuItem.isVisible();

		return showMenu;
	}

	/**
	 * Sets every top-level item in one pass. Under NORMAL, items in menu_group_edit go through
	 * checkEditMenuVisible and the rest through checkMenuVisible; under EXCEPTIONAL the flag stays
	 * false, so every item is hidden.
	 */
	private void makeMenus(Menu menu)
	{
		if (menu == null)
			return;

		int menuSize = menu.size();
		for (int i = 0; i < menuSize; i++)
		{
			MenuItem menuItem =	menu.getItem(i);
			if (menuItem == null)
				continue;

			// in case of EXCEPTIONAL, visible control is in outside.
			boolean visible = false;
			if (mConfig == Config.NORMAL)
			{
				if (menuItem.getGroupId() == R.id.menu_group_edit)
					visible = checkEditMenuVisible(menuItem.getItemId());
				else
					visible = checkMenuVisible(menuItem.getItemId());
			}
			menuItem.setVisible(visible);
		}
	}

	/**
	 * Runs makeMenus first, and each later setMenuItemVisibility call overrides it, so the last
	 * rule that touches an id wins. For example, in EXCEPTIONAL mode from a guided tour, every
	 * item starts hidden, menu_details is shown and then hidden again, and only menu_subtitle ends
	 * up visible, plus menu_popup_play if the second-screen test passes.
	 */
	public void updateMenus(Menu menu)
	{
		makeMenus(menu);

		if (Feature.MODEL_TAB_S)
		{
			setMenuItemVisibility(menu, R.id.submenu_trim, false);
			setMenuItemVisibility(menu, R.id.submenu_sstudio, false);
			setMenuItemVisibility(menu, R.id.submenu_videomaker, false);
		}

		if (mConfig == Config.EXCEPTIONAL)
		{
			// Shown by default in EXCEPTIONAL mode; the guided-tour and emergency branches switch
			// it off again, and the Knox branch recomputes it.
			setMenuItemVisibility(menu, R.id.menu_details, true);

			SchemeType schemeType = VideoSchemeType.getInstance();
			VUtils vUtil = VUtils.getInstance();

			if( schemeType.isFromGuidedTour() )
			{
				setMenuItemVisibility(menu, R.id.menu_subtitle, true);
				setMenuItemVisibility(menu, R.id.menu_details, false);
			}
			else if(vUtil.isEmergencymode(mContext))
			{
				setMenuItemVisibility(menu, R.id.menu_share, true);
				setMenuItemVisibility(menu, R.id.menu_delete, true);
				setMenuItemVisibility(menu, R.id.menu_subtitle, true);
				setMenuItemVisibility(menu, R.id.menu_details, false);
			}
			else if(vUtil.isKnoxMode(mContext))
			{
				// Knox mode reuses the checkMenuVisible rules for share, delete, chapter view and
				// details, while settings and subtitle are forced on.
				setMenuItemVisibility(menu, R.id.menu_share, checkMenuVisible(R.id.menu_share));
				setMenuItemVisibility(menu, R.id.menu_delete, checkMenuVisible(R.id.menu_delete));
				setMenuItemVisibility(menu, R.id.menu_chapterview, HandleVWLib.Global_getSupportVW() && checkMenuVisible(R.id.menu_chapterview));
				setMenuItemVisibility(menu, R.id.menu_settings,true);
				setMenuItemVisibility(menu, R.id.menu_subtitle, true);
				setMenuItemVisibility(menu, R.id.menu_details, checkMenuVisible(R.id.menu_details));
			}
			else
			{
				// Any other EXCEPTIONAL launch gets only download back, and only when
				// checkMenuVisible allows it, that is, for an AllShare list item that is not
				// DTCP-protected.
				setMenuItemVisibility(menu, R.id.menu_download, checkMenuVisible(R.id.menu_download));
			}
		}

		if(Feature.MODEL_E)
		{
			// Placed after the EXCEPTIONAL block, so it hides chapter view even when the Knox
			// branch has shown it.
			setMenuItemVisibility(menu, R.id.menu_chapterview, false);
		}

		// Popup play is always set one way or the other here, so whatever makeMenus decided for it
		// is discarded: it shows only in second-screen mode when disableAppInAppBtn is false.
		if(VUtils.getInstance().is2ndScreenMode() && !VUtils.getInstance().disableAppInAppBtn())
		{
			setMenuItemVisibility(menu, R.id.menu_popup_play, true);
		}
		else
		{
			setMenuItemVisibility(menu, R.id.menu_popup_play, false);
		}
	}

	/**
	 * Unlike makeMenus, this ignores mConfig and always computes every item, sending
	 * submenu_group_edit items to checkEditMenuVisible. The menu is stored before the loop, so
	 * isShowingSubMenu turns true even for an empty submenu.
	 */
	public void updateSubMenus(SubMenu menu)
	{
		if (menu == null)
			return;

		mSubMenu = menu;
		int menuSize = menu.size();
		for (int i = 0; i < menuSize; i++)
		{
			MenuItem menuItem =	menu.getItem(i);
			if (menuItem == null)
				continue;

			boolean visible = false;
			if (menuItem.getGroupId() == R.id.submenu_group_edit)
				visible = checkEditMenuVisible(menuItem.getItemId());
			else
				visible = checkMenuVisible(menuItem.getItemId());

			menuItem.setVisible(visible);
		}
	}

	public boolean isShowingSubMenu()
	{
		return mSubMenu != null;
	}

	/**
	 * Clearing the reference after closing makes a second call do nothing and makes
	 * isShowingSubMenu report false.
	 */
	public void dismissSubMenus()
	{
		if (mSubMenu != null)
		{
			mSubMenu.close();
	        mSubMenu = null;
		}
	}

	/**
	 * Starts from visible, and only the listed cases change that, so an id with no case, such as
	 * settings or subtitle, is shown. A file whose getVideoDbId is below 1 loses details, chapter
	 * view, share and delete.
	 */
	public boolean checkMenuVisible(int id)
	{
		boolean visible = true;

		SchemeType schemeType = VideoSchemeType.getInstance();
		VideoFileInfo fInfo = VideoFileInfo.getInstance(mContext);
		VideoAudioUtil audioUtil = VideoAudioUtil.getInstance();
		IWfdUtil iwfdUtil = IWfdUtil.getInstance().setContext(mContext);

		switch (id)
		{
			case R.id.menu_details:
				if(schemeType.isPreviewMode() || schemeType.isFileUSB() || schemeType.isFromGuidedTour() ||
						fInfo.getVideoDbId() < 1 || (Feature.SKT_CLOUD && VideoSKTCloudUtil.getInstance(mContext).isCloudContent(fInfo.getVideoUri())))
					visible = false;

				// S-Link content forces details on after the hide checks, so S-Link wins over
				// them; share does the same below.
				if (schemeType.isSLink())
					visible = true;
				break;
			case R.id.menu_download:
				// Download needs both an AllShare list source and a mime type that
				// isDownloadableContents accepts; lacking either hides it.
				if(!(schemeType.isAllShareList() && isDownloadableContents(fInfo.getVideoUri()) ))
					visible = false;
				break;
			case R.id.menu_chapterview:
				if (schemeType.isSLink()
					|| schemeType.isPreviewMode()
					|| schemeType.isAllShareList()
					|| schemeType.isFileUSB()
					|| fInfo.getVideoDbId() < 1
					|| fInfo.isCloudFile()
					|| (Feature.SKT_CLOUD && VideoSKTCloudUtil.getInstance(mContext).isCloudContent(fInfo.getVideoUri()))
					|| !HandleVWLib.Global_getSupportVW()
					|| mContext.getPackageName().contains("sec_container_")
					|| VUtils.getInstance().isMultiWindow() || fInfo.isDRMFile()
					)
					visible = false;
				break;
			case R.id.menu_share:
				if (schemeType.isPreviewMode()
					|| schemeType.isAllShareList()
					|| schemeType.isFileUSB()
					|| schemeType.isFromGallerySecureLock()
					|| fInfo.getVideoDbId() < 1
					|| fInfo.isCloudFile()
					|| (Feature.SKT_CLOUD && VideoSKTCloudUtil.getInstance(mContext).isCloudContent(fInfo.getVideoUri()))
					|| !fInfo.checkIsShare()
					)
					visible = false;

				if (schemeType.isSLink())
					visible = true;
				break;
			case R.id.menu_sendto_another:
				visible = canSendtoAnotherSLinkDevice();
				break;
			case R.id.menu_delete:
				if (fInfo.getVideoDbId() < 1
					|| schemeType.isPreviewMode()
					|| schemeType.isSLink()
					|| schemeType.isAllShareList()
					|| fInfo.isCloudFile()
					|| (Feature.SKT_CLOUD && VideoSKTCloudUtil.getInstance(mContext).isCloudContent(fInfo.getVideoUri()))
					)
					visible = false;
				break;
			// Starts hidden and is shown for a Bluetooth audio path, or for SCO mode while
			// isRmsConnected is true. A wired connection, a call under PLAYING_VZW, a presentation
			// or a Wi-Fi display then hides it again; for example, Bluetooth audio with wired
			// headphones plugged in ends hidden.
			case R.id.menu_listen_via_device:
				visible = false;

				if ( audioUtil.isAudioPathBT() ||
						(VUtils.getInstance().isRmsConnected(mContext) && audioUtil.isAudioPathBTModeSCO()) )
				{
					visible = true;
				}

				if ( (audioUtil.isWiredConnected()) ||
						(Feature.PLAYING_VZW && VUtils.getInstance().checkIsCalling(mContext)) )
				{
					visible = false;
				}

				// check Wi-Fi display connect state
				if (VUtils.getInstance().isPresentationServiceRunning(mContext) || iwfdUtil.isWfdConnected())
					visible = false;
				break;
			// Mirrors the case above: it is hidden whenever Bluetooth or SCO audio is already the
			// path or wired audio is connected, so at most one of the two listen items shows.
			case R.id.menu_listen_via_bluetooth:
				if ( audioUtil.isWiredConnected() ||
						audioUtil.isAudioPathBT() ||
						(VUtils.getInstance().isRmsConnected(mContext) && audioUtil.isAudioPathBTModeSCO()) )			{
					visible = false;
				}

				// check Wi-Fi display connect state
				if (VUtils.getInstance().isPresentationServiceRunning(mContext) || iwfdUtil.isWfdConnected())
					visible = false;
				break;
			// Needs the SHARE_VIDEO package and a local file that is neither DRM nor S-Link.
			case R.id.menu_play_via_groupplay:
				visible = false;
				if(PackageChecker.isAvailable(PackageChecker.SHARE_VIDEO)
						&& (schemeType.isLocalType()) && !fInfo.isDRMFile() && !schemeType.isSLink())
				{
					visible = true;
				}
		}

		return visible;
	}

	/**
	 * Reads the four editor packages once and then decides per id; an unlisted id stays visible.
	 * The submenu_ ids need only their own package, and trim also needs S_STUDIO absent. The menu_
	 * ids yield at most one entry: menu_edit when a video editor and a trim tool are both present,
	 * otherwise the entry for the only kind installed. Each also passes supportEditMenu. For
	 * example, with only NXP_EDITOR and S_STUDIO installed, menu_trim fails on !bSStudio and
	 * menu_sstudio is offered.
	 */
	public boolean checkEditMenuVisible(int id)
	{
		boolean visible = true;

		boolean bNxpTrim = PackageChecker.isAvailable(PackageChecker.NXP_EDITOR);
		boolean bVideoEditor = PackageChecker.isAvailable(PackageChecker.VIDEO_EDITOR);
		boolean bVideoEditorOnSApps = PackageChecker.isAvailable(PackageChecker.VIDEO_EDITOR_ON_S_APPS);
		boolean bSStudio = PackageChecker.isAvailable(PackageChecker.S_STUDIO);

		switch (id)
		{
			case R.id.submenu_trim:
				if (bNxpTrim && !bSStudio)
					break;
				visible = false;
				break;
			case R.id.submenu_sstudio:
				if (bSStudio)
					break;
				visible = false;
				break;
			case R.id.submenu_videomaker:
				if (bVideoEditorOnSApps || bVideoEditor)
					break;
				visible = false;
				break;
			case R.id.menu_edit:
				visible = false;
				if ((bVideoEditor || bVideoEditorOnSApps) && (bSStudio || bNxpTrim))
				{
					visible = supportEditMenu();
				}
				break;
			case R.id.menu_trim:
				visible = false;
				if (bNxpTrim && !bVideoEditorOnSApps && !bVideoEditor && !bSStudio)
				{
					visible = supportEditMenu();
				}
				break;
			case R.id.menu_sstudio:
				visible = false;
				if (bSStudio && !bVideoEditorOnSApps && !bVideoEditor)
				{
					visible = supportEditMenu();
				}
				break;
			case R.id.menu_videomaker:
				visible = false;
				if ((bVideoEditor || bVideoEditorOnSApps) && !bSStudio && !bNxpTrim)
				{
					visible = supportEditMenu();
				}
				break;
		}

		return visible;
	}

	/**
	 * Rejects the same kinds of source that hide chapter view: S-Link, preview, AllShare, USB, no
	 * database id, cloud, DRM and multi-window. It adds the slow/fast-motion package check on top.
	 */
	private boolean supportEditMenu()
	{
		boolean ret = true;

		SchemeType schemeType = VideoSchemeType.getInstance();
		VideoFileInfo fInfo = VideoFileInfo.getInstance(mContext);

		 if ( schemeType.isSLink()
				|| schemeType.isPreviewMode()
				|| schemeType.isAllShareList()
				|| schemeType.isFileUSB()
				|| fInfo.getVideoDbId() < 1
				|| fInfo.isCloudFile()
				|| (Feature.SKT_CLOUD && VideoSKTCloudUtil.getInstance(mContext).isCloudContent(fInfo.getVideoUri()))
				|| fInfo.isDRMFile()
				|| VUtils.getInstance().isMultiWindow()
				|| !supportEditMenuforSlowFastVideo()
				)
			 ret = false;

		return ret;
	}

	/**
	 * Restricts only slow- or fast-motion files, which need the SLOW_MOTION package; any other
	 * file passes.
	 */
	private boolean supportEditMenuforSlowFastVideo()
	{
		boolean bSlowFastEditor = false;
		boolean bSupportEditMenu = true;
		VideoFileInfo fInfo = VideoFileInfo.getInstance(mContext);

		if (fInfo.isSlowFastMotionFile())
		{
			bSlowFastEditor = PackageChecker.isAvailable(PackageChecker.SLOW_MOTION);
			if (!bSlowFastEditor) {
				bSupportEditMenu = false;
			}
		}

		Log.d(MenuHelper.class.getSimpleName(), "supportEditMenuforSlowFastVideo. bSlowFastEditor : " + bSlowFastEditor + " ,  bSupportEditMenu : " + bSupportEditMenu );

		return bSupportEditMenu;
	}

	/**
	 * Any exception from the sign-in check counts as not signed in, so a missing or failing
	 * sign-in service just hides the send-to item.
	 */
	private boolean isSlinkSignedIn()
	{
		boolean isSignedIn = false;

		try {
			isSignedIn = SlinkSignInUtils.getInstance(mContext).isSignedIn();
		} catch (Exception e) {
			isSignedIn = false;
		}

		return isSignedIn;
	}

	/**
	 * S-Link playback always allows sending. Otherwise the user must be signed in, and the video
	 * must be non-streaming and opened from the S-Link app. The device provider must also list at
	 * least one device with SLINK transport whose network mode is not OFF. A null cursor counts as
	 * no device.
	 */
	private boolean canSendtoAnotherSLinkDevice()
	{
		boolean isOnlineDevice = false;

		SchemeType schemeType = VideoSchemeType.getInstance();

		if (schemeType.isSLink())
		{
			Log.d(MenuHelper.class.getSimpleName(), "canSendtoAnotherSLinkDevice. return true" );
			isOnlineDevice = true;
		}
		else if (isSlinkSignedIn()
				&& !schemeType.isStreamingType() && SLink.getInstance().isFromSLinkApp())
		{
			String selection = "transport_type == ? AND network_mode != ?";
			String[] selectionArgs = {SlinkDeviceTransportType.SLINK.name(), SlinkNetworkMode.OFF.name()};
			// Queries with a null projection, since only the row count is read.
			Cursor cursor = mContext.getContentResolver().query(SlinkMediaStore.Device.CONTENT_URI, null, selection, selectionArgs, null);
			if(cursor != null)
			{
				if(cursor.getCount() > 0)
					isOnlineDevice = true;

				cursor.close();
			}
			Log.d(MenuHelper.class.getSimpleName(), "canSendtoAnotherSLinkDevice. isOnlineDevice : " + isOnlineDevice);
		}
		else
		{
			Log.d(MenuHelper.class.getSimpleName(), "canSendtoAnotherSLinkDevice. return false" );
		}

		return isOnlineDevice;
	}

	/**
	 * Matches by prefix, so any mime type beginning with application/x-dtcp1 is refused, whatever
	 * follows it. A null or shorter type counts as downloadable.
	 */
	private boolean isDownloadableContents(Uri uri) {
		boolean ret = true;
		String Mimetype = VideoDB.createInstance(mContext).getMimeType(uri);
		// DTCP-protected contents can't be downloaded
		if (Mimetype != null && Mimetype.length() >= "application/x-dtcp1".length()) {
			String checkMimetype = Mimetype.substring(0, "application/x-dtcp1".length());
			if ("application/x-dtcp1".equals(checkMimetype)) {
				ret = false;
			}
		}
		LogS.d("MenuHelper"  , "isDownloadableContents return  " + ret);
		return ret;
	}

}
