/*
 * Takes HTTP requests made from native code, starts each one on its own thread, and delivers the
 * results through the native respondHttp. GET parameters go to an HttpGetTask unchanged. For POST,
 * the packed form fields are first turned into a multipart/form-data body. Any size mismatch or
 * write error is answered at once through respondHttp with status 0 and failed set, and the method
 * returns false. The view passed to the constructor is handed to every task.
 */
package jp.co.obnonix.ktgl;

import jp.co.obnonix.app.g3s.G3SGLSurfaceView;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;

import org.apache.http.util.ByteArrayBuffer;

/**
 * C++からの依頼でHTTPリクエスト.
 *
 */
public class Http {

	private G3SGLSurfaceView view_;

	public Http(G3SGLSurfaceView view) {
		view_ = view;
	}

	/**
	 * Returns true at once, and the outcome arrives later through respondHttp.
	 */
	public boolean queryHttpGet(int requestId, String url, int connectTimeout, int socketTimeout) {
		new Thread( new HttpGetTask( this,connectTimeout, socketTimeout,url , view_,requestId  ) ).start();
		return true;
	}

	/**
	 * 
	 * @param requestId レスポンス時に利用されるID.
	 * @param url リクエストのURL.
	 * @param connectTimeout
	 * @param socketTimeout
	 * @param pairs concatenated names and bodies of the form data pairs
	 * @param pairs_element_sizes name and body sizes of each pair
	 * @param pairs_size number of pairs
	 * @return true=ok ; false=ng
	 */
	public boolean queryHttpPost(int requestId, String url, int connectTimeout, int socketTimeout, byte[] pairs, int[] pairs_element_sizes, char pairs_size) {
		// Each pair needs two sizes, name then body, so pairs_size 2 needs exactly four entries.
		// Any other count rejects the request before anything is built.
		if (2 * pairs_size != pairs_element_sizes.length) {
			Log.e("queryHttpPost", "invalid argument for HTTP POST : 2 * pairs_size(" + pairs_size
					+ ") != pairs_element_sizes(" + pairs_element_sizes.length + ")");
			respondHttp(requestId, 0, (new byte[0]), true);
			return false;
		}
		int pair_length = pairs.length;
		int pair_offset = 0, h_len, b_len;

		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		DataOutputStream dos = new DataOutputStream(bos);
		String linefeed = "\r\n";
		String boundary = "KTGLHttp";
		String twohyphens = "--";

		try {
			// Reads the pairs back to back. Example: sizes {4,5,3,2} over 14 bytes give name 0-3,
			// body 4-8, name 9-11 and body 12-13, which leaves pair_offset at 14.
			for (char i = 0, s = pairs_size; i != s; ++i) {
				h_len = pairs_element_sizes[i * 2 + 0];
				b_len = pairs_element_sizes[i * 2 + 1];
				if (pair_offset + h_len + b_len > pair_length) {
					Log.e("queryHttpPost", "invalid argument for HTTP POST : over pairs_length(" + pair_length + ") at pair_id(" + i + ")");
					respondHttp(requestId, 0, (new byte[0]), true);
					return false;
				}
				// The name bytes are decoded with the platform default charset and written into
				// the quoted name field of the part header.
				String head = new String(pairs, pair_offset + 0,     h_len);
				ByteArrayBuffer body = new ByteArrayBuffer(b_len);
				body.append(pairs, pair_offset + h_len, b_len);
				dos.writeBytes(twohyphens + boundary + linefeed);
				dos.writeBytes(String.format("Content-Disposition: form-data; name=\"%s\"", head));
				dos.writeBytes(linefeed + linefeed);
				dos.write(body.buffer());
				dos.writeBytes(linefeed);
				pair_offset += h_len + b_len;
			}
			// This closing delimiter ends the multipart body after the last part.
			dos.writeBytes(twohyphens + boundary + twohyphens + linefeed);
		} catch (IOException e) {
			e.printStackTrace();
			Log.e("queryHttpPost", e.getMessage());
			respondHttp(requestId, 0, (new byte[0]), true);
			return false;
		}

		byte[] dos_data = bos.toByteArray();

		// Bytes left over after the last pair also reject the request, so the sizes must cover
		// pairs exactly. Because this check runs after the body is built, a rejected body is
		// simply dropped.
		if (pair_length != pair_offset) {
			Log.e("queryHttpPost", "invalid argument for HTTP POST : pairs_length(" + pair_length + ") != last pairs_offset(" + pair_offset + ")");
			respondHttp(requestId, 0, (new byte[0]), true);
			return false;
		}

		// dos_data のデバッグ出力.
		try {
			// Logs the whole body as UTF-8 text at debug level. An unsupported encoding only
			// prints a stack trace and does not stop the request.
			String debugBufStr = new String(dos_data,"UTF-8");
			Log.d("queryHttpPost", debugBufStr);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

		// The boundary and the built body go to a PostRequestTask on a new thread. Returning true
		// only means the body was built, not that anything was sent.
		new Thread( new PostRequestTask( this,connectTimeout, socketTimeout,url,boundary , dos_data , view_, requestId ) ).start();
		return true;
	}

	/**
	 * Implemented in native code. The validation failures above and the queued GET responses all
	 * end here, with status 0 when no response was received.
	 */
	public native void respondHttp( int requestId, int statusCode, byte[] body, boolean failed );

}
