/*
 * Maps a job tag to files on disk and does every create, list and delete for it. Job paths start
 * from getLanreNixDir, which creates the root folder on each call, and from refId, which turns a
 * tag into a folder name. Capture code writes into the folder from createAndgetFolderPath, and
 * getIdleTags treats a folder holding the meta JSON as a job waiting to upload. clearData,
 * clearInvalidFolders and deleteSIFolder remove jobs at widening scope. Failed deletes are
 * ignored, while nomedia and migration failures throw SIDException with codes 49 and 48.
 */
package com.melvadex.libsmileid.core;

import android.content.Context;
import android.os.Environment;

import com.melvadex.libsmileid.exception.SIDException;

import java.io.File;
import java.io.IOException;
import java.util.HashSet;
import java.util.Set;

/**
 * Keeps each job in its own folder, named by its reference id ("D10_C101_T" + tag), under
 * sid.jobs.SI in the app's private files: the captured images and the meta JSON inside it, the
 * zip next to it. Methods accept a tag or a reference id.
 */
public class SIFileManager implements ISIDFileManager {

    private static final String REF_ID_PREFIX = "D10_C101_T";
    private static final String ROOT = "sid.jobs.SI";
    private static final String META_NAME = LanreNixSingleton.JSON_NAME + ".json";

    public SIFileManager() {
    }

    /**
     * Adds the prefix only when it is missing, so "abc" becomes "D10_C101_Tabc" and
     * "D10_C101_Tabc" stays as is. A tag that itself begins with the prefix is therefore taken as
     * a reference id.
     */
    private static String refId(String tagOrRefId) {
        return tagOrRefId.startsWith(REF_ID_PREFIX) ? tagOrRefId : REF_ID_PREFIX + tagOrRefId;
    }

    /**
     * Any .jpg other than the three named card and preview frames counts as a selfie, so frames
     * such as SID_Smile_00.jpg match by exclusion rather than by name.
     */
    private static boolean isSelfie(String name) {
        return name.endsWith(".jpg") && !name.equals(LanreNixSingleton.ID_CARD_FRAME_NAME)
                && !name.equals(LanreNixSingleton.EXTRACTED_ID_CARD_FRAME_NAME)
                && !name.equals(LanreNixSingleton.PREVIEW_FRAME_NAME);
    }

    @Override
    public boolean appendTagFolderName(String tagName, String parentFolderPath, String folderName, Context context) {
        // Ignores the tag and context, and returns true when the folder already exists or was
        // made.
        File folder = new File(parentFolderPath, folderName);
        return folder.isDirectory() || folder.mkdirs();
    }

    @Override
    public void clearData(String tagName, Context context) {
        deleteMetaFolder(tagName, context);
        deleteZIP(tagName, context);
    }

    /**
     * Removes job folders that hold no meta JSON.
     */
    @Override
    public void clearInvalidFolders(Context context) {
        // listFiles gives null when the root cannot be read, and then nothing is removed.
        File[] children = getLanreNixDir(context).listFiles();
        if (children == null) {
            return;
        }
        for (File child : children) {
            // Plain files such as the zips beside the folders are not touched here. A folder whose
            // capture has not yet written its meta JSON is removed as well.
            if (child.isDirectory() && !new File(child, META_NAME).exists()) {
                deleteRecursive(child);
            }
        }
    }

    /**
     * @return the folder path, ending with the separator
     */
    @Override
    public String createAndgetFolderPath(String tagName, Context context) {
        File folder = getTagFolder(tagName, context);
        // The result of mkdirs is ignored; it is false both when the folder already exists and
        // when creation fails.
        folder.mkdirs();
        return folder.getAbsolutePath() + File.separator;
    }

    /**
     * Writes an empty meta JSON for the tag, replacing any existing one.
     */
    @Override
    public boolean createJson(String tagName, Context context) {
        File meta = new File(getMetaFullFilename(tagName, context));
        try {
            // The create runs only when there was no file or the old one was deleted, and an
            // IOException becomes false.
            return (!meta.exists() || meta.delete()) && meta.createNewFile();
        } catch (IOException e) {
            return false;
        }
    }

    @Override
    public void deleteIDCardImage(String tagName, Context context) {
        File folder = getTagFolder(tagName, context);
        new File(folder, LanreNixSingleton.ID_CARD_FRAME_NAME).delete();
        new File(folder, LanreNixSingleton.EXTRACTED_ID_CARD_FRAME_NAME).delete();
    }

