/*
 * Converts TTML style attribute strings into ints, floats and ARGB colour ints. stringToInt and
 * stringToFloat keep only the digit characters of a value, isNumber builds on stringToInt, and
 * stringToOutline combines them with stringToColor to split an outline value into a colour and two
 * sizes.
 */
package com.sec.android.app.videoplayer.subtitle.ttml;

import android.util.Log;

public class SmpteConverter {
	private static final String TAG = SmpteConverter.class.getSimpleName();
	public static final int UNDEFIEND = -9999990;
	private static SmpteConverter mUniqueInstance = null;
	
	public static SmpteConverter getInstance(){
		if(mUniqueInstance == null)
			mUniqueInstance = new SmpteConverter();
		
		return mUniqueInstance;
	}
	public SmpteConverter(){}
	
	/**
	 * True when any character is not a space, newline or carriage return, so tabs count as content
	 * and an empty string gives false.
	 */
	public boolean isContainString(String str){
		boolean result = false;
		
		for(int i=0; i<str.length(); i++){
			if(	str.charAt(i) != ' ' &&
				str.charAt(i) != '\n' &&
				str.charAt(i) != '\r'){
				result = true;
			}
		}
		
		return result;
	}

	/**
	 * Splits on single spaces: the first non-number token becomes the colour in slot 0 and the
	 * first two numbers fill slots 1 and 2, e.g. "red 2px 3px" gives {0xffff0000, 2, 3}; unfilled
	 * slots stay UNDEFIEND.
	 */
	public int[] stringToOutline(String str){
		int[] retval = new int[3];
		retval[2] = retval[1] = retval[0] = UNDEFIEND;
		
		String[] items = str.split(" ");
		for(String Item : items){
			if(isNumber(Item) == false && retval[0] == UNDEFIEND)
				retval[0] = stringToColor(Item);
			else if(isNumber(Item) == true){
				if(retval[1] == UNDEFIEND)
					retval[1] = stringToInt(Item);
				else if(retval[2] == UNDEFIEND)
					retval[2] = stringToInt(Item);
			}
		}
		
		return retval;
	}
	
	/**
	 * A token counts as a number only if its digits give a value above zero, so "0" and "50%" are
	 * not numbers.
	 */
	public boolean isNumber(String str){
		return (stringToInt(str) > 0);
	}
	
	/**
	 * Drops every non-digit, so a sign or decimal point is lost: "-1.5em" gives 15.
	 */
	public int stringToInt(String Str){
		if(Str.contains("%"))
			return UNDEFIEND;
		String tempStr = Str;
		String numStr = new String();
		tempStr = tempStr.trim();
		
		for(int i=0; i<tempStr.length(); i++){
			if(tempStr.charAt(i) >= '0' && tempStr.charAt(i) <= '9'){
				numStr += tempStr.charAt(i);
			}
		}
		
		if(numStr.isEmpty())
			return UNDEFIEND;
		
		return Integer.parseInt(numStr);
	}
	
	public float stringToFloat(String Str){
		String tempStr = Str;
		String numStr = new String();
		tempStr = tempStr.trim();
		
		for(int i=0; i<tempStr.length(); i++){
			if((tempStr.charAt(i) >= '0' && tempStr.charAt(i) <= '9') || tempStr.charAt(i) == '.'){
				numStr += tempStr.charAt(i);
			}
		}
		
		// Throws NumberFormatException when no digits are kept or there is more than one point.
		return Float.parseFloat(numStr);
	}
	
	/**
	 * Matching ignores case and surrounding spaces; any other name leaves -999999.
	 */
	public int stringToColor(String Str){
		int color = -999999;
		String tempStr = Str.toUpperCase();
		tempStr = tempStr.trim();
		Log.v(TAG, "stringToColor : " + Str + " / " + tempStr);
		
		if("BLACK".equals(tempStr))
			color = 0xff000000;
		else if("BLUE".equals(tempStr))
			color = 0xff0000ff;
		else if("CYAN".equals(tempStr))
			color = 0xff00ffff;
		else if("DKGRAY".equals(tempStr))
			color = 0xff444444;
		else if("GREEN".equals(tempStr))
			color = 0xff00ff00;
		else if("GRAY".equals(tempStr))
			color = 0xff888888;
		else if("LTGRAY".equals(tempStr))
			color = 0xffcccccc;
		else if("MAGENTA".equals(tempStr))
			color = 0xffff00ff;
		else if("RED".equals(tempStr))
			color = 0xffff0000;
		else if("TRANSPARENT".equals(tempStr))
			color = 0x00000000;
		else if("WHITE".equals(tempStr))
			color = 0xffffffff;
		else if("YELLOW".equals(tempStr))
			color = 0xffffff00;
		
		return color;
	}
	
}
