/*
 * Shows a grid of chapter thumbnails for the video chosen by the "chaptervideoid" extra, and
 * returns the picked chapter's start time to the caller as "mResPos". On resume, a worker thread
 * fills each tile in order. It reuses a saved thumbnail file when MscEngine accepts it, and
 * otherwise grabs a still frame at (duration/num)*i. Handlers on the main thread then hide the
 * tile's spinner or show the no-chapter image. Afterwards, if space allows and the video is long
 * enough, batches of ChapterThread transcode moving thumbnails. The shared mStop flag ends these
 * loops, and pause waits for the worker before closing the engine and recycling bitmaps.
 */
package com.sec.android.app.videoplayer.videowall;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.sec.android.app.videoplayer.R;
import com.sec.android.app.videoplayer.util.VideoServiceUtil;

public class ChapterViewActivity extends Activity {
	
	public static final String TAG = "videowall-ChapterViewActivity";
	public static final boolean DBG = Global.DBG;
	
	/**
	 * Tile resource ids indexed by chapter; setView reads entry i for chapter i, so num must not
	 * exceed the twelve entries in these tables.
	 */
	private static int[] viewIdList = { 
		R.id.chapterview0, R.id.chapterview1, R.id.chapterview2, R.id.chapterview3, 
		R.id.chapterview4, R.id.chapterview5, R.id.chapterview6, R.id.chapterview7, 
		R.id.chapterview8, R.id.chapterview9, R.id.chapterview10, R.id.chapterview11
	};
	
	private static int[] progressIdList = {
		R.id.chap_progresss0, R.id.chap_progresss1, R.id.chap_progresss2, R.id.chap_progresss3, 
		R.id.chap_progresss4, R.id.chap_progresss5, R.id.chap_progresss6, R.id.chap_progresss7, 
		R.id.chap_progresss8, R.id.chap_progresss9, R.id.chap_progresss10, R.id.chap_progresss11
	};
	
	private static int[] nochapIdList = {
		R.id.nochapterimage0, R.id.nochapterimage1, R.id.nochapterimage2, R.id.nochapterimage3, 
		R.id.nochapterimage4, R.id.nochapterimage5, R.id.nochapterimage6, R.id.nochapterimage7, 
		R.id.nochapterimage8, R.id.nochapterimage9, R.id.nochapterimage10, R.id.nochapterimage11
	};
	
	private static int[] llayoutIdList = {
		R.id.linearlayout0, R.id.linearlayout1, R.id.linearlayout2, R.id.linearlayout3,
		R.id.linearlayout4, R.id.linearlayout5, R.id.linearlayout6, R.id.linearlayout7,
		R.id.linearlayout8, R.id.linearlayout9, R.id.linearlayout10, R.id.linearlayout11
	};
	
	private static int[] ttsStringList = { 
		R.string.tts_chapter_1, R.string.tts_chapter_2, R.string.tts_chapter_3, R.string.tts_chapter_4, 
		R.string.tts_chapter_5, R.string.tts_chapter_6, R.string.tts_chapter_7, R.string.tts_chapter_8, 
		R.string.tts_chapter_9, R.string.tts_chapter_10, R.string.tts_chapter_11, R.string.tts_chapter_12
	};

	/**
	 * Per-chapter arrays of length num, allocated once in initChapterView; mchapterbit slots are
	 * filled by the worker thread and recycled in chapterviewPause.
	 */
	private ProgressBar[] mprogbar = null;
	private ChapterView[] mbitview = null;
	private ImageView[] mnochapview = null;
	private LinearLayout[] mll = null;
	private Bitmap[] mchapterbit = null;
	
	/**
	 * Worker started by chapterviewResume and joined by chapterviewPause; it also runs
	 * CreateLiveThumbnail, so joining it waits for the live-thumbnail batches too.
	 */
	private Thread realTranscode = null;
	
	private int num;
	private int width;
	private int height;
	private int fps;
	/**
	 * Chapter i starts at (duration/num)*i with integer division, e.g. duration 120000 and num 12
	 * put chapter 3 at 30000.
	 */
	private int duration;
	private int trd;
	
	private String sPath;
	private String sName;
	private long mVideoid;
	private FileMgr mfileManager;
	/**
	 * Index of the keyboard-focused tile, kept within 0..num-1 by onKeyUp.
	 */
	private int position = 0;
	/**
	 * 0 while thumbnail work may go on, 1 to stop it; written on the main thread and in the
	 * receiver, read by the worker loops before each chapter or batch.
	 */
	private volatile int mStop = 0;
	private boolean atExtSdCard = false;

