/*
 * Works with videos in the shared external MediaStore video table and turns durations and byte
 * counts into display text. Rows are addressed by file path or numeric id: toUri builds a row's
 * content Uri from an id, register inserts caller-supplied columns and returns the new row's Uri,
 * and parseId recovers the id from such a Uri. getPath maps a file or content Uri back to a path
 * through the DATA column. The formatting methods need no state and share one hour, minute and
 * second split.
 */
package com.valvolin.common.utils;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import com.valvolin.common.xblog.XbLog;

public class VideoUtils {
	private final static String TAG = "VideoUtils";

	/**
	 * getPath reads column index 0, so DATA must stay the only projected column.
	 */
	private final static String[] DATA_PATH_PROJECTION = new String[]{
			MediaStore.Video.Media.DATA,
	};

	public static boolean delete(Context context, String path) {
		String where = MediaStore.Video.Media.DATA + "=?";
		ContentResolver resolver = context.getContentResolver();
		// True only when exactly one row matched; no match, or several rows with the same path,
		// gives false.
		return resolver.delete(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,where, new String[]{path}) == 1;
	}

	public static boolean delete(Context context, long id) {
		Uri uri = toUri(id);
		ContentResolver resolver = context.getContentResolver();
		return resolver.delete(uri, null, null) == 1;
	}

	/**
	 * Takes milliseconds; 3725000 gives allSec 3725, allMin 62, so "1时2分5秒". Zero or negative
	 * input is not raised to one second.
	 */
	public static String getDurationFormatNoticeString(int duration) {
		int allSec = duration / 1000;
		if (duration < 1000 && duration > 0) {//保证最少为1秒
			allSec = 1;
		}

		int allMin = allSec / 60;
		int allHour = allMin / 60;
		int remainMin = allMin % 60;
		int remainSec = allSec % 60;

		if (allHour == 0) {// 不到1小时
			return String.format("%d分%d秒",
					remainMin, remainSec);
		} else {
			return String.format("%d时%d分%d秒",
					allHour, remainMin, remainSec);
		}
	}

	public static String getDurationFormatString(int duration, boolean minSec1) {
		int allSec = duration / 1000;
		if (duration < 1000 && duration > 0) {//保证最少为1秒
			allSec = 1;
		}

		int allMin = allSec / 60;
		int allHour = allMin / 60;
		int remainMin = allMin % 60;
		int remainSec = allSec % 60;

		// With minSec1, any zero seconds field becomes 1, so 60000 ms gives "01:01" rather than
		// "01:00".
		if (minSec1 && remainSec == 0) {
			remainSec = 1;
		}

		if (allHour == 0) {// 不到1小时
			return String.format("%02d:%02d",
					remainMin, remainSec);
		} else {
			return String.format("%02d:%02d:%02d",
					allHour, remainMin, remainSec);
		}
	}

	/**
	 * Takes whole seconds with no rounding up, so 59 gives "00:59".
	 */
	public static String getDurationFormatStringWithSec(int sec) {
		int allSec = sec;
		int allMin = allSec / 60;
		int allHour = allMin / 60;
		int remainMin = allMin % 60;
		int remainSec = allSec % 60;
		if (allHour == 0) {// 不到1小时
			return String.format("%02d:%02d",
					remainMin, remainSec);

		} else {
			return String.format("%02d:%02d:%02d",
					allHour, remainMin, remainSec);

		}
	}

	/**
	 * Only "3gp", in any letter case, maps to 3GPP; an empty or any other extension falls back to
	 * MP4.
	 */
	private static String getMimeType(String extensionName) {
		if (StringUtils.isEmpty(extensionName)) {
			return "video/mp4";
		} else if (extensionName.equalsIgnoreCase("3gp")) {
			return "video/3gpp";
		} else {// 这种情况下也先返回mp4
			return "video/mp4";
		}
	}

	public static long parseId(Uri contentUri) {
		return ContentUris.parseId(contentUri);
	}

	public static String getPath(ContentResolver resolver, Uri uri) {
		String filePath = null;
		String scheme = uri.getScheme();
		// A file Uri is answered from the Uri itself, without any query.
		if (scheme.equals("file")) {
			filePath = uri.getPath();
		} else if (scheme.equals("content")) {
			Cursor cursor = null;
			try {
				cursor = resolver.query(uri, DATA_PATH_PROJECTION,
						null, null, null);
				if (cursor != null && cursor.moveToFirst()) {
					filePath = cursor.getString(0);
				}
			} catch (Exception e) {
				filePath = null;
			} finally {
				if (cursor != null) {
					cursor.close();
				}
			}
		} else {
			XbLog.w(TAG, "非法的Url");
			filePath = null;
		}
		return filePath;
	}

	public static String getProgressString(int progress, long totalSize) {
		String result = progress + "%";
		if (totalSize > 0) {
			result = result + " " + getSizeFormatString(totalSize);
		}
		return result;
	}

	public static String getSizeFormatString(long totalSize) {
		String result;
        // The long cast makes the final product 64-bit. The comparisons are strict, so exactly
        // 1024 bytes prints "1024B" and 1048576 prints "1024.0KB", while 1572864 prints "1.5MB".
        long T = 1024 * 1024 * 1024 * (long)1024;
        long G = 1024 * 1024 * (long)1024;
        long M = 1024 * 1024;
        long K = 1024;
        if (totalSize > T){
            result = String.format("%.1f", totalSize / (float) T) + "TB";
        }else if (totalSize > G) {
            result = String.format("%.1f", totalSize / (float) G) + "GB";
        } else if (totalSize > M) {
            result = String.format("%.1f", totalSize / (float) M) + "MB";
        } else if (totalSize > K) {
            result = String.format("%.1f", totalSize / (float) K) + "KB";
        } else {
            result = String.valueOf(totalSize) + "B";
        }
		return result;
	}

	public static Uri register(Context context, ContentValues values) {
		// Missing or empty values return null without touching the resolver; an insert that throws
		// is logged and also returns null.
		if (values == null || values.size() == 0) {
			return null;
		}
		ContentResolver resolver = context.getContentResolver();
		Uri contentUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
		Uri uri = null;
		try {
			uri = resolver.insert(contentUri, values);
		} catch (Exception e) {
			XbLog.w(TAG, e.getMessage());
		}
		return uri;
	}

	public static Uri toUri(long id) {
		return ContentUris.withAppendedId(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, id);
	}
}
