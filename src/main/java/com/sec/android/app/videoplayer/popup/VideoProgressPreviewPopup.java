/*
 * Shows a borderless, non-touchable dialog above a seek bar that plays a small preview of the
 * current video at the hovered position. A caller first passes context, URI, seek-bar rectangle
 * and scheme through setParam, then calls init to inflate the layout. After that it drives the
 * popup through the send* methods, which post to HoverPopupHandler. A show request sizes the video
 * (getVideoViewSize), builds the dialog (initViews) and shows it; the dialog's surface creation
 * then triggers playVideo, which owns the MediaPlayer until the surface is destroyed or dismiss
 * runs. Hover moves update mProgressX and mCurrentPosition, reposition the dialog, and funnel
 * seeks through SeekHandler's 50 ms debounce, gated by mIsInitialized.
 */
package com.sec.android.app.videoplayer.popup;

import android.app.Dialog;
import android.content.ContentResolver;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.media.MediaPlayer.OnErrorListener;
import android.media.MediaPlayer.OnInfoListener;
import android.media.MediaPlayer.OnPreparedListener;
import android.media.MediaPlayer.OnSeekCompleteListener;
import android.media.MediaPlayer.OnVideoSizeChangedListener;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sec.android.app.videoplayer.R;
import com.sec.android.app.videoplayer.activity.MoviePlayer;
import com.sec.android.app.videoplayer.common.VUtils;
import com.sec.android.app.videoplayer.common.VideoFileInfo;
import com.sec.android.app.videoplayer.common.wrapper.LogS;
import com.sec.android.app.videoplayer.db.VideoDB;
import com.sec.android.app.videoplayer.type.SchemeType;
import com.sec.android.app.videoplayer.type.VideoSchemeType;
import com.sec.android.app.videoplayer.util.MethodReflector;
import com.sec.android.app.videoplayer.util.VideoServiceUtil;

import java.io.IOException;
import java.util.Formatter;
import java.util.Locale;

/**
 * One shared instance, handed out by getInstance; its fields persist between hover sessions, so
 * each show rebuilds the dialog in initViews while reusing the views inflated by init.
 */
public class VideoProgressPreviewPopup {
    private static final String TAG = "VideoProgressPreviewPopup";
    /**
     * Cast to MoviePlayer in setLayout, initViews and setDialogPosition whenever display rotation
     * is read, so it must be that activity in those paths.
     */
    private Context mContext = null;
    /**
     * Replaced by a new Dialog on every initViews and set to null by dismiss when it was showing;
     * setDialogPosition does nothing while it is null.
     */
    private Dialog videoPreviewDialog;
    private RelativeLayout relative_layout;
    /**
     * Source video dimensions, swapped for 90/270-degree rotated files; show() refuses to open the
     * dialog while both are zero.
     */
    private int videoWidth;
    private int videoHeight = 0;
    private SurfaceHolder surfaceHolder;
    /**
     * On-screen surface size: one side comes from a dimension resource and the other is scaled by
     * the video aspect ratio in getVideoViewSize.
     */
    private int mMeasuredVideoWidth;
    private int mMeasuredVideoHeight = 0;
    private SurfaceView mSurfaceView;
    private MediaPlayer mediaPlayer;
    private ImageView FrameImage;
    private ImageView FrameImageArrow;
    /**
     * Video to preview; read by playVideo, getVideoViewSize and getThumbnailBitmap.
     */
    private Uri mUri = null;
    private VideoDB mVideoDB = null;
    private SchemeType mSchemeType = null;
    /**
     * While true, reaching the end of the video keeps the player and popup alive instead of
     * dismissing them.
     */
    private boolean mHoverEventStart = false;
    /**
     * Hover offset along the seek bar, already shifted by hover_preview_offset_margin in setRawX;
     * added to the bar's left edge, or its top edge in portrait second-screen mode.
     */
    private int mProgressX = 0;
    /**
     * Width of the root view; used only to decide whether the popup may be pulled back inside the
     * seek bar's right end.
     */
    private int mRootWidth;
    /**
     * Dialog size in pixels, set in initViews and used to center the popup on the hover point and
     * to place it above the bar.
     */
    private int mPopupWidth = 0;
    private int mPopupHeight = 0;
    private int mArrowWidth = 0;
    private int mSeekBarPadding = 0;
    /**
     * Seek bar bounds supplied by setParam; must be non-null before setDialogPosition runs with a
     * dialog present.
     */
    private Rect mSeekbarRect;
    /**
     * Shared formatter writing into mFormatBuilder; currentTime clears the builder before each use
     * so results don't accumulate.
     */
    private Formatter mFormatter;
    private StringBuilder mFormatBuilder;
    /**
     * Extra horizontal shift applied to incoming hover x values in setRawX, read from resources in
     * initViews.
     */
    private int hover_preview_offset_margin;
    private HoverPopupHandler mHandler;
    private SeekHandler mSeekHandler;
    /**
     * Hover target in milliseconds. mStartPosition holds the position the thumbnail was drawn for,
     * so onPrepared starts playback from the same frame.
     */
    private int mCurrentPosition = 0;
    private int mStartPosition = 0;
    /**
     * True only from onPrepared until completion, error or the next playVideo; start, pause, seek
     * and SeekHandler do nothing while it is false.
     */
    private boolean mIsInitialized = false;
    
    /**
     * Time label under the surface, updated by setCurrentPosition.
     */
    private TextView mCurrentTime = null;
    
    /**
     * What-code for SeekHandler; progressSeekto posts the same value as the literal 1.
     */
    private static final int MSG_SEEK = 1;
    
    /**
     * Lazily created singleton returned by getInstance.
     */
    private static VideoProgressPreviewPopup mVTPP;
    /**
     * Ties the player's lifetime to the preview surface: playback starts when the surface exists
     * and the player is torn down when it goes away.
     */
    private SurfaceHolder.Callback mSHCallback = new SurfaceHolder.Callback() {
        public void surfaceCreated(SurfaceHolder holder) {
            LogS.d(TAG, ">>>>>>>>surfaceCreated<<<<<<<<<<<<");
            // playVideo checks surfaceHolder, so it has to be stored before the call.
            surfaceHolder = holder;
            playVideo();
        };

        public void surfaceChanged(SurfaceHolder holder, int format, int w, int h) {
            LogS.d(TAG, ">>>>>>>>surfaceChanged<<<<<<<<<<<<");
        };

        public void surfaceDestroyed(SurfaceHolder holder) {
            LogS.d(TAG, ">>>>>>>>surfaceDestroyed<<<<<<<<<<<<");
            // Cleared first so a later playVideo cannot attach a player to a destroyed surface.
            surfaceHolder = null;
            if (mediaPlayer != null) {
                LogS.d(TAG, "mediaPlayer release() start");
                // Called before release because the reflective call works on the live player
                // instance.
                setAIAContext(false);
                mediaPlayer.release();
                mediaPlayer = null;
            }
            // Hides frame, arrow and time so a recreated surface doesn't show stale chrome before
            // the next playVideo calls showBoarders.
            hideBoarders();
        }
    };

