/*
 * Wraps a native subtitle library behind a handle held in m_lHandle. inputFilePath, through
 * showSubtitle and toInit, opens a subtitle file, records its track count and per-track language
 * labels, then walks every track; later calls seek, switch track or change the frame rate on that
 * same handle. Every native call needs the handle from a successful toInit, and toInit always
 * releases any earlier handle first, so one instance owns at most one native session at a time.
 * Three private switch methods turn the library's integer codes for language, subtitle type and
 * character set into label strings, which are used for logging and for the language list callers
 * pick tracks from.
 */
package com.sec.android.app.videoplayer.activity;

import android.util.Log;

import com.sec.android.app.videoplayer.common.feature.Feature;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Calendar;

public class Native {
	public static final String TAG = "Native";
	private boolean DEBUG = Feature.DEBUG;
	/**
	 * Native session handle from ARCSubtitleInit; 0 means no session, and toInit treats 0 or -1
	 * from the library as a failed open.
	 */
	private long m_lHandle = 0;
	private long mDefaultSeekTime = 0;
	/**
	 * Index of the track last chosen, set by showSubtitle's loop, which ends at the last track,
	 * and by inputTrackID, even when inputTrackID then rejects it as out of range.
	 */
	private long mDefaultTrackID = 1;
	/**
	 * True only between a successful toInit and the next toDestroy; toDestroy releases the handle
	 * only when this is set, so a handle from a failed open is never passed to ARCSubtitleUnInit.
	 */
	private boolean mIsLive = false;
	/**
	 * One language label per track, indexed by track number; makeLanguagePack builds it and
	 * changeTrack(String) searches it, and it stays null until the first successful open.
	 */
	public ArrayList<String> languagesArray = null;
	/**
	 * Chooses how refreshTrackData fetches lines after the first one: false uses
	 * ARCSubtitleGetString, true uses the fixed char buffer path.
	 */
	boolean mUseNativeBuffer = false;
	private long m_subtitleCharset = 0;
	/**
	 * inputFPS stores the frame rate here just before it calls setFPS, which passes this field to
	 * ARCSubtitleSetConfig.
	 */
	public long m_ldeftFPS = 90;

	/**
	 * Language codes as returned by ARCSubtitleGetTrackInfo_Language and passed to
	 * ARCSubtitleSetConfig and ARCSubtitleSelectTrack; getLanguage(int) maps them to the label
	 * strings further down.
	 */
	public static final int SUBTITLE_LANGUAGE_UNKNOW = 0x0000;
	public static final int SUBTITLE_LANGUAGE_WESTERN_EUROPE = 14988;
	public static final int SUBTITLE_LANGUAGE_CENTRAL_EUROPE = 19496;
	public static final int SUBTITLE_LANGUAGE_CHINESE = 26895;
	public static final int SUBTITLE_LANGUAGE_TRADITION_CHINESE = 3348;
	public static final int SUBTITLE_LANGUAGE_SIMPLE_CHINESE = 3347;
	public static final int SUBTITLE_LANGUAGE_FRENCH = 6725;
	public static final int SUBTITLE_LANGUAGE_GERMAN = 7346;
	public static final int SUBTITLE_LANGUAGE_GREEK = 23729;
	public static final int SUBTITLE_LANGUAGE_ENGLISH = 5575;
	public static final int SUBTITLE_LANGUAGE_ITALIAN = 9857;
	public static final int SUBTITLE_LANGUAGE_JAPANESE = 10766;
	public static final int SUBTITLE_LANGUAGE_KOREAN = 11762;
	public static final int SUBTITLE_LANGUAGE_RUSSIAN = 18955;
	public static final int SUBTITLE_LANGUAGE_SPANISH = 19969;
	
	public static final int SUBTITLE_TYPE_STRING = 0;
	public static final int SUBTITLE_TYPE_IMAGE = 1;
	
