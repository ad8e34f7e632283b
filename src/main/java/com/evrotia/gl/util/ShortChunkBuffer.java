/*
 * Appends shorts in bulk into a chain of pooled chunks that all have one capacity. The data field
 * always points at the tail chunk's array, so copies go straight into it. allocateChunk grows the
 * chain, clear returns every chunk to its pool, and the readers walk the chain through head, tail
 * and size.
 */
package com.evrotia.gl.util;

/*
 * Growable short storage backed by a chain of pooled fixed-size chunks.
 */
public class ShortChunkBuffer {
    /**
     * Placeholder chunk with used 0 for readers of a buffer that has no chunks; it is built
     * directly, not pooled.
     */
    final static ShortChunk EMPTY = new ShortChunk(1);

    public static int totalBytes = 0;

    ShortChunk head;
    ShortChunk tail;
    int size;
    short data[];

    int type; // index into ShortChunk.CAPACITIES
    int chunkSize;
    ShortReader reader;
    ShortReader peekReader;

    public ShortChunkBuffer(int type) {
        if (type < 0 || type > 2) throw new IllegalArgumentException("type=" + type
                + " is not in range[0, 2]");

        this.type = type;
        this.chunkSize = ShortChunk.CAPACITIES[this.type];

        reader = new ShortChunkReader(this);
        peekReader = new ShortChunkReader(this);

        // Adds one chunk's worth of bytes per constructed buffer, e.g. 2048 for type 1; nothing
        // shown here subtracts from it.
        totalBytes += chunkSize * 2;
    }

    public ShortReader getReader() {
        // The same reader instance is returned on every call and rewound to 0, so a second caller
        // resets the first caller's position.
        reader.seek(0);
        return reader;
    }

    public void addAll(short src[], int ofs, int count) {
        if (ofs < 0 || count <= 0 || ofs + count > src.length) throw new IndexOutOfBoundsException();

        // Example with chunkSize 128, tail.used 120 and count 20: 8 shorts fill the tail, a new
        // chunk is allocated, and the remaining 12 go into it.
        if (tail == null || tail.used >= chunkSize) allocateChunk();

        int space = chunkSize - tail.used, offset = ofs, grab, total = count;

        while (total > 0) {
            grab = Math.min(total, space);

            System.arraycopy(src, offset, data, tail.used, grab);

            tail.used += grab;
            size += grab;
            offset += grab;
            total -= grab;

            space = chunkSize;
            if (total > 0) allocateChunk();
        }
    }

    public void clear() {
        // return all chunks to their pool
        if (head != null) head.recycleAll();

        head = tail = null;
        data = null;
        size = 0;
    }

    private void allocateChunk() {
        if (head == null) {
            head = ShortChunk.obtain(type);
            head.level = 0;
            tail = head;
            this.data = tail.data;
        } else {
            ShortChunk tmp = ShortChunk.obtain(type);
            tail.next = tmp;
            tmp.prev = tail;
            tmp.level = tail.level + 1;
            tail = tmp;
            this.data = tail.data;
        }

    }

}
