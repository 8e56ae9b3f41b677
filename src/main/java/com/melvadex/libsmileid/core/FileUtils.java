package com.melvadex.libsmileid.core;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Utility functions for accessing packaged assets/resources
 */
public class FileUtils {

    private final Context context;

    public FileUtils(Context context) {
        this.context = context;
    }

    /**
     * Copies in 4096-byte chunks. On an IOException the partial file is deleted, so a later call
     * copies it again.
     */
    private void populateResourceFile(Context context, int id, File outFile) {
        InputStream inputStream = context.getResources().openRawResource(id);
        byte[] buffer = new byte[4096];
        try {
            FileOutputStream outputStream = new FileOutputStream(outFile);
            int count;
            while ((count = inputStream.read(buffer)) != -1)
                outputStream.write(buffer, 0, count);
            inputStream.close();
            outputStream.close();
        } catch (IOException e) {
            e.printStackTrace();
            outFile.delete();
        }

    }

    /**
     * Gets a fully descriptive File path from Raw resource ID
     * @param id Raw resource ID
     * @return Non-relative File path for the resource
     */
    public File getRawFile(int id) {
        context.getResources().openRawResource(id);
        String resourcename = context.getResources().getResourceEntryName(id);
        File dir = context.getDir("native_resources", Context.MODE_PRIVATE);
        File file = new File(dir, resourcename);
        // A zero length means the file is missing or empty. The resource is then copied once and
        // reused on later calls.
        if (file.length() == 0)
            populateResourceFile(context, id, file);
        return file;
    }

}