	/**
	 * Charset codes compared against ARCSubtitleGetTrackInfo_CharSet; where a code is built from
	 * characters, the first character sits in the highest byte, e.g. 'a' shifted left 24 bits.
	 */
	private static final int SUBTITLE_CODING_ASCII =  ((int)'a'<<24) + ((int)'s'<<16) + ((int)'c'<<8) + (int)'i';	//asci
	private static final int SUBTITLE_CODING_UNICODE =  ((int)'u'<<24) + ((int)'n'<<16) + ((int)'i'<<8) + (int)'c'; //unic
	private static final int SUBTITLE_CODING_UTF8 =  ((int)'u'<<24) + ((int)'t'<<16) + ((int)'f'<<8) + (int)'8'; //utf8
	private static final int SUBTITLE_CODING_UTF16 = 1970549046;
	private static final int SUBTITLE_CODING_UTF16BE = 1970561637;
	private static final int SUBTITLE_CODING_ISO8859 = 1765291321;
	private static final int SUBTITLE_CODING_ISO8859_2 = 943012146;
	private static final int SUBTITLE_CODING_ISO8859_7 = 943012151;
	private static final int SUBTITLE_CODING_ISO2022KR = 842165106;
	private static final int SUBTITLE_CODING_ISO2022JP = 842164848;
	private static final int SUBTITLE_CODING_ISO2022CN = 842163054;
	private static final int SUBTITLE_CODING_SJIS =  ((int)'s'<<24) + ((int)'j'<<16) + ((int)'i'<<8) + (int)'s';	//sjis
	private static final int SUBTITLE_CODING_GB2312 = 842215730;
	private static final int SUBTITLE_CODING_EUCJP = 1969449584;
	private static final int SUBTITLE_CODING_EUCKR = 1969449842;
	private static final int SUBTITLE_CODING_EUCTW = 1969452151;
	private static final int SUBTITLE_CODING_BIG5 =  ((int)'b'<<24) + ((int)'i'<<16) + ((int)'g'<<8) + (int)'5'; //big5
	private static final int SUBTITLE_CODING_GBK = 1734503200;
	private static final int SUBTITLE_CODING_GBK2312 = 1731408178;
	private static final int SUBTITLE_CODING_UTF32 = 1970549554;
	private static final int SUBTITLE_CODING_GB18030 = 942682928;
	private static final int SUBTITLE_CODING_HZ = 1752834080;
	private static final int SUBTITLE_CODING_KOI8R = 1802463544;
	private static final int SUBTITLE_CODING_CP1252 = 825374002;
	/**
	 * These three are built in the opposite order: the digit written first is added unshifted, so
	 * reading the bytes from highest to lowest gives 1, 2, 5 and then that first digit.
	 */
	private static final int SUBTITLE_CODING_WIN1250 =  '0' + ('5'<<8) + ('2'<<16) + ('1'<<24); //1250
	private static final int SUBTITLE_CODING_WIN1251 =  '1' + ('5'<<8) + ('2'<<16) + ('1'<<24); //1251
	private static final int SUBTITLE_CODING_WIN1253 =  '3' + ('5'<<8) + ('2'<<16) + ('1'<<24); //1253
	/**
	 * Labels produced by getLanguage(int); these are the strings stored in languagesArray and
	 * matched by changeTrack(String).
	 */
	public static final String UNKNOWN = "SUBTITLE_LANGUAGE_UNKNOWN";
	public static final String WESTERN_EUROPE = "SUBTITLE_LANGUAGE_WESTERN EUROPE";
	public static final String CENTRAL_EUROPE = "SUBTITLE_LANGUAGE_CENTRAL EUROPE";
	public static final String CHINESE = "SUBTITLE_LANGUAGE_CHINESE";
	public static final String TRADITION_CHINESE = "SUBTITLE_LANGUAGE_TRADITION_CHINESE";
	public static final String SIMPLE_CHINESE = "SUBTITLE_LANGUAGE_SIMPLE_CHINESE";
	public static final String GERMAN = "SUBTITLE_LANGUAGE_GERMAN";
	public static final String GREEK = "SUBTITLE_LANGUAGE_GREEK";
	public static final String ENGLISH = "SUBTITLE_LANGUAGE_ENGLISH";
	public static final String ITALIAN = "SUBTITLE_LANGUAGE_ITALIAN";
	public static final String JAPANESE = "SUBTITLE_LANGUAGE_JAPANESE";
	public static final String KOREAN = "SUBTITLE_LANGUAGE_KOREAN";
	public static final String RUSSIAN = "SUBTITLE_LANGUAGE_RUSSIAN";
	public static final String SPANISH = "SUBTITLE_LANGUAGE_SPANISH";
	public static final int SUBTITLE_CODEC_GRAY8 = 1651339320;

	/**
	 * Keys for ARCSubtitleSetConfig: default language, subtitle frame rate and character set.
	 */
	public static final int SUBTITLE_SETCFG_DEFAULTLAN = 1111;
	public static final int SUBTITLE_SETCFG_SETSUBFPS = 1112;
	public static final int SUBTITLE_SETCFG_SETCHARSET = 1113;
	/**
	 * Type codes returned by getSubtitleTypeByItem; eTypeCount is its result for an unrecognised
	 * name, and it is also what inputFilePath passes to showSubtitle.
	 */
	public static final long eTypeSmi = 0l;
	public static final long eTypeSrt = 1l;
	public static final long eTypeSub = 2l;
	public static final long eTypeLrc = 4l;
	public static final long eTypeSub_Bitmap = 5l;
	public static final long eTypeCount = 6l;

