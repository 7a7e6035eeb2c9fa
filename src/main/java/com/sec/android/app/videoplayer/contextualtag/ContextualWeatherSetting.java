/*
 * Shows a full-screen dialog where the user picks a weather label for the video that is playing,
 * then stores the choice in the media database and in the video file itself. initDatas pauses
 * playback, copies the current tag values, playback position, path and database id from the
 * player, and builds the views. onOrientationChanged rebuilds the views and keeps the pending
 * choice in mWeather. A list tap updates mWeather, and Done runs saveWeatherInfo, which adds an
 * offset of 100 and passes the value to updateWeatherInfo to patch the swtr box inside the file's
 * moov/udta/smta boxes. Every way of dismissing resumes playback and frees the thumbnail.
 */
package com.sec.android.app.videoplayer.contextualtag;

import android.app.AlertDialog;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.SoundEffectConstants;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.sec.android.app.videoplayer.R;
import com.sec.android.app.videoplayer.activity.IVideoApp;
import com.sec.android.app.videoplayer.activity.MoviePlayer;
import com.sec.android.app.videoplayer.common.feature.Feature;
import com.sec.android.app.videoplayer.common.wrapper.LogS;
import com.sec.android.app.videoplayer.util.ContextualTagUtil;
import com.sec.android.app.videoplayer.util.VideoServiceUtil;
import com.sec.android.app.videoplayer.view.ContextualTagView;
import com.sec.android.app.videoplayer.view.IconTextButtonCancel;
import com.sec.android.app.videoplayer.view.IconTextButtonDone;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.Arrays;

public class ContextualWeatherSetting extends AlertDialog {
    private final static String TAG = "ContextualWeatherSetting";

    public IconTextButtonDone mDone;
    public IconTextButtonCancel mCancel;

    ImageView mThumbnailImage = null;
    TextView locationText = null;
    TextView dateText = null;
    TextView weatherText = null;
    ImageView weatherImage = null;

    private IVideoApp mApp = null;
    private VideoServiceUtil mServiceUtil = null;
	private Context mContext = null;

    private ArrayList<String> mWeatherItemList = null;
    private ListView mListView = null;

    /**
     * Index into the contextual_tag_weather string array. A value of 100 or more carries an offset
     * of 100 that marks a user-chosen value, so 103 and 3 both select item 3.
     */
    private int mWeather = 0;
    private String mLocation = null;
    private String mDate = null;
    /**
     * Playback position when the dialog opened, used to grab the thumbnail frame.
     */
    private int mPosition = 0;
    private Bitmap mThumbnail = null;
    private String mVideoPath = null;
    private long mVideoId = 0;
    private int mPrevWeather = 0;
    private boolean mUserChangedWeather = false; // If user changed weather info, not showing AccuWeather logo.

    /**
     * Decoded logo bitmap, owned here and recycled before each re-decode in initView.
     */
    private Bitmap mBitmap = null;

    private ContextualTagUtil mContextualTagUtil = null;

