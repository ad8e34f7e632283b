/*
 * Appends floats into a chain of pooled chunks that all have one capacity. The data field always
 * points at the tail chunk's array, so writes go straight into it. allocateChunk grows the chain,
 * clear returns every chunk to its pool, and the readers walk the same chain through head, tail
 * and size.
 */
package com.evrotia.gl.util;

/*
 * Growable float storage backed by a chain of pooled fixed-size chunks.
 */
public class FloatChunkBuffer {
    /**
     * Placeholder chunk with used 0 that a reader points at when the buffer has no chunks; it is
     * built directly, not taken from a pool.
     */
    final static FloatChunk EMPTY = new FloatChunk(1);

    public static int totalBytes = 0;

    FloatChunk head;
    FloatChunk tail;
    int size;
    float data[];

    int type; // index into FloatChunk.CAPACITIES
    int chunkSize;
    FloatReader reader;
    FloatReader peekReader;

    public FloatChunkBuffer(int type) {
        if (type < 0 || type > 2) throw new IllegalArgumentException("type=" + type
                + " is not in range[0, 2]");

        this.type = type;
        this.chunkSize = FloatChunk.CAPACITIES[this.type];

        reader = new FloatChunkReader(this);
        peekReader = new FloatChunkReader(this);

        // Adds one chunk's worth of bytes per constructed buffer, e.g. 4096 for type 1; nothing
        // shown here subtracts from it.
        totalBytes += chunkSize * 4;
    }

    public FloatReader getReader() {
        // The same reader instance is returned on every call and rewound to 0, so a second caller
        // resets the first caller's position.
        reader.seek(0);
        return reader;
    }

    public void add(float data) {
        if (tail == null || tail.used >= chunkSize) allocateChunk();

        this.data[tail.used++] = data;

        size++;
    }

    public void addAll(float src[], int ofs, int count) {
        if (ofs < 0 || count <= 0 || ofs + count > src.length) throw new IndexOutOfBoundsException();

        // Example with chunkSize 128, tail.used 120 and count 20: the first pass copies 8 floats
        // into the tail, a new chunk is allocated, and the second pass copies the remaining 12.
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
            head = FloatChunk.obtain(type);
            head.level = 0;
            tail = head;
            this.data = tail.data;
        } else {
            FloatChunk tmp = FloatChunk.obtain(type);
            tail.next = tmp;
            tmp.prev = tail;
            tmp.level = tail.level + 1;
            tail = tmp;
            this.data = tail.data;
        }

    }

}
