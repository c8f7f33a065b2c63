package com.nortetia.roav.utils.file;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import java.io.File;
import java.io.IOException;

public class FileUtilsTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void zipThenUnzipGivesTheSameTree() throws Exception {
        File src = new File(folder.getRoot(), "logs");
        assertTrue(FileUtils.saveFile(new File(src, "a.log").getPath(), "first"));
        assertTrue(FileUtils.saveFile(new File(src, "sub/b.log").getPath(), new byte[]{1, 2, 3}));
        File zip = new File(folder.getRoot(), "logs.zip");

        ZipUtils.zip(src.getPath(), zip.getPath());
        File dest = folder.newFolder("out");
        ZipUtils.unzip(zip.getPath(), dest.getPath());

        assertEquals("first", FileUtils.readString(new File(dest, "logs/a.log").getPath()));
        assertEquals(3, FileUtils.readBytes(new File(dest, "logs/sub/b.log").getPath()).length);
        assertEquals(FileUtils.sizeOf(src), FileUtils.sizeOf(new File(dest, "logs")));
        assertTrue(FileUtils.deleteFiles(dest));
        assertFalse(dest.exists());
    }

    @Test
    public void missingFiles() throws Exception {
        File missing = new File(folder.getRoot(), "missing");
        assertEquals(0, FileUtils.sizeOf(missing));
        assertTrue(FileUtils.deleteFiles(missing));
        assertThrows(() -> FileUtils.readBytes(missing.getPath()));
        assertThrows(() -> ZipUtils.zip(missing.getPath(), new File(folder.getRoot(), "m.zip").getPath()));
        assertThrows(() -> FileUtils.copyFile(missing, new File(folder.getRoot(), "copy")));
    }

    private interface IORunnable {
        void run() throws IOException;
    }

    private static void assertThrows(IORunnable runnable) {
        try {
            runnable.run();
        } catch (IOException expected) {
            return;
        }
        throw new AssertionError("IOException expected");
    }
}
