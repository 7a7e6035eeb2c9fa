/*
 * Parses one TTML fragment string, a p element or a head element, with a DOM parser into rows of
 * attribute values, and converts values from a chosen row for the subtitle renderer. Each row is a
 * String array indexed by the constants TEXT to DURATION, whose slots line up with the names in
 * ELEMENT_STRINGS. parseTag clears the shared mParsedArray, and parseByTag adds the first row and
 * walks the document. saveElementValues and saveTextValues always write into the last row, so a
 * new row must be added before values meant for it are saved. The style getters then read rows
 * from the latest parse through SmpteConverter.
 */
package com.sec.android.app.videoplayer.subtitle.ttml;

import android.util.Log;

import com.sec.android.app.videoplayer.common.wrapper.LogS;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.StringReader;
import java.util.ArrayList;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

public class SmpteParser {
	private final static String TAG = "TTML_Parser";

	/**
	 * Slot indexes in each parsed row; each equals the position of its attribute name in
	 * ELEMENT_STRINGS, and TEXT holds element text rather than an attribute.
	 */
	public static final int TEXT = 0;
	public static final int XML_ID = 1;
	public static final int STYLE = 2;
	public static final int BEGIN = 3;
	public static final int END = 4;
	public static final int REGION = 5;
	public static final int BACKGROUND_COLOR = 6;
	public static final int COLOR = 7;
	public static final int DIRECTION = 8;
	public static final int DISPLAY = 9;
	public static final int DISPLAY_ALIGN = 10;
	public static final int EXTENT = 11;
	public static final int FONT_FAMILY = 12;
	public static final int FONT_SIZE = 13;
	public static final int FONT_STYLE = 14;
	public static final int FONT_WEIGHT = 15;
	public static final int FONT_HEIGHT = 16;
	public static final int OPACITY = 17;
	public static final int ORIGIN = 18;
	public static final int PADDING = 19;
	public static final int SHOW_BACKGROUND = 20;
	public static final int TEXT_ALIGN = 21;
	public static final int TEXT_DECORATION = 22;
	public static final int TEXT_OUTLINE = 23;
	public static final int VISIBILITY = 24;
	public static final int WARP_OPTION = 25;
	public static final int WRITING_MODE = 26;
	public static final int DURATION = 27;

	/**
	 * Compared with the attribute name as written, so styling attributes are recognised only with
	 * the tts: prefix.
	 */
	public static final String[] ELEMENT_STRINGS = {"text", "xml:id", "style", "begin", "end", "region", 
														"tts:backgroundColor", "tts:color", "tts:direction", "tts:display", "tts:displayAlign", "tts:extent", "tts:fontFamily", 
														"tts:fontSize", "tts:fontStyle", "tts:fontWeight", "tts:fontHeight", "tts:opacity",
														"tts:origin", "tts:padding", "tts:showBackground", "tts:textAlign", "tts:textDecoration", "tts:textOutline", "tts:visibility", "tts:warpOption", "tts:writingMode",
														"dur"};

	/**
	 * Rows from the latest parseTag call; the same list object is returned and reused, so a caller
	 * holding an earlier result sees it cleared by the next parse.
	 */
	private ArrayList<String[]> mParsedArray = new ArrayList<String[]>();
	
	public static final String TAG_P = "p";
    public static final String TAG_HEAD = "head";
    public static final String TAG_STYLING = "styling";
    public static final String TAG_STYLE = "style";
    public static final String TAG_REGION = "region";
    public static final String TAG_BR = "br";
    public static final String TAG_SPAN = "span";
	
	private void initParsedArray(){
		mParsedArray.clear();
	}
	
	public ArrayList<String[]> parseTag(String str){
		Log.v(TAG, "parseTag E : " + str);
        try {
        	initParsedArray();
        	// The prefix test ignores case but getElementsByTagName in parseByTag does not, so "<P
        	// ..." passes here yet yields only one empty row; any other start leaves the list
        	// empty.
        	if(str.toLowerCase().startsWith("<" + TAG_P))
        			parseByTag(TAG_P, str);
        	else if(str.toLowerCase().startsWith("<" + TAG_HEAD))
        		parseByTag(TAG_HEAD, str);

        } catch (ParserConfigurationException e) {
        	// On any of these failures the row added before parsing is returned empty.
        	Log.e(TAG, "parseTag : ParserConfigurationException");
        } catch (SAXException e) {
        	Log.e(TAG, "parseTag : SAXException");
        } catch (IOException e) {
        	Log.e(TAG, "parseTag : IOException");
        }
        
        if(mParsedArray.size() > 0)
        	Log.v(TAG, "parseTTML : E" + mParsedArray.get(mParsedArray.size()-1)[0]);
        
        return mParsedArray;
	}
	