	@Override
	public void onCreate(Bundle bundle) {
		Log.d(TAG, "-> onCreate()");
		Global.setDevice(getApplicationContext());
		
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		mfileManager = new FileMgr(this);
		registerChapterBroadcastReciever();
		mVideoid = getIntent().getLongExtra("chaptervideoid", 0);
		if( DBG ) Log.d(TAG, "mVideoid : " + mVideoid);
		
		Log.d(TAG, "run videoplayer : true");
		// Set true for the life of this screen and cleared again in onDestroy.
		TranscodeService.runvideoplayer = true;
		
		sPath = mfileManager.getPathFileNameByVideoid(mVideoid);
		sName = mfileManager.getFileNameByVideoid(mVideoid);
		if( DBG ) Log.d(TAG, "sName : [ " + sName + " ]");
		
		// finish() only schedules the close, so the setup below still runs for an empty path or
		// name.
		if( sPath.equals("") || sName.equals("") ){
			this.finish();
		}
		
		// Remembered so the media receiver can close this screen when the scanner finishes.
		atExtSdCard = mfileManager.checkExtSdCardFile(sPath);
		if( DBG ) Log.d(TAG, "atExtSdCard : " + atExtSdCard);
		
		// Settings must be read first because initChapterView sizes its arrays by num.
		initvideowallSetting();
		initChapterView();
		super.onCreate(bundle);
	}
	
	@Override
	public void onBackPressed() {
		Log.d(TAG, "onBackPressed()");
		Intent intent = new Intent();
		// The result carries no "mResPos", so the caller gets RESULT_OK without a start position.
		setResult(Activity.RESULT_OK, intent);
		this.finish();
		super.onBackPressed();
	}
	
	@Override
	protected void onPause() {
		Log.d(TAG, "onPause()");
		super.onPause();
		
		chapterviewPause();
	}
	
	/**
	 * Stops and joins the worker before closing the engine and recycling bitmaps, so the worker
	 * never writes into a recycled bitmap.
	 */
	private void chapterviewPause() {
		
		if(realTranscode != null && realTranscode.isAlive()) {
			Log.d(TAG, "Thread isAlive");
			mStop = 1;			// for stopping TranscodingThread
			MscEngine.stopTranscoding(mStop);
			
			try {
				Log.d(TAG, "realTranscode.join();");
				realTranscode.join();
			} catch(InterruptedException ex) { ex.printStackTrace(); }
		}
		
		Log.d(TAG, "stop thread");
		MscEngine.close();
		
		// Only slots that got a still frame hold a bitmap; tiles fed from a saved thumbnail file
		// stay null and are skipped.
		for(int i = 0; i < num; i++){
			if( mchapterbit[i] != null ){
				mbitview[i].pauseView();
				mchapterbit[i].recycle();
				mchapterbit[i] = null;
			}
		}
	}
	
	@Override
	protected void onDestroy() {
		Log.d(TAG, "onDestroy()");
		Log.d(TAG, "run videoplayer : false");
		TranscodeService.runvideoplayer = false;
		
		if ( mChapterReceiver != null ) 
			unregisterReceiver(mChapterReceiver);
		
		super.onDestroy();
	}

	@Override
	protected void onResume() {
		Log.d(TAG, "onResume()");
		super.onResume();
		chapterviewResume();
	}
	
