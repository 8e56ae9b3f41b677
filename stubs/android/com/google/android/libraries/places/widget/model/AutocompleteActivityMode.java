// Stand-in for Google Places (the served 6.x lacks this API): how the search screen opens.
package com.google.android.libraries.places.widget.model;

/**
 * Only FULLSCREEN here; the real enum also has OVERLAY.
 */
public enum AutocompleteActivityMode { FULLSCREEN }
