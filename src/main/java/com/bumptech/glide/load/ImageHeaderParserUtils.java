/*
 * Asks each parser in a list, in list order, for an image's orientation or type, and returns the
 * first answer that is not the "no answer" value (-1 for orientation, UNKNOWN for type). Each
 * public method wraps its source (a rewindable file descriptor, an InputStream or a ByteBuffer) in
 * a g_2 or h_2 callback, and the private loops d and h call that callback once per parser. The
 * descriptor and stream callbacks return the source to its start or mark in a finally block, so
 * the next parser reads from the same point even if the previous one threw.
 */
package com.bumptech.glide.load;

import com.bumptech.glide.load.data.ParcelFileDescriptorRewinder;
import com.bumptech.glide.load.engine.bitmap_recycle.ArrayPool;
import com.bumptech.glide.load.resource.bitmap.RecyclableBufferedInputStream;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.util.List;

public final class ImageHeaderParserUtils {

    /**
     * Each parser gets a new buffered stream over the descriptor, opened after rewindAndGet so
     * reading starts from the rewound position. The pooled buffer is released and the descriptor
     * rewound again in finally, whether the parser returns or throws.
     */
    public static int getOrientation(List<ImageHeaderParser> list, final ParcelFileDescriptorRewinder parcelFileDescriptorRewinder, final ArrayPool arrayPool) throws IOException {
        return d(list, new g_2() {
            @Override
            public int a(ImageHeaderParser imageHeaderParser) throws IOException {
                RecyclableBufferedInputStream obtain = null;
                try {
                    obtain = new RecyclableBufferedInputStream(new FileInputStream(parcelFileDescriptorRewinder.rewindAndGet().getFileDescriptor()), arrayPool);
                    return imageHeaderParser.getOrientation(obtain, arrayPool);
                } finally {
                    if (obtain != null) {
                        obtain.release();
                    }
                    parcelFileDescriptorRewinder.rewindAndGet();
                }
            }
        });
    }

    /**
     * A null stream gives -1 without calling any parser. A stream without mark support is wrapped
     * in a RecyclableBufferedInputStream so mark/reset work. The mark limit of 5242880 bytes (5 ×
     * 1024 × 1024) is how far a parser may read before reset is no longer guaranteed to return to
     * the mark.
     */
    public static int getOrientation(List<ImageHeaderParser> list, InputStream inputStream, final ArrayPool arrayPool) throws IOException {
        if (inputStream == null) {
            return -1;
        }
        if (!inputStream.markSupported()) {
            inputStream = new RecyclableBufferedInputStream(inputStream, arrayPool);
        }
        inputStream.mark(5242880);
        // Copied into a final local because the anonymous callback can only capture effectively
        // final variables, and inputStream may have been reassigned above.
        final InputStream wrapped = inputStream;
        return d(list, new g_2() {
            @Override
            public int a(ImageHeaderParser imageHeaderParser) throws IOException {
                try {
                    return imageHeaderParser.getOrientation(wrapped, arrayPool);
                } finally {
                    // Returns the stream to the mark set above, so the next parser in the list
                    // starts at the same byte.
                    wrapped.reset();
                }
            }
        });
    }

    /**
     * A null buffer gives -1. After each parser, u3.a_2.d is called on the buffer in finally, so
     * it runs whether the parser returns or throws.
     */
    public static int getOrientation(List<ImageHeaderParser> list, final ByteBuffer byteBuffer, final ArrayPool arrayPool) throws IOException {
        if (byteBuffer == null) {
            return -1;
        }
        return d(list, new g_2() {
            @Override
            public int a(ImageHeaderParser imageHeaderParser) throws IOException {
                try {
                    return imageHeaderParser.getOrientation(byteBuffer, arrayPool);
                } finally {
                    u3.a_2.d(byteBuffer);
                }
            }
        });
    }

