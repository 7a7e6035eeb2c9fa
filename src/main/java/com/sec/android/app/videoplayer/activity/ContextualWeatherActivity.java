/*
 * Lets the user pick a weather tag for one video and writes the choice back. onCreate reads the
 * video's path, id, size, playback position, location, date and current weather from the launching
 * intent and remembers the starting weather. initView then fills the orientation-specific layout
 * with a frame grabbed at that position, the texts and a five-row list. Tapping a row changes
 * mWeather; Done stores it through saveWeatherInfo, which updates the media provider row and
 * patches the value inside the file via updateWeatherInfo, while Cancel restores the starting
 * value and closes.
 */
package com.sec.android.app.videoplayer.activity;

import android.app.ActionBar;
import android.app.Activity;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.SoundEffectConstants;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.sec.android.app.videoplayer.R;
import com.sec.android.app.videoplayer.common.feature.Feature;
import com.sec.android.app.videoplayer.util.MethodReflector;
import com.sec.android.app.videoplayer.view.IconTextButtonCancel;
import com.sec.android.app.videoplayer.view.IconTextButtonDone;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.text.DateFormat;
import java.util.Date;

public class ContextualWeatherActivity extends Activity implements AdapterView.OnItemClickListener {
	// Constants
	private static final String TAG = "ContextualWeatherActivity";
	/**
	 * Gates only the verbose box-walk log lines in updateWeatherInfo.
	 */
	private final boolean DEBUG = Feature.DEBUG;
	/**
	 * Fixed pixel sizes the grabbed frame is scaled to, one pair per orientation; the video's own
	 * aspect ratio is not kept.
	 */
	private static final int THUMBNAIL_WIDTH_PORT = 340;
	private static final int THUMBNAIL_HEIGHT_PORT = 238;
	private static final int THUMBNAIL_WIDTH_LAND = 279;
	private static final int THUMBNAIL_HEIGHT_LAND = 281;

	// Variable
	private ListView mListView;
	/**
	 * Static, so every instance shares it; it is rebuilt on each initView and cleared in
	 * onDestroy. Rows 0..4 correspond to weather codes 1..5.
	 */
	private static String[] mWeatherItem;
	private Context mContext = this;
	private Menu mMenu = null;
	ImageView thumbnailImage = null;
	TextView locationText = null;
	TextView dateText = null;
	TextView weatherText = null;
	ImageView weatherImage = null;
	/**
	 * Weather code 1..5 as understood by makeWeather; 0 when the intent carries none.
	 */
	private int mWeather = 0;
	private String mLocation = null;
	private String mDate = null;
	/**
	 * Playback position in milliseconds; defaults to 1000 when the intent has no "position" extra.
	 */
	private int mPosition = 0;
	private Bitmap mThumbnail = null;
	private String mVideoPath = null;
	private long mVideoId = 0;
	private int mVideoWidth = 0;
	private int mVideoHeight = 0;
	/**
	 * Starting value from the intent, restored by Cancel so the new selection is dropped.
	 */
	private int mPrevWeather = 0;
	/**
	 * Created once in onCreate and reused by every initView call, including after rotation.
	 */
	private MediaMetadataRetriever mRetriever = null;

	// Widget
	public IconTextButtonCancel mCancel;
	public IconTextButtonDone mDone;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		Intent newIntent = getIntent();
		mRetriever = new MediaMetadataRetriever();

		mWeather = newIntent.getIntExtra("weather", 0);
		mLocation = newIntent.getStringExtra("location");
		mDate = newIntent.getStringExtra("date");
		mPosition = newIntent.getIntExtra("position", 1000);
		mVideoPath = newIntent.getStringExtra("path");
		mVideoId = newIntent.getLongExtra("videoid", 0);
		mVideoWidth = newIntent.getIntExtra("width", 0);
		mVideoHeight = newIntent.getIntExtra("height", 0);
		mPrevWeather = mWeather;

