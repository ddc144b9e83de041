/*
 * Hash helpers. sha1 returns a lowercase hex SHA-1 digest of a string. hmacSha1 returns the Base64
 * form of an HMAC-SHA1 of a value under a key, encoded through Base64Encoder. toHex serves only
 * the debug logging in sha1.
 */
package com.ralnevan.android.util;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * ハッシュ生成クラス。
 * 
 */
public final class CryptoUtil {
    /**
     * sha1のハッシュを生成します。
     *
     * @return sha1の文字列を応答します。
     */
    public static String sha1(String str) {

        MessageDigest digest = null;
        // Stays null, and is returned as null, when the SHA-1 algorithm cannot be obtained.
        String digestStr = null;
        
        try {
            // create MessageDigest instance.
            digest = MessageDigest.getInstance("SHA-1");

            digest.reset();

            // calculate message digest.
            digest.update(str.getBytes());

            // get digest_raw.
            byte d[] = digest.digest();

            // get digest string.
            BigInteger bigInt = new BigInteger(1, d);
            // BigInteger(1, d) reads the digest as a positive number, and %040x pads to 40 hex
            // digits so leading zero bytes are kept; a digest starting with byte 0x0a yields
            // "0a..." rather than "a...".
            digestStr = String.format("%040x", bigInt);

            // debug
            Logger.verbose("Crypt", "sha-1 format  :" + digestStr);
            Logger.verbose("Crypt", "sha-1 conv hex:" + toHex(d));

        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }

        return digestStr;
    }
    
    private static String toHex(final byte buf[]) {
        StringBuffer strBuf = new StringBuffer();
        int d = buf.length;

        for (int j = 0; j < d; ++j) {
            // Masking with 15 after the shift discards any sign bits, so byte 0xF3 appends "f" and
            // then "3".
            strBuf.append(Integer.toHexString(buf[j] >> 4 & 15));
            strBuf.append(Integer.toHexString(buf[j] & 15));
        }
        return strBuf.toString();
    }
    
    /**
     * hmc_sha1のハッシュを生成します。
     *
     * @return hmac_sha1のハッシュを応答します。
     */
    public static String hmacSha1(String key, String value) {
        // Returned as an empty string when any step below throws.
        String result = "";
        try {
            SecretKeySpec signingKey = new SecretKeySpec(key.getBytes(), "HmacSHA1");
            Mac mac = Mac.getInstance("HmacSHA1");
            mac.init(signingKey);
            byte[] bytes = Base64Encoder.encode(mac.doFinal(value.getBytes()));
            // trim drops surrounding whitespace, such as line breaks Base64Encoder adds when its
            // newline option is on.
            result = new String(bytes).trim();
        }
        catch (Exception e) {
        	e.printStackTrace();
        }
        return result;
    }
}
