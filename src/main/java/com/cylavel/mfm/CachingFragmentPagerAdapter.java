/*
 * Pager adapter that remembers each Fragment by position as it is instantiated, so callers can
 * reach live pages by index or by class. The page count is held locally and changed through
 * setCount, which notifies the pager only on a real change.
 */
package com.cylavel.mfm;

import android.view.ViewGroup;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.Fragment;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.Nullable;

public abstract class CachingFragmentPagerAdapter extends androidx.fragment.app.FragmentPagerAdapter {

   private int count;
   private final List<Fragment> fragments;

   protected CachingFragmentPagerAdapter(FragmentManager fm, int count) {
      super(fm);
      this.count = count;
      // The list only grows: when setCount lowers the count, fragments at higher positions stay in
      // it.
      this.fragments = new ArrayList<>(count);
   }

   @Override
   public final int getCount() {
      return count;
   }

   public void setCount(int count) {
      if (this.count != count) {
         this.count = count;
         // Skipping the notify on an unchanged count avoids a needless pager refresh.
         notifyDataSetChanged();
      }
   }

   @Override
   public final long getItemId(int position) {
      return super.getItemId(position);
   }

   @Override
   public final Object instantiateItem(ViewGroup container, int position) {
      // The superclass may return a fragment the FragmentManager already holds, so restored pages
      // are recorded too.
      Fragment fragment = (Fragment) super.instantiateItem(container, position);
      // The list is padded with nulls, so instantiating position 3 first gives [null, null, null,
      // fragment].
      while (fragments.size() <= position) {
         fragments.add(null);
      }
      fragments.set(position, fragment);
      return fragment;
   }

   @Nullable
   public Fragment getFragment(int position) {
      // Gives null both for positions past the list and for positions not yet instantiated.
      return position < fragments.size() ? fragments.get(position) : null;
   }

   @Nullable
   public <T extends Fragment> T getFragmentByType(Class<T> type) {
      // Searches in position order and returns the first match; null slots never match isInstance.
      for (Fragment f : fragments) {
         if (type.isInstance(f)) {
            return (T) f;
         }
      }
      return null;
   }

}
