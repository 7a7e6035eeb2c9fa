/*
 * Groups the views of one preview area: the layout, chapter view, progress bar, no-chapter image
 * and chapter-time text. They are given at construction and returned unchanged by the getters.
 * Nothing here creates, updates or checks a view; the holder only passes on the references it
 * received, so callers share the same view objects.
 */
package com.sec.android.app.videoplayer.preview;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.sec.android.app.videoplayer.videowall.ChapterView;

public class Preview {

    private ChapterView mChapterView;
    private ProgressBar mProgressBar;
    private LinearLayout mPreviewLayout;
    private ImageView mNoChapterImage;
    private TextView mChapterTime;

    public Preview(LinearLayout layout, ChapterView chapterView, ProgressBar progressBar, ImageView image, TextView text) {
        mPreviewLayout = layout;
        mChapterView = chapterView;
        mProgressBar = progressBar;
        mNoChapterImage = image;
        mChapterTime = text;
    }

    public LinearLayout getPreviewLayout() {
        return mPreviewLayout;
    }

    public ChapterView getChapterView() {
        return mChapterView;
    }

    public ProgressBar getProgressBar() {
        return mProgressBar;
    }

    public ImageView getNoChapterImage() {
        return mNoChapterImage;
    }

    public TextView getChapterTime() {
        return mChapterTime;
    }
}