	private void parseByTag(String tag, String str) throws ParserConfigurationException, SAXException, IOException{
		mParsedArray.add(new String[ELEMENT_STRINGS.length]);
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        DocumentBuilder builder = factory.newDocumentBuilder();
        // never load external entities referenced by the subtitle text
        builder.setEntityResolver(new EntityResolver() {
        	@Override
        	public InputSource resolveEntity(String publicId, String systemId) {
        		return new InputSource(new StringReader(""));
        	}
        });
        InputStream istream = new ByteArrayInputStream(str.getBytes("utf-8"));
        Document doc = builder.parse(istream);
        
        NodeList nodeList = doc.getElementsByTagName(tag);
        if(TAG_P.equals(tag)){
	        for(int i = 0; i < nodeList.getLength(); i++){
	        	
	            Node node = nodeList.item(i);
	            NamedNodeMap nodeAttrs = node.getAttributes();
	            
	            for(int j = 0; j < nodeAttrs.getLength(); j++){
	            	Node attr = nodeAttrs.item(j);
	            	saveElementValues(attr);
	            }//save tag's properties
	            
	            saveChildTag(node.getChildNodes());			//save text which is more than 1 line and "span" tag
	        }
        } else if(TAG_HEAD.equals(tag)){
        	for(int i = 0; i < nodeList.getLength(); i++){
	            Node node = nodeList.item(i);
	            
            	if(node.getNodeName().matches(TAG_HEAD)){
            		saveChildNode(node.getChildNodes());
            	}
	        }
        }
	}
	
	/**
	 * Collects the style elements under head, descending into styling; the first style at each
	 * call level reuses the current last row and each later one adds a row, so head > styling >
	 * three styles gives rows 0 to 2 in document order.
	 */
	private void saveChildNode(NodeList pChildList){
		int savedCnt = 0;
		for(int i = 0; i < pChildList.getLength(); i++){
			Node child = pChildList.item(i);
			Log.v(TAG, "saveChildNode : " + child.getNodeName());
			if(child.getNodeName().matches(TAG_STYLE)){
				if(savedCnt > 0){
					mParsedArray.add(new String[ELEMENT_STRINGS.length]);
				}
				saveNodeElements(child);
				
				savedCnt++;
			}else if(child.getNodeName().matches(TAG_STYLING)){
				saveChildNode(child.getChildNodes());
			}
		}
	}
	
	private void saveNodeElements(Node child){
		NamedNodeMap nodeAttrs = child.getAttributes();
		
		for(int j = 0; j < nodeAttrs.getLength(); j++){
			Node attr = nodeAttrs.item(j);
			saveElementValues(attr);
		}

		
	}
	
	public ArrayList<String[]> getParsedArray(){
		return mParsedArray;
	}
	
	public void printAllNode(boolean isHeadParse){
		String log = "";
		if(isHeadParse)
			log = log.concat("Head tag ");
		else
			log = log.concat("P tag ");
		
		for(int i = 0; i < mParsedArray.size(); i++){
			for(int j = 0; j < ELEMENT_STRINGS.length; j++){
				Log.d("", "mParsedArray " + log + " [" + i + "][" + j + "]: " + mParsedArray.get(i)[j]);
			}
		}
	}
	
	/**
	 * Gathers the text of a p or span into the last row, starting a new row for each span, with br
	 * becoming a newline. For <p begin="1s">Hi<br/>yo<span tts:color="red">X</span>end</p>,
	 * "Hi\nyo" goes into row 0 with begin, row 1 gets the colour and X from the recursive call,
	 * and "end" gets row 2 with no attributes. A row is added after the last span even when no
	 * text follows.
	 */
	private void saveChildTag(NodeList pChildList){
		
		String nodeVal = new String();
		boolean isSpaned = false;
		
		for(int i = 0; i < pChildList.getLength(); i++){
			Node child = pChildList.item(i);
			String val = child.getNodeValue();
			
			// Element children such as br and span have a null value, so only their handling below
			// changes nodeVal.
			if(val != null && !val.isEmpty()){
				if(nodeVal.isEmpty())
					nodeVal = val;
				else
					nodeVal = nodeVal + val;
			}
			
			if(child.getNodeName().matches(TAG_BR)){	// line break within the text
				nodeVal = nodeVal + "\n";
			}else if(child.getNodeName().matches(TAG_SPAN)){
				// Text gathered between two spans gets a row of its own, without attributes,
				// before the span's row.
				if(isSpaned && !nodeVal.isEmpty())
					mParsedArray.add(new String[ELEMENT_STRINGS.length]);
				saveTextValues(nodeVal);
				mParsedArray.add(new String[ELEMENT_STRINGS.length]);
				saveNodeElements(child);
				nodeVal = new String();
				// The span's own text and any nested spans are handled with fresh local state,
				// writing into the row just added.
				saveChildTag(child.getChildNodes());
				isSpaned = true;
			}
		}
		
		if(isSpaned)
			mParsedArray.add(new String[ELEMENT_STRINGS.length]);
		
		saveTextValues(nodeVal);

	}
	
