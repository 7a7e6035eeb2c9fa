/*
 * Shows a dialog listing the permission groups the app still needs and sends the user to the app's
 * permission settings. The caller sets the context and permission names through chained setters,
 * then calls create() and show(). create() maps permissions to distinct group names and group
 * infos, inflates a layout whose list shows one row per group with its icon and label, and fills a
 * title with the app name in bold. Settings opens permission management and Cancel finishes the
 * hosting Activity. Any dismissal clears the dialog, so it must be created again.
 */
package com.sec.android.app.videoplayer.popup;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageItemInfo;
import android.content.pm.PackageManager;
import android.content.pm.PermissionGroupInfo;
import android.content.pm.PermissionInfo;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.StyleSpan;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.sec.android.app.videoplayer.R;
import com.sec.android.app.videoplayer.cmd.ManageAppPermissionsCmd;

import java.util.ArrayList;
import java.util.List;

public class RequestPermissionRationalePopup {
    private static final String TAG = RequestPermissionRationalePopup.class.getSimpleName();

    private Context mContext = null;
    private ArrayList<String> mPermissions = null;
    private int mFunction;
    /**
     * Inflated in initRequestPermissionRationale; initPopupText later fills its title, so the two
     * must run in that order.
     */
    private View mPermissionRationaleView;
    private AlertDialog mDialog = null;
    /**
     * Distinct group names in first-seen order; the adapter's row count comes from this list.
     */
    private ArrayList<String> mRequestList;
    /**
     * Group infos matching mRequestList, in the order getAllPermissionGroups returns them; rows
     * read their icon and label from here by position.
     */
    private List<PermissionGroupInfo> mPermissionInfos;
    private class RequestPermissionListAdapter extends ArrayAdapter<String> {

        private Context mContext;

        public RequestPermissionListAdapter(Context context, int resource, ArrayList<String> strings) {
            super(context, resource, strings);
            mContext = context;
        }

        @Override
        public View getView(int position, View row, ViewGroup parent) {

            View v = row;

            // A fresh row is inflated with no parent and given the bottom padding; a recycled row
            // keeps the padding it already had.
            if (v == null) {
                LayoutInflater inflate = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                int bottomPadding = getContext().getResources().
                        getDimensionPixelSize(R.dimen.request_permission_rationale_popup_listview_row_text_bottom_padding);
                v = inflate.inflate(R.layout.request_permission_rationale_row, null);
                v.setPadding(0,0,0, bottomPadding);
            }

            if (getCount() == 0) {
                Log.d(TAG, "getCount() is 0");
            } else if(position >= mPermissionInfos.size() || position < 0) {
                Log.d(TAG, "position() is wrong");
            } else {
                PermissionGroupInfo groupInfo = mPermissionInfos.get(position);
                ImageView rowimage = (ImageView) v.findViewById(R.id.request_permission_rationale_image);
                TextView rowtextview = (TextView) v.findViewById(R.id.request_permission_rationale_text);

                // The icon is null when the group's resource cannot be loaded, which clears the
                // image.
                rowimage.setImageDrawable(loadItemInfoIcon(groupInfo));
                rowtextview.setText(groupInfo.loadLabel(getContext().getPackageManager()));
            }

            return v;
        }
    }

    /**
     * The setters return this so they can be chained before create(), which needs both the context
     * and the permission list set.
     */
    public RequestPermissionRationalePopup setPermissions(ArrayList<String> permissions) {
        mPermissions = permissions;
        return this;
    }

    public RequestPermissionRationalePopup setFunction(int function) {
        mFunction = function;
        return this;
    }

    public RequestPermissionRationalePopup setContext(Context context) {
        mContext = context;
        return this;
    }

