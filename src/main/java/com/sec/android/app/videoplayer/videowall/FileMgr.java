/*
 * Keeps a table of per-video thumbnail records, served by ThumbProvider, in step with the videos
 * MediaStore lists, and maps each video to thumbnail files on disk. Lookup helpers read id, path
 * and title from MediaStore cursors built with proj, whose column order fixes the INDEX constants.
 * Thumbnail files live in a per-video folder under baseThumbnailPath, named from the title and a
 * chapter number, with a dot-prefixed temporary twin that renameThumbFile moves into place.
 * thumbnailDBSync first clears every record's isexist flag, then marks or inserts a record for
 * each current video, then deletes the records and thumbnail files left unmarked. The
 * filemgrInterrupt flag, set through setInterruptflag, stops each of these loops before the next
 * row.
 */
package com.sec.android.app.videoplayer.videowall;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.provider.MediaStore;
import android.util.Log;

import java.io.File;
import java.io.IOException;

public class FileMgr {
	private static final String TAG = "videowall-FileMgr";
	private static final boolean DBG = Global.DBG;

	/**
	 * Supplies the ContentResolver for every query, insert, update and delete except getVideoList,
	 * which takes its own Context.
	 */
	private Context m_context = null;
	/**
	 * Root of all thumbnail folders; getThumbnailFilePath appends movie_ and the video id, so a
	 * folder depends only on the id.
	 */
	static private final String baseThumbnailPath = "/mnt/sdcard/.thumbnails/";
	/**
	 * Column order of ThumbProvider queries; code reads by position, so 0 is _id, 1 videoid, 2
	 * path, 3 name and 7 isexist, and reordering breaks those reads.
	 */
	static public String[] THUMBANIL_PROJECTION = new String[] {
		 "_id", 
		 "videoid", 
		 "path",
		 "name",              
		 "thumbnailstat", 
		 "nbchapter", 
		 "nblist", 
		 "isexist" 
	 };

	/**
	 * Values stored in the thumbnailstat column; dbInsert starts each record at VW_STAT_NEW and
	 * getVWStatus turns them into names for logs.
	 */
	public static final int VW_STAT_NEW = 2561; // START A THUNBNAIL CREATE
	public static final int VW_STAT_ONGOING = 2562; // THUMANIL CREATING
	public static final int VW_STAT_COMPLETE = 2563; // THUMBNAIL CREATION COMPLETE
	public static final int VW_STAT_NOT_SUPPORT = 2564; // THUMBNAIL IS NOT SUPPORTER

	/**
	 * MediaStore projection; INDEX_VIDEO_ID, INDEX_VIDEO_PATH, INDEX_VIDEO_NAME and the literal 0,
	 * 1 and 2 reads below depend on this order.
	 */
	public String[] proj = {
		 MediaStore.Video.VideoColumns._ID, 
		 MediaStore.Video.VideoColumns.DATA,
		 MediaStore.Video.VideoColumns.TITLE
	};

	public static final int INDEX_VIDEO_ID = 0;
	public static final int INDEX_VIDEO_PATH = 1;
	public static final int INDEX_VIDEO_NAME = 2;
	/**
	 * 0 lets the sync, init and purge loops run; 1 makes them stop before the next row, leaving
	 * later rows unprocessed.
	 */
	public volatile int filemgrInterrupt = 0;
	
	public FileMgr(Context context){
		m_context = context;
		filemgrInterrupt = 0;
	}
	
	public void setInterruptflag(boolean flag){
		filemgrInterrupt = (flag == true) ? 1 : 0;
	}
	
	/**
	 * Positions the cursor itself, so callers may pass any row index; the cursor must be built
	 * with proj for INDEX_VIDEO_ID to be the id.
	 */
	public long getVideoId(Cursor video_cur, int position){
		video_cur.moveToPosition(position);
		long id = video_cur.getLong(INDEX_VIDEO_ID);
		return id;
	}

	public String getPathFileName(Cursor video_cur, int position){
		video_cur.moveToPosition(position);
		String path = video_cur.getString(INDEX_VIDEO_PATH);
		return path;
	}

	public String getOnlyFileName(Cursor video_cur, int position){
		video_cur.moveToPosition(position);
		String name = video_cur.getString(INDEX_VIDEO_NAME);
		return name;
	}
	
	/**
	 * Returns the DATA column of the matching MediaStore row, or an empty string when no row has
	 * that id.
	 */
	public String getPathFileNameByVideoid(long vid){
		String path="";
		Cursor cur = m_context.getContentResolver().query(
				MediaStore.Video.Media.EXTERNAL_CONTENT_URI, proj, MediaStore.Video.VideoColumns._ID+"="+vid, null, null);
		
		if(cur.getCount()>0) {
			cur.moveToFirst();
			path = cur.getString(1);
		}
		cur.close();
		return path;
	}
	
