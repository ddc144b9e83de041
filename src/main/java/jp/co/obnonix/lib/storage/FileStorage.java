/*
 * Reads and writes whole files by name in the app's private internal files directory. writeFile
 * replaces a file with the given bytes, readFile copies it into memory in 1024-byte chunks, and
 * fileExists checks the same directory. Streams are closed in finally blocks, and I/O errors reach
 * the caller.
 */
package jp.co.obnonix.lib.storage;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

public final class FileStorage extends StreamUtils {
	// ファイル書き込み
	public static void writeFile(Context context, String name, byte[] data) throws IOException {
		FileOutputStream fos = null;
		try {
			// MODE_PRIVATE replaces any existing content instead of appending to it.
			fos = context.openFileOutput(name, Context.MODE_PRIVATE);
			fos.write(data);
		} finally {
			if (fos != null)
				fos.close();
		}
	}
	
	// ファイル読み込み
	public static byte[] readFile(Context context, String name) throws IOException {
		ByteArrayOutputStream baos = null;
		FileInputStream fis = null;
		try {
			baos = new ByteArrayOutputStream();
			fis = context.openFileInput(name);
			byte[] buf = new byte[1024];
			int size = 0;
			// read returns -1 at the end of the file, which ends the loop.
			while ((size = fis.read(buf, 0, buf.length)) > 0)
				baos.write(buf, 0, size);
			return baos.toByteArray();
		} finally {
			if (fis != null) fis.close();
			if (baos != null) baos.close();
		}
	}
	// ファイル存在チェック
	public static boolean fileExists(Context context, String name) {
		File filesDir = context.getFilesDir();
		File theFile = new File(filesDir, name);
		return  theFile.exists();
	}
}
