/*
 * Supplies fixed column-name arrays for video list queries.
 */
package com.sec.android.app.videoplayer.util;

public class ListType {
	private static String[] cols = new String[] {
		"_id",
		"title",
		"duration",
		"_data",
		"resumePos"
	};

	public static String[] getColumns() {
		return cols;
	}
	
	/**
	 * Types 0, 1 and 2 get the same five columns with _data first; any other type returns null.
	 */
	public static String[] getViewColums(int type) {
		String[] columns = null;
		
		switch (type){		
		case 0:
			columns = new String[] {
				"_data",
				"title",
				"duration",
				"_id",
				"resumePos"
			};
			break;
		case 1:
		case 2:
			columns = new String[] {
				"_data",
				"title",
				"duration",
				"_id",
				"resumePos"
			};
			break;
		}
		return columns;
	}
	
}
