/*
 * Feeds the edocs ViewPager two tabs: position 0 builds a StatementsFragment titled with the
 * statements label, and position 1 builds a TaxDocumentsFragment titled with the taxes label.
 */
package com.cylavel.mfm.edocs;

import androidx.fragment.app.FragmentManager;

import com.cylavel.common.android.Android;
import com.cylavel.mfm.CachingFragmentPagerAdapter;
import com.cylavel.ofxclmobile.R;

public class EdocsPagerAdapter extends CachingFragmentPagerAdapter {

    EdocsPagerAdapter(FragmentManager fragmentManager) {
        super(fragmentManager, 2);
    }

    @Override
    public androidx.fragment.app.Fragment getItem(int position) {
        switch (position) {
            case 0:
                return new StatementsFragment();
            case 1:
                return new TaxDocumentsFragment();
        }
        // Any position other than 0 or 1 throws.
        throw new IllegalStateException("Unexpected tab position " + position);
    }

    @Override
    public CharSequence getPageTitle(int position) {
        switch (position) {
            case 0:
                return Android.getText(R.string.estatementsLabel);
            case 1:
                return Android.getString(R.string.taxesLabel);
        }
        // Titles follow the same position mapping as getItem.
        throw new IllegalStateException("Unexpected tab position " + position);
    }
}