	public String getFileNameByVideoid(long vid){
		String name="";
		Cursor cur = m_context.getContentResolver().query(
				MediaStore.Video.Media.EXTERNAL_CONTENT_URI, proj, MediaStore.Video.VideoColumns._ID+"="+vid, null, null);
		
		if(cur.getCount()>0) {
			cur.moveToFirst();
			name = cur.getString(2);
		}
		cur.close();
		return name;
	}
	
	/**
	 * The path goes in as a selection argument, so its characters are not parsed as SQL; returns
	 * the title or an empty string.
	 */
	public String getFileNameByPathName(String path){
		String name="";
		Cursor cur = m_context.getContentResolver().query(
				MediaStore.Video.Media.EXTERNAL_CONTENT_URI, proj, MediaStore.Video.VideoColumns.DATA+"=?", new String[] { path }, null);
		if(cur.getCount()>0) {
			cur.moveToFirst();
			name = cur.getString(2);
		}
		cur.close();
		return name;
	}
	
	/**
	 * Returns 0 when no MediaStore row has this path.
	 */
	public long getVideoidByPathName(String path){
		long vid = 0;
		Cursor cur = m_context.getContentResolver().query(
				MediaStore.Video.Media.EXTERNAL_CONTENT_URI, proj, MediaStore.Video.VideoColumns.DATA+"=?", new String[] { path }, null);
		if(cur.getCount()>0) {
			cur.moveToFirst();
			vid = cur.getLong(0);
		}
		cur.close();
		return vid;
	}

	/**
	 * Calls getThumbnailFileName, so merely checking creates the video's thumbnail folder if it is
	 * absent.
	 */
	public boolean isThumbnailFile(String sPathName, String sOnlyFileName, long vid, int chapter){
		String thumbnailname = getThumbnailFileName(sPathName, sOnlyFileName, vid, chapter);
		File fileImage = new File(thumbnailname);
		return fileImage.exists();
	}

	public boolean hasThumbnailsforList(String sPathName, String sOnlyFileName, long vid)
	{
		boolean isthumb = true;
		// a negative chapter selects the list-view thumbnail
		if(isThumbnailFile(sPathName, sOnlyFileName, vid, -1) == false)	isthumb=false;
		return isthumb;
	}

	/**
	 * True only if every chapter from 0 to Global.getNumberOfChapter() minus 1 has its file; the
	 * loop keeps checking after a miss, and with zero chapters it returns true.
	 */
	public boolean hasThumbnailsforChapter(String sPathName, String sOnlyFileName, long vid)
	{
		boolean isthumb = true;

		for(int i=0 ; i < Global.getNumberOfChapter(); i++){
			if(isThumbnailFile(sPathName, sOnlyFileName, vid, i) == false)
			{
				isthumb=false;
			}
		}
		return isthumb;
	}

	public String getThumbnailFileName(String sPathName, String sOnlyFileName, long vid, int chapter){
		String tmp;
		String thumbnailname = "";

		// Slashes are stripped from the title so it cannot add path levels; for example a/b
		// becomes ab.
		tmp = sOnlyFileName.replaceAll("\\/", "");

		thumbnailname = getThumbnailFilePath(sPathName, tmp, vid);
		File folder = new File(thumbnailname);
		if (!folder.exists()){
			folder.mkdirs();
		}

		// Example: vid 42, title Clip, chapter 7 gives "00007", whose last four characters make
		// movie_42/Clip.0007.lvl; chapter -1 gives movie_42/Clip.ListView.lvl. Chapters above 9999
		// keep only their last four digits.
		if(chapter < 0){
			thumbnailname = thumbnailname + "/" + tmp + ".ListView.lvl";
		}else{
			String number = "0000"+chapter;
			thumbnailname = thumbnailname + "/" + tmp + "." + number.substring(number.length()-4)+ ".lvl";
		}
		return thumbnailname;
	}

	/**
	 * Builds the same name as getThumbnailFileName with a dot before the title, giving a hidden
	 * temporary file in the same folder that renameThumbFile can later move onto the final name.
	 */
	public String getTmpThumbnailFileName(String sPathName, String sOnlyFileName, long vid, int chapter){
		String tmp;
		String thumbnailname = "";

		tmp = sOnlyFileName.replaceAll("\\/", "");

		thumbnailname = getThumbnailFilePath(sPathName, tmp, vid);
		File folder = new File(thumbnailname);
		if (!folder.exists()){
			folder.mkdirs();
		}

		if(chapter < 0){
			thumbnailname = thumbnailname + "/." + tmp + ".ListView.lvl";
		}else{
			String number = "0000"+chapter;
			thumbnailname = thumbnailname + "/." + tmp + "." + number.substring(number.length()-4)+ ".lvl";
		}
		return thumbnailname;
	}
	
