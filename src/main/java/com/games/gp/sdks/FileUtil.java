/*
 * File and zip helpers plus a reversible byte-shift text encoding. The two unzip methods, one
 * reading a file path and one reading an app asset, both route each entry's target path through
 * isInsideDir and skip entries that would land outside the destination. readEncrypt with a
 * positive key shifts bytes and renders them as letter pairs via toHex; the same key negated
 * parses those pairs with toBytes and undoes the shift.
 */
package com.games.gp.sdks;

import android.content.Context;
import android.text.TextUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipInputStream;

public class FileUtil {
    public static void sureDirExists(String dir) {
        File dlDirFile = new File(dir);
        if (!dlDirFile.exists()) {
            dlDirFile.mkdirs();
        }
    }

    public static String getFileNameFromDownloadUrl(String url) {
        // Takes the text after the last slash: "a/b/c.zip" gives "c.zip", "a/b/" gives null, and a
        // url with no slash is returned whole.
        String filename = url.substring(url.lastIndexOf("/") + 1);
        if (filename.trim().equals("")) {
            filename = null;
        }
        return filename;
    }

    /**
     * Returns null when the file is missing or reading fails; the buffer is sized from available()
     * and filled by one read call.
     */
    public static String readFile(File file) {
        FileInputStream fis = null;
        String str = null;
        try {
            if (!file.exists()) {
                return null;
            }
            fis = new FileInputStream(file);
            int length = fis.available();
            byte[] bytes = new byte[length];
            fis.read(bytes);
            str = new String(bytes, "UTF-8");
        } catch (Exception e) {
            Logger.printStackTrace(e);
        } finally {
            if (fis != null) {
                try {
                    fis.close();
                } catch (Exception e) {
                }
            }
        }
        return str;
    }

    public static String read(InputStream in) {
        return read(in, "UTF-8");
    }

