/*
 * Numbers each instance from a static counter at construction and orders instances by that number,
 * earliest created first.
 */
package com.cylavel.mfm.ofx;

abstract class OrderedItem implements Comparable {

    private final long seq;
    private static long nextSeq;

    public OrderedItem() {
        seq = nextSeq++;
    }

    @Override
    public int compareTo(Object another) {
        if (!(another instanceof OrderedItem)) return -1;
        return (int) (seq - ((OrderedItem) another).seq);
    }
}
