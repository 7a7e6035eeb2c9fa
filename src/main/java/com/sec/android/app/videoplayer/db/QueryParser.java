/*
 * Turns a search string into an array of terms. When the floating feature's query parser version
 * is 1, which is also the default if unset, each bracketed block becomes one term with its
 * brackets removed, a block holding only & becomes AND, one holding only | becomes OR, and text
 * outside brackets is dropped. Example: "[cat][&][dog]" gives cat, AND, dog. Otherwise the string
 * is split at newlines.
 */
package com.sec.android.app.videoplayer.db;

import android.util.Log;

import com.samsung.android.feature.FloatingFeature;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class QueryParser {

    private static final String REGEX_BLOCK_START_END = "\\[([^\\[]+)\\]";
    private static final String REGEX_START_END = "^\\[|\\]$";
    private static final String QUERY_AND = "&";
    private static final String QUERY_OR = "|";
    private static final String AND = "AND";
    private static final String OR = "OR";

    /**
     * Terms accumulate across calls and are never cleared, so a second regexParser call on one
     * instance also returns the first call's terms.
     */
    List<String> resultList = null;

    public QueryParser() {
        resultList = new ArrayList<String>();
    }

    public String[] regexParser(String str) {
        Pattern p = Pattern.compile(REGEX_BLOCK_START_END);
        Matcher matcher = p.matcher(str);

        String[] result;
        if (isSFinderQueryParserSupported()) {
            String tmpString;
            while(matcher.find()) {
                tmpString = matcher.group();
                Log.d("SearchQuery", "regexParser b : " + tmpString);
                tmpString = tmpString.replaceAll(REGEX_START_END, "");
    
                if(QUERY_AND.equals(tmpString)) {
                    resultList.add(AND);
                } else if(QUERY_OR.equals(tmpString)) {
                    resultList.add(OR);
                } else {
                    resultList.add(tmpString);
                }
    
                Log.d("SearchQuery", "regexParser : " + tmpString);
            }
            result = resultList.toArray(new String[resultList.size()]);
        } else {
            result = str.split("\n");
        }

        return result;
    }

    private boolean isSFinderQueryParserSupported() {
        return (FloatingFeature.getInstance().getInteger("SEC_FLOATING_FEATURE_SFINDER_CONFIG_QUERY_PARSER_VERSION", 1) == 1);
    }
}