    /**
     * Private so instances come only from getInstance.
     */
    private VideoProgressPreviewPopup() {
    }

    /**
     * Debounces seeks: each call drops any pending seek and schedules a new one 50 ms later. Calls
     * at 0, 20 and 40 ms therefore produce a single seek at about 90 ms, to whatever
     * mCurrentPosition holds then. Does nothing until a player exists.
     */
    public void progressSeekto() {
        if (mediaPlayer != null) {
            if (getSeekHandler() != null) {
                if (getSeekHandler().hasMessages(1)) {
                    LogS.d(TAG, "progressSeekto() :: remove SEEK msg");
                    getSeekHandler().removeMessages(1);
                }
                getSeekHandler().sendEmptyMessageDelayed(1, 50);
            }
        } else {
            LogS.d(TAG, "progressSeekto mediaplayer is null");
        }

    }
    
    /**
     * Created lazily with the no-argument Handler constructor, so it binds to the Looper of the
     * thread that first calls this; later messages run on that thread.
     */
    private Handler getHandler() {
        LogS.d(TAG, "getHandler()");
        if (mHandler == null) {
            mHandler = new HoverPopupHandler();
        }
        return mHandler;
    }

    /**
     * Lazily created like getHandler and bound to the first caller's Looper; kept separate so seek
     * messages never mix with the popup what-codes.
     */
    private Handler getSeekHandler() {
        LogS.d(TAG, "getSeekHandler()");
        if (mSeekHandler == null) {
            mSeekHandler = new SeekHandler();
        }
        return mSeekHandler;
    }
    
    /**
     * Needs mContext from setParam. Inflates the layout once and caches the frame, arrow and time
     * views that initViews and setDialogPosition later resize and move.
     */
    public void init() {
        LogS.d(TAG, "init");
        mFormatBuilder = new StringBuilder();
        mFormatter = new Formatter(mFormatBuilder, Locale.getDefault());
        
        setLayout();
        FrameImage = (ImageView) relative_layout
                .findViewById(R.id.preview_backgound);
        FrameImageArrow = (ImageView) relative_layout
                .findViewById(R.id.preview_arrow);
        mCurrentTime = (TextView) relative_layout.findViewById(R.id.preview_current_time);
    }
    
    /**
     * Chooses one of four layout variants. In second-screen mode the display rotation (0 to 3), or
     * landscape/portrait in a scaled window, decides which; every other case uses the default
     * layout.
     */
    private void setLayout() {
        if (VUtils.getInstance().is2ndScreenMode() == true) {
            int rotation = ((MoviePlayer) mContext).getWindowManager()
                    .getDefaultDisplay().getRotation();

            // Rotation 3, or a scaled window in landscape, shares the default layout; the
            // scaled-window checks let a pen window pick a layout by orientation instead of
            // rotation.
            if (rotation == 3
                    || (VUtils.getInstance().isScaleWindow() && VUtils
                            .isLandscape())) {
                relative_layout = (RelativeLayout) View
                        .inflate(
                                mContext,
                                R.layout.videoplayer_thumbnail_preview_popup_list,
                                null);
            } else if (rotation == 0
                    || (VUtils.getInstance().isScaleWindow() == true && VUtils
                            .isLandscape() == false)) {
                relative_layout = (RelativeLayout) View
                        .inflate(
                                mContext,
                                R.layout.videoplayer_thumbnail_preview_popup_list_right,
                                null);
            } else if (rotation == 1) {
                relative_layout = (RelativeLayout) View
                        .inflate(
                                mContext,
                                R.layout.videoplayer_thumbnail_preview_popup_list_bottom,
                                null);
            } else if (rotation == 2) {
                relative_layout = (RelativeLayout) View
                        .inflate(
                                mContext,
                                R.layout.videoplayer_thumbnail_preview_popup_list_left,
                                null);
            }

        } else {
            relative_layout = (RelativeLayout) View
                    .inflate(
                            mContext,
                            R.layout.videoplayer_thumbnail_preview_popup_list,
                            null);
        }
    }
    
