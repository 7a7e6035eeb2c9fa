/*
 * Transparent activity that exists only to host a ContextualTitleSetting dialog and finishes
 * itself as soon as the dialog reports it has disappeared.
 */
package com.sec.android.app.videoplayer.contextualtag;

import android.app.Activity;
import android.os.Bundle;

public class ContextualSettingForList extends Activity implements
        ContextualTitleSetting.OnDialogDisappearListener {

    private ContextualTitleSetting mTagBuddySettingDialog;

    @Override
    protected void onCreate(Bundle saveInstanceState) {
        super.onCreate(saveInstanceState);

        if (mTagBuddySettingDialog == null) {
            mTagBuddySettingDialog = new ContextualTitleSetting(this);
        }
        // The dialog is built with the plain Context constructor, so it holds no service util, and
        // since this activity is not a MoviePlayer, initDatas never pauses playback; show() runs
        // first so the dialog window exists before initDatas sets its content view.
        if (mTagBuddySettingDialog != null) {
            mTagBuddySettingDialog.setOnDialogDisappearListener(this);
            mTagBuddySettingDialog.show();
            mTagBuddySettingDialog.initDatas();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public void onDisappear() {
        // Called from both the dismiss and cancel paths of the dialog.
        finish();
    }

}
