/*
 * Holds purchase and playback details as static fields, so every part of the process that uses
 * this class sees the same values. Callers store values with the setters and read them back with
 * the getters. Nothing resets the fields; they keep their last values until a setter is called
 * again. The private constructor means the class is never instantiated.
 */
package com.sec.android.app.videoplayer.data;

import android.util.Log;

import com.sec.android.app.videoplayer.common.wrapper.LogS;

public class MovieStoreInfo {

	private static final String TAG = "MovieStoreInfo";
	public static final String MEDIA_HUB = "Media_hub";
	/**
	 * All fields start null or false and are only changed through the setters below.
	 */
	private static String mUserGuid = null;
	private static String mAppID = null;
	private static String mImei = null;
	private static String mOrderID = null;
	private static String mTitleofMovie = null;
	private static String mMVID = null;
	private static String mSvrID = null;
	private static boolean mIsFromMovieStore = false;
	private static boolean mIsAllShareCastSupport = false;

	private MovieStoreInfo() {
		//should not use this
	}

	public static String getUserGuid() {
		return mUserGuid;
	}

	/**
	 * Each setter logs the value it receives before storing it.
	 */
	public static void setUserGuid(String userGuid) {
		LogS.d(TAG, "setUserGuid : " + userGuid);
		MovieStoreInfo.mUserGuid = userGuid;
	}

	public static String getAppID() {
		return mAppID;
	}

	public static void setAppID(String appID) {
		LogS.d(TAG, "setAppID : " + appID);
		MovieStoreInfo.mAppID = appID;
	}

	public static String getImei() {
		return mImei;
	}

	public static void setImei(String imei) {
		LogS.d(TAG, "setImei : " + imei);
		MovieStoreInfo.mImei = imei;
	}

	public static String getOrderID() {
		return mOrderID;
	}

	public static void setOrderID(String orderID) {
		LogS.d(TAG, "setOrderID : " + orderID);
		MovieStoreInfo.mOrderID = orderID;
	}

	public static String getTitleofMovie() {
		return mTitleofMovie;
	}

	public static void setTitleofMovie(String titleofMovie) {
		LogS.d(TAG, "setTitleofMovie : " + titleofMovie);
		MovieStoreInfo.mTitleofMovie = titleofMovie;
	}

	public static String getMVID() {
		return mMVID;
	}

	public static void setMVID(String mVID) {
		LogS.d(TAG, "setMVID : " + mVID);
		MovieStoreInfo.mMVID = mVID;
	}

	public static String getSvrID() {
		return mSvrID;
	}

	public static void setSvrID(String svrID) {
		LogS.d(TAG, "setSvrID : " + svrID);
		MovieStoreInfo.mSvrID = svrID;
	}

	public static boolean isFromMovieStore() {
		return mIsFromMovieStore;
	}

	public static void setFromMovieStore(boolean isFromMovieStore) {
		MovieStoreInfo.mIsFromMovieStore = isFromMovieStore;
	}

	public static boolean isAllShareCastSupport() {
		return false;
	}

	public static void setAllShareCastSupport(boolean isAllShareCastSupport) {
		Log.d(TAG, "setAllShareCastSupport :" + isAllShareCastSupport);
		MovieStoreInfo.mIsAllShareCastSupport = isAllShareCastSupport;
	}

	/**
	 * Checks only for null, so an empty title still counts as existing.
	 */
	public static boolean isTitleExist() {
		return mTitleofMovie != null;
	}
}
