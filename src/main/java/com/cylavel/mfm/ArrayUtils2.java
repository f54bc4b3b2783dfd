/*
 * Copies a whole source array into a destination starting at pos, with overloads for boolean, int,
 * String and byte. Elements that would land past the destination's end are dropped without error.
 */
package com.cylavel.mfm;

public final class ArrayUtils2 {
    /**
     * Example: a source of length 3, a destination of length 4 and pos 2 write indexes 2 and 3,
     * and the third element is dropped. A negative pos throws ArrayIndexOutOfBoundsException on
     * the first write.
     */
    public static void copyInto(boolean[] source,boolean[] destination, int pos) {
        for (int i = 0; i < source.length; i++) {
            int index = pos + i;
            if (index >= destination.length){
                break;
            }
            destination[index] = source[i];
        }
    }
    
    public static void copyInto(int[] source,int[] destination, int pos) {
        for (int i = 0; i < source.length; i++) {
            int index = pos + i;
            if (index >= destination.length){
                break;
            }
            destination[index] = source[i];
        }
    }

    /**
     * Copies references only; the same String objects end up in both arrays.
     */
    public static void copyInto(String[] source, String[] destination, int pos) {
        for (int i = 0; i < source.length; i++) {
            int index = pos + i;
            if (index >= destination.length){
                break;
            }
            destination[index] = source[i];
        }
    }

    public static void copyInto(byte[] source, byte[] destination, int pos) {
        for (int i = 0; i < source.length; i++) {
            int index = pos + i;
            if (index >= destination.length){
                break;
            }
            destination[index] = source[i];
        }
    }
}