	public String getThumbnailFilePath(String sPathName, String sOnlyFileName, long mvideoid)
	{
		String thumbnailname = "";

		thumbnailname = baseThumbnailPath + "movie_" + mvideoid;
		return thumbnailname;
	}

	/**
	 * Reads the video id at position from the cursor and asks MediaStore for its micro-kind
	 * thumbnail.
	 */
	public Bitmap loadVideoThumbnail(Cursor video_cur, int position) {
		Bitmap tmpbmp = MediaStore.Video.Thumbnails.getThumbnail(m_context.getContentResolver(), getVideoId(video_cur, position), MediaStore.Video.Thumbnails.MICRO_KIND, null);
		return tmpbmp;
	}

	public Bitmap createVideoThumbnail(String filePath, long time) {
	    MediaMetadataRetriever retriever = new MediaMetadataRetriever();
	    try {
	        if(DBG) Log.d(TAG, "createVideoThumbnail. time : " + time);

	        // time is in milliseconds and getFrameAtTime takes microseconds, so 1500 ms becomes
	        // 1,500,000 us.
	        long timeUs = time * 1000;

	        retriever.setDataSource(filePath);
	        Bitmap bitmap = retriever.getFrameAtTime(timeUs);
	        return bitmap;
	    } finally {
	        try {
	            retriever.release();
	        } catch (IOException e) {
	            Log.e(TAG, "createVideoThumbnail. release : " + e);
	        }
	    }
	}

	/**
	 * Removes both the final and the temporary file for one chapter, or the list-view pair when
	 * chapter is -1.
	 */
	public void deleteLastThumbnail(String Path, String name, long vid, int chapter){
		if(DBG) Log.d(TAG, "deleteLastThumbnail(), vid : " + vid + ", chapter : " + chapter);
		String lastThumbnail = null;
		String lastTmpthumbnail = null;

		if(chapter < Global.getNumberOfChapter()){
			lastThumbnail = getThumbnailFileName(Path, name, vid, chapter);
			lastTmpthumbnail = getTmpThumbnailFileName(Path, name, vid, chapter);
		}

		File file = new File(lastThumbnail);
		File file1 = new File(lastTmpthumbnail);

		if (file.exists()) file.delete();
		if (file1.exists()) file1.delete();
	}

	public void deleteAllThumbnail(String Path, String name, long vid){
		if(DBG) Log.d(TAG, "deleteAllThumbnail(), vid : " + vid);

		// starts at -1 to include the list-view thumbnail
		for(int i=-1; i < Global.getNumberOfChapter(); i++){
			deleteLastThumbnail(Path, name, vid, i);
		}
		// removes the per-video folder only when it is now empty
		new File(getThumbnailFilePath(Path, name, vid)).delete();
	}

	/**
	 * Renames the temporary thumbnail onto its final name; a failure is only logged and the
	 * temporary file stays where it was.
	 */
	public void renameThumbFile(String tmp, String thumb){
		File oldFile = new File(tmp);
		File newFile = new File(thumb);
		if(oldFile.renameTo(newFile) != true){
			Log.e(TAG, "folder name changes failed!!");
		}
	}