    /**
     * Builds a fresh dialog around the cached layout. It relies on getVideoViewSize having set
     * mMeasuredVideoWidth/Height, and on init having found FrameImage and FrameImageArrow. Order
     * matters: window features before content, width before positioning, content before final
     * window size.
     */
    private void initViews() {
        LogS.d(TAG, "initView");
        // Only one preview window is kept; the previous dialog is closed before a new one is made.
        if (videoPreviewDialog != null) {
            videoPreviewDialog.dismiss();
        }
        videoPreviewDialog = new Dialog(mContext);

        FrameLayout.LayoutParams ImageViewParams = (FrameLayout.LayoutParams) FrameImage
                .getLayoutParams();
        // Frame width = surface width + left and right surface margins; height = surface height +
        // top margin + time text height. For example, a 320x180 surface with 8 px margins, a 24 px
        // text row and a 4 px additional margin gives 320+16+8 = 344 by 180+8+24+16 = 228.
        ImageViewParams.width = mMeasuredVideoWidth
                + mContext.getResources().getDimensionPixelSize(
                        R.dimen.vppp_surface_left_margin)
                + mContext.getResources().getDimensionPixelSize(
                        R.dimen.vppp_surface_right_margin);
        ImageViewParams.height = mMeasuredVideoHeight
                + mContext.getResources().getDimensionPixelSize(
                        R.dimen.vppp_surface_top_margin)
                + mContext.getResources().getDimensionPixelSize(
                        R.dimen.vppp_time_textview_height);
        int addtional_margin = mContext.getResources()
                .getDimensionPixelSize(R.dimen.vppp_addtional_margin);
        
        hover_preview_offset_margin = mContext.getResources()
                .getDimensionPixelSize(R.dimen.hover_preview_offset_margin);

        // The additional margin is added twice horizontally (both sides) and four times
        // vertically.
        ImageViewParams.width += (addtional_margin * 2);
        ImageViewParams.height += (addtional_margin * 4);

        FrameImage.setLayoutParams(ImageViewParams);
        
        RelativeLayout surface_timetext_layout = (RelativeLayout) relative_layout
                .findViewById(R.id.vppp_surface_and_timetext);
        FrameLayout.LayoutParams surface_timetext_params = (FrameLayout.LayoutParams) surface_timetext_layout
                .getLayoutParams();
        // Moves the surface-and-time group in by the additional margin so it stays inside the
        // enlarged frame.
        surface_timetext_params.leftMargin += addtional_margin;
        surface_timetext_params.rightMargin += addtional_margin;
        surface_timetext_params.topMargin += addtional_margin;
        
        surface_timetext_layout.setLayoutParams(surface_timetext_params);

        mSurfaceView = (SurfaceView) relative_layout
                .findViewById(R.id.VideoView);
        surfaceHolder = mSurfaceView.getHolder();

        // After the dialog is shown, the surface is created and mSHCallback starts playback.
        surfaceHolder.addCallback(mSHCallback);
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mSurfaceView
                .getLayoutParams();
        params.width = mMeasuredVideoWidth;
        params.height = mMeasuredVideoHeight;
        mSurfaceView.setLayoutParams(params);
        
        // Replaces the scheme given to setParam with the shared VideoSchemeType instance;
        // extractData reads it to skip streaming sources.
        mSchemeType = VideoSchemeType.getInstance();
        // Must be set before setDialogPosition, which centers the popup using half this width.
        mPopupWidth = ImageViewParams.width;
        // requestWindowFeature only takes effect before setContentView, so properties are applied
        // before the content is attached.
        setDialogProperties();
        setDialogPosition();
        videoPreviewDialog.setContentView(relative_layout);

        WindowManager.LayoutParams lp = videoPreviewDialog.getWindow()
                .getAttributes(); 

        // In portrait second-screen mode the arrow sits beside the frame, so the arrow width is
        // added to the window width. Otherwise the arrow sits below, so its height plus another
        // time-text height is added to the window height, less a resource offset.
        if (VUtils.getInstance().is2ndScreenMode() == true
                && VUtils.isLandscape(mContext) == false) {
            lp.width = ImageViewParams.width + FrameImageArrow.getLayoutParams().width
                    + mContext.getResources().getDimensionPixelSize(
                            R.dimen.vppp_video_preview_dialog);
            lp.height = ImageViewParams.height;
        } else {
            lp.width = ImageViewParams.width;
            lp.height = ImageViewParams.height
                    + mContext.getResources().getDimensionPixelSize(
                            R.dimen.vppp_time_textview_height)
                    + FrameImageArrow.getLayoutParams().height
                    - mContext.getResources().getDimensionPixelSize(
                            R.dimen.vppp_video_preview_dialog);
            // Scaled window at rotation 1 needs extra height from a dedicated dimension.
            if (VUtils.getInstance().isScaleWindow() && ((MoviePlayer)mContext)
                    .getWindowManager().getDefaultDisplay().getRotation() == 1) {
                lp.height += mContext.getResources().getDimensionPixelSize(
                                R.dimen.vppp_video_preview_dialog_for_penwindow);
            }
        }

        Window window = videoPreviewDialog.getWindow();
        window.setAttributes(lp);

        // Read by getRawY to lift the popup above the seek bar, and by setDialogPosition for
        // vertical centering.
        mPopupHeight = lp.height;

        // Used by setDialogPosition to center the arrow tip on the hover point.
        mArrowWidth = mContext.getResources().getDimensionPixelSize(
                R.dimen.vppp_arrow_width);
    }

    /**
     * Returns 1 when the file's rotation metadata is 90 or 270 and 0 for anything else; missing
     * metadata (null from extractData) counts as 0.
     */
    private int getCheckRoation() {
        String rotation = extractData(mVideoDB.getFilePath(mUri),
                MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION);
        if (rotation == null) {
            rotation = "0";
        }
        int m_VideoRotation = Integer.valueOf(rotation);

        switch (m_VideoRotation) {
        case 90:
        case 270:
            m_VideoRotation = 1;
            break;

        default:
            m_VideoRotation = 0;
            break;
        }
        return m_VideoRotation;
    }

    /**
     * Ignored until init has found the views. x values strictly between 0 and 1000 are shifted by
     * hover_preview_offset_margin and capped at 1000: with a 20 px margin, 990 becomes 1000 and
     * 500 becomes 520, while 0 and values of 1000 or more pass through unchanged. The popup is
     * then moved at once.
     */
    public void setRawX(int getX, int mSeekPadding, int mPositionStatus,
            int mCurrentPosition) {
        if (FrameImage == null) {
            // views are not initialized yet
        } else {
            if ( getX > 0 && getX < 1000 ) {
                getX = getX + hover_preview_offset_margin;
                if ( getX > 1000) {
                    getX = 1000;
                }
            }
            mProgressX = getX;
            mSeekBarPadding = mSeekPadding;
            setDialogPosition();
        }
    }

    /**
     * Converts the seek bar's top edge into a dialog y: it subtracts the popup height plus a
     * resource adjustment, which differs in a scaled window, so the popup sits above the bar.
     */
    private int getRawY(int getY) {
        if (VUtils.getInstance().isScaleWindow() == false) {
            getY = getY - mPopupHeight
                    - mContext.getResources().getDimensionPixelSize(
                            R.dimen.vppp_adjust_popup_y);
        } else {
            getY = getY - mPopupHeight
                    - mContext.getResources().getDimensionPixelSize(
                            R.dimen.vppp_adjust_popup_multi);
        }
        return getY;
    }
    
