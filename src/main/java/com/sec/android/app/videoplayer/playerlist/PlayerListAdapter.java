/*
 * Binds a cursor of videos to list rows showing a thumbnail, title, elapsed/total time, a resume
 * progress bar, a cloud badge and a highlight for the video now playing. getView positions the
 * cursor and reuses or inflates a row; newView caches the row's child views in a ViewHolder tag;
 * bindView fills it. bindView runs its steps in order: column indices first, because every later
 * step reads them, and the playing-frame step last, because it reads the percentage that the
 * second-row step stores. Thumbnails come from ImageCache, which returns null until a background
 * decode completes.
 */
package com.sec.android.app.videoplayer.playerlist;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.provider.MediaStore;
import android.provider.MediaStore.Files.FileColumns;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sec.android.app.videoplayer.R;
import com.sec.android.app.videoplayer.common.VideoFileInfo;
import com.sec.android.app.videoplayer.common.feature.Feature;
import com.sec.android.app.videoplayer.type.SchemeType;
import com.sec.android.app.videoplayer.type.VideoSchemeType;
import com.sec.android.app.videoplayer.util.VideoCloudUtil;

public class PlayerListAdapter extends CursorAdapter {
    private VideoCloudUtil mCloudUtil;
    private LayoutInflater mInflater;
    private Context mContext;
    /**
     * Placeholder key handed to ImageCache for rows with a null or blank path.
     */
    private final static String NULLPATH = "null_filepath";

    /**
     * Per-row cache of child views plus the cursor column indices and last progress percentage,
     * kept on the row via setTag.
     */
    class ViewHolder {
        LinearLayout topRootLayout;
        TextView firstRowText;
        TextView secondRowText;
        RelativeLayout thumbnailBorder;
        ImageView thumbnailView;
        ImageView defaultThumbView;
        ImageView cloudIcon;
        ProgressBar progressView;

        int firstRowIndex;
        int secondRowIndex;
        int pathIndex;
        int idIndex;
        int resumePosIndex;
        int displayNameIndex;

        /**
         * Resume progress (0 upward) written by updateProgessBar and read by
         * updatePlayingEffectFrame during the same bind.
         */
        int percentage;
    };

    public PlayerListAdapter(Context context, Cursor cursor, View headerView) {
        super(context, cursor, FLAG_REGISTER_CONTENT_OBSERVER);
        mContext = context;
        mCloudUtil = VideoCloudUtil.get(context);
        mInflater = (LayoutInflater)context.getSystemService(
                Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * Moves the cursor to the requested position before building or reusing the row. A move that
     * fails throws rather than binding a stale row.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (!getCursor().moveToPosition(position)) {
            throw new IllegalStateException("couldn't move cursor to position "
                    + position);
        }

        View v;
        if (convertView == null) {
            v = newView(mContext, getCursor(), parent);
        } else {
            v = convertView;
        }
        bindView(v, mContext, getCursor());
        return v;
    };

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        View view = mInflater.inflate(R.layout.videoplayer_playerlist_row, parent, false);
        ViewHolder vh = new ViewHolder();
        vh.topRootLayout = (LinearLayout)view.findViewById(R.id.row_main_layout);
        vh.firstRowText = (TextView)view.findViewById(R.id.first_row_text);
        vh.secondRowText = (TextView)view.findViewById(R.id.second_row_text);
        vh.thumbnailBorder = (RelativeLayout)view.findViewById(R.id.thumbnail_border_layout);
        vh.thumbnailView = (ImageView)view.findViewById(R.id.thumbnail);
        vh.defaultThumbView = (ImageView)view.findViewById(R.id.default_thumb);
        vh.cloudIcon = (ImageView)view.findViewById(R.id.cloud);
        vh.progressView = (ProgressBar)view.findViewById(R.id.progressview);
        view.setTag(vh);
        return view;
    }

