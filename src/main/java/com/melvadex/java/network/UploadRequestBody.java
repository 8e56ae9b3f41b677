/*
 * Wraps another request body, passing its media type and length through, and counts bytes as the
 * delegate writes them. writeTo inserts the counting sink between the delegate and OkHttp's sink,
 * so each write reports cumulative progress to an optional listener.
 */
package com.melvadex.java.network;

import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import okio.Buffer;
import okio.BufferedSink;
import okio.ForwardingSink;
import okio.Okio;
import okio.Sink;

public class UploadRequestBody extends RequestBody {

    protected RequestBody delegate;
    /**
     * Replaced on every writeTo, so a body written twice starts its count at zero again.
     */
    protected CountingSink countingSink;

    /**
     * Listener onto which publish the upload progress updates
     */
    protected UploadListener listener;

    /**
     * Constructor
     */
    public UploadRequestBody(RequestBody delegate, UploadListener listener) {
        this.delegate = delegate;
        this.listener = listener;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public MediaType contentType() {
        return delegate.contentType();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public long contentLength() {
        // Falls back to 0 when the delegate throws, in which case the listener receives 0 as the
        // total.
        long contentLength = 0;
        try {
            contentLength = delegate.contentLength();
        } catch (IOException e) {

        }

        return contentLength;

    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void writeTo(BufferedSink sink) throws IOException
    {
        countingSink = new CountingSink(sink);
        BufferedSink bufferedSink = Okio.buffer(countingSink);
        delegate.writeTo( bufferedSink );
        // Flushing pushes the bytes still held in the buffer through the counting sink, so the
        // reported progress reaches the full total.
        bufferedSink.flush();
    }

    /**
     * Counting sink
     */
    protected final class CountingSink extends ForwardingSink {

        /**
         * Number of bytes written so far
         */
        private long bytesWritten = 0;

        /**
         * Constructor
         */
        public CountingSink(Sink delegate) {
            super( delegate );
        }

        /**
         * {@inheritDoc}
         */
        @Override
        public void write(Buffer source, long byteCount) throws IOException
        {
            super.write( source, byteCount );
            // Counted only after the write succeeded, and the total is fetched again on every
            // write.
            bytesWritten += byteCount;
            if( listener != null )
                listener.onRequestProgress( bytesWritten, contentLength() );
        }

    }
}
