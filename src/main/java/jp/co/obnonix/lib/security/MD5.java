package jp.co.obnonix.lib.security;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
	MD5クラス

	ストリーム、文字列、バイト配列からMD5ハッシュ文字列を生成します。
*/
public class MD5
{
	/**	コンストラクタ（初期化しません） */
	private MD5()
	{
	}

	/**
		MD5ハッシュを生成します。

		@param	source		入力ストリーム
		@exception	IOException			ストリームの入出力に失敗しました。
		@exception	NoSuchAlgorithmException	MD5アルゴリズムが利用できません。
		@return	生成された16進数文字列
	*/
	public static String crypt(InputStream source) throws IOException, NoSuchAlgorithmException
	{
		MessageDigest	md5Digest = MessageDigest.getInstance("MD5");
		// Each call has its own buffers, so calls on several threads do not mix their data.
		byte[] readBuffer = new byte[8192];

		for(;;)
		{
			// Reads until read returns -1 at the end of the stream; a zero-length read also ends
			// the loop. The stream is not closed here.
			int readLength = source.read(readBuffer);
			if(readLength <= 0) break;
			md5Digest.update(readBuffer, 0, readLength);
		}//for()

		return hash2MD5(md5Digest.digest());
	}

	/**
		MD5ハッシュを生成します。

		@param	source		String
		@exception	IOException			ストリームの入出力に失敗しました。
		@exception	NoSuchAlgorithmException	MD5アルゴリズムが利用できません。
		@return	生成された16進数文字列
	*/
	public static String crypt(String source) throws IOException, NoSuchAlgorithmException
	{
		// The text is encoded with the platform default charset before hashing.
		return crypt(source.getBytes());
	}

	/**
		MD5ハッシュを生成します。

		@param	source		byte[]
		@exception	IOException			ストリームの入出力に失敗しました。
		@exception	NoSuchAlgorithmException	MD5アルゴリズムが利用できません。
		@return	生成された16進数文字列
	*/
	public static String crypt(byte[] source) throws IOException, NoSuchAlgorithmException
	{
		return crypt(new ByteArrayInputStream(source));
	}

	/**
		byte[]からMD5ハッシュ文字列へ変換します。

		@param	bytes	byte[]データ
		@return	生成された16進数文字列
	*/
	private static String hash2MD5(byte[] bytes)
	{
		StringBuffer hexBuffer = new StringBuffer();
		for(int i = 0; i < bytes.length; ++i)
		{
			// Masking turns the signed byte into 0..255, and the zero pad keeps two digits per
			// byte. For example, 0x0a becomes "0a", so 16 digest bytes give 32 characters.
			int hex = bytes[i] & 0xff;
			if(hex < 0x10) hexBuffer.append("0");
			hexBuffer.append(Integer.toHexString(hex));
		}//for()
		return hexBuffer.toString();
	}
}