	private void chapterviewResume() {
		mStop = 0;
		MscEngine.open(false);
		duration = MscEngine.getDurationTime(sPath, false);
		Log.d(TAG, "duration time : " + duration);
		
		// A negative duration is treated as an unreadable video: a toast is shown and the screen
		// closes with no position.
		if( duration < 0 ){
			Toast.makeText(getApplicationContext(), getResources().getString(R.string.invalid_video), Toast.LENGTH_SHORT).show();
			Intent intent = new Intent();
			setResult(Activity.RESULT_OK, intent);
			this.finish();
			return;
		}

		realTranscode = new Thread(new Runnable() {
			public void run() {
				
				// mStop is checked before each chapter, so a pause stops the loop between chapters
				// rather than in the middle of one.
				for(int i = 0; i < num && mStop == 0; i++){
					if( !mfileManager.isThumbnailFile(sPath, sName, mVideoid, i) ){
						mchapterbit[i] = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);
						// Grabs the frame at the chapter start, with the chapter length
						// duration/num as the last argument; a result of 1 means success.
						int res = MscEngine.getBitmapAtTime(sPath, (duration/num)*i, mchapterbit[i], width, height, false, duration/num);
						if(res == 1){
							// msg.what is the chapter index; the handler was created on the main
							// thread, so the spinner change runs there.
							mHandler2.sendEmptyMessage(i);
							mbitview[i].setBitmapImage(mchapterbit[i], i, width, height, fps);
						}
						else {
							// failed to create this chapter thumbnail, show the "no chapter" image
							mHandler3.sendEmptyMessage(i);
						}
					}
					else {		// thumbnail is exist
						// A saved thumbnail exists: it is handed to the engine. If the engine
						// rejects it, the file is deleted and a still frame is grabbed as for a
						// missing file.
						int res = MscEngine.setThumbnail(i, mfileManager.getThumbnailFileName(sPath, sName, mVideoid, i));
						if(res == 1){
							mHandler2.sendEmptyMessage(i);
							mbitview[i].setBitmapView(i, width, height, fps);
						}
						else {
							mfileManager.deleteLastThumbnail(sPath, sName, mVideoid, i);
							mchapterbit[i] = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);
							int bitmap = MscEngine.getBitmapAtTime(sPath, (duration/num)*i, mchapterbit[i], width, height, false, duration/num);
							if(bitmap == 1){
								mHandler2.sendEmptyMessage(i);
								mbitview[i].setBitmapImage(mchapterbit[i], i, width, height, fps);
							}
							else {
								// failed to create this chapter thumbnail, show the "no chapter" image
								mHandler3.sendEmptyMessage(i);
							}
						}
					}
				}
				// for live thumbnail
				if( mfileManager.hasFreeSpace() ){
					// Videos shorter than the short threshold keep only their static thumbnails.
					if( duration < Global.getShortTimeDuration() ){
						Log.e(TAG, "duration time is " + duration + " ==> not Live but Static thumbnail");
					}
					else {
						// Clips under the long threshold pass 3 as the thumbnail time to
						// transcode; longer ones pass 10.
						int thumbtime = ( duration < Global.getLongTimeDuration() ) ? 3 : 10;
						CreateLiveThumbnail(sPath, sName, mVideoid, thumbtime, duration/num);
					}
				}
			}
		});
		realTranscode.start();
	}
	
	/**
	 * Hides the spinner of tile msg.what once its image is ready.
	 */
	private Handler mHandler2 = new Handler() {
		public void handleMessage(Message msg) {
			mprogbar[msg.what].setVisibility(View.GONE);
		}
	};
	
	/**
	 * Used when a tile failed: hides its spinner and shows the no-chapter image instead.
	 */
	private Handler mHandler3 = new Handler() {
		public void handleMessage(Message msg) {
			mprogbar[msg.what].setVisibility(View.GONE);
			mnochapview[msg.what].setVisibility(View.VISIBLE);
		}
	};
	
	/**
	 * Listens for media events on file URIs; only the scanner-finished action is acted on, and the
	 * receiver is unregistered in onDestroy.
	 */
	private void registerChapterBroadcastReciever() {
		IntentFilter cvfilter = new IntentFilter(Intent.ACTION_MEDIA_MOUNTED);
		cvfilter.addAction(Intent.ACTION_MEDIA_UNMOUNTED);
		cvfilter.addAction(Intent.ACTION_MEDIA_SCANNER_STARTED);
		cvfilter.addAction(Intent.ACTION_MEDIA_SCANNER_FINISHED);
		cvfilter.addAction(Intent.ACTION_MEDIA_CHECKING);
		cvfilter.addDataScheme("file");
		registerReceiver(mChapterReceiver, cvfilter);
	}
	
	private final BroadcastReceiver mChapterReceiver = new BroadcastReceiver() {
		public void onReceive(Context context, Intent intent) {

			// When the scanner finishes and the video lives on the external card, work is stopped
			// and the screen closes.
			if (intent.getAction().equals(Intent.ACTION_MEDIA_SCANNER_FINISHED)) {
				if( DBG ) Log.d(TAG, "mChapterReceiver - Intent.ACTION_MEDIA_SCANNER_FINISHED.");
				if( atExtSdCard ){
					if( DBG ) Log.d(TAG, "atExtSdCard : " + atExtSdCard);
					Log.d(TAG, "mStop = 1");
					mStop = 1;			// for stopping TranscodingThread
					ChapterViewActivity.this.finish();
				}
			}
		}
	};
	
	private void initvideowallSetting() {
		num = Global.getNumberOfChapter();
		width = Global.getChapterViewThumbnailWidth();
		height = Global.getChapterViewThumbnailHeight();
		fps = Global.getThumbnailFps();
		trd = Global.getChapterTranscodeThread();
		
		if( DBG ) Log.d(TAG, "width : " + width + ", height : " + height + ", trd : " + trd);
	}
	
	/**
	 * Arrays are created only when still null, so a second call keeps the existing arrays.
	 */
	private void initChapterView() {
		setContentView(R.layout.chapterview);
		
		// Add views
		if( mbitview == null ) mbitview = new ChapterView[num];
		if( mprogbar == null ) mprogbar = new ProgressBar[num];
		if( mnochapview == null ) mnochapview = new ImageView[num];
		if( mll == null ) mll = new LinearLayout[num];
		if( mchapterbit == null ) mchapterbit = new Bitmap[num];
		
		for(int i = 0; i < num && mStop == 0; i++){
			setView(i);
		}
	}
	
	/**
	 * Binds tile index to its layout views: size, spoken label, click handler, spinner shown and
	 * no-chapter image hidden until the worker reports.
	 */
	private void setView(final int index) {
		if( DBG ) Log.d(TAG, "setView : " + index);
		BitmapDrawable bd = (BitmapDrawable)getResources().getDrawable(R.drawable.video_player_no_chapter);
		
		mll[index] = (LinearLayout) findViewById(llayoutIdList[index]);
		mbitview[index] = (ChapterView) findViewById(viewIdList[index]);
		// The tile is two pixels wider and taller than the thumbnail, centred in its frame.
		mbitview[index].setLayoutParams(new FrameLayout.LayoutParams(width+2, height+2, android.view.Gravity.CENTER));
		mbitview[index].setContentDescription(getText(ttsStringList[index]));
		mbitview[index].setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The tapped index is recovered from the view id; an id not in viewIdList leaves
				// it at 0.
				int index = 0;
				int id = v.getId();
				for(int i = 0; i < viewIdList.length; i++){
					if(viewIdList[i] == id) index = i;
				}
				if( DBG ) Log.d(TAG, "onClick() : " + index + ", duration : " + duration);
				
				Log.d(TAG, "start time : " + ((duration / num) * index));
				// Clears the keyboard highlight and marks the tapped tile; position itself is not
				// moved.
				mll[position].setBackgroundColor(Color.parseColor("#ff000000"));
				mll[index].setBackgroundResource(R.drawable.video_btn_press);
				VideoServiceUtil.getInstance().resetPausedByUserFlag();
				// E.g. duration 60000, num 12, index 5 gives 25000.
				callMoviePlayerByTime(((duration / num) * index));
			}
		});
		mbitview[index].setFocusable(false);
		mbitview[index].setBackgroundColor(Color.parseColor("#f0303030"));
		
		mprogbar[index] = (ProgressBar) findViewById(progressIdList[index]);
		mprogbar[index].setVisibility(View.VISIBLE);
		
		mnochapview[index] = (ImageView) findViewById(nochapIdList[index]);
		mnochapview[index].setScaleType(ImageView.ScaleType.FIT_CENTER);
		mnochapview[index].setImageBitmap(bd.getBitmap());
		mnochapview[index].setVisibility(View.GONE);
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Any key press clears the highlight of the focused tile; onKeyUp sets it again after
		// moving.
		mll[position].setBackgroundColor(Color.parseColor("#ff000000"));
		
		return super.onKeyDown(keyCode, event);
	}
	
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		mll[position].setBackgroundColor(Color.parseColor("#ff000000"));
		
		switch (keyCode) {
			case KeyEvent.KEYCODE_ENTER:
			case KeyEvent.KEYCODE_DPAD_CENTER:
				VideoServiceUtil.getInstance().resetPausedByUserFlag();
				callMoviePlayerByTime((duration / num) * position);
				break;
				
			case KeyEvent.KEYCODE_DPAD_UP:
				// Moves by four, one grid row; from position 6 it goes to 2, while from 2 it stays
				// because 2-4 is negative.
				position = ((position-4) < 0) ? position : (position-4);
				mll[position].setBackgroundResource(R.drawable.tw_thumbnail_focused);
				break;
				
			case KeyEvent.KEYCODE_DPAD_DOWN:
				// With num 12, position 9 stays because 9+4 reaches 13.
				position = ((position+4) >= num) ? position : (position+4);
				mll[position].setBackgroundResource(R.drawable.tw_thumbnail_focused);
				break;				
				
			case KeyEvent.KEYCODE_DPAD_LEFT:
				// Left and right step by one across row ends, e.g. from 4 left goes to 3.
				position = ((position-1) < 0) ? position : (position-1);
				mll[position].setBackgroundResource(R.drawable.tw_thumbnail_focused);
				break;
				
			case KeyEvent.KEYCODE_DPAD_RIGHT:
				position = ((position+1) >= num) ? position : (position+1);
				mll[position].setBackgroundResource(R.drawable.tw_thumbnail_focused);
				break;				
		}
		
		return super.onKeyUp(keyCode, event);
	}
	
	
	/**
	 * Runs on the worker thread and transcodes in num/trd batches of trd threads. Each batch is
	 * joined before the next one starts. Chapter trd*m+n goes to thread n of batch m, e.g. num 12
	 * and trd 4 give 0-3, 4-7, 8-11. Only the first (num/trd)*trd chapters are covered, so num 12
	 * and trd 5 stop after chapter 9.
	 */
	private void CreateLiveThumbnail(String Path, String Name, long ID, int thumbTime, int time_interval){
		
		long start = System.currentTimeMillis();
		
		if( DBG ) Log.w(TAG, ID + " : chapter transcode Start!!");
		ChapterThread[] realMultipleTranscode = new ChapterThread[trd];
		for(int m = 0; m < (num/trd) && mStop == 0; m++){
			for(int n = 0; n < trd; n++){
				realMultipleTranscode[n] = new ChapterThread(this); 
				realMultipleTranscode[n].setArg(((trd * m) + n), thumbTime, time_interval);
				realMultipleTranscode[n].setPriority(Thread.MIN_PRIORITY);
				realMultipleTranscode[n].start();	
			}
			
			for(int h = 0; h < trd; h++){
				if(realMultipleTranscode[h] != null){
					try{
						realMultipleTranscode[h].join();
					} catch(InterruptedException e) { Log.d(TAG, "interrupted exception !!"); }
					
					Log.e(TAG, "End Transcoding !! :: " + m);
				}
			}
		}
		
		long end = System.currentTimeMillis();
		if( DBG ) Log.w(TAG, ID + " : chapter transcode End!! :: " + (end-start) + " ms");
	}
	
	/**
	 * setArg must be called before start, since run reads the fields it sets; the constructor
	 * ignores its context.
	 */
	public class ChapterThread extends Thread {
		private int chapter;
		private int thumbtime;
		private int time_interval;
		
		public ChapterThread(Context ctx){
			// nothing to do
		}
		
		public void setArg(int pChapter, int pThumbtime, int pTime_interval){
			chapter = pChapter;
			thumbtime =  pThumbtime;
			time_interval = pTime_interval;
		}
		
		@Override
		public void run(){
			CreateLiveThumbnailofThisChapter(sPath, sName, mVideoid, chapter, thumbtime, time_interval);
		}
	}
	
	
	/**
	 * Chapters that already have a thumbnail file are skipped. Otherwise the chapter is transcoded
	 * into its file, the file is registered with the engine, and the tile switches to that view. A
	 * failed transcode deletes the file so the next run tries again.
	 */
	private void CreateLiveThumbnailofThisChapter(String path, String name, long vid, int thischapter, int durthumbtime, int time_interval){
		Log.d(TAG, "CreateLiveThumbnailofThisChapter - chapter [ " + thischapter + " ]");
		if( !mfileManager.isThumbnailFile(path, name, vid, thischapter) ){
			String tumbFileName = mfileManager.getThumbnailFileName(path, name, vid, thischapter);
			int res = MscEngine.transcode(path, tumbFileName, ((duration/num)*thischapter), thischapter, num, width, height, fps, durthumbtime, false, time_interval);
			
			if(res == 1){
				Log.d(TAG, "transcode success!!");
				res = MscEngine.setThumbnail(thischapter, tumbFileName);
				Log.d(TAG, "set Chapter : " + res);
				
				if(res == 1){
					mbitview[thischapter].setBitmapView(thischapter, width, height, fps);
				}
			}
			else {
				Log.d(TAG, "transcode fail!!");
				mfileManager.deleteLastThumbnail(path, name, vid, thischapter);
			}
		}
	}
	
	/**
	 * Sets mStop so the loops end, and returns the start time as "mResPos"; finishing then runs
	 * onPause, which joins the worker.
	 */
	private void callMoviePlayerByTime(int sec) {
		mStop = 1;			// for stopping TranscodingThread
		Intent intent = new Intent();
		intent.putExtra("mResPos", sec);
		setResult(Activity.RESULT_OK, intent);
		this.finish();
	}
}
