package com.cylavel.mfm;

import android.view.ViewGroup;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.d;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.Nullable;

/**
 * Keeps a reference to each fragment the pager instantiates, indexed by position, so callers can
 * reach it later.
 */
public abstract class CachingFragmentPagerAdapter extends androidx.fragment.app.l {

   private int count;
   private final List<d> fragments;

   protected CachingFragmentPagerAdapter(FragmentManager fm, int count) {
      super(fm);
      this.count = count;
      this.fragments = new ArrayList<>(count);
   }

   @Override
   public final int b() {
      return count;
   }

   /**
    * Setting the same count again does nothing.
    */
   public void setCount(int count) {
      if (this.count != count) {
         this.count = count;
         c();
      }
   }

   @Override
   public final long b(int position) {
      return super.b(position);
   }

   @Override
   public final Object a(ViewGroup container, int position) {
      d fragment = (d) super.a(container, position);
      // Pads with nulls so set() works past the current size. For example, position 3 on an empty
      // list adds four slots.
      while (fragments.size() <= position) {
         fragments.add(null);
      }
      fragments.set(position, fragment);
      return fragment;
   }

   @Nullable
   public d getFragment(int position) {
      // Positions never instantiated yield null.
      return position < fragments.size() ? fragments.get(position) : null;
   }

   @Nullable
   public <T extends d> T getFragmentByType(Class<T> type) {
      // Returns the first match in position order. Null slots never match.
      for (d f : fragments) {
         if (type.isInstance(f)) {
            return (T) f;
         }
      }
      return null;
   }

}
