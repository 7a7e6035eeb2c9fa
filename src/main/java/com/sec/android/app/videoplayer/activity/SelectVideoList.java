/*
 * An activity that shows a selectable video list and, when Done is pressed, acts on the chosen
 * items according to the "WhichMenu" extra. onCreate reads the intent extras and picks the list
 * mode. onCreateOptionsMenu builds a custom action bar whose Done and Cancel buttons carry the
 * logic. On Done, makeSelecedItemUri (or makeSelectedItemUriForAllShareDownload) turns the ids in
 * VideoListView.mDeleteIdArrayList into content URIs in mSelectedItemUri. Those URIs are then sent
 * to an explicit component, passed to the cloud or AllShare helpers, or offered through a share
 * chooser. While resumed, a storage broadcast receiver refreshes the list; while stopped, a
 * ContentObserver closes the activity on any change to the external video table.
 */
package com.sec.android.app.videoplayer.activity;

import android.app.ActionBar;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.database.ContentObserver;
import android.net.Uri;
import android.nfc.NfcAdapter;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.SoundEffectConstants;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.sec.android.app.videoplayer.R;
import com.sec.android.app.videoplayer.db.AllShareProvider;
import com.sec.android.app.videoplayer.common.feature.Feature;
import com.sec.android.app.videoplayer.util.VideoAllShareUtil;
import com.sec.android.app.videoplayer.util.VideoCloudUtil;
import com.sec.android.app.videoplayer.view.IconTextButtonCancel;
import com.sec.android.app.videoplayer.view.IconTextButtonDone;
import com.sec.android.app.videoplayer.view.VideoListView;

import java.util.ArrayList;

public class SelectVideoList extends Activity {

	private static final String TAG = "SelectVideoList";

    /**
     * Gates only the verbose per-item logs; error logs and the observer log are written
     * regardless.
     */
    private static final boolean DEBUG = Feature.DEBUG;

	/**
	 * Created once in onCreate by every branch there; all lifecycle callbacks dereference it, so
	 * it must be set before onStart.
	 */
	private VideoListView mVideoList = null;

    /**
     * Created in onCreate only in AllShare download mode; otherwise the Done handlers create it
     * lazily from the application context.
     */
    private VideoAllShareUtil mAllShareUtil = null;

	/**
	 * Shared scratch list that each Done press clears and refills; in AllShare mode a second
	 * builder overwrites what the first one produced.
	 */
	private ArrayList<Uri> mSelectedItemUri = null;

	/**
	 * Together with mActivityName, names the explicit target component for the Download, Upload
	 * and default Done paths.
	 */
	private String mPackageName = null;

	private String mActivityName = null;

	/**
	 * Chooses the list mode, the bar title, the empty-list toast and the Done action, always
	 * compared case-insensitively; null selects the default send path or AllShare download.
	 */
	private String mWhichMenu = null;

	/**
	 * Kept so onConfigurationChanged can rebuild the action bar; if it is still null then, nothing
	 * is rebuilt.
	 */
	private Menu mMenu = null;

	/**
	 * Both buttons are re-found from a freshly inflated bar on each onCreateOptionsMenu call, so
	 * earlier instances and their listeners are replaced.
	 */
	public IconTextButtonDone mDone;

	public IconTextButtonCancel mCancel;

    /**
     * Only effective when Feature.A_ASF_DOWNLOAD is also set. The Done handlers test it after
     * Download and Upload but before the cloud and ShareVia menus, so when set it takes precedence
     * over those.
     */
    private boolean mAllshareDownload;

	private NfcAdapter mNfcAdapter = null;

    /**
     * Set only for the three cloud menus; only their Done branches use it.
     */
    private VideoCloudUtil mCloudUtil = null;

	/**
	 * Any storage or scanner broadcast rebuilds the list, whatever the action; registered in
	 * onResume and unregistered in onPause.
	 */
	private final BroadcastReceiver mMediaReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			final String action = intent.getAction();
			if (DEBUG) {
				Log.d(TAG, "mMediaReceiver. action = " + action);
			}

