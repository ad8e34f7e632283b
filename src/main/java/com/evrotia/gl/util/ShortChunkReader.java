/*
 * A cursor over a ShortChunkBuffer that tracks a global index together with the current chunk and
 * the offset inside it. seek rebuilds the chunk and offset from the index, and read and readInto
 * advance both together, reading size, head and tail from the owner on each call.
 */
package com.evrotia.gl.util;

import java.nio.ShortBuffer;

class ShortChunkReader implements ShortReader {
    private ShortChunk chunk;
    private int offset; // to indicate it's position in a ShortChunk
    private int index; // to indicate it's position in the whole ShortChunkBuffer

    final ShortChunkBuffer owner;

    ShortChunkReader(ShortChunkBuffer ownerBuffer) {
        this.owner = ownerBuffer;
    }

    @Override
    public boolean hasRemaining() {
        return index < owner.size;
    }

    /*
     * Moves to pos, clamped to [0, size - 1].
     */
    @Override
    public void seek(int pos) {
        int firstpart = 0, secondpart;
        
        // Non-positive positions and an empty buffer both land at index 0, on head or else on the
        // EMPTY placeholder, so chunk is not null after this branch.
        if (pos <= 0 || owner.size <= 0){
            index = 0;
            offset = 0;
            chunk = owner.head != null ? owner.head : ShortChunkBuffer.EMPTY;
            return;
        }
        index = Math.max(0, Math.min(pos, owner.size - 1));
        // The walk starts from the nearer end. Example with chunks holding 128, 128 and 50 (size
        // 306): seek(130) lands in the second chunk at offset 2. seek(200) starts at tail with
        // secondpart 256, steps back once to 128 and lands at offset 72.
        if (index <= owner.size / 2) {
            chunk = owner.head;
            while (chunk.used + firstpart <= index) {
                firstpart += chunk.used;
                chunk = chunk.next;
            }
            offset = index - firstpart;
        } else {
            chunk = owner.tail;
            secondpart = owner.size - chunk.used;
            while (secondpart > index) {
                chunk = chunk.prev;
                secondpart -= chunk.used;
            }
            offset = index - secondpart;
        }

    }

    @Override
    public int read(short[] shorts, int ofs, int count) {
        // The index moves by the full count before anything is copied, so it can pass size until
        // the block at the end clamps it.
        if (index < owner.size) index += count;
        else {
            index = owner.size;
            return 0;
        }
        
        int space, grab, total = count, read = 0, offset = ofs;
        ShortChunk chunk = this.chunk;
        int used = this.offset;
        while (total > 0) {
            space = chunk.used - used;
            grab = Math.min(total, space);
            
            // A null destination skips over elements without copying them.
            if (shorts != null) System.arraycopy(chunk.data, used, shorts, offset, grab);
            total -= grab;
            offset += grab;
            used += grab;
            read += grab;
            // Running off the end of the chain stops the copy early, so the returned count can be
            // less than count.
            if (used >= chunk.used) {
                used = 0;
                chunk = chunk.next;
                if (chunk == null) {
                    // reached the end of the chain
                    break;
                }
            }
        }
        
        this.chunk = chunk;
        this.offset = used;
        
        // Example: size 306, cursor at index 300 (tail offset 44), count 10. Six shorts are copied
        // and 6 is returned, and the index is clamped from 310 to 306 with the cursor on the
        // tail's last element.
        if(index >= owner.size) {
            this.index = owner.size;
            this.chunk = owner.tail;
            this.offset = this.chunk.used - 1;
        }
        
        return read;
    }

    @Override
    public int readInto(ShortBuffer buffer, int count) {
        if (index < owner.size) index += count;
        else {
            index = owner.size;
            return 0;
        }
        
        int space, grab, total = count, read = 0;
        ShortChunk chunk = this.chunk;
        int used = this.offset;
        while (total > 0) {
            space = chunk.used - used;
            grab = Math.min(total, space);
            // ShortBuffer.put advances the buffer's position by grab and throws
            // BufferOverflowException when fewer than grab slots remain.
            buffer.put(chunk.data, used, grab);

            total -= grab;
            used += grab;
            read += grab;

            if (used >= chunk.used) {
                used = 0;
                chunk = chunk.next;
                if (chunk == null) {
                    break;
                }
            }
        }
        
        this.chunk = chunk;
        this.offset = used;
        
        if(index >= owner.size) {
            this.index = owner.size;
            this.chunk = owner.tail;
            this.offset = this.chunk.used - 1;
        }
        
        return read;
    }

}
