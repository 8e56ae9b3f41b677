package com.melvadex.libsmileid.core;

import android.content.Context;

import com.melvadex.libsmileid.exception.SIDException;

import java.io.File;
import java.util.Set;

/**
 * File operations for capture data, organised by tag name. Each tag has its own folder under the
 * Smile ID directory, along with meta JSON and a ZIP file.
 */
public interface ISIDFileManager {

    /**
     * Creates a folder with the unique tagName, if not already one exist
     *
     * @param tagName
     * @param parentFolderPath
     * @param folderName
     * @param context
     * @return true, if tagName is added to the json file
     */
    boolean appendTagFolderName(String tagName, String parentFolderPath, String folderName, Context context);

    /**
     * Clears the json data from the meta folder
     * Deletes the ZIP file at the zip folder
     *
     * @param tagName
     * @param context
     */
    void clearData(String tagName, Context context);

    /**
     * Clears all the invalid directories from SIDFileData folder
     *
     * @param context
     */
    void clearInvalidFolders(Context context);

    /**
     * Returns a folder path specific to the input tagname
     * If the tagname already exists, create a new folder
     *
     * @param tagName Caller's perspective tagname to make the path unique, could be url or transactionId or TagName user provided
     * @param context
     */
    String createAndgetFolderPath(String tagName, Context context);

    /**
     * Creates a record.json file which contains the information about the directories
     * Replaces if the json already exists
     * Deletes the TagName
     *
     * @param tagName
     * @param context
     * @return true if file creation successful
     */
    boolean createJson(String tagName, Context context);

    /**
     * Removes the ID card image stored for the tag.
     */
    void deleteIDCardImage(String tagName, Context context);

    /**
     * Deletes the meta folder
     *
     * @param tagName
     * @param context
     */
    void deleteMetaFolder(String tagName, Context context);

    /**
     * Deletes the preview frame for the tag id
     *
     * @param tagName
     * @param context
     */
    void deletePreviewFrames(String tagName, Context context);

    /***
     * Deletes the files recursively in a folder
     *
     * @param file
     */
    void deleteRecursive(File file);

    /**
     * Deletes the Smile ID folder from the directory
     *
     * @param context
     */
    void deleteSIFolder(Context context);

    /**
     * Removes the selfie images stored for the tag.
     */
    void deleteSelfieImages(String tagName, Context context);

    /**
     * Removes the ZIP file built for the tag.
     */
    void deleteZIP(String tagName, Context context);

    /**
     * Takes a full path string, not a tag name.
     */
    boolean fileExists(String filePathString);

    /**
     * Returns the set of tag names, based on the stored folder records.
     */
    Set<String> getIdleTags(Context context);

    String getMetaFullFilename(String tagname, Context context);

    /**
     * Returns the path of the .nomedia file in the Smile ID folder. Throws SIDException when that
     * path cannot be provided.
     */
    String getNomediaFile(Context context) throws SIDException;

    File getLanreNixDir(Context context);

    File getTagFolder(String tagname, Context context);

    String getZipFullFilename(String tagName, Context context);

    /**
     * Reports whether an ID card image exists for the tag.
     */
    boolean hasIdCard(String tagName, Context context) throws java.io.IOException;

    /**
     * Reports whether selfie images exist for the tag.
     */
    boolean hasSelfies(String tagName, Context context);

    /**
     * Migrates the folder.
     *
     * @param context
     */
    void migateFolder(Context context) throws SIDException;
}
