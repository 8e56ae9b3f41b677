package com.melvadex.libsmileid.upload;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Zips the files of a job folder (the meta JSON and the images) into one archive, with entry
 * names relative to the folder.
 */
class CreateZIP {

    private final String sourceFolder;
    private final List<String> fileList = new ArrayList<>();

    CreateZIP(String sourceFolder) {
        // Stored absolute so generateFileList can cut this exact prefix from absolute file paths.
        this.sourceFolder = new File(sourceFolder).getAbsolutePath();
    }

    /**
     * Collects every file under node, as paths relative to the source folder.
     */
    void generateFileList(File node) {
        if (node.isFile()) {
            // Precondition: node lies under the source folder. Folder /data/job and file
            // /data/job/img/1.jpg give "img/1.jpg"; the +1 drops the separator.
            fileList.add(node.getAbsolutePath().substring(sourceFolder.length() + 1));
        } else if (node.isDirectory()) {
            // list() returns null on an I/O error; such a folder is skipped.
            String[] children = node.list();
            if (children != null) {
                for (String child : children) {
                    generateFileList(new File(node, child));
                }
            }
        }
    }

    /**
     * Call generateFileList first, or the archive is empty. Calling it twice lists every file
     * twice, and putNextEntry then throws ZipException for the duplicate name.
     */
    void zipIt(String zipFile) {
        byte[] buffer = new byte[8192];
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(zipFile))) {
            for (String file : fileList) {
                zip.putNextEntry(new ZipEntry(file));
                try (FileInputStream in = new FileInputStream(new File(sourceFolder, file))) {
                    int len;
                    // read returns -1 at end of file, which ends the copy.
                    while ((len = in.read(buffer)) > 0) {
                        zip.write(buffer, 0, len);
                    }
                }
                zip.closeEntry();
            }
        } catch (IOException e) {
            // I/O failures reach the caller unchecked, so the signature declares no exception.
            throw new UncheckedIOException(e);
        }
    }
}