	// for native array
	static final int NATIVE_BUFFER_LENGTH=256; // 256 chars for string
	static final boolean bOutputHEXValues=false;

	private static final long DEFAULT_FPS = 90;

	/**
	 * Maps a library language code to its label; any code without a case, including
	 * SUBTITLE_LANGUAGE_UNKNOW, yields UNKNOWN.
	 */
	private String getLanguage(int aLanguage)
	{
		String stringLanguage; 
		switch (aLanguage) {
			case SUBTITLE_LANGUAGE_SIMPLE_CHINESE:
				stringLanguage =  SIMPLE_CHINESE;
				break;
			
			
			case SUBTITLE_LANGUAGE_WESTERN_EUROPE:
				stringLanguage =  WESTERN_EUROPE;
				break;
			 
			case SUBTITLE_LANGUAGE_CENTRAL_EUROPE:
				stringLanguage =  CENTRAL_EUROPE;
				break;
			 
			case SUBTITLE_LANGUAGE_CHINESE:
				stringLanguage =  CHINESE;
				break;
			 
			case SUBTITLE_LANGUAGE_FRENCH:
				stringLanguage =  "SUBTITLE_LANGUAGE_FRENCH";
				break;
			 
			case SUBTITLE_LANGUAGE_TRADITION_CHINESE:
				stringLanguage =  TRADITION_CHINESE;
				break;
			 
			case SUBTITLE_LANGUAGE_GERMAN:
				stringLanguage =  GERMAN;
				break;
			 
			case SUBTITLE_LANGUAGE_GREEK:
				stringLanguage =  GREEK;
				break;
			 
			case SUBTITLE_LANGUAGE_ENGLISH:	
				stringLanguage =  ENGLISH;
				break;
			
			case SUBTITLE_LANGUAGE_ITALIAN:
				stringLanguage =  ITALIAN;
				break;
			 
			case SUBTITLE_LANGUAGE_JAPANESE:
				stringLanguage =  JAPANESE;
				break;
			 
			case SUBTITLE_LANGUAGE_KOREAN:
				stringLanguage =  KOREAN;
				break;
			 
			case SUBTITLE_LANGUAGE_RUSSIAN:
				stringLanguage =  RUSSIAN;
				break;
			 
			case SUBTITLE_LANGUAGE_SPANISH:
				stringLanguage =  SPANISH;
				break;
			 
			default:
				stringLanguage =  UNKNOWN; 
				break;
		}
		
		return stringLanguage;
	}
	
	/**
	 * Turns a library subtitle type code into a log label; codes 0 to 5 have cases, 3 is labelled
	 * DIVX though no eType constant uses 3, and anything else is UNKNOWN.
	 */
	private String getSubtitleType(int SubtitleType)
	{
		String stringSubtitleType; 
		
		switch (SubtitleType) {
		case 0:
			stringSubtitleType = "SUBTITLE_TYPE_SMI";
			break;
	
		case 1:
			stringSubtitleType =  "SUBTITLE_TYPE_SRT";
			break;
		
		
		case 2:
			stringSubtitleType =  "SUBTITLE_TYPE_SUB";
			break;
		 
		case 3:
			stringSubtitleType =  "SUBTITLE_TYPE_DIVX";
			break;
		 
		case 4:
			stringSubtitleType =  "SUBTITLE_TYPE_LRC";
			break;
		 
		case 5:
			stringSubtitleType =  "SUBTITLE_TYPE_SUB_BITMAP";
			break;
		 
		default:
			stringSubtitleType = "SUBTITLE_TYPE_UNKNOWN";
			break;
	}
	
	return stringSubtitleType;
	}
	