    public RequestPermissionRationalePopup create() {
        // The three steps must run in this order: the adapter needs mRequestList, and the title
        // lookup needs the inflated view.
        initPermissionInfo();
        initRequestPermissionRationale();
        initPopupText();

        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(mContext);
        alertDialogBuilder.setView(mPermissionRationaleView);
        alertDialogBuilder.setPositiveButton(R.string.settings,
            new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int whichButton) {
                    dialog.dismiss();
                    new ManageAppPermissionsCmd().execute(mContext);
                }
            }
        );
        alertDialogBuilder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                dialog.dismiss();
                // Cancel dismisses and then finishes the Activity behind the context, if it is
                // one; with any other context, only the dialog closes.
                handleCancel();
            }
        });

        mDialog = alertDialogBuilder.create();
        mDialog.setOnDismissListener(mOnDismissListener);
        mDialog.setOnKeyListener(mOnKeyListener);
        // With outside touches ignored and the back key consumed by mOnKeyListener, only the two
        // buttons close the dialog.
        mDialog.setCanceledOnTouchOutside(false);
        return this;
    }

    private DialogInterface.OnKeyListener mOnKeyListener = new DialogInterface.OnKeyListener() {
        @Override
        public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
            switch (keyCode) {
                case KeyEvent.KEYCODE_DPAD_UP:
                case KeyEvent.KEYCODE_DPAD_DOWN:
                case KeyEvent.KEYCODE_DPAD_LEFT:
                case KeyEvent.KEYCODE_DPAD_RIGHT:
                case KeyEvent.KEYCODE_DPAD_CENTER:
                case KeyEvent.KEYCODE_SPACE:
                case KeyEvent.KEYCODE_ENTER:
                    // Navigation and confirm keys go to the dialog so the buttons stay reachable
                    // by keyboard.
                    return false;
            }

            // All other keys, Back included, are consumed, so Back does not cancel the dialog.
            return true;
        }
    };

    private final transient DialogInterface.OnDismissListener mOnDismissListener = new DialogInterface.OnDismissListener() {
        public void onDismiss(DialogInterface dialog) {
            // Every dismissal, from either button, ends in deletePopup, which drops mDialog;
            // show() then does nothing until create() runs again.
            deletePopup();
        }
    };

    /**
     * Maps each requested permission to its group and keeps each group once, so two permissions in
     * one group produce a single row. A NameNotFoundException skips only that permission, and the
     * rest are still collected.
     */
    private void initPermissionInfo() {
        PackageManager packageManager = mContext.getPackageManager();
        // Returning here leaves both lists as they were before create().
        if (packageManager == null) {
            Log.d(TAG, "initPermissionInfos(), packageManager is null");
            return;
        }

        List<PermissionGroupInfo> groupInfo = packageManager.getAllPermissionGroups(PackageManager.GET_PERMISSIONS);
        mPermissionInfos = new ArrayList<PermissionGroupInfo>();
        mRequestList = new ArrayList<String>();

        for (String permission : mPermissions) {
            try {
                PermissionInfo info = packageManager.getPermissionInfo(permission, PackageManager.GET_META_DATA);
                if (!mRequestList.contains(info.group)) {
                    mRequestList.add(info.group);
                }
            } catch (PackageManager.NameNotFoundException e) {
                Log.d(TAG, "PackageManager NameNotFoundException ", e);
                e.printStackTrace();
            }
        }

        // With no group found, mPermissionInfos stays empty and the list has no rows.
        if (mRequestList.isEmpty()) {
            return;
        }

        // Groups not returned by getAllPermissionGroups get no entry, even when a requested
        // permission names them.
        for(PermissionGroupInfo info : groupInfo) {
            if (mRequestList.contains(info.name)) {
                mPermissionInfos.add(info);
            }
        }
    }

    private void initRequestPermissionRationale() {
        mPermissionRationaleView = ((LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                .inflate(R.layout.request_permission_rationale_popup, null);

        ListView mListView = (ListView) mPermissionRationaleView.findViewById(R.id.request_permission_rationale_list);
        RequestPermissionListAdapter mRequestPermissionListAdapter = new RequestPermissionListAdapter(mContext,
                R.layout.request_permission_rationale_row, mRequestList);
        mListView.setAdapter(mRequestPermissionListAdapter);
        mListView.setDivider(null);
        mListView.setFocusable(false);
    }

    private void initPopupText() {
        TextView textView = (TextView) mPermissionRationaleView.findViewById(R.id.request_permission_rationale_title);
        String permissionAppName = mContext.getResources().getString(R.string.app_name);
        String requestPermissionText = mContext.getResources().getString(
                R.string.IDS_IDLE_POP_UNABLE_TO_OPEN_PS_TAP_SETTINGS_GO_TO_APP_INFO_PERMISSIONS_THEN_ALLOW_MSG, permissionAppName);
        SpannableStringBuilder sp = new SpannableStringBuilder(requestPermissionText);
        // The bold span starts at the first occurrence of the app name in the formatted text; e.g.
        // a 5-character name starting at index 10 bolds indices 10 to 14. SPAN_EXCLUSIVE_EXCLUSIVE
        // keeps text inserted at either edge plain.
        sp.setSpan(new StyleSpan(Typeface.BOLD),
                requestPermissionText.indexOf(permissionAppName),
                requestPermissionText.indexOf(permissionAppName) + permissionAppName.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        textView.setText(sp);
    }

    public void show() {
        if(mDialog != null) {
            mDialog.show();
        }
    }

    public void deletePopup() {
        dismiss();
        // Clearing the reference after dismissing means later show() or dismiss() calls do
        // nothing.
        mDialog = null;
    }

    public void dismiss() {
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
        }
    }

    public void handleCancel() {
        // Only an Activity context is finished; any other context is left running.
        if (mContext instanceof Activity) {
            ((Activity) mContext).finish();
        }
    }

    private Drawable loadItemInfoIcon(PackageItemInfo itemInfo) {
        if (itemInfo == null) {
            Log.d(TAG, "loadItemInfoIcon(), PackageItemInfo is null");
            return null;
        }

        Drawable icon = null;

        // An icon value above zero is a resource id in the group's own package, so it is loaded
        // from that package's resources; otherwise a bundled fallback drawable is used.
        if (itemInfo.icon > 0) {
            icon = loadDrawable(mContext.getPackageManager(), itemInfo.packageName, itemInfo.icon);
        } else {
            icon = mContext.getDrawable(R.drawable.ic_widi_input_device);
        }

        return icon;
    }

    /**
     * Returns null when the package manager is missing, the package cannot be found or the id does
     * not resolve, so callers must accept a null drawable.
     */
    private Drawable loadDrawable(PackageManager pakagemanager, String pkg, int resId) {
        Drawable dr = null;

        if (pakagemanager == null) {
            return dr;
        }

        try {
            Resources res = pakagemanager.getResourcesForApplication(pkg);
            dr = res.getDrawable(resId, null);
        } catch (Resources.NotFoundException e) {
            Log.d(TAG, "Couldn't get resource", e);
        } catch (PackageManager.NameNotFoundException e) {
            Log.d(TAG, "Couldn't get resource", e);
        }
        return dr;
    }
}