			mVideoList.changeListView();
		}
	};

    /**
     * Created with no looper argument, so it binds to the thread that constructs the activity and
     * localObserver's callbacks run there.
     */
    private final Handler observer = new Handler();

	/**
	 * Registered in onStop and removed in onStart and onDestroy, so it finishes the activity only
	 * on a video table change that happens while the activity is stopped.
	 */
	private final ContentObserver localObserver = new ContentObserver(observer) {
		@Override
		public void onChange(boolean selfChange) {
			Log.d(TAG, "localObserver. onChange");
			finish();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// -1 when the extra is absent; passed unchanged to every VideoListView constructor below.
		int bucketId = getIntent().getIntExtra("bucket_id", -1);

		final Intent intent = getIntent();
		mWhichMenu = intent.getStringExtra("WhichMenu");
		mPackageName = intent.getStringExtra("packageName");
		mActivityName = intent.getStringExtra("activityInfo");
        mAllshareDownload = intent.getBooleanExtra("fromAllshareDownload", false);

		// Always true on a fresh instance because of the field initializer, so exactly one branch
		// below creates the list.
		if (mVideoList == null) {
			if (mWhichMenu != null) { // WhichMenu

				// Each menu passes its own mode and flag values to VideoListView; the three cloud
				// menus also fetch the VideoCloudUtil their Done branch calls.
				// MakeAvailableOffline and DownloadCloud build identical lists.
				if (mWhichMenu.equalsIgnoreCase("Download")) {
					mVideoList = new VideoListView(this, 3, bucketId, false, true);
				} else if (mWhichMenu.equalsIgnoreCase("Upload")) {
					mVideoList = new VideoListView(this, 3, bucketId, true, false);
				} else if (mWhichMenu.equalsIgnoreCase("MakeAvailableOffline")) {
					mCloudUtil = VideoCloudUtil.get(getApplicationContext());
					mVideoList = new VideoListView(this, 4, bucketId, false, true);
				} else if (mWhichMenu.equalsIgnoreCase("RevertAvailableOffline")) {
					mCloudUtil = VideoCloudUtil.get(getApplicationContext());
					mVideoList = new VideoListView(this, 13, bucketId, false, true);
				} else if (mWhichMenu.equalsIgnoreCase("DownloadCloud")) {
					mCloudUtil = VideoCloudUtil.get(getApplicationContext());
					mVideoList = new VideoListView(this, 4, bucketId, false, true);
				} else if (mWhichMenu.equalsIgnoreCase("ShareVia")) {
                    mVideoList = new VideoListView(this, 3, bucketId, true, false);
                } else {
					// An unrecognised non-null menu still gets a list here and later falls to the
					// default send path on Done.
					mVideoList = new VideoListView(this, 3, bucketId);
				}

			} else { // no WhichMenu
			    // AllShare mode needs both the intent flag and the feature flag; with either
			    // missing, the plain list below is used.
			    if (mAllshareDownload && Feature.A_ASF_DOWNLOAD == true) {
                    if (DEBUG) {
                        Log.d(TAG, "mAllshareDownload == true!!");
                    }
                    mVideoList = new VideoListView(this, 12, bucketId);
                    mAllShareUtil = VideoAllShareUtil.createInstance(this);
			    } else {
			        mVideoList = new VideoListView(this, 3, bucketId);
			    }
			}
		}

		// The window title is the same for every mode; the mode-specific title is set on the
		// custom action bar view instead.
		this.setTitle(getResources().getString(R.string.delete_list_title));
		this.setContentView(mVideoList.getView());

		// Must exist before any Done press, since both URI builders begin by clearing it.
		mSelectedItemUri = new ArrayList<Uri>();

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Also called from onConfigurationChanged with the saved menu; a null menu skips the whole
		// rebuild.
		mMenu = menu;
		if (mMenu != null) {

			// The menu is left empty; all controls live in the custom action bar view below.
			mMenu.clear();

            // ShareVia and a null menu close without a toast. finish() does not return, so the bar
            // below is still built before the activity closes.
            if (mVideoList.getCount() == 0) { // Nothing to select: tell the user and close.
                Log.d(TAG, "No Items are present to perform the action. Hence returning from here itself.");
                if (mWhichMenu != null && mWhichMenu.equalsIgnoreCase("Download")) {
                    Toast.makeText(this, getString(R.string.no_online_contents), Toast.LENGTH_SHORT).show();
                } else if (mWhichMenu != null && mWhichMenu.equalsIgnoreCase("Upload")) {
                    Toast.makeText(this, getString(R.string.no_local_contents), Toast.LENGTH_SHORT).show();
                } else if (mWhichMenu != null && mWhichMenu.equalsIgnoreCase("MakeAvailableOffline")) {
                    Toast.makeText(this, getString(R.string.no_online_contents), Toast.LENGTH_SHORT).show();
                } else if (mWhichMenu != null && mWhichMenu.equalsIgnoreCase("RevertAvailableOffline")) {
                    Toast.makeText(this, "There are no offline content to remove", Toast.LENGTH_SHORT).show();
                } else if (mWhichMenu != null && mWhichMenu.equalsIgnoreCase("DownloadCloud")) {
                    Toast.makeText(this, getString(R.string.no_online_contents), Toast.LENGTH_SHORT).show();
                }

                finish();
            }

			// A fresh view on every call, so repeated calls after rotation discard the previous
			// buttons and their listeners.
			View actionbar_done_view = getLayoutInflater().inflate(R.layout.action_bar_custom_options, null);
			getActionBar().setCustomView(actionbar_done_view, new ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.MATCH_PARENT));
			getActionBar().setDisplayHomeAsUpEnabled(true);
			getActionBar().setDisplayOptions(getActionBar().getDisplayOptions() | ActionBar.DISPLAY_SHOW_CUSTOM);

			TextView textView = (TextView) actionbar_done_view.findViewById(R.id.videoSelectTitle);

			// A non-null menu not matched below keeps the layout's default text; a null menu shows
			// the ShareVia title.
			if (textView != null) {
				if (mWhichMenu != null) {
					if (mWhichMenu.equalsIgnoreCase("Download")) {
						textView.setText(R.string.menu_download);
					} else if (mWhichMenu.equalsIgnoreCase("Upload")) {
						textView.setText(R.string.menu_upload);
					} else if (mWhichMenu.equalsIgnoreCase("MakeAvailableOffline")) {
						textView.setText(R.string.make_available_offline);
					} else if (mWhichMenu.equalsIgnoreCase("RevertAvailableOffline")) {
						textView.setText(R.string.remove_offline);
					} else if (mWhichMenu.equalsIgnoreCase("DownloadCloud")) {
						textView.setText(R.string.menu_download);
					} else if (mWhichMenu.equalsIgnoreCase("ShareVia")) {
                        textView.setText(R.string.menu_ShareVia);
                    }
				} else {
					textView.setText(R.string.menu_ShareVia);
				}

			}
			mDone = (IconTextButtonDone) actionbar_done_view.findViewById(R.id.action_bar_done);
			mDone.setBackgroundResource(R.drawable.actionbar_selector);
			mCancel = (IconTextButtonCancel) actionbar_done_view.findViewById(R.id.action_bar_cancel);
			mCancel.setBackgroundResource(R.drawable.actionbar_selector);

			// Icons appear only in landscape; onConfigurationChanged reruns this method so they
			// follow rotation.
			if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
				mDone.setImageGone();
				mCancel.setImageGone();
			} else {
				mDone.setImageVisible();
				mCancel.setImageVisible();
			}

			// Done starts dimmed, disabled and unfocusable. Both Done handlers act only while
			// mDone.isFocusable() is true, so Done does nothing until other code makes it
			// focusable.
			mDone.setDimmingButton();
			mCancel.setNormalButton();
			mDone.setEnabled(false);
			mDone.setFocusable(false);
			mDone.setClickable(true);

			mCancel.setEnabled(true);
			mCancel.setFocusable(true);
			mCancel.setClickable(true);

			// Returns true for every event, which consumes the touch stream, so touches never
			// reach the view's own click handling; the OnClickListener below serves non-touch
			// clicks.
			mDone.setOnTouchListener(new View.OnTouchListener() {
				@Override
				public boolean onTouch(View view, MotionEvent event) {
					final int action = event.getAction();
					switch (action) {
					case MotionEvent.ACTION_DOWN:
						if (mDone.isFocusable())
							mDone.setDownbackground();
						break;
					case MotionEvent.ACTION_UP:
						// A release outside the button is ignored; for example, with a 200-pixel
						// width, an up at x = 210 does nothing.
						if (0 > event.getX() || mDone.getWidth() < event.getX() || 0 > event.getY() || mDone.getHeight() < event.getY()) {
						} else {
							if (mDone.isFocusable()) {
								mDone.playSoundEffect(SoundEffectConstants.CLICK);
								mDone.setUpbackground();
								// URIs are built before the branch is chosen, so every branch sees
								// the current selection.
								makeSelecedItemUri();

								Intent intent = new Intent();
								intent.setType("video/*");

								// Any exception while building or starting an intent is logged and
								// the activity closes.
								try {
									// The list goes into EXTRA_STREAM as an ArrayList, and the
									// target component is set after the chain.
									if (mWhichMenu != null && mWhichMenu.equalsIgnoreCase("Download")) {
                                        for (int i = 0; i < mSelectedItemUri.size(); i++) {
                                            if (DEBUG) {
                                                Log.d(TAG, "Downloading the Content: " + mSelectedItemUri.get(i));
                                            }
                                        }
                                        intent.setAction("Intent.ACTION_DOWNLOAD_CONTENT");
										intent.putExtra(Intent.EXTRA_STREAM, mSelectedItemUri);
										intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
										intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
									} else if (mWhichMenu != null && mWhichMenu.equalsIgnoreCase("Upload")) {
                                        for (int i = 0; i < mSelectedItemUri.size(); i++) {
                                            if (DEBUG) {
                                                Log.d(TAG, "Uploading the Content: " + mSelectedItemUri.get(i));
                                            }
                                        }

                                        intent.setAction("Intent.ACTION_UPLOAD_CONTENT");
										intent.putExtra(Intent.EXTRA_STREAM, mSelectedItemUri);
										intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
										intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
									} else if (mAllshareDownload == true && Feature.A_ASF_DOWNLOAD == true) {
	                                    // Replaces the media URIs just built with AllShareProvider
	                                    // URIs for the same ids. After the downloads, control
	                                    // still reaches the shared explicit start below.
	                                    makeSelectedItemUriForAllShareDownload();
	                                    if (mAllShareUtil == null) {
	                                        mAllShareUtil = VideoAllShareUtil.createInstance(getApplicationContext());
	                                    }

	                                    if (mSelectedItemUri.size() == 0) {
	                                        // This break leaves the switch, so with nothing
	                                        // selected no intent starts and the activity stays
	                                        // open.
	                                        break;
	                                    } else if (mSelectedItemUri.size() == 1) {
	                                        if (DEBUG) {
	                                            Log.d(TAG, "AllshareDownload the Content size 1");
	                                        }
	                                        mAllShareUtil.downloadAllshareFile(mSelectedItemUri.get(0));
	                                    } else {
	                                        // Above 30 items, a toast reports the limit and
	                                        // nothing downloads: 31 items show the toast, while 30
	                                        // items run 30 downloads.
	                                        if (mSelectedItemUri.size() > 30) {
	                                            int maxSize = 30;
	                                            String errorTxt = getApplicationContext().getResources().getString(R.string.over_capacity, maxSize);
	                                            Toast.makeText(getApplicationContext(), errorTxt, Toast.LENGTH_SHORT).show();
	                                            break;
	                                        }
	                                        for (int i = 0; i < mSelectedItemUri.size(); i++) {
	                                            if (DEBUG) {
	                                                Log.d(TAG, "AllshareDownload the Content");
	                                            }
	                                            mAllShareUtil.downloadAllshareFile(mSelectedItemUri.get(i));
	                                        }
	                                    }



									} else if (mWhichMenu != null && mWhichMenu.equalsIgnoreCase("MakeAvailableOffline")) {
                                        for (int i = 0; i < mSelectedItemUri.size(); i++) {
                                            if (DEBUG) {
                                                Log.d(TAG, "Make offline Contents: " + mSelectedItemUri.get(i));
                                            }
                                        }

                                        // After the cloud call and finish(), control continues to
                                        // the shared explicit-component start after the chain, as
                                        // in the two cloud branches that follow.
                                        mCloudUtil.makeAvailableOffline(mSelectedItemUri);

										finish();
									} else if (mWhichMenu != null && mWhichMenu.equalsIgnoreCase("RevertAvailableOffline")) {
                                        for (int i = 0; i < mSelectedItemUri.size(); i++) {
                                            if (DEBUG) {
                                                Log.d(TAG, "Make offline Contents: " + mSelectedItemUri.get(i));
                                            }
                                        }

                                        mCloudUtil.revertAvailableOffline(mSelectedItemUri);
										finish();
									} else if (mWhichMenu != null && mWhichMenu.equalsIgnoreCase("DownloadCloud")) {
                                        for (int i = 0; i < mSelectedItemUri.size(); i++) {
                                            if (DEBUG) {
                                                Log.d(TAG, "DownloadCloud: " + mSelectedItemUri.get(i));
                                            }
                                        }
                                        mCloudUtil.downloadCloudFile(mSelectedItemUri);
										finish();
									} else if (mWhichMenu != null && mWhichMenu.equalsIgnoreCase("ShareVia")) {
                                        // An empty selection leaves the switch with no chooser and
                                        // keeps the activity open.
                                        if (mSelectedItemUri.size() == 0) {
                                            break;
                                        } else if (mSelectedItemUri.size() == 1) {
                                            intent.setAction("android.intent.action.SEND");
                                            intent.setType("video/*");
                                            intent.putExtra(Intent.EXTRA_STREAM, mSelectedItemUri.get(0));
                                        } else {
                                            intent.setAction("android.intent.action.SEND_MULTIPLE");
                                            intent.setType("video/*");
                                            intent.putExtra(Intent.EXTRA_STREAM, mSelectedItemUri);
                                        }

                                        // A chooser replaces the explicit component. The break
                                        // skips the shared start below, so the extras' package and
                                        // activity are not needed here.
                                        startActivity(Intent.createChooser(intent, getString(R.string.menu_ShareVia)));
                                        finish();
                                        break;
                                    } else {
                                        // The default path covers a null menu outside AllShare
                                        // mode and any unmatched menu; SEND carries one Uri, and
                                        // SEND_MULTIPLE carries the list.
                                        if (mSelectedItemUri.size() == 0) {
                                            break;
                                        } else if (mSelectedItemUri.size() == 1) {
                                            intent.setAction("android.intent.action.SEND");
                                            intent.putExtra(Intent.EXTRA_STREAM, mSelectedItemUri.get(0));
                                        } else {
                                            intent.setAction("android.intent.action.SEND_MULTIPLE");
                                            intent.putExtra(Intent.EXTRA_STREAM, mSelectedItemUri);
                                        }
                                    }
									// The target comes from the packageName and activityInfo
									// extras read in onCreate.
									intent.setComponent(new ComponentName(mPackageName, mActivityName));
									startActivity(intent);
									finish();
								} catch (Exception e) {
									Log.e(TAG, "Failed to start selected action", e);
									finish();
								}
							}
						}
						break;

					// Swaps between pressed and released looks as the finger leaves or re-enters
					// the button, without triggering anything.
					case MotionEvent.ACTION_MOVE:
						if (0 > event.getX() || mDone.getWidth() < event.getX() || 0 > event.getY() || mDone.getHeight() < event.getY()) {

							if (mDone.isFocusable())
								mDone.setUpbackground();
						} else {

							if (mDone.isFocusable())
								mDone.setDownbackground();
						}
						break;
					}
					return true;
				}
			});

			// Mirrors the touch path, using return where that path uses break. Unlike the touch
			// path, the cloud branches here do not call finish() themselves; they end at the
			// shared start and its finish().
			mDone.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					if (mDone.isFocusable()) {
						mDone.playSoundEffect(SoundEffectConstants.CLICK);
						mDone.setUpbackground();
						makeSelecedItemUri();
						Intent intent = new Intent();
						intent.setType("video/*");

						try {
							if (mWhichMenu != null && mWhichMenu.equalsIgnoreCase("Download")) {
                                for (int i = 0; i < mSelectedItemUri.size(); i++) {
                                    if (DEBUG) {
                                        Log.d(TAG, "Downloading the Content: " + mSelectedItemUri.get(i));
                                    }
                                }
                                intent.setAction("Intent.ACTION_DOWNLOAD_CONTENT");
								intent.putExtra(Intent.EXTRA_STREAM, mSelectedItemUri);
								intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
								intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
							} else if (mWhichMenu != null && mWhichMenu.equalsIgnoreCase("Upload")) {
                                for (int i = 0; i < mSelectedItemUri.size(); i++) {
                                    if (DEBUG) {
                                        Log.d(TAG, "Uploading the Content: " + mSelectedItemUri.get(i));
                                    }
                                }
                                intent.setAction("Intent.ACTION_UPLOAD_CONTENT");
								intent.putExtra(Intent.EXTRA_STREAM, mSelectedItemUri);
								intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
								intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
							} else if (mAllshareDownload == true && Feature.A_ASF_DOWNLOAD == true) {
                                makeSelectedItemUriForAllShareDownload();
                                if (mAllShareUtil == null) {
                                    mAllShareUtil = VideoAllShareUtil.createInstance(getApplicationContext());
                                }

                                if (mSelectedItemUri.size() == 0) {
                                    // Nothing selected: the activity stays open and no intent
                                    // starts.
                                    return;
                                } else if (mSelectedItemUri.size() == 1) {
                                    if (DEBUG) {
                                        Log.d(TAG, "AllshareDownload the Content size 1");
                                    }
                                    mAllShareUtil.downloadAllshareFile(mSelectedItemUri.get(0));
                                } else {
                                    // The same 30-item limit as the touch path: over 30 shows the
                                    // toast and downloads nothing.
                                    if (mSelectedItemUri.size() > 30) {
                                        int maxSize = 30;
                                        String errorTxt = getApplicationContext().getResources().getString(R.string.over_capacity, maxSize);
                                        Toast.makeText(getApplicationContext(), errorTxt, Toast.LENGTH_SHORT).show();
                                        return;
                                    }
                                    for (int i = 0; i < mSelectedItemUri.size(); i++) {
                                        if (DEBUG) {
                                            Log.d(TAG, "AllshareDownload the Content ");
                                        }
                                        mAllShareUtil.downloadAllshareFile(mSelectedItemUri.get(i));
                                    }
                                }
							} else if (mWhichMenu != null && mWhichMenu.equalsIgnoreCase("MakeAvailableOffline")) {
                                for (int i = 0; i < mSelectedItemUri.size(); i++) {
                                    if (DEBUG) {
                                        Log.d(TAG, "Make offline Contents: " + mSelectedItemUri.get(i));
                                    }
                                }
                                mCloudUtil.makeAvailableOffline(mSelectedItemUri);
							} else if (mWhichMenu != null && mWhichMenu.equalsIgnoreCase("RevertAvailableOffline")) {
                                for (int i = 0; i < mSelectedItemUri.size(); i++) {
                                    if (DEBUG) {
                                        Log.d(TAG, "Make offline Contents: " + mSelectedItemUri.get(i));
                                    }
                                }
                                mCloudUtil.revertAvailableOffline(mSelectedItemUri);
							} else if (mWhichMenu != null && mWhichMenu.equalsIgnoreCase("DownloadCloud")) {
                                for (int i = 0; i < mSelectedItemUri.size(); i++) {
                                    if (DEBUG) {
                                        Log.d(TAG, "DownloadCloud: " + mSelectedItemUri.get(i));
                                    }
                                }
                                mCloudUtil.downloadCloudFile(mSelectedItemUri);
							} else if (mWhichMenu != null && mWhichMenu.equalsIgnoreCase("ShareVia")) {
                                if (mSelectedItemUri.size() == 0) {
                                    return;
                                } else if (mSelectedItemUri.size() == 1) {
                                    intent.setAction("android.intent.action.SEND");
                                    intent.setType("video/*");
                                    intent.putExtra(Intent.EXTRA_STREAM, mSelectedItemUri.get(0));
                                } else {
                                    intent.setAction("android.intent.action.SEND_MULTIPLE");
                                    intent.setType("video/*");
                                    intent.putExtra(Intent.EXTRA_STREAM, mSelectedItemUri);
                                }
                                // The chooser path returns early so the explicit-component start
                                // below is skipped.
                                startActivity(Intent.createChooser(intent, getString(R.string.menu_ShareVia)));
                                finish();
                                return;
                            } else {
                                if (mSelectedItemUri.size() == 0) {
                                    return;
                                } else if (mSelectedItemUri.size() == 1) {
                                    intent.setAction("android.intent.action.SEND");
                                    intent.putExtra(Intent.EXTRA_STREAM, mSelectedItemUri.get(0));
                                } else {
                                    intent.setAction("android.intent.action.SEND_MULTIPLE");
                                    intent.putExtra(Intent.EXTRA_STREAM, mSelectedItemUri);
                                }
                            }
							intent.setComponent(new ComponentName(mPackageName, mActivityName));
							startActivity(intent);
							finish();
						} catch (Exception e) {
							Log.e(TAG, "Failed to start selected action", e);
							finish();
						}
					}
				}
			});

			// No ACTION_DOWN case, so the pressed look appears only once the finger moves inside
			// the button; a release inside closes the activity.
			mCancel.setOnTouchListener(new View.OnTouchListener() {
				@Override
				public boolean onTouch(View view, MotionEvent event) {
					final int action = event.getAction();
					switch (action) {
					case MotionEvent.ACTION_UP:
						if (0 > event.getX() || mCancel.getWidth() < event.getX() || 0 > event.getY() || mCancel.getHeight() < event.getY()) {
						} else {
							mCancel.playSoundEffect(SoundEffectConstants.CLICK);
							mCancel.setUpbackground();
							finish();
						}
						break;
					case MotionEvent.ACTION_MOVE:
						if (0 > event.getX() || mCancel.getWidth() < event.getX() || 0 > event.getY() || mCancel.getHeight() < event.getY()) {
							mCancel.setUpbackground();
						} else {
							mCancel.setDownbackground();
						}
						break;
					}
					return true;
				}
			});

			// Click path for non-touch activation; it closes the activity like a release inside
			// the button.
			mCancel.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					mCancel.playSoundEffect(SoundEffectConstants.CLICK);
					mCancel.setUpbackground();
					finish();
				}
			});

			// Hands the list a reference to this activity on every rebuild, after the new Done and
			// Cancel buttons exist.
			mVideoList.setSelectVideoList(this);

		}
		return super.onCreateOptionsMenu(menu);
	}

	/**
	 * Every item, including the Up arrow enabled above, is treated as Back before the default
	 * handling runs.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		super.onBackPressed();
		return super.onOptionsItemSelected(item);

	}

	private void makeSelecedItemUri() {
		mSelectedItemUri.clear();
		Uri Video_URI;
		for (int i = 0; i < VideoListView.mDeleteIdArrayList.size(); i++) {
			long video_ID = VideoListView.mDeleteIdArrayList.get(i);

			if (mWhichMenu != null && (mWhichMenu.equalsIgnoreCase("DownloadCloud") == true || mWhichMenu.equalsIgnoreCase("MakeAvailableOffline") == true || mWhichMenu.equalsIgnoreCase("RevertAvailableOffline") == true)) {
				Video_URI = ContentUris.withAppendedId(VideoCloudUtil.VIDEO_URI, video_ID);
			} else {
				Video_URI = ContentUris.withAppendedId(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, video_ID);
			}
			mSelectedItemUri.add(Video_URI);
		}
	}

    /**
     * Same walk over the shared id list, but every id is appended to AllShareProvider.CONTENT_URI
     * regardless of menu.
     */
    private void makeSelectedItemUriForAllShareDownload() {
        mSelectedItemUri.clear();
        Uri Video_URI;
        for (int i = 0; i < VideoListView.mDeleteIdArrayList.size(); i++) {
            long item_ID = VideoListView.mDeleteIdArrayList.get(i);

            Video_URI = ContentUris.withAppendedId(AllShareProvider.CONTENT_URI, item_ID);
            mSelectedItemUri.add(Video_URI);
        }
    }
	/**
	 * Drops the observer that onStop registered before the list restarts, so changes seen while
	 * visible do not close the activity.
	 */
	@Override
	protected void onStart() {
		getContentResolver().unregisterContentObserver(localObserver);
		mVideoList.onStart();
		super.onStart();
	}

	@Override
	protected void onResume() {
		// Media broadcasts carry file: data URIs, so the scheme below is required for the filter
		// to match any of these actions.
		IntentFilter iFilter = new IntentFilter(Intent.ACTION_MEDIA_MOUNTED);
		iFilter.addAction(Intent.ACTION_MEDIA_UNMOUNTED);
		iFilter.addAction(Intent.ACTION_MEDIA_SCANNER_STARTED);
		iFilter.addAction(Intent.ACTION_MEDIA_SCANNER_FINISHED);
		iFilter.addAction(Intent.ACTION_MEDIA_CHECKING);
		iFilter.addAction(Intent.ACTION_MEDIA_MOUNTED);
		iFilter.addAction(Intent.ACTION_MEDIA_BAD_REMOVAL);
		iFilter.addDataScheme("file");
		registerReceiver(mMediaReceiver, iFilter);

		mVideoList.onResume();

		// Runs after the list resumes.
		mVideoList.checkDeleteList();

		super.onResume();
	}

	@Override
	protected void onPause() {
		// Pairs with the registration in onResume.
		unregisterReceiver(mMediaReceiver);
		mVideoList.onPause();
		super.onPause();
	}

	@Override
	protected void onStop() {
		// Watches only the external video table itself, since descendants are not followed; any
		// change finishes the activity until onStart unregisters the observer.
		getContentResolver().registerContentObserver(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, false, localObserver);
		mVideoList.onStop();
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		// Covers destruction without a later onStart, so the observer from onStop is not left
		// registered.
		getContentResolver().unregisterContentObserver(localObserver);
		mVideoList.onDestroy();
		super.onDestroy();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		// Rebuilds the action bar so the button icons match the new orientation, then lets the
		// list recompute its columns.
		onCreateOptionsMenu(mMenu);
		mVideoList.initVideoListViewColumns();
		super.onConfigurationChanged(newConfig);
	}

}