	/**
	 * Turns a character set code into its constant's name for logging; codes not listed, 0 among
	 * them, fall to the combined ANSI or UNKNOWN label.
	 */
	private String getCharset(int aCharset)
	{
		String stringCharset; 
		switch (aCharset) {
		
		case SUBTITLE_CODING_ASCII:
			stringCharset =  "SUBTITLE_CODING_ASCII";
			break;
		 
		case SUBTITLE_CODING_UNICODE:		
			stringCharset =  "SUBTITLE_CODING_UNICODE";
			break;
		 
		case SUBTITLE_CODING_UTF8:
			stringCharset =  "SUBTITLE_CODING_UTF8";
			break;
		 
		case SUBTITLE_CODING_UTF16:
			stringCharset =  "SUBTITLE_CODING_UTF16";
			break;
		 
		case SUBTITLE_CODING_UTF16BE:
			stringCharset =  "SUBTITLE_CODING_UTF16BE";
			break;
		 
		case SUBTITLE_CODING_ISO8859:		
			stringCharset =  "SUBTITLE_CODING_ISO8859";
			break;
		
		case SUBTITLE_CODING_ISO8859_2:
			stringCharset =  "SUBTITLE_CODING_ISO8859_2";
			break;
		
		case SUBTITLE_CODING_ISO8859_7:
			stringCharset =  "SUBTITLE_CODING_ISO8859_7";
			break;
		
		case SUBTITLE_CODING_ISO2022KR:
			stringCharset =  "SUBTITLE_CODING_ISO2022KR";
			break;
		 
		case SUBTITLE_CODING_ISO2022JP:
			stringCharset =  "SUBTITLE_CODING_ISO2022JP";
			break;
		 
		case SUBTITLE_CODING_ISO2022CN:
			stringCharset =  "SUBTITLE_CODING_ISO2022CN";
			break;
		 
		case SUBTITLE_CODING_SJIS:
			stringCharset =  "SUBTITLE_CODING_SJIS";
			break;
		 
		case SUBTITLE_CODING_GB2312:
			stringCharset =  "SUBTITLE_CODING_GB2312";
			break;
		 
		case SUBTITLE_CODING_EUCJP:
			stringCharset =  "SUBTITLE_CODING_EUCJP";
			break;
		
		case SUBTITLE_CODING_EUCKR:
			stringCharset =  "SUBTITLE_CODING_EUCKR";
			break;
		 
		case SUBTITLE_CODING_EUCTW:
			stringCharset =  "SUBTITLE_CODING_EUCTW";
			break;
		 
		case SUBTITLE_CODING_BIG5:
			stringCharset =  "SUBTITLE_CODING_BIG5";
			break;
		 
		case SUBTITLE_CODING_GBK:		
			stringCharset =  "SUBTITLE_CODING_GBK";
			break;
		
		case SUBTITLE_CODING_GBK2312:
			stringCharset =  "SUBTITLE_CODING_GBK2312";
			break;
		
		case SUBTITLE_CODING_UTF32:
			stringCharset =  "SUBTITLE_CODING_UTF32";
			break;
		 
		case SUBTITLE_CODING_GB18030:
			stringCharset =  "SUBTITLE_CODING_GB18030";
			break;
		 
		case SUBTITLE_CODING_HZ:
			stringCharset =  "SUBTITLE_CODING_HZ";
			break;
		 
		case SUBTITLE_CODING_KOI8R:		
			stringCharset =  "SUBTITLE_CODING_KOI8R";
			break;
		
		case SUBTITLE_CODING_CP1252:
			stringCharset =  "SUBTITLE_CODING_CP1252";
			break;
		
		case SUBTITLE_CODING_WIN1250:
			stringCharset =  "SUBTITLE_CODING_WIN1250";
			break;
		
		case SUBTITLE_CODING_WIN1251:
			stringCharset =  "SUBTITLE_CODING_WIN1251";
			break;
		
		case SUBTITLE_CODING_WIN1253:
			stringCharset =  "SUBTITLE_CODING_WIN1253";
			break;
		
		default:
			stringCharset =  "SUBTITLE_CODING_ANSI or UNKNOWN";
			break;
	}
		
		return stringCharset;
	}
    /**
     * Loads the native library from a fixed system path when the class is first initialised; if
     * the load fails, the class cannot be initialised and none of the native methods here can be
     * called.
     */
    static
    {
    		System.load("/system/lib/libarcsoft_subtitle.so");
    }
    /**
     * Timing and count statistics shared by all instances; toInit resets all four, so opening a
     * file in one instance clears the figures of another.
     */
    static long mInitTime = 0;
    static long mInitCount = 0;
    static long mGetStringTime = 0;
    static long mGetStringCount = 0;
    
    public void showLine(String s)
    {
    	
    }

    public String getTextBoxString()
    {
    	return null;
    }

    /**
     * Opens a session: releases the previous one, resets the statistics and passes the subtitle
     * path's bytes, in the platform default charset, with their length to ARCSubtitleInit; on
     * success it records the track count and the language labels.
     */
    private boolean toInit(String szMediaPath, String szSubtitlePath, long subtitleType)
    {
    	// Must run first so the old handle is released before m_lHandle is overwritten.
    	toDestroy();
    	
    	mInitTime = mInitCount = mGetStringTime= mGetStringCount = 0;
    	
    	long tempTime = Calendar.getInstance().getTimeInMillis();
		long lTime = System.currentTimeMillis();
		
		m_lHandle = ARCSubtitleInit(szSubtitlePath.getBytes(),szSubtitlePath.getBytes().length);
		
		showLine("Time Cost:ARCSubtitleInit =" + ( System.currentTimeMillis() - lTime) + "\n");
		
		// Both 0 and -1 mean the open failed; m_lHandle keeps that value and mIsLive stays false.
		if (m_lHandle == -1 || m_lHandle == 0)
		{
			return false; 
		}
		else
		{
			mInitTime = Calendar.getInstance().getTimeInMillis() - tempTime;
		    // mInitCount must be set before makeLanguagePack, whose loop runs up to it; here it
		    // holds the track count, e.g. 3 tracks give labels for indices 0, 1 and 2.
		    mInitCount = ARCSubtitleGetTrackNumber(m_lHandle);
		    languagesArray = makeLanguagePack();//Create languages array
		    mIsLive = true;
		    showLine("Time Cost:ARCSubtitleGetTrackNumber =" + mInitCount + "\n");
		}
		
		return true;	
    } 
    
