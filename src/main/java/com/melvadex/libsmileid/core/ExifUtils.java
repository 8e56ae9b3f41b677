package com.melvadex.libsmileid.core;

import androidx.exifinterface.media.ExifInterface;

import com.melvadex.libsmileid.utils.SIDLog;

import java.io.File;
import java.io.IOException;

class ExifUtils {
    private static final String TAG = "CameraExif";

    static final int ROTATION_0 = 0;
    static final int ROTATION_180 = 180;
    static final int ROTATION_270 = 270;
    static final int ROTATION_90 = 90;

    /**
     * Reads length bytes (at most 4) from offset as one integer. Example: bytes 12 34 give 0x1234
     * big-endian and 0x3412 little-endian, because little-endian starts at the last byte and walks
     * back.
     */
    private static int pack(byte[] bytes, int offset, int length, boolean littleEndian) {
        int step = 1;
        if (littleEndian) {
            offset += length - 1;
            step = -1;
        }

        int value = 0;
        while (length-- > 0) {
            value = (value << 8) | (bytes[offset] & 0xFF);
            offset += step;
        }
        return value;
    }

    /**
     * Returns null when the file cannot be read, so callers must check the result.
     */
    ExifInterface getEXIFDataFromImage(String imagePath) {
        File imageFile = new File(imagePath);
        ExifInterface exif;
        try {
            exif = new ExifInterface(imageFile.getAbsolutePath());
            return exif;
        } catch (IOException e) {
            return null;
        }

    }

    int getOrientation(byte[] jpeg) {
        if (jpeg == null) {
            return 0;
        }

        // The scan needs room past offset for a marker byte and its two-byte length. It stops at
        // the first byte that is not a 0xFF prefix. If no EXIF segment is found, length ends at 0
        // and the TIFF parsing below is skipped.
        int offset = 0;
        int length = 0;

        // ISO/IEC 10918-1:1993(E)
        while (offset + 3 < jpeg.length && (jpeg[offset++] & 0xFF) == 0xFF) {
            int marker = jpeg[offset] & 0xFF;

            // Check if the marker is a padding.
            if (marker == 0xFF) {
                // offset stays on this 0xFF, so the next pass treats it as the prefix.
                continue;
            }
            offset++;

            // Check if the marker is SOI or TEM.
            if (marker == 0xD8 || marker == 0x01) {
                // These markers have no length field, so there is nothing to skip.
                continue;
            }
            // Check if the marker is EOI or SOS.
            if (marker == 0xD9 || marker == 0xDA) {
                // APP segments come before scan data, so the search ends here.
                break;
            }

            // Get the length and check if it is reasonable.
            length = pack(jpeg, offset, 2, false);
            // The segment length counts its own two bytes, so anything under 2 or running past the
            // array is rejected.
            if (length < 2 || offset + length > jpeg.length) {
                SIDLog.d(TAG, "Invalid length");
                return 0;
            }

            // Break if the marker is EXIF in APP1.
            if (marker == 0xE1 && length >= 8
                    && pack(jpeg, offset + 2, 4, false) == 0x45786966
                    && pack(jpeg, offset + 6, 2, false) == 0) {
                // Skips the two length bytes and the six-byte Exif header. This leaves offset at
                // the TIFF header and length covering only TIFF data.
                offset += 8;
                length -= 8;
                break;
            }

            // Skip other markers.
            offset += length;
            length = 0;
        }

        // JEITA CP-3451 Exif Version 2.2
        if (length > 8) {
            // Identify the byte order.
            int tag = pack(jpeg, offset, 4, false);
            if (tag != 0x49492A00 && tag != 0x4D4D002A) {
                SIDLog.d(TAG, "Invalid byte order");
                return 0;
            }
            boolean littleEndian = (tag == 0x49492A00);

            // Get the offset and check if it is reasonable.
            int count = pack(jpeg, offset + 4, 4, littleEndian) + 2;
            // The IFD offset counts from the TIFF header, and adding 2 moves past the entry-count
            // field. Example: an offset of 8 gives count 10, the smallest accepted value.
            if (count < 10 || count > length) {
                SIDLog.d(TAG, "Invalid OFF_SET");
                return 0;
            }
            offset += count;
            length -= count;

            // Get the count and go through all the elements.
            count = pack(jpeg, offset - 2, 2, littleEndian);
            // Each IFD entry is 12 bytes: tag, type, count, then a 4-byte value whose first two
            // bytes hold the orientation.
            while (count-- > 0 && length >= 12) {
                // Get the tag and check if it is orientation.
                tag = pack(jpeg, offset, 2, littleEndian);
                if (tag == 0x0112) {
                    // Only codes 1, 3, 6 and 8 map to degrees. Any other code, mirrored ones
                    // included, falls back to 0.
                    int orientation = pack(jpeg, offset + 8, 2, littleEndian);
                    switch (orientation) {
                        case 1:
                            return 0;
                        case 3:
                            return 180;
                        case 6:
                            return 90;
                        case 8:
                            return 270;
                    }
                    SIDLog.d(TAG, "Unsupported orientation");
                    return 0;
                }
                offset += 12;
                length -= 12;
            }
        }

        SIDLog.d(TAG, "Orientation not found");
        return 0;
    }
}
