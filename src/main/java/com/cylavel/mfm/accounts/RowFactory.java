/*
 * Two interchangeable factories that turn an accounts list container into an adapter:
 * RichRowFactory yields MdsAccountAdapter and BasicRowFactory yields AccountAdapter.
 */
package com.cylavel.mfm.accounts;

import android.view.ViewGroup;

/** A factory of account rows. */
abstract class RowFactory {
    /** Implement to create the view. */
    abstract BaseAccountAdapter createRow(ViewGroup accountsList);

    /**
     * Keeps no state, so each createRow call builds a new adapter.
     */
    static class RichRowFactory extends RowFactory {
        @Override public BaseAccountAdapter createRow(ViewGroup accountsList) {
            return new MdsAccountAdapter(accountsList);
        }
    }

    static class BasicRowFactory extends RowFactory {
        @Override public BaseAccountAdapter createRow(ViewGroup accountsList) {
            return new AccountAdapter(accountsList);
        }
    }
}