    /**
     * Releases the native session only when one is live and then clears the handle, so calling it
     * twice, or before any open, does nothing to the library.
     */
    private void toDestroy()
    {
    	if (mIsLive)
    	{
    		ARCSubtitleUnInit(m_lHandle);
    		m_lHandle = 0;
    	}
    	mIsLive = false;
    }
    
    /**
     * Returns Integer.toHexString of the value: lowercase, no leading zeros, and negatives as
     * 32-bit two's complement, e.g. 255 gives ff and -1 gives ffffffff.
     */
    public static String getHexString(int decimalNumber){
    	String hex;
    	hex = Integer.toHexString(decimalNumber);
    	return hex;
    }
    
    /**
     * Builds one label per track index from 0 to mInitCount-1 by asking the library for each
     * track's language code; with zero tracks the list is empty.
     */
    private ArrayList<String> makeLanguagePack()
    {
    	String tempLanguage;
    	ArrayList<String> temp = new ArrayList<String>();
    	
    	for(int i = 0; i < mInitCount; i++)
    	{
    		tempLanguage = getLanguage((int) ARCSubtitleGetTrackInfo_Language(m_lHandle, i));
    		temp.add(i, tempLanguage);
    	}
    	
    	return temp;
    }
    /**
     * Label for the language of track 0, whichever track is selected.
     */
    public String getLanguage()
    {
    	return getLanguage((int) ARCSubtitleGetTrackInfo_Language(m_lHandle, 0));
    }
    
    /**
     * Moves the library's position to lTime with ARCSubtitleTime2Index, then reads text through
     * ARCSubtitleGetString with 0 as the index argument; the timestamp and span queries only feed
     * showLine, and an empty string is returned as is.
     */
    public String seekSubtitle(long lTime)
    {
		showLine("Seek to time = " + lTime + " \n");
		String subString;
		ARCSubtitleTime2Index(m_lHandle, lTime);
		showLine("ARCSubtitleTime2Index String:  \n");
		subString = getSubtitleStringByNewInterface(0);
		if (subString == null)
		{
			subString = "";
		}
		long lStartTime;
		long lTimeSpan;
		lStartTime =  ARCSubtitleGetString_TimeStamp(m_lHandle);
		lTimeSpan =  ARCSubtitleGetString_TimeSpan(m_lHandle);
		showLine("StartTime = " + lStartTime + " TimeSpan = " + lTimeSpan + "\n");

		if(subString.length() == 0)
		{		
	          showLine("lCurTime is invalid\n");
		}
		else
		{
	          showLine(subString + "\n");
		}
		
		return subString;
    }
    
    /**
     * Passes the stored m_ldeftFPS to ARCSubtitleSetConfig under SUBTITLE_SETCFG_SETSUBFPS; the
     * library returns zero for success and anything else for failure.
     */
    public  void setFPS(long lFPS)
    {
    	long lRes = ARCSubtitleSetConfig(m_lHandle, SUBTITLE_SETCFG_SETSUBFPS, m_ldeftFPS);
		if (0 != lRes)
		{
			showLine("FPS set failed.");
		}
		else
		{
			showLine("FPS set to " + lFPS + " successed.");
		}
    }
    
    /**
     * Selects the first track whose label equals Language, using that track's own language code
     * and charset argument 0; when nothing matches it selects track 0. The handle check keeps
     * native calls away from a failed or absent handle.
     */
    public void changeTrack(String Language)
    {
    	long lLanguage;
    	
    	if(m_lHandle == -1 || m_lHandle == 0 || m_lHandle == -2)
    	{
    		return;
    	}
    	
    	int trackID = 0;
    	for(int i = 0, sizeofLanguagesArray = languagesArray.size(); i < sizeofLanguagesArray; i++)
    	{
    		if(languagesArray.get(i).equals(Language))
    		{
    			trackID = i;
    			break;
    		}
    	}
    	
    	lLanguage = ARCSubtitleGetTrackInfo_Language(m_lHandle, trackID); 
        long res = ARCSubtitleSelectTrack(m_lHandle, trackID, 0, lLanguage);
        // Zero from ARCSubtitleSelectTrack means success here, and the caller is then prompted to
        // seek before reading text.
        if(0 == res)
        {
        	showLine("Please try to seek! \n");
        }
    }
    
