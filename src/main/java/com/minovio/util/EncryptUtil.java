/*
 * Computes hex MD5 digests of strings and files. The string forms hex-encode each digest byte as
 * two digits in the chosen case, and the 16-char form takes the middle of the 32-char one. The
 * file forms stream the file through the digest in 10 MiB chunks and return lowercase 32-char hex.
 * They return "" for a missing path or file and for any I/O or algorithm failure.
 */
package com.minovio.util;

import android.text.TextUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class EncryptUtil {

    /**
     * Characters 8 to 23 cover digest bytes 4 to 11. A null input gives "" from the 32-char form,
     * so the length check returns "".
     */
    public static String MD5StringTo16Bit(String inputStr,boolean isUpperCase) throws Exception {
        String result=MD5StringTo32Bit(inputStr,isUpperCase);
        return result.length() == 32 ? result.substring(8, 24): "";
    }
    /**
     * A null input returns "" without hashing. getBytes() uses the platform default charset, so
     * non-ASCII input hashes differently across charsets.
     */
    public static String MD5StringTo32Bit(String inputStr,boolean isUpperCase) throws Exception {
        String md5Code = "";
        if (inputStr != null) {
            byte[] digestData = MessageDigest.getInstance("MD5").digest(inputStr.getBytes());
            for (int i = 0; i < digestData.length; i++) {
                // Masking turns the signed byte into 0–255. For example, byte -1 becomes 255 and
                // gives "ff", and byte 10 gives "a", padded to "0a".
                String hexCode = Integer.toHexString(0xFF & digestData[i]);
                if (hexCode.length() == 1) {
                    hexCode = "0" + hexCode;
                }
                md5Code += hexCode;
            }
        }
        if (isUpperCase) {
            return md5Code.toUpperCase();
        } else {
            return md5Code.toLowerCase();
        }
    }

    /**
     * A null or empty path returns "" without touching the file system.
     */
    public static String getFileMd5(String filePath) {
        return TextUtils.isEmpty(filePath) ? "" :getFileMd5(new File(filePath));
    }

    /**
     * 计算文件的 MD5 值
     * @param file File
     * @return String
     */
    public static String getFileMd5(File file) {
        MessageDigest messageDigest = null;
        RandomAccessFile randomAccessFile = null;
        try {
            messageDigest = MessageDigest.getInstance("MD5");
            if (file == null) {
                return "";
            }
            if(!file.exists()){
                return "";
            }
            randomAccessFile = new RandomAccessFile(file, "r");
            // A 10 MiB buffer is allocated on every call, whatever the file size.
            byte[] buffer = new byte[10 * 1024 * 1024];
            int bytesRead = 0;
            while ((bytesRead = randomAccessFile.read(buffer)) != -1) {
                messageDigest.update(buffer, 0, bytesRead);
            }
            // Signum 1 reads the digest as positive, and toString(16) drops leading zeros. For
            // example, a digest starting 0x00 0x0f yields 29 characters, and the loop pads it back
            // to 32.
            BigInteger bigInt = new BigInteger(1, messageDigest.digest());
            // 补位：总长度为32位
            String result = bigInt.toString(16);
            while (result.length() < 32) {
                result = "0" + result;
            }
            return result;
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return "";
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
            return "";
        } catch (IOException e) {
            e.printStackTrace();
            return "";
        } finally {
            // Closes the file on every path once it was opened, including returns and caught
            // exceptions.
            if (randomAccessFile != null) {
                try {
                    randomAccessFile.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
