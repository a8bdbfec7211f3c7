/*
 * Holds app-wide settings and the mutable list of opened news ids. MainActivity fills that list
 * from preferences at start, and the other screens read it.
 */
package com.fendevan.jingdu;

import java.util.ArrayList;

public class MyConstants {
	public static class Config {
		public static final String APP_ID = "YOUR_WX_APP_ID";
		public static final String bdtjappkey = "YOUR_STAT_APP_KEY";
		public static final String channel = "default";
		public static final String key = "YOUR_DIANZAN_KEY";
		public static final String catid = "6";
		// Same as android:versionCode in the manifest.
		public static final int versionCode = 1;
		// The news site; ends in "/".
		public static String baseurl = "http://news.example/";
		// Ids of the opened news, newest first; visitedids is the same list as "7,3,".
		public static ArrayList<String> visitedarray = new ArrayList<String>();
		public static String visitedids = "";
	}
}
