/*
 * Shows a placeholder for audio-only playback: an icon and a caption from an inflated layout,
 * hosted inside this RelativeLayout. addViewTo attaches this view to a parent and inflates the
 * content, which fills the icon and caption fields and records the icon's layout size. setImage
 * should come after that. It swaps the icon bitmap, using an embedded image file for HLS streams
 * when one decodes, and otherwise a bundled drawable. The bitmap field owns the decoded image, and
 * each setImage call recycles the previous one.
 */
package com.sec.android.app.videoplayer.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sec.android.app.videoplayer.R;
import com.sec.android.app.videoplayer.type.VideoSchemeType;

import java.io.File;

public class AudioOnlyView extends RelativeLayout{
	private static final String TAG = "AudioOnlyView";

	private Context mContext;
	private RelativeLayout mParentView = null;
	private Bitmap mBitmap = null;

	private ImageView mAudioOnlyImage = null;
	private TextView mAudioOnlyText = null;
	private static final String HLS_EMBEDDED_IMAGE_PATH  = "/data/.image.jpeg";
	/**
	 * Default icon size. makeView overwrites it with the inflated icon's own width and height, so
	 * setImage can restore that size after an embedded image has stretched the icon to fill.
	 */
	private int mImageWidth = LayoutParams.MATCH_PARENT;
	private int mImageHeight = LayoutParams.MATCH_PARENT;

	public AudioOnlyView(Context context) {
		super(context);		
		mContext = context;

	}


	public void addViewTo(View v) {
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);

		mParentView = (RelativeLayout) v;
		mParentView.addView(this, lp);
		addAudioOnlyView();
	}


	private void addAudioOnlyView() {
		Log.d(TAG,"AudioOnlyView - addAudioOnlyView");
		LayoutParams lp = new LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
		View v = makeView();
		this.addView(v, lp);
	}


	private View makeView() {
		Log.d(TAG, "AudioOnlyView - makeView");

		LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View v = inflater.inflate(R.layout.videoplayer_audio_only_view, null);

		mAudioOnlyImage = (ImageView)v.findViewById(R.id.audio_only_icon);
		mAudioOnlyText = (TextView)v.findViewById(R.id.audio_only_text);
		// Captures the icon's declared size before setImage can change it to MATCH_PARENT.
		if(mAudioOnlyImage != null && mAudioOnlyImage.getLayoutParams() != null){
			mImageWidth = mAudioOnlyImage.getLayoutParams().width;
			mImageHeight = mAudioOnlyImage.getLayoutParams().height;
		}

		return v;
	}


	public void setImage() {

		Log.d(TAG, "AudioOnlyView - setImage()");


		// Recycles the previous bitmap before decoding a new one, so repeated calls never hold two
		// decoded images. The field is nulled so that a failed or skipped embedded load falls
		// through to the default below.
		if(mBitmap != null){
			if(!mBitmap.isRecycled()){
				mBitmap.recycle();
			}
			mBitmap = null;
		}

		// Only HLS streams look for the embedded image. If the file is absent or cannot be
		// decoded, mBitmap stays null and the default branch runs.
		if (VideoSchemeType.getInstance().isHLS()) {
			mBitmap = getAudioOnlyEmbeddedBitmap();
		}

		// Default artwork keeps the caption visible and puts the icon back at its recorded layout
		// size.
		if(mBitmap == null){
			mBitmap = getAudioOnlyDefaultBitmap();
			if(mAudioOnlyText != null){
				mAudioOnlyText.setVisibility(View.VISIBLE);
			}
			if(mAudioOnlyImage != null && mAudioOnlyImage.getLayoutParams() != null){
				mAudioOnlyImage.getLayoutParams().width = mImageWidth;
				mAudioOnlyImage.getLayoutParams().height = mImageHeight;
				mAudioOnlyImage.setLayoutParams(mAudioOnlyImage.getLayoutParams());
			}
		}else{
			// Embedded artwork hides the caption and lets the icon fill its parent.
			if(mAudioOnlyText != null){
				mAudioOnlyText.setVisibility(View.GONE);
			}
			setLayoutParams();
		}
		
		if((mAudioOnlyImage != null) && (mBitmap!=null)){
			mAudioOnlyImage.setImageBitmap(mBitmap);
		}
		

	}

	/**
	 * Casts the icon's params to RelativeLayout.LayoutParams, so the icon must sit in a
	 * RelativeLayout in the inflated layout. The MATCH_PARENT size set here is undone by the
	 * default branch of setImage.
	 */
	private void setLayoutParams(){
		RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams)mAudioOnlyImage.getLayoutParams();
		lp.width = LayoutParams.MATCH_PARENT;
		lp.height = LayoutParams.MATCH_PARENT;
		mAudioOnlyImage.setLayoutParams(lp);
		mAudioOnlyImage.invalidate();
	}


	private Bitmap getAudioOnlyDefaultBitmap() {
		return BitmapFactory.decodeResource(mContext.getResources(), R.drawable.video_player_audio_only);
	}

	/**
	 * Returns null when the file does not exist or BitmapFactory cannot decode it.
	 */
	private Bitmap getAudioOnlyEmbeddedBitmap() {

		Bitmap bitmap = null;

		File f = new File(HLS_EMBEDDED_IMAGE_PATH);
		if(f != null){
			if(f.exists()){
				Log.d(TAG,"embedded HLS image available");
				bitmap = BitmapFactory.decodeFile(HLS_EMBEDDED_IMAGE_PATH);
			}
		}

		return bitmap;
	}

}