    /**
     * Reads a "WxH" resolution string from VideoDB, for example "1920x1080", and otherwise falls
     * back to VideoServiceUtil. It swaps the sides for rotated files and scales to a fixed short
     * side. Returns false, with the measured size unchanged, when either dimension is zero.
     */
    public boolean getVideoViewSize() {
        boolean ret = true;
        String result = null;
        if (mVideoDB == null) {
            mVideoDB = VideoDB.createInstance(mContext);
        }
        if (mVideoDB != null) {
            result = mVideoDB.getResolution(mUri);
        }
        if (result != null) {
            // The text before the first 'x' is the width and the rest is the height; a string with
            // no 'x' makes indexOf return -1 and substring throw.
            final int position = result.indexOf('x');
            final int totalLenght = result.length();

            videoWidth = Integer.valueOf(result.substring(0, position));
            videoHeight = Integer.valueOf(result.substring(position + 1, totalLenght));
        } else {
            videoWidth = VideoServiceUtil.getInstance().getVideoWidth();
            videoHeight = VideoServiceUtil.getInstance().getVideoHeight();
        }

        if (videoWidth != 0 && videoHeight != 0) {
            int m_VideoRotation = 0;
            m_VideoRotation = getCheckRoation();
            // Swapping before the aspect calculation makes 90/270-degree files come out upright,
            // for example 1920x1080 stored rotated becomes 1080x1920.
            if (m_VideoRotation == 1) {
                int temp = videoWidth;
                videoWidth = videoHeight;
                videoHeight = temp;
            }
            LogS.d(TAG, "getVideoViewSize() Width " + videoWidth + " Height " + videoHeight);
            if (videoWidth >= videoHeight) {
                mMeasuredVideoHeight = mContext.getResources().getDimensionPixelSize(
                                R.dimen.vppp_surface_height_for_wide_video);
                // Multiplying before dividing keeps integer precision: a 180 px height for
                // 1920x1080 gives 180*1920/1080 = 320; a 120 px width for 1080x1920 gives
                // 120*1920/1080 = 213.
                mMeasuredVideoWidth = mMeasuredVideoHeight * videoWidth
                        / videoHeight;
            } else {
                mMeasuredVideoWidth = mContext.getResources().getDimensionPixelSize(
                        R.dimen.vppp_surface_width_for_narrow_video);
                mMeasuredVideoHeight = mMeasuredVideoWidth * videoHeight / videoWidth;
            }
            LogS.d(TAG, "getvideoViewSize return true");
        } else {
            LogS.e(TAG, "Video width or height zero");
            ret = false;
        }

        return ret;
    }
    
    /**
     * Title-less, undimmed and transparent, and flagged not focusable and not touchable, so key
     * focus and touches keep going to the player window behind the popup.
     */
    private void setDialogProperties() {
        videoPreviewDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        videoPreviewDialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        videoPreviewDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        videoPreviewDialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                    WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
        videoPreviewDialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
                    WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
    }
    
    /**
     * Centers the popup on the hover point: x = bar left + mProgressX - width/2 + padding, so left
     * 100, progress 300, width 344 and padding 20 give 248. Outside second-screen mode it then
     * keeps the popup within the bar's span near the edges, and finally slides the arrow so its
     * tip stays under the hover point.
     */
    public void setDialogPosition() {
        LogS.d(TAG, "setPosition");
        Dialog videoPreviewDialog = this.videoPreviewDialog;
        try {
            // Does nothing before initViews has created a dialog.
            if (videoPreviewDialog != null) {
                WindowManager.LayoutParams params = videoPreviewDialog.getWindow().getAttributes();

                if (VUtils.getInstance().is2ndScreenMode() == true) {
                    int rotation = ((MoviePlayer) mContext).getWindowManager()
                                .getDefaultDisplay().getRotation();
                    // Landscape second-screen moves only along x; portrait second-screen runs the
                    // bar vertically, so mProgressX offsets y from the bar's top instead.
                    if (VUtils.isLandscape() == true) {
                        if (rotation == 3 || VUtils.getInstance().isScaleWindow()) {
                            videoPreviewDialog.getWindow().setGravity(Gravity.BOTTOM | Gravity.LEFT);
                        } else if (rotation == 1) {
                            videoPreviewDialog.getWindow().setGravity(Gravity.TOP | Gravity.LEFT);
                        }
                        params.x = mSeekbarRect.left + mProgressX - (mPopupWidth / 2) + mSeekBarPadding;
                    } else {
                        if (rotation == 0 || VUtils.getInstance().isScaleWindow()) {
                            videoPreviewDialog.getWindow().setGravity(Gravity.TOP | Gravity.RIGHT);
                        } else if (rotation == 2) {
                            videoPreviewDialog.getWindow().setGravity(Gravity.TOP | Gravity.LEFT);
                        }
                        params.y = mSeekbarRect.top + mProgressX - (mPopupHeight / 2) + mSeekBarPadding;
                    }
                } else {
                    videoPreviewDialog.getWindow().setGravity(Gravity.TOP | Gravity.LEFT);
                    params.x = mSeekbarRect.left + mProgressX - (mPopupWidth / 2) + mSeekBarPadding;
                    params.y = getRawY(mSeekbarRect.top - mContext.getResources()
                            .getDimensionPixelSize(R.dimen.vppp_seek_bar_rect_margin));
                }

                // Applies when the bar starts close to the left screen edge (within half the popup
                // plus half the padding); the limits then depend on whether the bar's left edge
                // lies beyond half the padding.
                if (mSeekbarRect.left <= (mPopupWidth / 2) + (mSeekBarPadding / 2)
                        && VUtils.getInstance().is2ndScreenMode() == false) {
                    if (mSeekbarRect.left > (mSeekBarPadding / 2)) {
                        if (params.x < (mSeekBarPadding / 2)) {
                            params.x = (mSeekBarPadding / 2);
                        } else if (params.x + mPopupWidth > mSeekbarRect.right
                                + mSeekbarRect.left - (mSeekBarPadding / 2)) {
                            params.x = (mSeekbarRect.right + mSeekbarRect.left
                                    - mPopupWidth - (mSeekBarPadding / 2));
                        }
                    } else if (mSeekbarRect.left < (mSeekBarPadding / 2)) {
                        if (params.x < mSeekbarRect.left) {
                            params.x = mSeekbarRect.left;
                        } else if (params.x + mPopupWidth > mSeekbarRect.left
                                + mSeekbarRect.right
                                && mRootWidth - mSeekbarRect.right < mPopupWidth / 2) {
                            params.x = (mSeekbarRect.left + mSeekbarRect.right - mPopupWidth);
                        }
                    }
                } else {
                    // Bar well away from the left edge: pin to the bar's left edge only when the
                    // bar still starts within half a popup width, and pin to the right end only
                    // when less than half a popup width of root remains past the bar.
                    if (VUtils.getInstance().is2ndScreenMode() == false) {
                        if (params.x < mSeekbarRect.left && mSeekbarRect.left <= mPopupWidth / 2) {
                            params.x = mSeekbarRect.left;
                       } else if (params.x + mPopupWidth > mSeekbarRect.right
                               && mRootWidth - mSeekbarRect.right < mPopupWidth / 2) {
                           params.x = mSeekbarRect.right - mPopupWidth;
                       }
                    }
                }
                videoPreviewDialog.getWindow().setAttributes(params);
                if (FrameImageArrow != null) {
                    
                    RelativeLayout.LayoutParams ArrowParams = (RelativeLayout.LayoutParams) FrameImageArrow
                             .getLayoutParams();

                    // Arrow offset measured from the popup's own edge; continuing the example, 100
                    // + 20 + 300 - 248 - 10 (20 px arrow) = 162.
                    int halfArrowWidth = mArrowWidth / 2;
                    int leftMargin = 0;
                    int topMargin = 0;
                    if (VUtils.getInstance().is2ndScreenMode() == true
                            && VUtils.isLandscape(mContext) == false) {
                        topMargin = mSeekbarRect.top + mSeekBarPadding
                                + mProgressX - params.y - halfArrowWidth;
                    } else {
                        leftMargin = mSeekbarRect.left + mSeekBarPadding
                                + mProgressX - params.x - halfArrowWidth;
                    }
                    // The arrow is kept between half its width and the popup width minus its full
                    // width, both shifted by half the padding, so it never leaves the frame. Only
                    // the horizontal margin is clamped.
                    int leftMarginRightLimit = mPopupWidth - mArrowWidth - (mSeekBarPadding / 2);
                    int leftMaringLeftLimit = halfArrowWidth - (mSeekBarPadding / 2);
                    
                    if (leftMargin < leftMaringLeftLimit) {
                        leftMargin = leftMaringLeftLimit;
                    } else if (leftMargin > leftMarginRightLimit) {
                        leftMargin = leftMarginRightLimit;
                    }

                    if (VUtils.getInstance().is2ndScreenMode() == true
                            && VUtils.isLandscape(mContext) == false) {
                        ArrowParams.topMargin = topMargin;
                    } else {
                        ArrowParams.leftMargin = leftMargin;
                    }
                    FrameImageArrow.setLayoutParams(ArrowParams);
                }
            }
        } catch (IllegalStateException e) {
            e.printStackTrace();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }

    }
    
