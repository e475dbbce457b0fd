/*
 * Computes the MD5 digest of a string's bytes in the platform default charset and returns it as 32
 * lowercase hex characters, or an empty string if MD5 is unavailable.
 */
package hu.jalmetra.Makasz.util;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class EncodingUtil {

    public static String md5(final String s) {
        final String MD5 = "MD5";
        try {
            // Create MD5 Hash
            MessageDigest digest = MessageDigest
                    .getInstance(MD5);
            digest.update(s.getBytes());
            byte messageDigest[] = digest.digest();

            // Create Hex String
            StringBuffer hexString = new StringBuffer();
            for (int i = 0; i < messageDigest.length; i++) {
                // Masking with 0xFF prevents sign extension, and single-digit values get a leading
                // zero: byte -1 gives "ff", and byte 10 gives "a", padded to "0a".
                if (Integer.toHexString(0xFF & messageDigest[i]).length() == 1)
                    hexString.append('0');
                hexString.append(Integer.toHexString(0xFF & messageDigest[i]));
            }
            return hexString.toString();

        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return "";
    }

}