	/**
	 * Works like the string form but takes the index directly, with no range check; inputTrackID
	 * checks the range before calling it.
	 */
	public void changeTrack(long trackID)
	{
		if(m_lHandle == -1 || m_lHandle == 0 || m_lHandle == -2)
    	{
    		return;
    	}
		long lLanguage;
		showLine("Change track to = " + trackID + " \n");
		lLanguage = ARCSubtitleGetTrackInfo_Language(m_lHandle, trackID);
        long res = ARCSubtitleSelectTrack(m_lHandle, trackID, 0, lLanguage);
        if(0 == res)
        {
        	showLine("Please try to seek! \n");
        }
	}
	/**
	 * Opens szSubtitlePath and walks every track. Null paths return quietly and a failed open
	 * throws a plain Exception; zero tracks or a rejected config leave the file open without
	 * walking any track. The empty media path that inputFilePath passes gets through the null
	 * check.
	 */
	public void showSubtitle(String szMediaPath,String szSubtitlePath,long subtitleType) throws Exception
	{
		if(szSubtitlePath == null || szMediaPath == null)
		{
			return;
		}
		showLine("Subtitle begin\n");
        showLine("input media file:" + szMediaPath + "\n");
        showLine("input subtitle file:" + szSubtitlePath + "\n");

        if(!toInit(  szMediaPath, szSubtitlePath, subtitleType)){
            throw new Exception();
        }
        
        long lTrackNum = ARCSubtitleGetTrackNumber(m_lHandle);
        if (lTrackNum > 0) {
            showLine("lTrackNum = " + lTrackNum + "\n");

            long res;
            // Frame rate 90 and the Korean default language are set before any track is selected,
            // and each later step runs only if the previous call returned 0.
            res = ARCSubtitleSetConfig(m_lHandle, SUBTITLE_SETCFG_SETSUBFPS, 90);
            if(0 == res){
                final int SUBTITLE_LANGUAGE_DEFAULT = SUBTITLE_LANGUAGE_KOREAN;
                res = ARCSubtitleSetConfig(m_lHandle, SUBTITLE_SETCFG_DEFAULTLAN, SUBTITLE_LANGUAGE_DEFAULT);
                if(0 == res){
                    mGetStringTime = 0;
                    mGetStringCount = 0;
                	
                    // Selects each track in turn and dumps its first lines, returning at once if a
                    // select fails. The last track visited stays selected, e.g. with 3 tracks
                    // track 2 is selected and mDefaultTrackID is 2.
                    for(long lTrackIndex=0; lTrackIndex<lTrackNum; lTrackIndex++)
                    {
                        mDefaultTrackID = lTrackIndex;
                            res = ARCSubtitleSelectTrack(m_lHandle, mDefaultTrackID, 0, SUBTITLE_LANGUAGE_DEFAULT);
                            
                            if(0 != res)
                            {
                              return;	
                            }
                            
                            refreshTrackData(mDefaultTrackID);
                    }
                    
                    if(mUseNativeBuffer)
                    	showLine("\n\n USING Native Buffer to getString \n");
                    else
                    	showLine("\n\n USING Java String to getString \n");
                }}
        }
	}
	/**
	 * Logs a track's language, type and charset, then reads from time 0: the line at index 0
	 * through the native buffer, then indices 1 upward until a null string or index 9.
	 */
	private void refreshTrackData(long lTrackID)
	{
		showLine("lLanguage = " + getLanguage((int) ARCSubtitleGetTrackInfo_Language(m_lHandle, lTrackID)) + "\n" );
		showLine("lSubtitleType = " + getSubtitleType((int) ARCSubtitleGetTrackInfo_SubtitleType(m_lHandle, lTrackID)) + "\n");
		showLine("lCharSet = " + getCharset((int) ARCSubtitleGetTrackInfo_CharSet(m_lHandle, lTrackID)) + "\n");

		showLine("\n---ARCSubtitleSelectTrack:lTrackIndex = " + lTrackID + "---\n");
		showLine("ARCSubtitleGetString:\n");
        
		showLine("seek Time=0ms\n");
		String subString;
        // Repositions to time 0 so the reads below start at the beginning.
        ARCSubtitleTime2Index(m_lHandle, 0);
		subString = getSubtitleStringByNativeArray(0);
		showLine(subString + "\n");
		

		for(long lIndex=1; ;lIndex++)
		{
			showLine("lIndex=" + lIndex + " ");		
			long tempTime = Calendar.getInstance().getTimeInMillis();
			// Takes lIndex as the index argument, and the result only feeds the debug log.
			long charset = ARCSubtitleGetTrackInfo_CharSet(m_lHandle, lIndex);
			if(DEBUG) Log.e(TAG, "charset : "+charset);
			if(mUseNativeBuffer)
				 subString = getSubtitleStringByNativeArray(lIndex);
			else
				 subString = getSubtitleStringByNewInterface(lIndex);
				mGetStringTime += Calendar.getInstance().getTimeInMillis() - tempTime;
			
			// A null from either fetch path ends the walk.
			if (subString == null) //no more text
	        {
	        	 break;
	        }
			else{
		        showLine(subString + "\n");
		        // stop after the ninth line
		        if(lIndex == 9)
		        {
		        	showLine("to avoid ANR, please use Seek\n");
		        	break;
		        }
			
		        mGetStringCount++;
			}
		}
		showLine("Subtitle end\n");
	}