    /**
     * Needs both a URI and a live surface. It replaces any existing player, wires the listeners,
     * picks a data source, applies the vendor settings, and prepares asynchronously. Playback
     * begins in onPrepared at mStartPosition, the frame already drawn as the thumbnail.
     */
    private void playVideo() {
        if (mUri != null && surfaceHolder != null) {

            if (mediaPlayer != null) {
                mediaPlayer.release();
                mediaPlayer = null;
            }

            if (mVideoDB == null)
                mVideoDB = VideoDB.createInstance(mContext);
            try {
                mediaPlayer = new MediaPlayer();

                mediaPlayer.setOnPreparedListener(new OnPreparedListener() {

                    @Override
                    public void onPrepared(MediaPlayer mp) {
                        LogS.d(TAG, "onPrepared");
                        // Starting at mStartPosition, not 0, keeps the first rendered frame in
                        // line with the thumbnail background set by showBoarders.
                        mp.seekTo(mStartPosition);               
                        mp.start();
                        // From here on start, pause, seek and SeekHandler act on the player.
                        mIsInitialized = true;
                    }
                });
                
                mediaPlayer
                        .setOnSeekCompleteListener(new OnSeekCompleteListener() {

                            @Override
                            public void onSeekComplete(MediaPlayer mp) {
                            }
                        });

                mediaPlayer
                        .setOnVideoSizeChangedListener(new OnVideoSizeChangedListener() {

                            @Override
                            public void onVideoSizeChanged(MediaPlayer mp,
                                    int width, int height) {
                                LogS.d(TAG, "sizeChangeListener width: " + width + " height: " + height);
                            }
                        });

                mediaPlayer
                        .setOnCompletionListener(new OnCompletionListener() {
                            @Override
                            public void onCompletion(MediaPlayer mp) {
                                LogS.d(TAG, "onCompletion");
                                // Outside a hover the finished preview is torn down: pending popup
                                // messages are cleared and a dismiss is posted, and
                                // removeDelayedMessage posts one as well.
                                if (!mHoverEventStart) {
                                    mp.release();
                                    removeDelayedMessage();
                                    mIsInitialized = false;
                                    getHandler().sendEmptyMessage(HoverMsg.MSG_DISMISS_POPUP);
                                }
                            }
                        });

                mediaPlayer.setOnErrorListener(new OnErrorListener() {

                    @Override
                    public boolean onError(MediaPlayer mp, int arg1, int arg2) {
                        LogS.d(TAG, "onError");
                        if (mp != null)
                            mp.reset();
                        removeDelayedMessage();
                        mIsInitialized = false;
                        getHandler().sendEmptyMessage(HoverMsg.MSG_DISMISS_POPUP);
                        // Returning false lets MediaPlayer go on to call the completion listener
                        // after this error handler.
                        return false;
                    }
                });

                mediaPlayer.setOnInfoListener(new OnInfoListener() {
                    @Override
                    public boolean onInfo(MediaPlayer mp, int infoType, int infoNum) {
                        LogS.d(TAG, "mInfoListener. info = " + infoType);
                        switch (infoType) {
                            case MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START:
                                // Once the first real frame renders, the thumbnail background is
                                // removed so the video shows through.
                                reSetSurfaceViewImage();
                                break;
                            default :
                                break;
                        }
                        return false;
                    }
                });

                mediaPlayer.setOnTimedTextListener(null);

                // Reset so commands that arrive while preparing are ignored.
                mIsInitialized = false;

                if (mVideoDB.getFilePath(mUri) != null) {
                    if (mVideoDB.getFilePath(mUri).startsWith("content://")) {
                        mediaPlayer.setDataSource(mContext,
                                Uri.parse(mVideoDB.getFilePath(mUri)));
                    }else{
                        LogS.d(TAG, "openVideo() setDataSource using Uri");
                        mediaPlayer.setDataSource(mContext, mUri);
                    }
                }else{
                    if (ContentResolver.SCHEME_ANDROID_RESOURCE.equals(mUri.getScheme())) {
                        mediaPlayer.setDataSource(mContext, mUri);
                    } else {
                        mediaPlayer.setDataSource(mUri.getPath());
                    }
                }

                // Reflective vendor call with fixed arguments, made before the display is
                // attached.
                MethodReflector.invoke(mediaPlayer, MethodReflector.getMethod(MediaPlayer.class, "setParameter", int.class, int.class), 31950, 100);
                mediaPlayer.setDisplay(surfaceHolder);
                mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
                mediaPlayer.setScreenOnWhilePlaying(true);

                // Paired with setAIAContext(false) before every release, in surfaceDestroyed and
                // dismiss.
                setAIAContext(true);

                // Preparation completes in onPrepared; until then mIsInitialized stays false.
                mediaPlayer.prepareAsync();

                // Makes the frame, arrow and time visible and draws the thumbnail for
                // mCurrentPosition so the popup isn't blank while preparing.
                showBoarders();
            } catch (IOException ex) {
                Log.e(TAG, "IOException - Unable to open content: " + mUri, ex);
            } catch (IllegalStateException ex) {
                Log.e(TAG, "IllegalStateException - Unable to open content: " + mUri, ex);
            } catch (IllegalArgumentException ex) {
                Log.e(TAG, "IllegalArgumentException - Unable to open content: " + mUri, ex);
            }
        } else {
            LogS.d(TAG, "openVideo() uri null or surfaceholder null");
        }
    }
    
