/*
 * Exercises Unzip on an archive file, unZip on an app asset, and the readEncrypt text coder used
 * with opposite keys. Each test works inside a TemporaryFolder that JUnit deletes afterwards.
 */
package com.games.gp.sdks;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

@RunWith(RobolectricTestRunner.class)
public class FileUtilTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Writes one UTF-8 entry; closeEntry has to finish it before the next putNextEntry.
     */
    private static void put(ZipOutputStream zip, String name, String text) throws Exception {
        zip.putNextEntry(new ZipEntry(name));
        zip.write(text.getBytes(StandardCharsets.UTF_8));
        zip.closeEntry();
    }

    @Test
    public void unzipExtractsEntriesAndSkipsThoseLeavingTheFolder() throws Exception {
        File archive = tmp.newFile("pack.zip");
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(archive))) {
            put(zip, "a.txt", "alpha");
            put(zip, "sub/b.txt", "beta");
            // This entry name climbs out of the destination; the test expects it to be skipped,
            // not written into the temp root.
            put(zip, "../evil.txt", "x");
        }
        File dest = new File(tmp.getRoot(), "out");

        // Still true with the escaping entry present, so a skipped entry does not fail the whole
        // extraction.
        assertTrue(FileUtil.Unzip(archive.getPath(), dest.getPath()));
        assertEquals("alpha", FileUtil.readFile(new File(dest, "a.txt")));
        assertEquals("beta", FileUtil.readFile(new File(dest, "sub/b.txt")));
        assertFalse(new File(tmp.getRoot(), "evil.txt").exists());
    }

    @Test
    public void unZipOfAMissingAssetLeavesAnEmptyFolder() {
        File dest = new File(tmp.getRoot(), "out");

        // No asset has this name; the test expects the destination directory to be created and
        // left empty, with no exception.
        FileUtil.unZip(RuntimeEnvironment.getApplication(), "no_such.zip", dest.getPath());

        assertTrue(dest.isDirectory());
        assertEquals(0, dest.list().length);
    }

    @Test
    public void readEncryptDecodesWhatItEncodes() {
        String text = "a\u007Fb~ z";
        String coded = FileUtil.readEncrypt(text, 5);

        // The encoded form uses only capital letters, even though the input holds DEL, a tilde and
        // a space.
        assertTrue(coded.matches("[A-Z]+"));
        assertNotEquals(text, coded);
        // Key -5 undoes key 5, so the round trip returns the original text.
        assertEquals(text, FileUtil.readEncrypt(coded, -5));
    }
}
