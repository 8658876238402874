/*
 * Static helpers that load a whole file into memory, either as text or as raw bytes. Both throw
 * FileNotFoundException when the path does not exist. readFileByBytes supplies the image bytes
 * that FaceMatchPresenter.match Base64-encodes.
 */
package com.sytanix.jzface.face.facematch;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

public class FileUtil {
    public static String readFileAsString(String filename) throws IOException {

        File file = new File(filename);
        if(!file.exists()) {
            throw new FileNotFoundException(filename);
        }

        // Files over 1 GiB (1024 * 1024 * 1024 bytes) are rejected before any reading.
        if (file.length() > 1024 * 1024 * 1024) {
            throw new IOException("File is too large");
        }

        // The size check above keeps this int cast in range; the capacity only sizes the builder.
        StringBuilder sb = new StringBuilder((int) (file.length()));

        FileInputStream fis = new FileInputStream(filename);
        byte[] buf = new byte[10240];
        int len=0;
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        // Copies 10 KiB chunks until read returns -1 at end of stream.
        while ((len=fis.read(buf)) > 0) {
            bos.write(buf, 0, len);
        }
        fis.close();
        // Decoding uses the platform default charset, since no charset is given.
        sb.append(new String(bos.toByteArray()));
        return sb.toString();
    }
    public static byte[] readFileByBytes(String fileName) throws IOException {
        File file = new File(fileName);
        if(!file.exists()) {
            throw new FileNotFoundException(fileName);
        } else {
            // Presized to the file length so the buffer normally does not grow while copying.
            ByteArrayOutputStream bos = new ByteArrayOutputStream((int)file.length());
            BufferedInputStream in = null;

            try {
                in = new BufferedInputStream(new FileInputStream(file));
                short bufSize = 1024;
                byte[] buffer = new byte[bufSize];
                int len1;
                // Copies 1024-byte chunks until read returns -1 at end of stream.
                while(-1 != (len1 = in.read(buffer, 0, bufSize))) {
                    bos.write(buffer, 0, len1);
                }

                return bos.toByteArray();
            } finally {
                // The input is closed even when reading fails; a close failure is only printed, so
                // it does not replace the returned array or an earlier exception.
                try {
                    if(in != null) {
                        in.close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }

                bos.close();
            }
        }
    }
}