	/**
	 * Null or empty text leaves the row's TEXT slot unchanged, possibly null.
	 */
	private void saveTextValues(String str){
		if(str != null && !str.isEmpty()){
			mParsedArray.get(mParsedArray.size()-1)[TEXT] = str;
		}
	}
	
	private void saveElementValues(Node attr){
		
		// The names are distinct and matches compares the whole string, so at most one slot is
		// written; the same attribute met again for this row overwrites it.
		for(int i = 0; i < ELEMENT_STRINGS.length; i++){
			if(attr.getNodeName().matches(ELEMENT_STRINGS[i])){
				mParsedArray.get(mParsedArray.size()-1)[i] = attr.getNodeValue();
				Log.v(TAG, "saveElementValues : " + ELEMENT_STRINGS[i] +" = " + mParsedArray.get(mParsedArray.size()-1)[i]);
			}
		}
		
	}
	
	/**
	 * Returns the shared array itself, so writes to it change which attributes saveElementValues
	 * recognises.
	 */
	public static String[] getElementString() {
		return ELEMENT_STRINGS;
	}
	
	/**
	 * index must be a row of the latest parse, else get throws; an absent colour and an unknown
	 * colour name both give -999999.
	 */
	public int getStyleTextColor(int index){
		int resultColor;
		if(mParsedArray == null || mParsedArray.get(index)[COLOR] == null){
			resultColor = -999999;
		} else{
			LogS.d(TAG, "getStyleTextColor" + mParsedArray.get(index)[COLOR]);
			LogS.d(TAG, "getStyleTextColor" + SmpteConverter.getInstance().stringToColor(mParsedArray.get(index)[COLOR]));
			resultColor = SmpteConverter.getInstance().stringToColor(mParsedArray.get(index)[COLOR]);
		}
		return resultColor;
	}
	
	public int getStyleTextBackgroundColor(int index){
		int resultColor;
		if(mParsedArray == null || mParsedArray.get(index)[BACKGROUND_COLOR] == null){
			resultColor = -999999;
		} else{
			LogS.d(TAG, "getStyleTextBackgroundColor" + mParsedArray.get(index)[BACKGROUND_COLOR]);
			LogS.d(TAG, "getStyleTextBackgroundColor" + SmpteConverter.getInstance().stringToColor(mParsedArray.get(index)[BACKGROUND_COLOR]));
			resultColor = SmpteConverter.getInstance().stringToColor(mParsedArray.get(index)[BACKGROUND_COLOR]);
		}
		return resultColor;
	}
	
	/**
	 * Digits only, so "24px" gives 24, while "80%" or a missing value gives UNDEFIEND.
	 */
	public int getStyleFontSize(int index){
		int size;
		if(mParsedArray == null || mParsedArray.get(index)[FONT_SIZE] == null){
			size = SmpteConverter.UNDEFIEND;
		} else{
			LogS.d(TAG, "getStyleFontSize" + mParsedArray.get(index)[FONT_SIZE]);
			LogS.d(TAG, "getStyleFontSize" + SmpteConverter.getInstance().stringToInt(mParsedArray.get(index)[FONT_SIZE]));
			size = SmpteConverter.getInstance().stringToInt(mParsedArray.get(index)[FONT_SIZE]);
		}
		return size;
	}
	
	/**
	 * Scales the stored value to percent, e.g. "0.5" gives 50.0; a missing value gives 100, and a
	 * value without digits throws from stringToFloat.
	 */
	public float getStyleOpacity(int index){
		float percentOpacity;
		if(mParsedArray == null || mParsedArray.get(index)[OPACITY] == null){
			percentOpacity = 100.f;
		} else{
			LogS.d(TAG, "getStyleOpacity" + mParsedArray.get(index)[OPACITY]);
			LogS.d(TAG, "getStyleOpacity" + SmpteConverter.getInstance().stringToFloat(mParsedArray.get(index)[OPACITY])*100.f);
			percentOpacity = SmpteConverter.getInstance().stringToFloat(mParsedArray.get(index)[OPACITY])*100.f;
		}
		return percentOpacity;
	}
	
	public String getFontFamily(int index){
		String family;
		if(mParsedArray == null || mParsedArray.get(index)[FONT_FAMILY] == null){
			family = null;
		} else{
			LogS.d(TAG, "getFontFamily" + mParsedArray.get(index)[FONT_FAMILY]);
			family = mParsedArray.get(index)[FONT_FAMILY];
		}
		return family;
	}
}