    @Override
    public void deleteMetaFolder(String tagName, Context context) {
        // Removes the folder with the images and meta JSON, but not the zip beside it.
        deleteRecursive(getTagFolder(tagName, context));
    }

    @Override
    public void deletePreviewFrames(String tagName, Context context) {
        new File(getTagFolder(tagName, context), LanreNixSingleton.PREVIEW_FRAME_NAME).delete();
    }

    @Override
    public void deleteRecursive(File file) {
        // File.delete cannot remove a directory until it is empty, so the children go first. For a
        // plain file, listFiles returns null and only the final delete runs.
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteRecursive(child);
            }
        }
        file.delete();
    }

    @Override
    public void deleteSIFolder(Context context) {
        deleteRecursive(getLanreNixDir(context));
    }

    @Override
    public void deleteSelfieImages(String tagName, Context context) {
        File[] files = getTagFolder(tagName, context).listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            if (isSelfie(file.getName())) {
                file.delete();
            }
        }
    }

    @Override
    public void deleteZIP(String tagName, Context context) {
        new File(getZipFullFilename(tagName, context)).delete();
    }

    @Override
    public boolean fileExists(String filePathString) {
        return new File(filePathString).exists();
    }

    /**
     * Tags whose folder holds saved meta JSON, that is captured jobs not yet uploaded.
     */
    @Override
    public Set<String> getIdleTags(Context context) {
        Set<String> tags = new HashSet<>();
        File[] children = getLanreNixDir(context).listFiles();
        if (children != null) {
            for (File child : children) {
                if (child.isDirectory() && child.getName().startsWith(REF_ID_PREFIX)
                        && new File(child, META_NAME).exists()) {
                    // Strips the prefix to give back the bare tag, so "D10_C101_Tabc" yields
                    // "abc".
                    tags.add(child.getName().substring(REF_ID_PREFIX.length()));
                }
            }
        }
        return tags;
    }

    @Override
    public String getMetaFullFilename(String tagname, Context context) {
        // Goes through createAndgetFolderPath, so asking for the meta path also creates the job
        // folder.
        return createAndgetFolderPath(tagname, context) + META_NAME;
    }

    @Override
    public String getNomediaFile(Context context) throws SIDException {
        File nomedia = new File(getLanreNixDir(context), ".nomedia");
        try {
            // The file is created only once; an existing one is reused, and a failed create is
            // reported as an IOException carrying the path.
            if (!nomedia.exists() && !nomedia.createNewFile()) {
                throw new IOException(nomedia.getPath());
            }
        } catch (IOException e) {
            SIDException exception = new SIDException(e.getMessage());
            exception.setErrorCode(49);
            throw exception;
        }
        return nomedia.getAbsolutePath();
    }

    @Override
    public File getLanreNixDir(Context context) {
        File dir = new File(context.getFilesDir(), ROOT);
        // Nearly every method calls this, so the root folder comes back even after deleteSIFolder.
        dir.mkdirs();
        return dir;
    }

    @Override
    public File getTagFolder(String tagname, Context context) {
        // Only builds the path; the folder is not created here.
        return new File(getLanreNixDir(context), refId(tagname));
    }

    @Override
    public String getZipFullFilename(String tagName, Context context) {
        return new File(getLanreNixDir(context), refId(tagName) + ".zip").getAbsolutePath();
    }

    @Override
    public boolean hasIdCard(String tagName, Context context) {
        // Only the full card frame is checked, not the face extracted from it.
        return new File(getTagFolder(tagName, context), LanreNixSingleton.ID_CARD_FRAME_NAME).exists();
    }

    @Override
    public boolean hasSelfies(String tagName, Context context) {
        String[] names = getTagFolder(tagName, context).list();
        if (names != null) {
            for (String name : names) {
                if (isSelfie(name)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Moves job folders left in the former shared-storage location into the private one.
     */
    @Override
    public void migateFolder(Context context) throws SIDException {
        File[] children = new File(Environment.getExternalStorageDirectory(), ROOT).listFiles();
        if (children == null) {
            return;
        }
        for (File child : children) {
            // The first failed move throws with code 48, and folders moved before it stay in the
            // private location.
            if (!child.renameTo(new File(getLanreNixDir(context), child.getName()))) {
                SIDException exception = new SIDException(child.getPath());
                exception.setErrorCode(48);
                throw exception;
            }
        }
    }
}
