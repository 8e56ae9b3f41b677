/*
 * Shares the context, the AppData and a file manager among capture services. It fixes the current
 * reference ID at construction. Most methods forward to the ISIDFileManager with the stored
 * context. The delete helpers that work by tag also update AppData, so stored files and recorded
 * tag state change together.
 */
package com.melvadex.libsmileid.core;

import android.content.Context;
import android.os.Environment;

import com.melvadex.libsmileid.utils.AppData;
import com.melvadex.libsmileid.utils.SIDTextUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;

import lombok.SneakyThrows;

public class BaseService {

    /**
     * MEMBERS
     */

    protected   String							referenceID     = "";
    public static final String   		KEY_REFERENCE_ID	= "keyReferenceID";

    private     ISIDFileManager			fileManager		= null;


    public      Context                     context         = null;
    protected   AppData                     mAppData        = null;


    /**
     * CONSTRUCTOR
     */

    protected BaseService(Context _context) {

        this(_context, new SIFileManager(), AppData.getInstance(_context));
    }

    protected BaseService(Context _context, ISIDFileManager _fileManager, AppData _appData) {

        fileManager				= _fileManager;
        context					= _context;

        mAppData                = _appData;
        // Read once here, so AppData changes to the reference ID after construction are not seen
        // by this object.
        referenceID				= mAppData.getRefID("D10_C101_T");

    }

    protected boolean fileExists(String filePath) {
        return fileManager.fileExists(filePath);
    }

    protected String getFolderPath(String referenceId) {
        return fileManager.createAndgetFolderPath(referenceId, context);
    }

    protected String getMetaFullFilename(String _refId) {
        return fileManager.getMetaFullFilename(_refId, context);
    }

    protected String getZipFullFilename(String _refId) {
        return fileManager.getZipFullFilename(_refId, context);
    }

    protected void deleteRecursive(File _fileOrDir) {
        fileManager.deleteRecursive(_fileOrDir);
    }

    protected File getLanreNixDir() {
        // Points at a fixed folder under the external storage root, independent of the file
        // manager's own paths.
        File dir	= new File(Environment.getExternalStorageDirectory() + File.separator +
                "sid.jobs.SI" + File.separator);
        return dir;
    }

    /**
     * SneakyThrows lets IOException, such as a missing file, escape without being declared.
     */
    @SneakyThrows
    public String getStringFromFile(String filePath) {
        File fl = new File(filePath);
        FileInputStream fin = new FileInputStream(fl);
        BufferedReader reader = new BufferedReader(new InputStreamReader(fin));
        StringBuilder sb = new StringBuilder();
        String line = null;
        while ((line = reader.readLine()) != null) {
            // Every line gets a trailing newline, so a file holding "a" then "b" without a final
            // newline reads as "a\nb\n", and an empty file reads as "".
            sb.append(line).append("\n");
        }
        reader.close();
        String ret = sb.toString();
        fin.close();
        return ret;
    }

    /***************************************************************
     *                     Clear Methods                            *
     ***************************************************************/

    protected void deletePreviewFrames(String _refId)
    {
        fileManager.deletePreviewFrames(_refId, context);
    }

    protected void deleteIdCardImage(String _refId) {
        fileManager.deleteIDCardImage(_refId, context);
    }

    public boolean hasIdCard(String _refId) {
        try {
            return fileManager.hasIdCard(_refId, context);
        } catch (IOException e) {
            // An IOException is reported to the caller as "no ID card".
            e.printStackTrace();
            return false;
        }
    }

    protected void deleteMetaFolder(String _refId) {

        // The tag is derived from the reference ID so that AppData's tag entry and config are
        // removed before the folder itself is deleted.
        String tag = SIDTextUtils.extractTagFromRefID(_refId);
        mAppData.removeTag(tag);
        mAppData.clearConfigForTag(tag);
        fileManager.deleteMetaFolder(_refId, context);
    }

    protected void deleteZIP(String _refId) {

        fileManager.deleteZIP(_refId, context);
    }

    protected void clearMetadata(String _tag) {
        clearMetadata(_tag, false);
    }

    protected void clearMetadata(String _tag, boolean _clearResults) {

        // Clears the ID card image held by the singleton for the UI on every call, whatever the
        // tag.
        LanreNixSingleton.getInstance().setIDCardImageUI(null);

        if(_clearResults) {
            mAppData.clearJobResponse(_tag);
            mAppData.clearConfigForTag(_tag);
        }

        // Drops the current tag and marks the given tag as having no ID, whether or not results
        // were cleared.
        mAppData.removeCurrentTag();
        mAppData.setIsIDPresentForTag(_tag, false);
        mAppData.clearConfigForTag(_tag);

    }
}
