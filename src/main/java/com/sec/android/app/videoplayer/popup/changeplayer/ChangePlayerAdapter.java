package com.sec.android.app.videoplayer.popup.changeplayer;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.sec.android.app.videoplayer.R;

import java.util.ArrayList;

/**
 * Rows of the change-player list over the popup's own ChangePlayer list. Row 0 is the current
 * player and gets the checked radio. An icon given as a Uri is downloaded through the retained
 * ImageCache, with the displays icon in its place until it lands.
 */
public class ChangePlayerAdapter extends BaseAdapter {
    private final Context mContext;
    private final ArrayList<ChangePlayer> mPlayerList;
    private final LayoutInflater mInflater;
    private final ImageCache mImageCache;

    public ChangePlayerAdapter(Context context, ArrayList<ChangePlayer> playerList) {
        mContext = context;
        mPlayerList = playerList;
        mInflater = LayoutInflater.from(context);

        RetainImageCache retainCache = RetainImageCache.getOrCreateRetainableCache();
        if (retainCache.mRetainedCache == null) {
            // A sixteenth of the heap, counted in bytes as ImageCache weighs its bitmaps.
            retainCache.mRetainedCache = new ImageCache((int) (Runtime.getRuntime().maxMemory() / 16));
        }
        mImageCache = retainCache.mRetainedCache;
    }

    /**
     * Drops the downloaded icons, so the next rows fetch them again.
     */
    public void clearDeviceIcon() {
        mImageCache.clear();
    }

    @Override
    public int getCount() {
        return mPlayerList == null ? 0 : mPlayerList.size();
    }

    @Override
    public ChangePlayer getItem(int position) {
        return mPlayerList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View v = convertView;
        if (v == null) {
            v = mInflater.inflate(R.layout.videoplayer_change_player_row, parent, false);
        }

        ChangePlayer player = getItem(position);
        TextView playerName = (TextView) v.findViewById(R.id.playername);
        ImageView playerIcon = (ImageView) v.findViewById(R.id.playericon);
        ImageView checkIcon = (ImageView) v.findViewById(R.id.selected_player_check);

        playerName.setText(player.getDeviceName());
        checkIcon.setImageResource(position == 0 ? R.drawable.tw_btn_radio_on_holo_light
                : R.drawable.tw_btn_radio_off_holo_light);

        Drawable icon = player.getDeviceIcon();
        if (icon != null) {
            playerIcon.setImageDrawable(icon);
        } else {
            Drawable placeHolder = mContext.getResources().getDrawable(R.drawable.ic_widi_displays);
            int iconSize = mContext.getResources().getDimensionPixelSize(R.dimen.change_player_icon_size);
            mImageCache.loadBitmap(mContext.getApplicationContext(), player.getDeviceIconUri(), playerIcon,
                    placeHolder, iconSize, this);
        }
        return v;
    }
}
