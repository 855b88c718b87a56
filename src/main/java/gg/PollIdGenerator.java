package gg;

import android.graphics.Matrix;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * Hands out the ids of stickers and polls placed on a story, and the identity matrix a new
 * sticker or poll starts with.
 */
public final class PollIdGenerator {

    private static final AtomicInteger lastId = new AtomicInteger();

    private PollIdGenerator() {
    }

    /** The next id; ids start at 1 and never repeat within a run. */
    public static int next() {
        return lastId.incrementAndGet();
    }

    /** A new identity matrix, the placement of a sticker or poll not yet moved. */
    public static Matrix defaultMatrix() {
        return new Matrix();
    }
}