    /**
     * The context must be the MoviePlayer activity and must implement IVideoApp, because it is
     * cast to both here and in later methods.
     */
    public ContextualWeatherSetting(Context context, int theme) {
        super(context, theme);
        mContext = context;
        mApp = (IVideoApp) mContext;
        mServiceUtil = mApp.getUtil().getServiceUtil();
        mContextualTagUtil = new ContextualTagUtil(mContext);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    public void initDatas() {
        LogS.d(TAG, "initDatas");
        mUserChangedWeather = false;
        // The pause is tagged, and mDismissListener resumes with the same tag, so every dismiss
        // path undoes this pause.
        mServiceUtil.pauseBy("ContextualWeatherSetting");

        ContextualTagView mContextualTagView = ((MoviePlayer) mContext).getContextualView();
        mWeather = mContextualTagView.getWeatherInt();
        // A stored value of 100 or more means the user set the weather earlier, and initView then
        // hides the logo.
        if (mWeather >= 100)
            mUserChangedWeather = true;
        mLocation = mContextualTagView.getLocationString();
        mDate = mContextualTagView.getDateString();
        mPosition = mServiceUtil.getCurrentPosition();
        mVideoPath = mServiceUtil.getCurPlayingPath();
        mVideoId = mServiceUtil.getVideoDbId();
        setOnKeyListener(mKeyListener);
        setOnDismissListener(mDismissListener);

        // initView reads mWeather, mUserChangedWeather and mPosition, so the assignments above
        // must come first. initDoneCancelBtn needs the layout that initView inflates.
        initView();
        initDoneCancelBtn();
    }

    private void initView() {
        LogS.d(TAG, "initView");
        setContentView(R.layout.contextual_weather_setting);

        mThumbnailImage = (ImageView) findViewById(R.id.contextual_thumbnail_image);
        locationText = (TextView) findViewById(R.id.text_contextual_location);
        dateText = (TextView) findViewById(R.id.text_contextual_date);
        weatherText = (TextView) findViewById(R.id.text_contextual_weather);
        weatherImage = (ImageView) findViewById(R.id.text_contextual_accuweather);

        // On an orientation rebuild the previous logo bitmap is still held, so it is recycled
        // before a new one is decoded.
        if (mBitmap != null) {
            mBitmap.recycle();
            mBitmap = null;
        }
        mBitmap = BitmapFactory.decodeResource(mContext.getResources(),
                R.drawable.ic_logo_accuweather);
        weatherImage.setImageBitmap(mBitmap);

        if (!Feature.V_ACCUWEATHER || mUserChangedWeather)
            weatherImage.setVisibility(ImageView.INVISIBLE);

        // Location and date are only shown here and cannot be edited, so they are drawn dimmed.
        // Only the weather can change.
        locationText.setAlpha(0.3f);
        dateText.setAlpha(0.3f);

        mWeatherItemList = new ArrayList<String>(
                Arrays.asList(
                mContext.getResources().getStringArray(R.array.contextual_tag_weather)));

        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        // The thumbnail left from an earlier build is recycled before it is replaced.
        if (mThumbnail != null) {
            mThumbnail.recycle();
            mThumbnail = null;
        }
        try {
            int thumb_width = (int) mContext.getResources().getDimension(R.dimen.vsmp_thumbnail_width);
            int thumb_height = (int) mContext.getResources().getDimension(R.dimen.vsmp_thumbnail_height);
            retriever.setDataSource(mServiceUtil.getCurPlayingPath());
            retriever.setVideoSize(thumb_width, thumb_height, false, true);
            // The position is treated as milliseconds and getFrameAtTime takes microseconds, so
            // 5000 becomes 5,000,000.
            mThumbnail = retriever.getFrameAtTime(mPosition * 1000L);
        } catch (Exception e) {
            Log.e(TAG, "Exception occured : " + e.toString());
        } finally {
            // The retriever is released even when reading the frame fails. In that case mThumbnail
            // stays null and the image view keeps its layout default.
            retriever.release();
        }

        if (mLocation != null)
            locationText.setText(mLocation);
        else
            locationText.setVisibility(TextView.GONE);

        if (mDate != null)
            dateText.setText(mContextualTagUtil.makeDate(mDate));
        else
            dateText.setVisibility(TextView.GONE);

        // Both 0 and 100 map to item 0, which shows no text, the same rule onItemClick applies.
        if (mWeather > 0 && mWeather != 100)
            weatherText.setText(makeWeather(mWeather));
        else
            weatherText.setVisibility(TextView.GONE);

        if (null != mThumbnail && !mThumbnail.isRecycled())
            mThumbnailImage.setImageBitmap(mThumbnail);

        mListView = (ListView) findViewById(R.id.weather_list);
        mListView.setAdapter(new ArrayAdapter(mContext,
                R.layout.contextual_weather_list_item, mWeatherItemList));
        mListView.setItemsCanFocus(false);
        // Strips the offset so the list checks the right row, for example 102 checks row 2.
        int weatherIndex = mWeather;
        if (weatherIndex >= 100)
            weatherIndex = weatherIndex - 100;
        mListView.setItemChecked(weatherIndex, true);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id){
                // Stores the raw row index with no offset. saveWeatherInfo adds the 100 when Done
                // is pressed, and Cancel or Back discard it.
                mWeather = position;
                mUserChangedWeather = true;
                // Any manual pick hides the logo.
                if (Feature.V_ACCUWEATHER)
                    weatherImage.setVisibility(ImageView.INVISIBLE);

                if (mWeather == 0) {
                    weatherText.setVisibility(TextView.GONE);
                } else {
                    weatherText.setVisibility(TextView.VISIBLE);
                    weatherText.setText(makeWeather(mWeather));
                    weatherText.invalidate();
                }
            }
        });
        mListView.setOverScrollMode(ListView.OVER_SCROLL_NEVER);
    }

    /**
     * Accepts a value with or without the offset. After the offset is removed it must be a valid
     * index into mWeatherItemList, or get throws.
     */
    private String makeWeather(int weather) {
        if (weather >= 100)
            weather = weather - 100;
        return mWeatherItemList.get(weather);
    }

    /**
     * Looks up views in the current content view, so it must run after initView has set the
     * layout.
     */
    private void initDoneCancelBtn() {
        mDone = (IconTextButtonDone) findViewById(R.id.contextual_action_bar_done);
        mDone.setBackgroundResource(R.drawable.actionbar_selector);
        mDone.setEnabled(true);
        mDone.setFocusable(true);
        mDone.setClickable(true);
        mDone.setNormalButton();
        // Handles press feedback itself and returns true for every event, which consumes the
        // touch, so a finger tap never reaches the OnClickListener below. That listener serves
        // key-driven clicks, which the dialog key listener lets through.
        mDone.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                if (mDone != null) {
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                            if(mDone.isFocusable()) {
                                mDone.setDownbackground();
                            }
                            break;
                        case MotionEvent.ACTION_UP:
                            // A release outside the button bounds does nothing, so sliding off the
                            // button cancels the press.
                            if (0 > event.getX() || mDone.getWidth() < event.getX()
                                    || 0 > event.getY() || mDone.getHeight() < event.getY()) {
                            } else {
                                if (mDone.isFocusable()) {
                                    mDone.playSoundEffect(SoundEffectConstants.CLICK);
                                    mDone.setUpbackground();
                                    saveWeatherInfo();
                                    dismiss();
                                }
                            }
                            break;
                        // While the finger moves, the pressed background follows whether it is
                        // still inside the bounds.
                        case MotionEvent.ACTION_MOVE:
                            if (0 > event.getX()
                                    || mDone.getWidth() < event.getX()
                                    || 0 > event.getY()
                                    || mDone.getHeight() < event.getY()) {
                                if (mDone.isFocusable()) {
                                    mDone.setUpbackground();
                                }
                            } else {
                                if (mDone.isFocusable()) {
                                    mDone.setDownbackground();
                                }
                            }
                            break;
                    }
                }
                return true;
            }
        });
        // Repeats the Done action for clicks that are not touches.
        mDone.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (mDone != null && mDone.isFocusable()) {
                    mDone.playSoundEffect(SoundEffectConstants.CLICK);
                    mDone.setUpbackground();
                    saveWeatherInfo();
                    dismiss();
                }
            }
        });

        mCancel = (IconTextButtonCancel) findViewById(R.id.contextual_action_bar_cancel);
        mCancel.setBackgroundResource(R.drawable.actionbar_selector);
        mCancel.setEnabled(true);
        mCancel.setFocusable(true);
        mCancel.setClickable(true);
        mCancel.setNormalButton();
        mCancel.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                if (mCancel != null) {
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                            if (mCancel.isFocusable()) {
                                mCancel.setDownbackground();
                            }
                            break;
                        case MotionEvent.ACTION_UP:
                            if (0 > event.getX()
                                    || mCancel.getWidth() < event.getX()
                                    || 0 > event.getY()
                                    || mCancel.getHeight() < event.getY()) {
                            } else {
                                mCancel.playSoundEffect(SoundEffectConstants.CLICK);
                                mCancel.setUpbackground();
                                // Puts mWeather back to mPrevWeather and closes without saving
                                // anything.
                                mWeather = mPrevWeather;
                                dismiss();
                            }
                            break;
                        case MotionEvent.ACTION_MOVE:
                            if (0 > event.getX()
                                    || mCancel.getWidth() < event.getX()
                                    || 0 > event.getY()
                                    || mCancel.getHeight() < event.getY()) {
                                mCancel.setUpbackground();
                            } else {
                                mCancel.setDownbackground();
                            }
                            break;
                    }
                }
                return true;
            }
        });
        // Repeats the Cancel action for clicks that are not touches.
        mCancel.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (mCancel != null) {
                    mCancel.playSoundEffect(SoundEffectConstants.CLICK);
                    mCancel.setUpbackground();
                    mWeather = mPrevWeather;
                    dismiss();
                }
            }
        });

        // Button icons show only in landscape. Portrait shows the text alone.
        if (VideoServiceUtil.isLandscape()) {
            mDone.setImageVisible();
            mCancel.setImageVisible();
        } else {
            mDone.setImageGone();
            mCancel.setImageGone();
        }
    }

    /**
     * Writes the choice to two places, first the provider row for mVideoId and then the file's own
     * metadata box. A failure in either is only logged.
     */
    private void saveWeatherInfo() {
        LogS.v(TAG, "saveWeatherInfo");
        Uri uri = ContentUris.withAppendedId(ContextualTagUtil.CONTEXTUAL_URI, mVideoId);
        ContentValues values = new ContentValues();
        // User-selected weather is saved to DB with an offset of 100
        if (mWeather < 100)
            mWeather = mWeather + 100;
        // For example, row 2 is saved as 102, and a value that already carries the offset, such as
        // 104, is saved unchanged.
        values.put("weather_ID", mWeather);
        try {
            // A provider failure is caught, so the file is still patched.
            mContext.getContentResolver().update(uri, values, null, null);
        } catch (Exception e) {
            Log.e(TAG, "saveWeatherInfo - Exception occured: " + e.toString());
        }

        // updateWeatherInfo changes only the swtr box, so the file's size and layout stay the
        // same.
        File sourceFile = new File(mVideoPath);
        int ret;
        ret = updateWeatherInfo(sourceFile, mWeather);
        if (ret == -1)
            Log.e(TAG, "Fail to update weather info");
    }

    // Walks moov/udta/smta boxes of the file and overwrites the value of the swtr box.
    public int updateWeatherInfo(File file, int weather){
        // Returns 0 once the value is written. It returns -1 for a missing file, a box size out of
        // range, an IOException, or when no swtr box is found. Each box header is a 4-byte
        // big-endian size followed by a 4-byte type, and each level tracks the child bytes left so
        // the scan stops at its parent's end.
        LogS.v(TAG, "updateWeatherInfo(File file, int weather) [E]");
        if (!file.exists()) {
            Log.e(TAG, "updateWeatherInfo. no such file");
            Log.v(TAG, "updateWeatherInfo(File file, int weather) [X]");
            return -1;
        }
        RandomAccessFile raf = null;
        try{
            // The file is opened read-write because the value is patched in place.
            raf = new RandomAccessFile(file, "rw");

            long pos = 0;
            byte readbuf[] = new byte[4];
            long filelen = raf.length();

            do {
                // The size field is unsigned; a size of 1 means a 64-bit size follows the name.
                long len = raf.readInt() & 0xFFFFFFFFL;
                if (len == 1) { raf.skipBytes(4); len = raf.readLong(); raf.seek(pos + 4); }
                if (!isValidBox(pos, len, 8, filelen)) {
                    raf.close();
                    Log.e(TAG, "Invalid box size.");
                    Log.v(TAG, "updateWeatherInfo(File file, int weather) [X]");
                    return -1;
                }

                raf.read(readbuf, 0, 4);
                LogS.v(TAG, new String(readbuf) + ":" + String.format("0x%08x",len));
                String res = new String(readbuf);
                // Descends into moov. moovLeft starts as the box size minus its 8-byte header and
                // drops by each child's size.
                if(res.compareTo("moov") == 0) {
                    long moovLeft = len - 8;
                    // Moves pos past the moov header. The file pointer is already there from
                    // reading the header, so no seek is needed.
                    pos += 8;
                    do {
                        len = raf.readInt();
                        if (!isValidBox(pos, len, 8, filelen)) {
                            raf.close();
                            Log.e(TAG, "Invalid box size.");
                            Log.v(TAG, "updateWeatherInfo(File file, int weather) [X]");
                            return -1;
                        }
                        raf.read(readbuf, 0, 4);
                        LogS.v(TAG, new String(readbuf) + ":" + String.format("0x%08x",len));

                        moovLeft -= len;
                        res = new String(readbuf);
                        if(res.compareTo("udta") == 0) {
                            long udtaLeft = len - 8;
                            pos += 8;
                            do {
                                len = raf.readInt();
                                if (!isValidBox(pos, len, 8, filelen)) {
                                    raf.close();
                                    Log.e(TAG, "Invalid box size.");
                                    Log.v(TAG, "updateWeatherInfo(File file, int weather) [X]");
                                    return -1;
                                }
                                raf.read(readbuf, 0, 4);
                                LogS.v(TAG, new String(readbuf) + ":" + String.format("0x%08x",len));

                                udtaLeft -= len;
                                res = new String(readbuf);
                                if(res.compareTo("smta") == 0) {
                                    // smta has 4 extra bytes after its type, so it needs at least
                                    // 12 bytes, and its children start at pos + 12, which is why
                                    // the seek below is needed.
                                    if (len < 12) {
                                        raf.close();
                                        Log.e(TAG, "Invalid box size.");
                                        Log.v(TAG, "updateWeatherInfo(File file, int weather) [X]");
                                        return -1;
                                    }
                                    long smtaLeft = len - 12;
                                    pos += 12;
                                    raf.seek(pos);
                                    do {
                                        len = raf.readInt();
                                        if (!isValidBox(pos, len, 8, filelen)) {
                                            raf.close();
                                            Log.e(TAG, "Invalid box size.");
                                            Log.v(TAG, "updateWeatherInfo(File file, int weather) [X]");
                                            return -1;
                                        }
                                        raf.read(readbuf, 0, 4);
                                        LogS.v(TAG, new String(readbuf) + ":" + String.format("0x%08x",len));

                                        smtaLeft -= len;
                                        res = new String(readbuf);
                                        // swtr is the box that holds the weather value.
                                        if(res.compareTo("swtr") == 0) {
                                            // A size of 12 or more ensures the 4-byte write below
                                            // stays inside the box.
                                            if (len < 12) {
                                                raf.close();
                                                Log.e(TAG, "Invalid box size.");
                                                Log.v(TAG, "updateWeatherInfo(File file, int weather) [X]");
                                                return -1;
                                            }
                                            // Writes at the current pointer, which sits just after
                                            // the swtr header, so the first 4 payload bytes become
                                            // the value in big-endian. For example, 102 is written
                                            // as 00 00 00 66.
                                            raf.writeInt(weather);
                                            raf.close();
                                            LogS.v(TAG, "updateWeatherInfo(File file, int weather) [O]");
                                            return 0;
                                        }
                                        // Not swtr, so the scan skips the whole child box to reach
                                        // its next sibling.
                                        pos += len;
                                        raf.seek(pos);
                                    } while (smtaLeft > 0);
                                } else {
                                    // Skips a sibling of smta inside udta.
                                    pos += len;
                                    raf.seek(pos);
                                }
                            } while (udtaLeft > 0);
                        } else {
                            // Skips a sibling of udta inside moov.
                            pos += len;
                            raf.seek(pos);
                        }
                    }while ( moovLeft > 0 ) ;
                } else {
                    // Skips a top-level box that is not moov.
                    pos += len;
                    raf.seek(pos);
                }
            } while (pos < filelen);
            raf.close();
            Log.e(TAG, "Could not find swtr box.");
        }catch (IOException e){
            if (raf != null) {
                try {
                    raf.close();
                } catch (IOException ignored) {
                }
            }
            Log.e(TAG, "Fail to update weather info cause by IOException.");
            Log.v(TAG, "updateWeatherInfo(File file, int weather) [X]");
            return -1;
        }
        Log.v(TAG, "updateWeatherInfo(File file, int weather) [X]");
        return -1;
    }

    /**
     * A box is accepted only if it is at least minLen long and ends within the file. For example,
     * pos 100, len 40 and filelen 130 give an end of 140, so the box is rejected.
     */
    private static boolean isValidBox(long pos, long len, long minLen, long filelen) {
        return len >= minLen && pos + len <= filelen;
    }

    /**
     * Runs on every dismiss path (Done, Cancel, Back, power, home) and undoes the pause made in
     * initDatas.
     */
    private DialogInterface.OnDismissListener mDismissListener = new DialogInterface.OnDismissListener() {

        @Override
        public void onDismiss(DialogInterface dialog) {
            mServiceUtil.resumeBy("ContextualWeatherSetting");
            ((MoviePlayer)mContext).onStartContextualTitle();
            // Nulls the buttons so their touch and click handlers do nothing if a late event
            // arrives. It also recycles the thumbnail, while the logo bitmap is kept until the
            // next initView.
            mDone = null;
            mCancel = null;
            if (mThumbnail != null) {
                mThumbnail.recycle();
                mThumbnail = null;
            }
        }
    };

    /**
     * Returning true consumes a key, and returning false passes it on to the dialog's default
     * handling.
     */
    private DialogInterface.OnKeyListener mKeyListener = new DialogInterface.OnKeyListener() {
        @Override
        public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
            switch (keyCode) {
            case KeyEvent.KEYCODE_POWER:
            case KeyEvent.KEYCODE_MOVE_HOME:
                // Acts only on the release, so one press does not dismiss twice. It also tells the
                // player to change its lock status after closing.
                if (event.getAction() == KeyEvent.ACTION_UP) {
                    dismiss();
                    ((MoviePlayer)mContext).changeLockStatus(true);
                }
                break;

            case KeyEvent.KEYCODE_BACK:
                // Back closes the dialog without saving, the same as Cancel.
                if (event.getAction() == KeyEvent.ACTION_UP) {
                    dismiss();
                }
                break;
            case KeyEvent.KEYCODE_DPAD_LEFT:
            case KeyEvent.KEYCODE_DPAD_DOWN:
            case KeyEvent.KEYCODE_DPAD_RIGHT:
            case KeyEvent.KEYCODE_DPAD_UP:
            case KeyEvent.KEYCODE_DPAD_CENTER:
            case KeyEvent.KEYCODE_ENTER:
            case KeyEvent.KEYCODE_SPACE:
                // Navigation and confirm keys are passed on so focus can move between the list and
                // the buttons, and so the buttons' OnClickListeners can fire.
                return false;
            }
            // Every other key is consumed, so it does not reach the dialog's default handling.
            return true;
        }
    };

    /**
     * Rebuilds the layout for the new orientation. mWeather is kept, so the pending choice stays
     * checked and shown, and mThumbnail and mBitmap are recycled and recreated inside initView.
     */
    public void onOrientationChanged() {
        LogS.d(TAG, "onOrientationChanged()");
        mDone = null;
        mCancel = null;

        initView();
        initDoneCancelBtn();
    }
}
