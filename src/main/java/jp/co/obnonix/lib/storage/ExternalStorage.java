/*
 * Static helpers for external storage: they check whether it is mounted with read-write access and
 * give the absolute path of the app's external files directory.
 */
package jp.co.obnonix.lib.storage;

import android.content.Context;
import android.os.Environment;

import java.io.File;

public final class ExternalStorage extends StreamUtils {

	// 外部ストレージの使用可否
	public static boolean isExternalStorageMounted() {
		// Determine whether the external storage is mounted
		String state = Environment.getExternalStorageState();
		if (state.equals(Environment.MEDIA_MOUNTED)) {
			return true;
		} else {
			return false;
		}
	}
	
	// 外部ストレージのFilesディレクトリパス
	public static String getExternalFilesDirPath(Context context) {
		File externalDir = context.getExternalFilesDir(null);
		// getExternalFilesDir can return null when storage is not available, which makes this line
		// throw; check isExternalStorageMounted first.
		return externalDir.getAbsolutePath();
	}
}
