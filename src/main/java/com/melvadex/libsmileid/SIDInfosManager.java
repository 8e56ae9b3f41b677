/*
 * Gives the app one shared entry point for checking and removing stored capture data by tag. Each
 * public method passes its tag, together with the context kept from the first getInstance call, to
 * an SIFileManager that does the file work.
 */
package com.melvadex.libsmileid;

import android.content.Context;

import com.melvadex.libsmileid.core.SIFileManager;
import com.melvadex.libsmileid.exception.SIDException;

import java.io.IOException;
import java.util.Set;

public class SIDInfosManager {

	/**
	 * FIELDS
	 */
	
	private		static	SIDInfosManager		INSTANCE			= null;

	private				Context				context				= null;
	private				SIFileManager		lanreNixFileManager	= null;


	/**
	 * CONSTRUCTORS
	 */
	
	private SIDInfosManager	(SIFileManager _lanreNixFileManager, Context _context) {

		// init fields
        lanreNixFileManager		= _lanreNixFileManager;
        context					= _context;
    }


	/**
	 * ACCESSORS
	 */

	public static SIDInfosManager getInstance(Context _context) {

		// Created lazily on the first call; the context passed then is kept, and contexts passed
		// on later calls are ignored.
		if (INSTANCE == null)
			INSTANCE = new SIDInfosManager(new SIFileManager(), _context);

		return INSTANCE;
	}


	/**
	 * PUBLIC METHODS
	 */

	public	void		clearData				(String _tag) {

		lanreNixFileManager.clearData(_tag, context);
	}

	public	void	deleteIDCard			(String _tag) {

		try {

			// deleteIDCardImage is given a reference ID built by prefixing the tag, so tag "abc"
			// becomes "D10_C101_Tabc".
			String	refID			= "D10_C101_T" + _tag;

			lanreNixFileManager.deleteIDCardImage(refID, context);

		} catch (RuntimeException exception) {
			// Any failure is only printed, so the caller gets no signal that the image was not
			// deleted.
			exception.printStackTrace();
		} catch (Exception exception) {
			exception.printStackTrace();
		}
	}

	public	Set<String>	getIdleTags				() {

		return lanreNixFileManager.getIdleTags(context);
	}

	public boolean	hasIdCard				(String _tag) {

		return lanreNixFileManager.hasIdCard(_tag, context);
	}

	public boolean	hasSelfies				(String _tag) {

		return lanreNixFileManager.hasSelfies(_tag, context);
	}
}