	/**
	 * Fills a 256-char buffer through ARCSubtitleGetString_Native, where 0 means success and
	 * anything else gives null. Each char is narrowed to its low byte, the non-NUL chars are
	 * counted, and that many leading bytes are decoded as UTF-8; e.g. 5 non-NUL chars give a
	 * string built from bytes 0 to 4.
	 */
	private String getSubtitleStringByNativeArray(long lIndex)
	{
		int lStrRealLength = 0;
		byte[] byteArray = null;
		String strResult = null;
		char [] szNativeBuffer=new char[NATIVE_BUFFER_LENGTH]; // 256 chars for string

		int result = ARCSubtitleGetString_Native(m_lHandle, lIndex, szNativeBuffer, NATIVE_BUFFER_LENGTH);
		if(result != 0)
		{ 
			strResult = null;
		}
		else
		{
	        // copy char[] to byte[]				
	        byteArray = new byte[NATIVE_BUFFER_LENGTH];
	        for (int Index = 0; Index < NATIVE_BUFFER_LENGTH; Index++) {
	        	byteArray[Index] = (byte)szNativeBuffer[Index];
	        	if(szNativeBuffer[Index]!='\0')
	        		lStrRealLength++;
	        }
				
	    	// Every Java platform supports UTF-8, so this catch is not expected to run; if it did,
	    	// the method would return null.
	    	try {
	    		strResult = new String(byteArray, 0, lStrRealLength,"UTF-8" );
	    	} catch (UnsupportedEncodingException e) {
	    		e.printStackTrace();
	    	}
		}
		
		return strResult;
	}
	
	/**
	 * Reads the text directly as a Java string from ARCSubtitleGetString and times the call; a
	 * null result is passed on and ends refreshTrackData's loop.
	 */
	private String getSubtitleStringByNewInterface(long lIndex)
	{
		long lTime = System.currentTimeMillis();
		String SubtitleString = ARCSubtitleGetString(m_lHandle, lIndex);
		
		showLine("Time Cost:ARCSubtitleGetString =" + ( System.currentTimeMillis() - lTime) + "\n");
		
		return SubtitleString;
	}
	
	/**
	 * Maps a type name, ignoring case, to an eType code, e.g. SUBTITLE_TYPE_SAMI gives eTypeSmi;
	 * any other name gives eTypeCount.
	 */
	public long getSubtitleTypeByItem(String Item)
	{
		if (Item.equalsIgnoreCase("subtitle_type_srt")) {
			return eTypeSrt;
		} else if (Item.equalsIgnoreCase("subtitle_type_sami")) {
			return eTypeSmi;
		} else if (Item.equalsIgnoreCase("subtitle_type_sub")) {
			return eTypeSub;
		} else if (Item.equalsIgnoreCase("subtitle_type_lrc")) {	
			return eTypeLrc;
		} else if (Item.equalsIgnoreCase("subtitle_type_sub_image")) {
			return eTypeSub_Bitmap;
		}
		
		return eTypeCount;
	}