    /**
     * Stops at the first result other than -1. An empty list, or -1 from every parser, gives -1.
     * An IOException from a parser propagates and skips the remaining parsers. Example: results
     * [-1, 6, 3] return 6, and the third parser is never called.
     */
    private static int d(List<ImageHeaderParser> list, g_2 callback) throws IOException {
        int size = list.size();
        for (int i = 0; i < size; i++) {
            int parse = callback.a(list.get(i));
            if (parse != -1) {
                return parse;
            }
        }
        return -1;
    }

    /**
     * Same per-parser descriptor handling as the orientation variant. getType takes no ArrayPool,
     * so here the pool only backs the buffered stream.
     */
    public static ImageHeaderParser.ImageType getType(List<ImageHeaderParser> list, final ParcelFileDescriptorRewinder parcelFileDescriptorRewinder, final ArrayPool arrayPool) throws IOException {
        return h(list, new h_2() {
            @Override
            public ImageHeaderParser.ImageType a(ImageHeaderParser imageHeaderParser) throws IOException {
                RecyclableBufferedInputStream obtain = null;
                try {
                    obtain = new RecyclableBufferedInputStream(new FileInputStream(parcelFileDescriptorRewinder.rewindAndGet().getFileDescriptor()), arrayPool);
                    return imageHeaderParser.getType(obtain);
                } finally {
                    if (obtain != null) {
                        obtain.release();
                    }
                    parcelFileDescriptorRewinder.rewindAndGet();
                }
            }
        });
    }

    /**
     * A null stream gives UNKNOWN. Otherwise it uses the same wrap, mark and reset steps as the
     * stream orientation variant.
     */
    public static ImageHeaderParser.ImageType getType(List<ImageHeaderParser> list, InputStream inputStream, ArrayPool arrayPool) throws IOException {
        if (inputStream == null) {
            return ImageHeaderParser.ImageType.UNKNOWN;
        }
        if (!inputStream.markSupported()) {
            inputStream = new RecyclableBufferedInputStream(inputStream, arrayPool);
        }
        inputStream.mark(5242880);
        final InputStream wrapped = inputStream;
        return h(list, new h_2() {
            @Override
            public ImageHeaderParser.ImageType a(ImageHeaderParser imageHeaderParser) throws IOException {
                try {
                    return imageHeaderParser.getType(wrapped);
                } finally {
                    wrapped.reset();
                }
            }
        });
    }

    /**
     * A null buffer gives UNKNOWN. After each parser, u3.a_2.d runs on the buffer in finally.
     */
    public static ImageHeaderParser.ImageType getType(List<ImageHeaderParser> list, final ByteBuffer byteBuffer) throws IOException {
        if (byteBuffer == null) {
            return ImageHeaderParser.ImageType.UNKNOWN;
        }
        return h(list, new h_2() {
            @Override
            public ImageHeaderParser.ImageType a(ImageHeaderParser imageHeaderParser) throws IOException {
                try {
                    return imageHeaderParser.getType(byteBuffer);
                } finally {
                    u3.a_2.d(byteBuffer);
                }
            }
        });
    }

    /**
     * Returns the first type that is not UNKNOWN, in list order. It returns UNKNOWN when the list
     * is empty or no parser recognises the data. An IOException from a parser ends the loop.
     */
    private static ImageHeaderParser.ImageType h(List<ImageHeaderParser> list, h_2 callback) throws IOException {
        int size = list.size();
        for (int i = 0; i < size; i++) {
            ImageHeaderParser.ImageType parse = callback.a(list.get(i));
            if (parse != ImageHeaderParser.ImageType.UNKNOWN) {
                return parse;
            }
        }
        return ImageHeaderParser.ImageType.UNKNOWN;
    }

    /**
     * One parser's run against the source captured by the callback. A return of -1 means "no
     * answer" and makes d try the next parser.
     */
    private interface g_2 {

        int a(ImageHeaderParser imageHeaderParser) throws IOException;
    }

    /**
     * Same role for image types, where UNKNOWN means "no answer" and makes h move on.
     */
    private interface h_2 {
        ImageHeaderParser.ImageType a(ImageHeaderParser imageHeaderParser) throws IOException;
    }
}
