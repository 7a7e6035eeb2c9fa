/*
 * Shows a placeholder screen when there is no usable external storage or no video to list.
 * onCreate picks the message and image from the storage state and the "type" extra. Each onResume
 * queries VideoDB and, if any video rows exist, finishes and opens VideoList instead. A receiver
 * registered in onResume and unregistered in onPause closes the screen once media is mounted. The
 * options menu offers only a restore entry, shown when the restore list has rows, which reopens
 * VideoList in restore mode.
 */
package com.sec.android.app.videoplayer.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Environment;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.sec.android.app.videoplayer.R;
import com.sec.android.app.videoplayer.db.VideoDB;

public class VideoListNoSdActivity extends Activity {
	private final String TAG = "VideoListNoSdActivity";

	private Cursor mCursor = null;
	private VideoDB mVideoDB = null;
	private Context mContext = null;

	private final int NO_SD_CARD_TYPE = 1;
	private final int NO_FILE_TYPE = 2;
	private final boolean DEBUG = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		mContext = this;

		Intent intent = getIntent();
		// A missing "type" extra falls back to the no-SD-card message.
		int type = intent.getIntExtra("type", NO_SD_CARD_TYPE);

		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.videolist_no_sdcard);
		TextView text = (TextView) findViewById(R.id.noSDcardText);
		ImageView img = (ImageView) findViewById(R.id.noSDcardImg);

		String storage_state = Environment.getExternalStorageState();

		// Mass-storage sharing wins over the extra: type 2 with MEDIA_SHARED still shows the
		// mass-storage message. A type other than 1 or 2 leaves the layout's own text and image.
		if (storage_state.equals(Environment.MEDIA_SHARED)) {
			text.setText(R.string.error_sd_card_use_mass_storage);
			img.setImageResource(R.drawable.videoplayer_no_sd_card);
		} else if (type == NO_SD_CARD_TYPE) {
			text.setText(R.string.error_no_sd_card);
			img.setImageResource(R.drawable.videoplayer_no_sd_card);
		} else if (type == NO_FILE_TYPE) {
			text.setText(R.string.error_no_video_file);
			img.setImageResource(R.drawable.video_no_item);
		}
	}

	@Override
	protected void onPause() {
		// Pairs with the registerReceiver at the end of onResume, so each resume/pause cycle
		// registers exactly once.
		unregisterReceiver(mReceiver);
		super.onPause();
	}

	@Override
	protected void onResume() {
		IntentFilter iFilter = new IntentFilter(Intent.ACTION_MEDIA_MOUNTED);
		iFilter.addAction(Intent.ACTION_MEDIA_SCANNER_STARTED);
		iFilter.addAction(Intent.ACTION_MEDIA_MOUNTED);
		iFilter.addDataScheme("file");
		if (mVideoDB == null) {
			mVideoDB = VideoDB.createInstance(getApplicationContext());
		}

		// Drops the cursor from the previous resume so only one query stays open.
		if (mCursor != null) {
			mCursor.close();
			mCursor = null;
		}

		// all-list cursor; when videos exist, hand over to the main list
		mCursor = mVideoDB.getVideoCursor(0, 4);

		// Any row means videos exist, so this screen is replaced by the main list.
		if (mCursor != null && mCursor.getCount() > 0) {
			mCursor.close();
			finish();

			Intent intent = new Intent(mContext, VideoList.class);

			startActivity(intent);
		}

		// The receiver is registered even when finish() was just called; onPause still runs and
		// unregisters it.
		registerReceiver(mReceiver, new IntentFilter(iFilter));

		super.onResume();
	}

	@Override
	protected void onDestroy() {
		if (mCursor != null) {
			mCursor.close();
		}

		super.onDestroy();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);

		return true;
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		// The menu is rebuilt on every open from fresh counts.
		menu.clear();

		boolean res = false;
		Cursor trashCursor = null;
		int nListCount = 0;
		int nTrashCount = 0;

		if (mVideoDB == null) {
			return false;
		}

		trashCursor = mVideoDB.getRestoreListCursor();
		if (mCursor != null) {
			nListCount = mCursor.getCount();
		}
		if (trashCursor != null) {
			nTrashCount = trashCursor.getCount();
			trashCursor.close();
		}

		// Returning false keeps the menu from being shown at all.
		if (nListCount == 0 && nTrashCount == 0) {
			return false;
		}

		MenuInflater inflater = getMenuInflater();
		// With list rows but an empty restore list, res stays false and no menu appears.
		if (nTrashCount > 0) {
			inflater.inflate(R.menu.video_main_list_menu_restore, menu);
			res = super.onPrepareOptionsMenu(menu);
		}

		return res;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean res = false;

		switch (item.getItemId()) {
		case R.id.video_restore:
			// entry recycle bin from main list 
			Intent intent = new Intent(mContext, VideoList.class);
			// This extra asks VideoList to open its restore view rather than the normal list.
			intent.putExtra("VideoList_Restore", true);
			startActivity(intent);
			finish();
			res = true;
			break;
		default:
			res = false;
			break;
		}
		return res;
	}

	private BroadcastReceiver mReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {

			// Scanner-started broadcasts also reach here but cause no action.
			if (intent.getAction().equals(Intent.ACTION_MEDIA_MOUNTED)) {

				String appName = context.getString(R.string.app_name);
				String tmp = context.getString(R.string.sd_card_inserted_app_destroy, appName);
				Toast.makeText(mContext, tmp, Toast.LENGTH_SHORT).show();

				finish();
			}
		}
	};
}