    /**
     * A null cursor leaves the row as it was.
     */
    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        if (cursor == null) {
            return;
        }
        final ViewHolder vh = (ViewHolder)view.getTag();
        updateIndices(cursor, vh);
        updateThumbs(cursor, vh);
        updateFirstRowText(cursor, vh);
        updateSecondRowText(cursor, vh);
        updateCloudIcon(cursor, vh);
        updatePlayingEffectFrame(cursor, vh);
    }

    /**
     * Re-reads the indices on every bind so a swapped cursor with a different column order still
     * binds correctly. The title, duration, id, "resumePos" and data columns are required, and
     * getColumnIndexOrThrow throws if any is absent. The display name is optional and gets -1 when
     * missing.
     */
    private void updateIndices(Cursor cursor, ViewHolder vh) {
        vh.firstRowIndex = cursor.getColumnIndexOrThrow(MediaStore.Video.Media.TITLE);
        vh.secondRowIndex = cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DURATION);
        vh.idIndex = cursor.getColumnIndexOrThrow(FileColumns._ID);
        vh.resumePosIndex = cursor.getColumnIndexOrThrow("resumePos");
        vh.pathIndex = cursor.getColumnIndexOrThrow(FileColumns.DATA);
        vh.displayNameIndex = cursor.getColumnIndex(FileColumns.DISPLAY_NAME);
    }

    private void updateThumbs(Cursor cursor, ViewHolder vh) {
        updateThumb(cursor, vh);
    }

    /**
     * Compares the row's id with the database id of the current video. The playing row gets the
     * playing border and text colour and no progress bar. Other rows show the bar only when the
     * stored percentage is neither 0 nor 100, so unstarted and finished videos hide it.
     */
    private void updatePlayingEffectFrame(Cursor cursor, ViewHolder vh) {
        long currentFileId = VideoFileInfo.getInstance(mContext).getVideoDbId();
        if (currentFileId == cursor.getLong(vh.idIndex)) {
            vh.thumbnailBorder.setBackground(mContext.getResources().
                    getDrawable(R.drawable.thumbnail_border_playing));
            vh.firstRowText.setTextColor(mContext.getResources()
                .getColor(R.color.playerlist_first_row_text_color_playing));
            vh.progressView.setVisibility(View.INVISIBLE);
        } else {
            vh.thumbnailBorder.setBackground(mContext.getResources().
                    getDrawable(R.drawable.thumbnail_border));
            vh.firstRowText.setTextColor(mContext.getResources()
                .getColor(R.color.playerlist_first_row_text_color));
            if ((vh.percentage == 0) || (vh.percentage == 100)) {
                vh.progressView.setVisibility(View.GONE);
            } else {
                vh.progressView.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * A cache miss shows the default thumbnail. The real image appears on a later bind after
     * ImageCache has stored it and notified its listener.
     */
    private void updateThumb(Cursor cursor, ViewHolder vh) {
        if (vh.thumbnailView == null) {
            return;
        }

        Bitmap bitmap = null;
        final String filePath = getFilePath(cursor, vh);
        bitmap = ImageCache.getBitmap(filePath);
        if (bitmap != null) {
            vh.defaultThumbView.setVisibility(View.GONE);
            vh.thumbnailView.setVisibility(View.VISIBLE);
            vh.thumbnailView.setImageBitmap(bitmap);
        } else {
            vh.defaultThumbView.setVisibility(View.VISIBLE);
            vh.thumbnailView.setVisibility(View.GONE);
        }
    }

    private String getFilePath(Cursor cursor, ViewHolder vh) {
        String filePath = cursor.getString(vh.pathIndex);
        if (filePath == null || filePath.trim().length() == 0) {
            filePath = NULLPATH;
        }
        return filePath;
    }

    private void updateFirstRowText(Cursor cursor, ViewHolder vh) {
        if (vh.firstRowText != null) {
           String title = getTitle(cursor, vh);
           vh.firstRowText.setText(title);
           vh.firstRowText.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }
    }

    /**
     * Uses the cloud title derived from the display name only when the cloud helper exists, the
     * display-name column is present and the row is cloud content; otherwise it reads the title
     * column.
     */
    private String getTitle(Cursor cursor, ViewHolder vh) {
        String videoTitle;
        if (mCloudUtil != null
                && vh.displayNameIndex >= 0
                && mCloudUtil.isCloudContent(cursor)) {
            videoTitle = mCloudUtil.getCloudTitle(cursor.getString(vh.displayNameIndex));
        } else {
            videoTitle = cursor.getString(vh.firstRowIndex);
        }
        return videoTitle;
    }

    private void updateSecondRowText(Cursor cursor, ViewHolder vh) {
        updateListSecondRowText(cursor, vh);
    }

    /**
     * Builds text such as "00:05:00/00:10:00" from the resume position and duration in
     * milliseconds. A null duration counts as 0. Externally launched playback shows 00:00:00
     * elapsed and an empty progress bar. The same values feed the progress bar, which sets the
     * percentage used later in the bind.
     */
    private void updateListSecondRowText(Cursor cursor, ViewHolder vh) {
        if (vh.secondRowText == null) {
            return;
        }
        String duration = cursor.getString(vh.secondRowIndex);
        long currentTime = cursor.getLong(vh.resumePosIndex);

        if (duration == null) {
            duration = "0";
        }
        long durationTime = Long.parseLong(duration);

        SchemeType schemeType = VideoSchemeType.getInstance();
        if (schemeType.isExternal()) {
            currentTime = 0;
        }
        String strElapsed = String.format("%s", stringForTime(currentTime));
        String strDuration = String.format("/%s", stringForTime(durationTime));
        // Show a placeholder duration for cloud videos whose duration is 0
        if (mCloudUtil.isCloudContent(cursor) && durationTime == 0) {
            String strEmpty = " | --:--:--";
            strDuration = strEmpty;
        }
        vh.secondRowText.setVisibility(View.VISIBLE);
        vh.secondRowText.setText(strElapsed + strDuration);
        updateProgessBar(currentTime, durationTime, vh);
    }

    private void updateProgessBar(long currentTime, long durationTime, ViewHolder vh) {
        if (vh.progressView != null) {
            int currentPercent = getPercentage(currentTime, durationTime);
            vh.progressView.setProgress(currentPercent);
            vh.percentage = currentPercent;
        }
    }

    /**
     * The cloud badge shows the Baidu icon when that feature is enabled and the Dropbox icon
     * otherwise; non-cloud rows hide the badge.
     */
    private void updateCloudIcon(Cursor cursor, ViewHolder vh) {
        if (vh.cloudIcon == null) {
            return;
        }
        if (mCloudUtil.isCloudContent(cursor)) {
            vh.cloudIcon.setVisibility(View.VISIBLE);
            if (Feature.SUPPORT_BAIDU_CLOUD) {
                vh.cloudIcon.setBackground(mContext.getResources().
                        getDrawable(R.drawable.baidu_icon));
            } else {
                vh.cloudIcon.setBackground(mContext.getResources().
                        getDrawable(R.drawable.dropbox_png));
            }
        } else {
            vh.cloudIcon.setVisibility(View.GONE);
        }
    }

    /**
     * Formats milliseconds as zero-padded hours, minutes and seconds with no day rollover:
     * 3,725,000 ms is 3725 s, which gives "01:02:05". A negative time gives "-:--:--".
     */
    private String stringForTime(long timeMs) {
        String outString = null;
        if (timeMs < 0) {
            outString = "-:--:--";
        } else {
            long seconds = timeMs / 1000;
            long sec = seconds % 60;
            long min = (seconds / 60) % 60;
            long hour = (seconds / 60) / 60;
            outString = String.format("%02d:%02d:%02d", hour, min, sec);
        }
        return outString;
    }

    /**
     * Integer percentage of the position within the duration. A zero or negative duration or
     * position gives 0. 30,000 of 600,000 ms gives 5.
     */
    private int getPercentage(long currentTime, long totalTime) {
        int percent = 0;
        if (totalTime <= 0) {
            return 0;
        } else {
            if (currentTime <= 0) {
                return 0;
            } else {
                percent = (int) ((100 * currentTime) / totalTime);
            }
            // A started video that rounds down to 0 is raised to 1, so it still counts as in
            // progress: 1,000 of 600,000 ms computes 0 and becomes 1.
            if (percent == 0) {
                percent = 1;
            }
        }
        return percent;
    }
}
