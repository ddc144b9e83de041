/*
 * Base class of the storage helpers. It supplies readFully, which buffers an InputStream and
 * collects all of its bytes into one array. Closing the buffered wrapper also closes the caller's
 * stream.
 */
package jp.co.obnonix.lib.storage;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class StreamUtils {
	// InputStreamから全てのデータを読み込む
	public static byte[] readFully(InputStream inputStream) throws IOException{
		byte[] buffer = new byte[1024];
		ByteArrayOutputStream baos = null;
		BufferedInputStream bis = null;
		int size = 0;
		
		try{
			bis = new BufferedInputStream(inputStream);
			baos = new ByteArrayOutputStream();
			// The loop ends when read returns -1 at the end of the stream.
			while ((size = bis.read(buffer)) > 0) {
				baos.write(buffer, 0, size);
			}
			bis.close();
			return baos.toByteArray();
		}finally{
			if(baos != null){
				baos.close();
			}
			if(bis != null){
				bis.close();
			}
		}
	}
}
