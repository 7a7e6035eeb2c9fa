/*
 * Receives the results of account service requests as an AIDL callback stub. Only
 * onReceiveAccessToken acts on its data. On success, it copies the access token and the fields
 * named in ScsConfigString into a shared static array and forwards them to
 * SLink.getInstance().updateSAScsConfigString. On failure, it stores the error code and message,
 * and for one error code four requirement flags, then logs them. The other callbacks only log or
 * do nothing, and no method uses requestID.
 */
package com.solvalor.sa.aidl;

import android.os.Bundle;
import android.os.RemoteException;
import android.util.Log;

import com.sec.android.app.videoplayer.slink.SLink;

public class SACallback extends ISACallback.Stub {

	String mResultAccessTokenValue;
	/**
	 * The keys are read from the success Bundle and passed along with the results, so the value at
	 * index i belongs to ScsConfigString[i].
	 */
	public static final String[] ScsConfigString = new String[] { "user_id", "mcc", "cc", "login_id", "login_id_type" };
	/**
	 * Static, so all instances share it; each successful token callback overwrites every slot, and
	 * this same array object is what gets passed to SLink.
	 */
	private static String[] ScsConfigResultString = new String[ScsConfigString.length];
	String mUserId;
	String mUserBirthday;
	String mErrorCode;
	String mErrorMessage;
	Boolean mIsTncAcceptanceRequired;
	Boolean mIsNameValidationRequired;
	Boolean mIsEmailValidationRequired;
	Boolean mIsMandatoryInputRequired;

	@Override
	public void	onReceiveAccessToken(int requestID, boolean result, Bundle data) throws RemoteException {
		Log.v("SLink", "onReceiveAccessToken :" + result);
		
		// A successful result with null data is dropped without logging.
		if (result == true) {
			if (data != null) {
				mResultAccessTokenValue = data.getString("access_token");
			
				for(int nCounter = 0; nCounter < ScsConfigString.length; nCounter++) {
					// A key absent from data leaves a null entry at that index.
					ScsConfigResultString[nCounter] = data.getString(ScsConfigString[nCounter]);
				}
				
				SLink.getInstance().updateSAScsConfigString(mResultAccessTokenValue, ScsConfigString, ScsConfigResultString);				
			}
		}
		else {
			if (data != null) {
			    mErrorCode = data.getString("error_code");
			    mErrorMessage = data.getString("error_message");
				// The four flags are read only for this code; for other errors they keep whatever
				// an earlier callback set, or null if never set.
				if ("SAC_0204".equals(mErrorCode)){
					// getBoolean gives false for an absent key, so a missing flag reads as not
					// required.
					mIsTncAcceptanceRequired = data.getBoolean("tnc_acceptance_required");
					mIsNameValidationRequired = data.getBoolean("name_verification _required");
					mIsEmailValidationRequired = data.getBoolean("email_validation_required");
					mIsMandatoryInputRequired = data.getBoolean("mandatory_input_required");
					Log.w("SLink", "onReceiveAccessToken Error : " + "SAC_0204" + mIsTncAcceptanceRequired + " / " + mIsNameValidationRequired + " / " + mIsEmailValidationRequired + " / " + mIsMandatoryInputRequired);
				}
			    
			    // Logged for every failure that carries data, including the code handled above.
			    Log.w("SLink", "onReceiveAccessToken Error:" + mErrorCode + " / " + mErrorMessage);
			}
		}	
	}
	
	/**
	 * Intentionally empty; password confirmation results are ignored.
	 */
	@Override
	public void	onReceivePasswordConfirmation(int requestID, boolean result, Bundle data) throws RemoteException {
	}
	
	
	@Override
	public void	onReceiveChecklistValidation(int requestID, boolean result, Bundle data) throws RemoteException {
		Log.v("SLink", "onReceiveChecklistValidation :" + result);
	}
	
	@Override
	public void	onReceiveDisclaimerAgreement(int requestID, boolean result, Bundle data) throws RemoteException {
		Log.v("SLink", "onReceiveDisclaimerAgreement :" + result);
	}

	@Override
	public void	onReceiveAuthCode(int requestID, boolean result, Bundle data) throws RemoteException {
		Log.v("SLink", "onReceiveAuthCode :" + result);
	}
	
	@Override
	public void	onReceiveSCloudAccessToken(int requestID, boolean result, Bundle data) throws RemoteException {
		Log.v("SLink", "onReceiveSCloudAccessToken :" + result);
	}	
}
