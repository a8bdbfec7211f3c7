/*
 * Static helpers for JSON values, null strings, random ids, the external-storage folder and bitmap
 * encoding.
 */
package com.fendevan.jingdu.utils;

import android.graphics.Bitmap;
import android.graphics.Bitmap.CompressFormat;
import android.os.Environment;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.Random;

import org.json.JSONObject;

public class Util {
	// The value under key, or "" when the key is missing.
	public static String jsonhaskey(JSONObject json, String key) {
		return json.optString(key);
	}

	public static String nulltokong(String s) {
		return s == null ? "" : s;
	}

	/**
	 * Each character is drawn uniformly from 36 lowercase letters and digits. A length of 0 gives
	 * "".
	 */
	public static String getRandomString(int length) {
		String base = "abcdefghijklmnopqrstuvwxyz0123456789";
		Random random = new Random();
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < length; i++) {
			sb.append(base.charAt(random.nextInt(base.length())));
		}
		return sb.toString();
	}

	// The app's folder on external storage, made if missing; ends in "/".
	public static String getAlbumPath() {
		File dir = new File(Environment.getExternalStorageDirectory(), "jingdu");
		// Calling mkdirs on an existing folder does nothing, so every call just returns the path.
		dir.mkdirs();
		return dir.getAbsolutePath() + "/";
	}

	public static Bitmap zoomImage(Bitmap bm, int width, int height) {
		// Passing true filters the scaled bitmap, which smooths it.
		return Bitmap.createScaledBitmap(bm, width, height, true);
	}

	// PNG bytes
	public static byte[] bmpToByteArray(Bitmap bmp, boolean needRecycle) {
		return toBytes(bmp, CompressFormat.PNG, needRecycle);
	}

	// JPEG bytes
	public static byte[] bmpToByteArray2(Bitmap bmp, boolean needRecycle) {
		return toBytes(bmp, CompressFormat.JPEG, needRecycle);
	}

	private static byte[] toBytes(Bitmap bmp, CompressFormat format, boolean needRecycle) {
		ByteArrayOutputStream output = new ByteArrayOutputStream();
		// The quality is 100. PNG is lossless and ignores the quality value.
		bmp.compress(format, 100, output);
		// Recycling comes after compress, since a recycled bitmap can no longer be encoded. With
		// needRecycle true the caller must not use bmp afterwards.
		if (needRecycle) {
			bmp.recycle();
		}
		return output.toByteArray();
	}

	public static String buildTransaction(String type) {
		// The millisecond clock makes the result differ between calls more than 1 ms apart.
		return type + System.currentTimeMillis();
	}
}