		// The layout is chosen from the current orientation, and initView is told which one so the
		// thumbnail is scaled to the matching size.
		Configuration config = getResources().getConfiguration();
		if (config.orientation == Configuration.ORIENTATION_LANDSCAPE) {
			setContentView(R.layout.contextual_weather_land);
			initView(false);
		} else {
			setContentView(R.layout.contextual_weather_port);
			initView(true);
		}
	}

	private void initView(boolean isPort) {
		thumbnailImage = (ImageView) findViewById(R.id.contextual_thumbnail_image);
		locationText = (TextView) findViewById(R.id.text_contextual_location);
		dateText = (TextView) findViewById(R.id.text_contextual_date);
		weatherText = (TextView) findViewById(R.id.text_contextual_weather);
		weatherImage = (ImageView) findViewById(R.id.text_contextual_accuweather);

		if (Feature.WEATHER_NEWS)
			weatherImage.setImageResource(R.drawable.ic_logo_weathernews);
		else
			weatherImage.setImageResource(R.drawable.ic_logo_accuweather_video);

		if (!Feature.V_ACCUWEATHER) {
			weatherImage.setVisibility(View.INVISIBLE);
		}

		locationText.setAlpha(0.3f);
		dateText.setAlpha(0.3f);

		Bitmap scaledImage = null;
		Log.e(TAG, "devuser current position : " + mPosition);

		// Any failure here, such as a bad path or no decodable frame, is only logged; scaledImage
		// stays null and the thumbnail view is left empty.
		try {
			mRetriever.setDataSource(mVideoPath);
			MethodReflector.invoke(mRetriever, MethodReflector.getMethod(MediaMetadataRetriever.class, "setVideoSize", int.class, int.class, boolean.class, boolean.class), mVideoWidth, mVideoHeight, false, true);
			// getFrameAtTime takes microseconds, so the default position of 1000 ms becomes
			// 1,000,000 µs.
			mThumbnail = mRetriever.getFrameAtTime(mPosition * 1000L);
			if (isPort)
				scaledImage = Bitmap.createScaledBitmap(mThumbnail, THUMBNAIL_WIDTH_PORT, THUMBNAIL_HEIGHT_PORT, true);
			else
				scaledImage = Bitmap.createScaledBitmap(mThumbnail, THUMBNAIL_WIDTH_LAND, THUMBNAIL_HEIGHT_LAND, true);
		} catch (Exception e) {
			Log.e(TAG, "CT Exception occured : " + e.toString());
		}

		// A missing location or date hides its view entirely instead of showing blank text.
		if (mLocation != null)
			locationText.setText(mLocation);
		else
			locationText.setVisibility(View.GONE);
		if (mDate != null)
			dateText.setText(makeDate(mDate));
		else
			dateText.setVisibility(View.GONE);

		weatherText.setText(makeWeather(mWeather));
		thumbnailImage.setImageBitmap(scaledImage);

		mWeatherItem = new String[5];
		mWeatherItem[0] = getString(R.string.sunny_day);
		mWeatherItem[1] = getString(R.string.cloudy_day);
		mWeatherItem[2] = getString(R.string.rainy_day);
		mWeatherItem[3] = getString(R.string.snowy_day);
		mWeatherItem[4] = getString(R.string.clear_night);

		mListView = (ListView) findViewById(R.id.weather_list);
		mListView.setAdapter(new ArrayAdapter<String>(this, R.layout.contextual_weather_list_item, mWeatherItem));
		mListView.setItemsCanFocus(false);
		// Codes 1..5 map to rows 0..4, so a stored weather of 3 checks row 2.
		mListView.setItemChecked(mWeather - 1, true);
		mListView.setOnItemClickListener(this);
		mListView.setOverScrollMode(View.OVER_SCROLL_NEVER);
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);

		int orientation = getResources().getConfiguration().orientation;

		// Done and Cancel show their icons only in landscape, matching the choice made in
		// onCreateOptionsMenu.
		if (orientation == Configuration.ORIENTATION_PORTRAIT) {
			setContentView(R.layout.contextual_weather_port);
			mDone.setImageGone();
			mCancel.setImageGone();
			initView(true);
		} else {
			setContentView(R.layout.contextual_weather_land);
			mDone.setImageVisible();
			mCancel.setImageVisible();
			initView(false);
		}
	}
	/**
	 * Walks the file's boxes, each an int size followed by a 4-byte type, descending moov, then
	 * udta, then smta, and overwrites the int right after the swtr header with weatherType. offset
	 * always holds the start of the box being examined, and sizes include the header. Returns 0
	 * once written, and -1 for a missing file, an IOException or no swtr box.
	 */
	public int updateWeatherInfo(File file, int weatherType) {
		RandomAccessFile is = null;

		if (DEBUG)
			Log.v(TAG, "CT: updateWeatherInfo(File file, int weather) [E]");

		if (file.exists() == false) {
			Log.e(TAG, file.getName() + ": no such file");
			if (DEBUG)
				Log.v(TAG, "CT: updateWeatherInfo(File file, int weather) [X]");
			return -1;
		}

		try {
			is = new RandomAccessFile(file, "rw");

			long len;
			byte readbuf[] = new byte[4];
			long offset = 0;
			long filelen; /* Total length of the file. */

			/* Get the file length. */
			filelen = is.length();

			// Top-level loop: each pass reads the header at offset, and boxes other than moov are
			// skipped by adding their size and seeking.
			do {
				len = is.readInt() & 0xFFFFFFFFL;
				if (len == 0) len = filelen - offset; // size 0: the box runs to the end of the file
				is.read(readbuf, 0, 4); // 4- name
				if (len == 1) len = is.readLong(); // size 1: a 64-bit size follows the name
				if (DEBUG)
					Log.v(TAG, "CT: " + (new String(readbuf)).toString() + ":" + (String.format("0x%08x", len)));

				if ((new String(readbuf)).compareTo("moov") == 0) {
					long meta_len;
					// meta_len counts the child bytes left inside moov. Adding 8 moves offset past
					// the moov header to the first child, where the file pointer already is.
					// Example: a moov of size 0x100 at offset 0 gives meta_len 248 and a first
					// child read at offset 8.
					meta_len = len - 8;
					offset += 8;
					do {
						len = is.readInt();
						is.read(readbuf, 0, 4); // 4- name
						if (DEBUG)
							Log.v(TAG, "CT: " + (new String(readbuf)).toString() + ":" + (String.format("0x%08x", len)));
						// Each child's size is subtracted, so the loop ends once moov's children
						// are used up.
						meta_len -= len;

						if ((new String(readbuf)).compareTo("udta") == 0) {
							long userdata_len;
							// Same descent as for moov: userdata_len tracks the bytes left in
							// udta, and offset steps past its 8-byte header.
							userdata_len = len - 8;
							offset += 8;
							do {
								len = is.readInt();
								is.read(readbuf, 0, 4); // 4- name
								if (DEBUG)
									Log.v(TAG, "CT: " + (new String(readbuf)).toString() + ":" + (String.format("0x%08x", len)));
								userdata_len -= len;

								if ((new String(readbuf)).compareTo("smta") == 0) {
									long slowmotion_len;
									// The smta header is taken as 12 bytes, 4 more than the 8 just
									// read, so the seek skips those extra bytes before its
									// children are read.
									slowmotion_len = len - 12;
									offset += 12;
									is.seek(offset);
									do {
										len = is.readInt();
										is.read(readbuf, 0, 4); // 4- name
										if (DEBUG)
											Log.v(TAG, "CT: " + (new String(readbuf)).toString() + ":" + (String.format("0x%08x", len)));

										slowmotion_len -= len;

										if ((new String(readbuf)).compareTo("swtr") == 0) {
											// The file pointer sits just past the swtr header
											// here, so the int replaces the first 4 bytes of that
											// box's payload, written big-endian.
											is.writeInt(weatherType);
											is.close();
											if (DEBUG)
												Log.v(TAG, "CT: updateWeatherInfo(File file, int weather) [O]");
											return 0;
										} else {
											offset += len;
											is.seek(offset);
										}
									} while (slowmotion_len > 0);
								} else {
									offset += len;
									is.seek(offset);
								}
							} while (userdata_len > 0);
						} else {
							offset += len;
							is.seek(offset);
						}
					} while (meta_len > 0);
				} else {
					offset += len;
					is.seek(offset);
				}

			} while (offset < filelen);

			is.close();
			Log.e(TAG, "CT: Could not find swtr box.");
		} catch (IOException e) {
			Log.e(TAG, "CT: Fail to update weather info cause by IOException.");
			try {
				if (is != null)
					is.close();
			} catch (IOException ignored) {
			}
			if (DEBUG)
				Log.v(TAG, "CT: updateWeatherInfo(File file, int weather) [X]");
			return -1;
		}

		if (DEBUG)
			Log.v(TAG, "CT: updateWeatherInfo(File file, int weather) [X]");
		return -1;
	}

	/**
	 * Maps codes 1..5 to their labels; any other code returns null.
	 */
	private String makeWeather(int weather) {
		String weatherText = null;

		switch (weather) {
		case 1:
			weatherText = getString(R.string.sunny_day);
			break;
		case 2:
			weatherText = getString(R.string.cloudy_day);
			break;
		case 3:
			weatherText = getString(R.string.rainy_day);
			break;
		case 4:
			weatherText = getString(R.string.snowy_day);
			break;
		case 5:
			weatherText = getString(R.string.clear_night);
			break;
		}
		return weatherText;
	}

	/**
	 * The date extra is epoch milliseconds as a decimal string, formatted with the device's date
	 * format. Text that does not parse is logged and leaves when at 0, so the epoch date is shown.
	 */
	private String makeDate(String date) {
		if (date == null)
			return null;

		String timeFormatString = Settings.System.getString(mContext.getContentResolver(), Settings.System.DATE_FORMAT);
		long when = 0;
		Date covertedDate;

		if (date != null)
		{
			try {
				when = Long.parseLong(date);
			} catch (Exception e) {
				Log.e("", "CT:" + e.toString());
			}
		}

		covertedDate = new Date(when);
		java.text.DateFormat formatter = android.text.format.DateFormat.getDateFormat(mContext);
		String tmpText = null;

		tmpText = formatter.format(covertedDate);

		Log.d("", "CT:makeDate() - time : " + tmpText);

		return tmpText;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Row indexes start at 0 while codes start at 1. Only the on-screen text changes; nothing
		// is stored until Done.
		mWeather = position + 1;
		weatherText.setText(makeWeather(mWeather));
		weatherText.invalidate();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return super.onKeyDown(keyCode, event);
	}

	/* ActionBar Options menu */

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		mMenu = menu;

		if (mMenu != null) {

			// The menu is emptied and a custom action bar view carrying Done and Cancel takes its
			// place.
			mMenu.clear();

			View view = getLayoutInflater().inflate(R.layout.action_bar_custom_options, null);
			getActionBar().setCustomView(view, new ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.MATCH_PARENT));

			getActionBar().setDisplayHomeAsUpEnabled(true);

			getActionBar().setDisplayOptions(
					getActionBar().getDisplayOptions() | ActionBar.DISPLAY_SHOW_CUSTOM);

			mDone = (IconTextButtonDone) view.findViewById(R.id.action_bar_done);
			mDone.setBackgroundResource(R.drawable.actionbar_selector);
			mDone.setText(R.string.done);
			mCancel = (IconTextButtonCancel) view.findViewById(R.id.action_bar_cancel);
			mCancel.setBackgroundResource(R.drawable.actionbar_selector);

			int orientation = getResources().getConfiguration().orientation;

			if (orientation == Configuration.ORIENTATION_PORTRAIT) {
				mDone.setImageGone();
				mCancel.setImageGone();
			} else {
				mDone.setImageVisible();
				mCancel.setImageVisible();
			}
			mDone.setEnabled(true);
			mDone.setFocusable(true);
			mDone.setClickable(true);
			mDone.setNormalButton();

			mCancel.setEnabled(true);
			mCancel.setFocusable(true);
			mCancel.setClickable(true);
			mCancel.setNormalButton();

			// Returns true for every event, so it drives the pressed look itself, and a release
			// inside the button saves and finishes.
			mDone.setOnTouchListener(new View.OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					switch (event.getAction()) {
					case MotionEvent.ACTION_DOWN:
						if (mDone.isFocusable())
							mDone.setDownbackground();

						break;
					case MotionEvent.ACTION_UP:
						// A release counts only within the button's bounds, so dragging off before
						// lifting does nothing.
						if (0 <= event.getX() && mDone.getWidth() >= event.getX() && 0 <= event.getY()
								&& mDone.getHeight() >= event.getY()) {
							if (mDone.isFocusable()) {
								mDone.playSoundEffect(SoundEffectConstants.CLICK);
								mDone.setUpbackground();

								saveWeatherInfo();
								finish();
							}

						}
						break;
					case MotionEvent.ACTION_MOVE:
						if (0 <= event.getX() && mDone.getWidth() >= event.getX() && 0 <= event.getY()
								&& mDone.getHeight() >= event.getY()) {
							if (mDone.isFocusable())
								mDone.setDownbackground();
						} else {
							if (mDone.isFocusable())
								mDone.setUpbackground();
						}
						break;
					}
					return true;
				}
			});
			// Because the touch listener consumes touches, this runs only for clicks that do not
			// come from touch; it saves but does not call finish.
			mDone.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (mDone.isFocusable()) {
						mDone.playSoundEffect(SoundEffectConstants.CLICK);
						mDone.setUpbackground();

						saveWeatherInfo();
					}
				}
			});

			// No ACTION_DOWN case, so the pressed look appears only on a move inside the button.
			mCancel.setOnTouchListener(new View.OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					switch (event.getAction()) {

					case MotionEvent.ACTION_UP:
						if (0 <= event.getX() && mCancel.getWidth() >= event.getX() && 0 <= event.getY()
								&& mCancel.getHeight() >= event.getY()) {

							mCancel.playSoundEffect(SoundEffectConstants.CLICK);
							mCancel.setUpbackground();
							// Restoring mPrevWeather before finishing discards the selection;
							// nothing is written.
							mWeather = mPrevWeather;
							finish();
						}
						break;
					case MotionEvent.ACTION_MOVE:
						if (0 <= event.getX() && mCancel.getWidth() >= event.getX() && 0 <= event.getY()
								&& mCancel.getHeight() >= event.getY()) {
							mCancel.setDownbackground();
						} else {
							mCancel.setUpbackground();
						}
						break;
					}
					return true;
				}
			});

			mCancel.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					mCancel.playSoundEffect(SoundEffectConstants.CLICK);
					mCancel.setUpbackground();
					mWeather = mPrevWeather;
					finish();
				}
			});
		}
		return true;
	}

	private void saveWeatherInfo() {
		// Writes mWeather to the media provider row for mVideoId, then into the file itself. A
		// failed file write is only logged, and the provider update is kept.
		Uri updateU = ContentUris.withAppendedId(Uri.parse("content://media/external/contextural_tags/"), mVideoId);
		ContentValues values = new ContentValues();

		values.put("weather_ID", mWeather);
		getContentResolver().update(updateU, values, null, null);
		File updateFile = new File(mVideoPath);
		if (updateWeatherInfo(updateFile, mWeather) == -1)
			Log.e(TAG, "CT: Fail to update weather info");
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Every selected item, including home-as-up, behaves as back.
		super.onBackPressed();
		return super.onOptionsItemSelected(item);
	}

	@Override
	protected void onDestroy() {
		// Drops references to views, the frame and the retriever so they are not held after
		// destruction.
		mListView = null;
		mWeatherItem = null;
		mCancel = null;
		mDone = null;
		mContext = null;

		mMenu = null;
		thumbnailImage = null;
		locationText = null;
		dateText = null;
		weatherText = null;
		weatherImage = null;
		mThumbnail = null;
		try {
			mRetriever.release();
		} catch (IOException e) {
			e.printStackTrace();
		}
		mRetriever = null;
		super.onDestroy();
	}
}