	/**
	 * The caller owns and must close the returned cursor; its rows use proj, so the position-based
	 * getters apply to it.
	 */
	public Cursor getVideoList(Context context){
		return context.getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, proj, null, null, null);
	}

	/**
	 * Treats the card as present when its mount point reports free space above zero;
	 * File.getFreeSpace returns 0 for a path that does not exist.
	 */
	public boolean isExtSdCard(){
		final String MOUNT_EXTERNAL_SDCARD = "/storage/extSdCard";
		File extdir = new File(MOUNT_EXTERNAL_SDCARD);
		return ((long)extdir.getFreeSpace() > 0)? true : false; 
	}

	/**
	 * True only when internal storage reports more than 500,000,000 free bytes.
	 */
	public boolean hasFreeSpace() {
		boolean retVal = true;
		
		//phone storage free space
		final String MOUNT_INTERNAL_SDCARD = "/storage/sdcard0";
		File extdir = new File(MOUNT_INTERNAL_SDCARD);
		long freeSpace = (long) extdir.getFreeSpace();
		if (freeSpace > 500000000L) {
			retVal = true;
		} else {
			if(DBG) Log.d(TAG, "free space is not sufficient");
			retVal = false;
		}
		return retVal;
	}

	public static boolean isVzwVosDir(String fileName) {
		return false;
	}

	public boolean checkExtSdCardFile(String pathName){
		// Matches the mount path anywhere in pathName, not just at its start.
		if(pathName.matches(".*/storage/extSdCard.*")){
			return true;
		}else{
			return false;
		}
	}

	/**
	 * Renames movie_<oldVid> to movie_<newVid> so thumbnails follow a file whose MediaStore id
	 * changed; path and name do not affect either folder name.
	 */
	public void changeThumbnailFolder(String path, String name, long oldVid, long newVid){
		String oldThmbPath = getThumbnailFilePath(path, name, oldVid);
		File oldFile = new File(oldThmbPath);

		String newThmbPath = getThumbnailFilePath(path, name, newVid);
		File newFile = new File(newThmbPath);

		if(oldFile.renameTo(newFile) != true){
			Log.e(TAG, "folder name changes failed!!");
		}
	}
    
	/**
	 * Runs after thumbnailDBSync has marked every live video, so rows still at isexist=0 have no
	 * matching video. When the external card is absent, rows for its paths are kept, so their
	 * thumbnails survive until the card returns.
	 */
	public void dbDeleteRecordnThumbs(){
		Cursor cs = m_context.getContentResolver().query(ThumbProvider.CONTENT_URI,  
				THUMBANIL_PROJECTION, "isexist=0", null, null);

		String path, name;
		long vid;
		boolean isext = isExtSdCard();
 		cs.moveToFirst();
 		while(!cs.isAfterLast() && (filemgrInterrupt == 0)){
 			path = cs.getString(2);
 			name = cs.getString(3);
 			vid = cs.getLong(1);
			if(isext){
				dbDelete_id(cs.getInt(0));
				deleteAllThumbnail(path, name, vid);
			}else if(checkExtSdCardFile(path) == false){
				dbDelete_id(cs.getInt(0));
				deleteAllThumbnail(path, name, vid);
			}
	 		cs.moveToNext();
 		}
 		cs.close();
	}
 		
	/**
	 * Order matters: clearing isexist first lets the purge at the end remove only records no video
	 * matched. Internal files are matched by videoid, external-card files by path, because a card
	 * file's MediaStore id can change while its path stays.
	 */
	public void thumbnailDBSync(){
    		long vid;
    		String path;
    		String name;
    		
    		dbIsexistFlagInit();
    		
    		Cursor service_videoCursor = m_context.getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, proj, null, null, null);
    		if(service_videoCursor != null) {
    			for (int i=0; i<service_videoCursor.getCount() && (filemgrInterrupt == 0) ; i++) {
    				path = getPathFileName(service_videoCursor, i);
    				name = getOnlyFileName(service_videoCursor, i);
    				vid = getVideoId(service_videoCursor, i);
    				if(path != null && name != null){
    					if(DBG) Log.d(TAG, "[" + vid + "][ " + name + " ][ " + path + " sync !!");
    					if(checkExtSdCardFile(path) == false){
	            			Cursor cs = m_context.getContentResolver().query(ThumbProvider.CONTENT_URI,  
	            					THUMBANIL_PROJECTION, "videoid="+vid, null, null);
	            			if(cs.getCount()<1){ // Insert a new record in the DB
								dbInsert(path, name, vid);
							}else{
								cs.moveToFirst();
								dbUpdate_isexist(cs.getInt(0), 1);
							}
							cs.close();
	            		}else{ // record for external sdcard file
	            			Cursor cur1 = m_context.getContentResolver().query(ThumbProvider.CONTENT_URI,  
	                				THUMBANIL_PROJECTION, "path=?", new String[] { path }, null);
	
							if(cur1.getCount()<1){
								dbInsert(path, name, vid);
							}else{
								cur1.moveToFirst();
	                			// Same path under a new id: the record takes the new id and the
	                			// folder is renamed, so existing thumbnails are reused rather than
	                			// rebuilt.
	                			if(vid != cur1.getLong(1)){ // path is same, videoid is changed
	                				dbUpdate_extExist(cur1.getInt(0), vid, 1L);
	                				changeThumbnailFolder(path, name, cur1.getLong(1), vid);
	                			}else{
	                				dbUpdate_isexist(cur1.getInt(0), 1);
	                			}
							}
							cur1.close();
	            		}
            		} 
    			}
    			service_videoCursor.close();
            	// Runs only when the MediaStore query succeeded; if the interrupt flag is set its
            	// loop does nothing, so an interrupted sync deletes no records or files.
            	dbDeleteRecordnThumbs();
    		}
    	}
     
    	public void dbPrintList(){
    		Log.i(TAG, "-> dbPrintList()");
        	Cursor cs = m_context.getContentResolver().query(ThumbProvider.CONTENT_URI,  
        			THUMBANIL_PROJECTION, null, null, null);
        	for(int i = 0; i < cs.getCount(); i++){
        		dbPrintOut(cs, i);
        	}
        	cs.close();
    	}

    	public void dbPrintOut(Cursor cur, int position){
        	cur.moveToPosition(position);
        	
        	if(DBG) Log.i(TAG, "dbPrintOut : " + position);
        	if(DBG) Log.i(TAG, "==========================================");
        	if(DBG) Log.i(TAG, "id : " + cur.getInt(0));
        	if(DBG) Log.i(TAG, "videoid : " + cur.getLong(1));
        	// Index 7 is isexist in THUMBANIL_PROJECTION.
        	if(DBG) Log.i(TAG, "isexist : " + cur.getInt(7));
    	}

    	public String getVWStatus(int status){
    		String str;
    		switch(status){
    			case VW_STAT_NEW:
    				str = "VW_STAT_NEW";
    				break;
    			case VW_STAT_ONGOING:
    				str = "VW_STAT_ONGOING";
    				break;
    			case VW_STAT_COMPLETE:
    				str = "VW_STAT_COMPLETE";
    				break;
    			case VW_STAT_NOT_SUPPORT:
    				str = "VW_STAT_NOT_SUPPORT";
    				break;
    			default:
    				str = "VW_UNKNOWN";
    				break;
    		}
    		return str;
    	}

    	/**
    	 * New records start with isexist 1 so the purge that ends thumbnailDBSync keeps them, with
    	 * zero chapter and list counts.
    	 */
    	public void dbInsert(String path, String name, long vid){
    		if(DBG) Log.d(TAG, "dbInsert : " + vid);
    		ContentResolver cr = m_context.getContentResolver();
    		ContentValues initialValues = new ContentValues();
    		initialValues.put("videoid", vid);
    		initialValues.put("path", path);
    		initialValues.put("name", name);
    		initialValues.put("thumbnailstat", VW_STAT_NEW);
    		initialValues.put("nbchapter", 0);
    		initialValues.put("nblist", 0);
    		initialValues.put("isexist", 1);
    		cr.insert(ThumbProvider.CONTENT_URI, initialValues);
    	}

    	public void dbUpdate_isexist(int rowid, int exist){
    		Log.d(TAG, "dbUpdate_isexist : dbid[ " + rowid + " ] --> " + exist);
    		ContentResolver cr = m_context.getContentResolver();
    		ContentValues initialValues = new ContentValues();
    		initialValues.put("isexist", exist);
    		cr.update(ThumbProvider.CONTENT_URI, initialValues, "_id="+rowid, null);
    	}

    	/**
    	 * Used when an external-card file keeps its path but gets a new MediaStore id; writes the
    	 * new id and the exist flag in one update.
    	 */
    	public void dbUpdate_extExist(int rowid, long newVideoid, long exist){
    		if(DBG) Log.d(TAG, "dbUpdate_isexist : vid [ " + newVideoid + " ] dbid[ " + rowid + " ] --> " + exist);
    		ContentResolver cr = m_context.getContentResolver();
    		ContentValues initialValues = new ContentValues();
    		initialValues.put("isexist", exist);
    		initialValues.put("videoid", newVideoid);
    		cr.update(ThumbProvider.CONTENT_URI, initialValues, "_id="+rowid, null);
    	}

    	public void dbDelete_id(int rowid){
    		Log.d(TAG, "dbDelete_id : thumbid[ " + rowid + " ] Deleted");
    		ContentResolver cr = m_context.getContentResolver();
    		cr.delete(ThumbProvider.CONTENT_URI, "_id="+rowid, null);
    	}

    	/**
    	 * Clears isexist on every record so the following sync can mark the live ones; an
    	 * interrupt partway leaves only some rows cleared.
    	 */
    	public void dbIsexistFlagInit(){
    		Cursor cs = m_context.getContentResolver().query(ThumbProvider.CONTENT_URI,  
    				THUMBANIL_PROJECTION, null, null, null);
    		cs.moveToFirst();
    		while(!cs.isAfterLast() && (filemgrInterrupt == 0)){
    			dbUpdate_isexist(cs.getInt(0), 0);
    			cs.moveToNext();
    		}
    		cs.close();
    	}
}
