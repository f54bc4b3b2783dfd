/*
 * Gives the item shown at an adapter position.
 */
package com.cylavel.mfm.ui;

public interface ItemSource<T> {

    T getItem(int position);
}
