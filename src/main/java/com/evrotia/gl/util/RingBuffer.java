package com.evrotia.gl.util;

import java.util.Arrays;

/**
 * First-in first-out ring buffer whose capacity is a power of two, at least 16. When the queue is
 * full, {@link #onFull(Object)} is invoked with the rejected element.
 */
public class RingBuffer {
    private transient Object[] elements;
    private int capacity;
    private int mask;
    private int tail;
    private int head;

    /**
     * @param size minimum capacity
     */
    public RingBuffer(int size) {
        if (size < 0) throw new IllegalArgumentException();

        // Doubles from 16 until it reaches at least size, which keeps a power of two for mask. For
        // example, size 40 gives 64.
        int n = 16;
        while (n < size)
            n += n;

        elements = new Object[n];
        capacity = elements.length;
        mask = capacity - 1;
    }

    /**
     * Add a element into ring buffer.
     */
    public final boolean add(Object object) {
        final int head = this.head;
        int tail = this.tail;

        int newTail = (tail + 1) & mask;

        // One slot always stays empty so that full and empty can be told apart, so capacity 16
        // holds 15 elements.
        if (newTail == head) {
            onFull(object);
            return false;
        }

        elements[tail] = object;
        this.tail = newTail;

        return true;
    }

    /**
     * Removes every queued element in order, passing each one to the consumer.
     */
    public final void drain(Consumer consumer) {
        // tail is read only once, so elements the consumer adds during this drain wait for the
        // next call.
        int tail = this.tail, head = this.head;
        if (tail != head) {
            int guardIndex = (head + 1) & mask;

            do {
                final Object e = elements[head];
                elements[head] = null;
                // head is stored before accept, so the consumer may add into the slot just freed.
                this.head = head = guardIndex;

                int newGuardIndex = (guardIndex + 1) & mask;

                consumer.accept(e);

                guardIndex = newGuardIndex;
            } while (head != tail);
        }
    }

    public final boolean isEmpty() {
        return head == tail;
    }

    /**
     * override this to record dropped object.
     * 
     * @param dropped dropped object
     */
    protected void onFull(Object dropped) {

    }

    public void clear() {
        Arrays.fill(elements, null);
        tail = head = 0;
    }
}
