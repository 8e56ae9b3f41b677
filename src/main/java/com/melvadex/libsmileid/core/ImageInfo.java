package com.melvadex.libsmileid.core;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Reads the bits per pixel from the header of a JPEG or PNG image.
 */
class ImageInfo {

    private InputStream input;
    private int bitsPerPixel;

    void setInput(InputStream input) {
        this.input = input;
    }

    /**
     * Parses the header of the input.
     *
     * @return false when the input is neither a JPEG nor a PNG image
     */
    boolean check() throws IOException {
        DataInputStream in = new DataInputStream(input);
        try {
            // An empty or truncated input throws EOFException from these reads; the stream is
            // closed either way.
            int b1 = in.readUnsignedByte();
            int b2 = in.readUnsignedByte();
            if (b1 == 0xFF && b2 == 0xD8) {
                return checkJpeg(in);
            }
            if (b1 == 0x89 && b2 == 'P') {
                // Signature (8 bytes), IHDR length and type (8), width and height (8), then bit
                // depth and colour type.
                in.skipBytes(6 + 8 + 8);
                int bitDepth = in.readUnsignedByte();
                int colorType = in.readUnsignedByte();
                // Channels for PNG colour types 0 to 6; types 1 and 5 are undefined, giving 0 bits
                // and false. E.g. depth 8 with type 2 gives 24, with type 6 gives 32.
                int[] channels = {1, 0, 3, 1, 2, 0, 4};
                bitsPerPixel = bitDepth * (colorType < channels.length ? channels[colorType] : 0);
                return bitsPerPixel > 0;
            }
            return false;
        } finally {
            in.close();
        }
    }

    /**
     * Walks the markers up to a start-of-frame segment, which holds the sample precision and the
     * number of components.
     */
    private boolean checkJpeg(DataInputStream in) throws IOException {
        while (true) {
            int marker = in.readUnsignedByte();
            if (marker != 0xFF) {
                return false;
            }
            int type = in.readUnsignedByte();
            // Extra 0xFF fill bytes before a marker type are skipped.
            while (type == 0xFF) {
                type = in.readUnsignedByte();
            }
            int length = in.readUnsignedShort();
            // SOF markers are C0 to CF, except C4 (Huffman tables), C8 (reserved) and CC
            // (arithmetic coding).
            boolean startOfFrame = type >= 0xC0 && type <= 0xCF && type != 0xC4 && type != 0xC8 && type != 0xCC;
            if (startOfFrame) {
                int precision = in.readUnsignedByte();
                // The skipped bytes are the height and the width; the next byte is the component
                // count, e.g. 8 bits with 3 components gives 24.
                in.skipBytes(4);
                bitsPerPixel = precision * in.readUnsignedByte();
                return true;
            }
            // The length counts its own two bytes.
            in.skipBytes(length - 2);
        }
    }

    int getBitsPerPixel() {
        return bitsPerPixel;
    }
}