	// Check for file path
	public void inputFilePath(String filepath)throws Exception 
	{
    	String szPath = filepath;
    	
    	// A null or empty path is only logged; the handle check below still runs, so a session
    	// opened earlier keeps being used.
    	if (szPath == null || szPath.length() == 0) {
    	    Log.e(TAG, " filepath error!!!!");
    	} else {
			showSubtitle("", szPath, eTypeCount);
		}

    	// Runs after a successful open: zero tracks throw, otherwise track 0's charset is read and
    	// set back as the session charset.
    	if (m_lHandle != 0) {
			long lTrackNum = ARCSubtitleGetTrackNumber(m_lHandle);
			if(DEBUG) Log.e("tracer", "tracer2");
			if (lTrackNum <= 0) {
			    if(DEBUG) Log.d("tracer", "Error");
                throw new Exception();
            }
			int trackIndex = 0;
			// The library code is narrowed to int and widened back to long before it goes to
			// ARCSubtitleSetConfig.
			m_subtitleCharset = (int) ARCSubtitleGetTrackInfo_CharSet(m_lHandle, trackIndex);
			
			Log.d(TAG, "m_subtitleCharset : "+m_subtitleCharset);
			ARCSubtitleSetConfig(m_lHandle, SUBTITLE_SETCFG_SETCHARSET, m_subtitleCharset);
		}		
	}
	 
	 /**
	  * A negative time returns an empty string without touching the library; otherwise the time is
	  * stored and the subtitle text at that time is returned.
	  */
	 public String inputSeekTime(long seektime)
	 {
		String tempString;
		long tempTime = seektime;

		if (tempTime < 0)
		{
		tempString = "";
		Log.e(TAG, "seekTime error!!!!");
		}
		else
		{
		mDefaultSeekTime = tempTime;
		tempString= seekSubtitle(mDefaultSeekTime);
		}
		return tempString;
	 }

	// Check for fps
	public void inputFPS(String inputedFPS)
	{
		if(DEBUG) Log.i(TAG, "inputFPS, inputedFPS:"+inputedFPS);
		String tempString = inputedFPS;

		// Only non-empty all-digit strings pass, e.g. 25 is accepted while -1 or 23.976 is
		// rejected; a digit string too long for a long makes parseLong throw
		// NumberFormatException.
		if (tempString == null || tempString.length() == 0 || !tempString.matches("\\d*"))
		{
			Log.e(TAG, "inputFPS, inputedFPS error!!!!!!!!");
		} else {
			m_ldeftFPS = Long.parseLong(tempString);
			if(DEBUG) Log.i(TAG, "inputFPS, m_ldeftFPS :"+m_ldeftFPS);
			setFPS(m_ldeftFPS);
		}
	}

	// Check for track
	public void inputTrackID(String trackid)
	{
		String tempString = trackid;

		if(DEBUG) Log.e(TAG, "inputTrackID, trackid :" + trackid);
		// Same digit check as inputFPS; the parsed id must then fall in 0 to trackNum-1, so with 3
		// tracks the input 3 is rejected.
		if (tempString == null || tempString.length() == 0 || !tempString.matches("\\d*")) {
			Log.e(TAG, "trackID error!!!");
		} else {
			mDefaultTrackID = Long.parseLong(tempString);
			long trackNum = ARCSubtitleGetTrackNumber(m_lHandle);
			if (mDefaultTrackID < 0 || mDefaultTrackID >= trackNum) {
				Log.e(TAG, "inputTrackID, trackrange_error!!!");
			} else {
				// Selects the track, then dumps its first lines starting from time 0.
				changeTrack(mDefaultTrackID);
				refreshTrackData(mDefaultTrackID);
			}
		}
	}

    /**
     * Native entry points. Each takes the handle from ARCSubtitleInit, and the int results of the
     * select, set-config and string-into-buffer calls are read as 0 on success.
     */
    public native long ARCSubtitleInitFromFile(String mediaPath,String subtitlePath,long fileType);
    public native long ARCSubtitleInit(byte[] sub,long Length);
    public native String ARCSubtitleGetString(long lHandle, long lTrackIndex);
    public native int ARCSubtitleGetString_Native(long lHandle, long lTrackIndex,
            char szString[], long lSize);
    public native int ARCSubtitleUnInit(long lHandle);
    public native long ARCSubtitleGetTrackInfo_CharSet(long lHandle, long lIndex);
    public native long ARCSubtitleGetTrackInfo_Language(long lHandle, long lIndex);
    public native long ARCSubtitleGetTrackInfo_SubtitleType(long lHandle, long lIndex);
    public native long ARCSubtitleGetTrackInfo_StartTime(long lHandle, long lIndex);
    public native long ARCSubtitleGetTrackInfo_EndTime(long lHandle, long lIndex);
    public native int ARCSubtitleGetTrackNumber(long lHandle);
    public native int ARCSubtitleSelectTrack(long lHandle, long lIndex, long SubtitleCharSet, long SubLanguage);
    public native int ARCSubtitleIndex2Time(long lHandle, long lIndex);
    public native int ARCSubtitleTime2Index(long lHandle, long lTime);
    public native int ARCSubtitleSetConfig(long lHandle, long lType, long lValue);
    public native long ARCSubtitleGetString_TimeStamp(long lHandle);
    public native long ARCSubtitleGetString_TimeSpan(long lHandle);
};
