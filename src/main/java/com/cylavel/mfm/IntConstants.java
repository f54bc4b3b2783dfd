/*
 * Named integer constants; VALUE_12 and VALUE_12_ALT both hold twelve.
 */
package com.cylavel.mfm;

public interface IntConstants {
    int VALUE_0 = 0;
    int VALUE_1 = 1;
    int VALUE_2 = 2;
    int VALUE_3 = 3;
    int VALUE_6 = 6;
    int VALUE_8 = 8;
    int VALUE_9 = 9;
    int VALUE_10 = 10;
    int VALUE_12 = 12;
    int VALUE_12_ALT = 12;
}