    /**
     * Reads in 1024-char chunks and closes the stream through the reader; the result is trimmed,
     * and on error whatever was read so far is returned, possibly empty.
     */
    public static String read(InputStream in, String code) {
        StringBuffer sb = new StringBuffer();
        InputStreamReader input = null;
        try {
            input = new InputStreamReader(in, code);
            char[] c = new char[1024];
            int l;
            while ((l = input.read(c)) != -1) {
                sb.append(c, 0, l);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (input != null) {
                try {
                    input.close();
                } catch (Exception e) {
                }
            }
        }
        return sb.toString().trim();
    }

    /**
     * Returns true only when every entry was processed without an IOException; entries skipped by
     * the path check do not count as failure.
     */
    public static boolean Unzip(String unZipfile, String destDir) {
        boolean sucess = false;
        int BUFFER = 4096;
        try (ZipFile zfile = new ZipFile(unZipfile)) {
            Enumeration zList = zfile.entries();
            ZipEntry ze = null;
            byte[] buf = new byte[BUFFER];
            while (zList.hasMoreElements()) {
                ze = (ZipEntry) zList.nextElement();
                File f = new File(destDir + File.separator + ze.getName());
                // Entries whose canonical path leaves destDir, such as "../x", are skipped rather
                // than extracted.
                if (!isInsideDir(new File(destDir + File.separator), f)) {
                    continue;
                }

                if (ze.isDirectory()) {
                    f.mkdirs();
                    continue;
                }

                File parentDir = f.getParentFile();
                if (!parentDir.exists()) {
                    parentDir.mkdirs();
                }
                // The streams and the zip file are closed on success and on error; an exception
                // mid-entry returns false.
                try (InputStream is = zfile.getInputStream(ze);
                     FileOutputStream fos = new FileOutputStream(f)) {
                    int readLen = 0;
                    while ((readLen = is.read(buf)) > 0) {
                        fos.write(buf, 0, readLen);
                    }
                }

            }

            sucess = true;

        } catch (IOException e) {
            Logger.printStackTrace(e);
        }

        return sucess;
    }

    /**
     * Extracts an asset archive into toDir; errors are only logged, so the caller cannot tell a
     * partial extraction from a complete one.
     */
    public static void unZip(Context context, String jarFileName, String toDir) {
        File desDir = new File(toDir);
        if (!desDir.exists()) {
            desDir.mkdirs();
        }
        try (ZipInputStream inZip = new ZipInputStream(context.getAssets().open(jarFileName))) {
            ZipEntry zipEntry = inZip.getNextEntry();
            // One 1 MB buffer is reused for every entry; each inner loop reads until the current
            // entry is exhausted.
            byte[] buffer = new byte[1024 * 1024];
            while (zipEntry != null) {
                File entryFile = new File(toDir + File.separator + zipEntry.getName());
                if (!isInsideDir(new File(toDir + File.separator), entryFile)) {
                    zipEntry = inZip.getNextEntry();
                    continue;
                }
                if (!zipEntry.isDirectory()) {

                    File desFile = new File(toDir + File.separator + zipEntry.getName());
                    if (!desFile.getParentFile().exists()) {
                        desFile.getParentFile().mkdirs();
                    }
                    desFile.createNewFile();
                    try (FileOutputStream out = new FileOutputStream(desFile)) {
                        int len = 0;

                        while ((len = inZip.read(buffer)) > 0) {
                            out.write(buffer, 0, len);
                        }
                    }
                } else {
                    File desFile = new File(toDir + File.separator + zipEntry.getName());
                    desFile.mkdir();
                }

                zipEntry = inZip.getNextEntry();
            }
        } catch (Exception e) {
            Logger.printStackTrace(e);
        }
    }

    /**
     * Compares canonical paths so ".." and symlinks are resolved. The separator suffix stops
     * prefix clashes: with dir "/d/x", "/d/xy/f" fails because it does not start with "/d/x/",
     * while f equal to dir itself passes via the second test.
     */
    private static boolean isInsideDir(File dir, File f) throws IOException {
        String base = dir.getCanonicalPath();
        if (!base.endsWith(File.separator)) {
            base += File.separator;
        }
        String path = f.getCanonicalPath();
        return path.startsWith(base) || (path + File.separator).equals(base);
    }

    /**
     * The shift for byte i is a base-3 digit of |c|: with c = 5 the digits are 2 then 1, after
     * which time reaches 0 and restarts at 5, giving shifts 2,1,2,1 and so on; c = 0 shifts
     * nothing. A negative c subtracts the same shifts from bytes parsed out of letter pairs.
     */
    public static String readEncrypt(String text, int c) {
        if (TextUtils.isEmpty(text)) {
            return "";
        }
        int _c = c;
        int encode = 1;
        if (c < 0) {
            _c = c * -1;
            encode = -1;
        }
        int time = 0;
        byte[] b;
        if (encode == -1) {
            b = toBytes(text);
        } else {
            b = text.getBytes();
        }
        for (int i = 0; i < b.length; i++) {
            if (time == 0) {
                time = _c;
            }
            int n = b[i] + (time % 3) * encode;
            // Wraps by 256, so values are kept within byte range.
            if (n > 127) {
                n = n - 256;
            } else if (n < -128) {
                n = n + 256;
            }
            b[i] = (byte) n;
            time /= 3;
        }
        // Encoding returns letter pairs; decoding rebuilds the string with the platform default
        // charset, matching the getBytes call used when encoding.
        return encode == 1 ? toHex(b) : new String(b);
    }

    private static byte[] toBytes(String Hex) {
        byte[] result = new byte[Hex.length() / 2];
        for (int i = 0; i + 1 < Hex.length(); i += 2) {
            String xx = Hex.substring(i, i + 2);
            result[i / 2] = toByte(xx);
        }
        return result;
    }

    private static byte toByte(String Hex) {
        // Inverse of toHex(byte): the pair "IR" gives 8*26+17 = 225, minus 128 = 97.
        int N = (Hex.charAt(0) - 65) * 26 + (Hex.charAt(1) - 65);
        return (byte) (N - 128);
    }

    private static String toHex(byte b) {
        // Maps the byte to 0..255, then to two base-26 letters; the first letter only reaches 'J'
        // since 255/26 = 9. Example: 97 gives N = 225, so 'I' then 'R'.
        int N = b + 128;
        return "" + (char) ((N / 26) + 65) + (char) ((N % 26) + 65);
    }

    private static String toHex(byte[] bs) {
        String result = "";
        for (byte b : bs)
            result += toHex(b);
        return result;
    }
}