    /**
     * Opens the dialog without a window animation, provided at least one video dimension is known.
     * Exceptions thrown when the host window can't take a new window are logged and the popup
     * stays hidden.
     */
    private void show() {
        if (videoHeight != 0 || videoWidth != 0) {
            try {
                VUtils.getInstance().insertLog("com.sec.android.app.videoplayer", "VARV");
                videoPreviewDialog.getWindow().getAttributes().windowAnimations = 0;
                videoPreviewDialog.show();

            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            } catch (WindowManager.BadTokenException e) {
                e.printStackTrace();
            }
        }
    }
    
    /**
     * False when no dialog has been built yet or after dismiss nulled it.
     */
    private boolean isShow() {
        if (videoPreviewDialog != null) {
            return videoPreviewDialog.isShowing();
        }
        return false;
    }
    
    /**
     * Releases the player before closing a showing dialog. The second block handles a player that
     * outlived a hidden dialog and nulls the field, so a later playVideo starts clean.
     */
    private void dismiss() {
        LogS.d(TAG, "dismiss() ");
        if (isShow()) {
            if (mediaPlayer != null) {
                setAIAContext(false);
                mediaPlayer.release();
            }
            try {
                videoPreviewDialog.dismiss();
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            }
            videoPreviewDialog = null;
        }
        if (mediaPlayer != null) {
            try {
                setAIAContext(false);
                mediaPlayer.release();
                mediaPlayer = null;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (surfaceHolder != null) {
            surfaceHolder = null;
        }
    }
    
    /**
     * Returns the requested metadata string, or null for a null location, a streaming scheme, or
     * any exception while reading. The retriever is released in finally whether or not extraction
     * succeeds.
     */
    private String extractData(String location, int type) {
        LogS.d(TAG, "extractData() type:" + type);
        String result = null;
        if (location != null) {
            if (!mSchemeType.isStreamingType()) {
                try {
                    MediaMetadataRetriever retriever = new MediaMetadataRetriever();
                    try {
                        retriever.setDataSource(location);
                        result = retriever.extractMetadata(type);
                    } finally {
                        retriever.release();
                    }
                } catch (IllegalArgumentException e) {
                    e.printStackTrace();
                } catch (RuntimeException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return result;
    }

    /**
     * Creates the shared instance on first call; every later call returns the same object.
     */
    public static VideoProgressPreviewPopup getInstance() {
        if (mVTPP == null) {
            mVTPP = new VideoProgressPreviewPopup();
        }
        return mVTPP;
    }

    /**
     * What-codes for HoverPopupHandler only; MSG_SEEK goes to SeekHandler, so the shared value 1
     * doesn't collide.
     */
    private static class HoverMsg {

        public static final int MSG_SHOW_POPUP = 0;
        public static final int MSG_SHOW = 1;
        public static final int MSG_DISMISS_POPUP = 2;
        public static final int MSG_ERROR_POPUP = 3;
        public static final int MSG_MOVE_POPUP = 4;
        public static final int MSG_SHOW_PLAY = 5;
        public static final int MSG_SHOW_PAUSE = 6;
        public static final int MSG_SHOW_SEEK = 7;
    }

    /**
     * Runs all popup state changes on one Looper thread, so showing, moving and dismissing are
     * serialized in posting order.
     */
    private class HoverPopupHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
            case HoverMsg.MSG_SHOW_POPUP:
                LogS.d(TAG, "MSG_SHOW_POPUP");
                // Sizing must succeed first; DRM files get no preview, and a failed size posts
                // MSG_ERROR_POPUP, which only logs.
                if (getVideoViewSize()) {
                    if (VideoFileInfo.getInstance(mContext).isDRMFile() == false) {
                        initViews();
                        getHandler().sendEmptyMessage(HoverMsg.MSG_SHOW);
                    } else {
                        LogS.d(TAG, "msg_show_popup drm file return");
                    }
                } else {
                    getHandler().sendEmptyMessage(HoverMsg.MSG_ERROR_POPUP);
                }
                break;
            case HoverMsg.MSG_SHOW:
                LogS.d(TAG, "MSG_SHOW");
                show();
                break;
            case HoverMsg.MSG_DISMISS_POPUP:
                LogS.d(TAG, "MSG_DISMISS_POPUP");
                dismiss();
                break;
            case HoverMsg.MSG_ERROR_POPUP:
                LogS.d(TAG, "MSG_ERROR_POPUP");
                break;
            case HoverMsg.MSG_MOVE_POPUP:
                LogS.d(TAG, "MSG_MOVE_POPUP");
                // Moves the dialog to the latest hover point and then queues a debounced seek to
                // the latest position.
                setDialogPosition();
                progressSeekto();
                break;
            case HoverMsg.MSG_SHOW_PLAY:
                LogS.d(TAG, "MSG_SHOW_PLAY");
                start();
                break;
            case HoverMsg.MSG_SHOW_PAUSE:
                LogS.d(TAG, "MSG_SHOW_PAUSE");
                pause();
                break;
            case HoverMsg.MSG_SHOW_SEEK:
                LogS.d(TAG, "MSG_SHOW_SEEK");
                // Reposts itself, so after start the preview jumps back to mCurrentPosition every
                // 3000 ms until a move or removeDelayedMessage cancels it.
                seek();
                sendDelayedSeekMessage(3000);
                break;
            }
        }
    }
    
    /**
     * Handles the debounced seek from progressSeekto: negative positions become 0, and a playing
     * preview is paused first so it holds a still frame at the hovered time. Does nothing before
     * onPrepared.
     */
    private class SeekHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            LogS.d(TAG, "SeekHandler msg : " + msg.what);
            switch (msg.what) {
                case MSG_SEEK:
                    if (mediaPlayer != null) {
                        int position = mCurrentPosition;
                        if (position <= 0) {
                            position = 0;
                        }
                        if (mIsInitialized) {
                            try {
                                if (mediaPlayer.isPlaying()) {
                                    mediaPlayer.pause();
                                }
                                LogS.d(TAG, "seek() position: " + position);
                                mediaPlayer.seekTo(position);
                            } catch (IllegalStateException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                    break;
            }
        }
    }
    
    /**
     * Posts immediately despite its name; any queued show request is dropped first so only one
     * MSG_SHOW_POPUP is pending.
     */
    public void sendDelayedShowMessage() {
        LogS.d(TAG, "sendDelayedMessage");
        if (getHandler().hasMessages(HoverMsg.MSG_SHOW_POPUP)) {
            LogS.d(TAG, "sendDelayedMessage: removeMessages(HoverMsg.MSG_SHOW_POPUP)");
            getHandler().removeMessages(HoverMsg.MSG_SHOW_POPUP);
        }
        getHandler().sendEmptyMessage(HoverMsg.MSG_SHOW_POPUP);
    }

    /**
     * A move cancels a pending start and the periodic seek, so the preview stays paused on frames
     * while the hover moves. It then queues the reposition-and-seek.
     */
    public void sendDelayedMoveMessage() {
        if (getHandler().hasMessages(HoverMsg.MSG_SHOW_PLAY)) {
            LogS.d(TAG, "send move msg remove MSG_SHOW_PLAY");
            getHandler().removeMessages(HoverMsg.MSG_SHOW_PLAY);
        }
        if (getHandler().hasMessages(HoverMsg.MSG_SHOW_SEEK)) {
            LogS.d(TAG, "send move msg remove MSG_SHOW_SEEK");
            getHandler().removeMessages(HoverMsg.MSG_SHOW_SEEK);
        }
        getHandler().sendEmptyMessage(HoverMsg.MSG_MOVE_POPUP);
    }

    /**
     * Usually follows a move, so playback resumes only after the hover rests for delay ms.
     */
    public void sendDelayedStartMessage(int delay) {
        getHandler().sendEmptyMessageDelayed(HoverMsg.MSG_SHOW_PLAY, delay);
    }

    public void sendDelayedPauseMessage() {
        getHandler().sendEmptyMessage(HoverMsg.MSG_SHOW_PAUSE);
    }

    /**
     * Keeps at most one pending periodic seek; the new delay replaces the old one.
     */
    public void sendDelayedSeekMessage(int delay) {
        if (getHandler().hasMessages(HoverMsg.MSG_SHOW_SEEK)) {
            LogS.d(TAG, "send move msg remove MSG_SHOW_SEEK");
            getHandler().removeMessages(HoverMsg.MSG_SHOW_SEEK);
        }
        getHandler().sendEmptyMessageDelayed(HoverMsg.MSG_SHOW_SEEK, delay);
    }
    
    /**
     * Clears the pending show, show-dialog, dismiss, periodic-seek, play and move messages, then
     * posts one dismiss. Pause and error messages and SeekHandler's pending seek are left queued.
     */
    public void removeDelayedMessage() {
        LogS.d(TAG, "removeDelayedMessage");
        if (getHandler().hasMessages(HoverMsg.MSG_SHOW_POPUP)) {
            LogS.d(TAG, "removeDelayedMessage: removeMessages(HoverMsg.MSG_SHOW_POPUP)");
            getHandler().removeMessages(HoverMsg.MSG_SHOW_POPUP);
        }
        if (getHandler().hasMessages(HoverMsg.MSG_SHOW)) {
            LogS.d(TAG, "removeDelayedMessage: removeMessages(HoverMsg.MSG_SHOW)");
            getHandler().removeMessages(HoverMsg.MSG_SHOW);
        }
        if (getHandler().hasMessages(HoverMsg.MSG_DISMISS_POPUP)) {
            LogS.d(TAG, "removeDelayedMessage: removeMessages(HoverMsg.MSG_DISMISS_POPUP)");
            getHandler().removeMessages(HoverMsg.MSG_DISMISS_POPUP);
        }
        if (getHandler().hasMessages(HoverMsg.MSG_SHOW_SEEK)) {
            LogS.d(TAG, "removeDelayedMessage: removeMessages(HoverMsg.MSG_SHOW_SEEK)");
            getHandler().removeMessages(HoverMsg.MSG_SHOW_SEEK);
        }
        if (getHandler().hasMessages(HoverMsg.MSG_SHOW_PLAY)) {
            LogS.d(TAG, "removeDelayedMessage: removeMessages(HoverMsg.MSG_SHOW_PLAY)");
            getHandler().removeMessages(HoverMsg.MSG_SHOW_PLAY);
        }
        if (getHandler().hasMessages(HoverMsg.MSG_MOVE_POPUP)) {
            LogS.d(TAG, "removeDelayedMessage: removeMessages(HoverMsg.MSG_SHOW_PLAY)");
            getHandler().removeMessages(HoverMsg.MSG_MOVE_POPUP);
        }
        getHandler().sendEmptyMessage(HoverMsg.MSG_DISMISS_POPUP);
    }
    
    /**
     * Must run before init, because init inflates views with mContext. Creates a fresh VideoDB for
     * the given context.
     */
    public void setParam(Context context, int List_IDX, Rect mRect, Uri uri,
            SchemeType videoSchemeType) {
        mContext = context;
        mUri = uri;
        mSeekbarRect = mRect;
        mSchemeType = videoSchemeType;
        mVideoDB = VideoDB.createInstance(mContext);
    }
    
    /**
     * Re-attaches the player to the stored holder; if the holder was cleared by surfaceDestroyed,
     * null is passed on.
     */
    public void setHolder() {
        if (mediaPlayer != null) {
            try {
                mediaPlayer.setDisplay(surfaceHolder);
            } catch(IllegalStateException e) {
                e.printStackTrace();
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            }
        }
    }
    
    /**
     * Has no effect until onPrepared; once playing, it schedules the periodic return to
     * mCurrentPosition in 3000 ms.
     */
    public void start() {
        if (mediaPlayer != null) {
            try {
                if (mIsInitialized) {
                    LogS.d(TAG, "video progress popup start() called");
                    mediaPlayer.start();
                    sendDelayedSeekMessage(3000);
                }
            } catch (IllegalStateException e) {
                e.printStackTrace();
            }
        }
    }

    public void pause() {
        if (mediaPlayer != null) {
            try {
                if (mIsInitialized) {
                    if (mediaPlayer.isPlaying()) {
                        LogS.d(TAG, "video progress popup pause() called");
                        mediaPlayer.pause();
                    }
                }
            } catch (IllegalStateException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Unlike SeekHandler it doesn't pause, so a playing preview continues from the new position.
     */
    public void seek() {
        if (mediaPlayer != null) {
            int position = mCurrentPosition;
            if (position <= 0) {
                position = 0;
            }
            if (mIsInitialized) {
                try {
                    LogS.d(TAG, "seek() position: " + position);
                    mediaPlayer.seekTo(position);
                } catch (IllegalStateException e) {
                    e.printStackTrace();
                }
            }
        }
    }
    
    /**
     * Stores the hover time in milliseconds and updates the label; 3725000 ms shows as 01:02:05.
     */
    public void setCurrentPosition(int position) {
        mCurrentPosition = position;
        if (mCurrentTime != null) {
            mCurrentTime.setText(currentTime(position));
        }
    }
    
    /**
     * Counterpart of hideBoarders; it also paints the thumbnail when a surface view exists.
     */
    private void showBoarders() {
        if (FrameImage != null) {
            FrameImage.setVisibility(View.VISIBLE);
        }
        if (FrameImageArrow != null) {
            FrameImageArrow.setVisibility(View.VISIBLE);
        }
        if (mCurrentTime != null) {
            mCurrentTime.setVisibility(View.VISIBLE);
        }
        if (mSurfaceView != null) {
            setSurfaceViewImage();
        }
    }

    private void hideBoarders() {
        if (FrameImage != null) {
            FrameImage.setVisibility(View.INVISIBLE);
        }
        if (FrameImageArrow != null) {
            FrameImageArrow.setVisibility(View.INVISIBLE);
        }
        if (mCurrentTime != null) {
            mCurrentTime.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Hours aren't wrapped, so 90000000 ms formats as 25:00:00; minutes and seconds stay within
     * 0-59.
     */
    private String currentTime(int timeMs) {
        int totalSeconds = timeMs / 1000;

        int seconds = totalSeconds % 60;
        int minutes = (totalSeconds / 60) % 60;
        int hours = totalSeconds / 3600;
        mFormatBuilder.setLength(0);
        return mFormatter.format("%02d:%02d:%02d", hours, minutes, seconds).toString();
    }
    /**
     * Rounds dp times density, so 16 dp at density 2.0 gives 32 px; pxToDp divides instead.
     */
    public int dpToPx(long dp) {
        float density = mContext.getResources().getDisplayMetrics().density;
        return Math.round((float) dp * density);
    }
    public int pxToDp(long px) {
        float density = mContext.getResources().getDisplayMetrics().density;
        return Math.round((float) px / density);
    }
    
    /**
     * Reflective call on the current player; NullPointerException and IllegalStateException are
     * logged rather than thrown.
     */
    private void setAIAContext(boolean mode) {
        try {
            MethodReflector.invoke(mediaPlayer, MethodReflector.getMethod(MediaPlayer.class, "setAIAContext", boolean.class), mode);
        } catch (NullPointerException e) {
            Log.e(TAG, "setAIAContext - NullPointerException ");
        } catch (IllegalStateException e) {
            Log.e(TAG, "setAIAContext - IllegalStateException ");
        }
    }

    /**
     * Grabs one frame at durationTime milliseconds, multiplied by 1000 because getFrameAtTime
     * takes microseconds. A reflective call first asks for the measured surface size. Any failure
     * logs and returns null; the retriever is always released.
     */
    private Bitmap getThumbnailBitmap(Uri uri, long durationTime) {
        LogS.d(TAG, "getThumbnail - uri : " + uri + ", durationTime : " + durationTime);
        MediaMetadataRetriever mMediaMetadataRetriever = new MediaMetadataRetriever();
        Bitmap tumb = null;
        try {
            mMediaMetadataRetriever.setDataSource(mVideoDB.getFilePath(uri));
            MethodReflector.invoke(mMediaMetadataRetriever, MethodReflector.getMethod(MediaMetadataRetriever.class, "setVideoSize", int.class, int.class, boolean.class, boolean.class), mMeasuredVideoWidth, mMeasuredVideoHeight, false, true);
            tumb = mMediaMetadataRetriever
                    .getFrameAtTime(durationTime * 1000);
            Log.d(TAG, "getThumbnail() tumb :" + tumb);
        } catch (Exception e) {
            Log.e(TAG, e.toString());
        } finally {
            try {
                mMediaMetadataRetriever.release();
            } catch (RuntimeException | IOException e) {
                Log.e(TAG, e.toString());
            }
        }
        return tumb;
    }
    
    /**
     * Records the thumbnail position as the playback start, so onPrepared resumes from the frame
     * shown here rather than a newer hover position.
     */
    private void setSurfaceViewImage() {
        Log.d(TAG, "setSurfaceViewImage mCurrentPosition: " + mCurrentPosition);
        mStartPosition = mCurrentPosition;
        Bitmap imageBitmap = getThumbnailBitmap(mUri, mCurrentPosition);
        Drawable imageDrawable = new BitmapDrawable(mContext.getResources(), imageBitmap);
        mSurfaceView.setBackground(imageDrawable);
    }
    
    /**
     * Called on the first rendered frame so the surface's video replaces the thumbnail.
     */
    private void reSetSurfaceViewImage() {
        mSurfaceView.setBackground(null);
    }
    
    /**
     * Checked by the completion listener to decide whether the popup survives the end of the
     * video.
     */
    public void setHoverEventStart(boolean hoverEventStart) {
        mHoverEventStart = hoverEventStart;
    }
    
    /**
     * Needed before setDialogPosition's right-edge clamping can work.
     */
    public void setRootWidth(int rootWidth) {
        mRootWidth = rootWidth;
    }
}
