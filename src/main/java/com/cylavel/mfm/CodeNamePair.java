/*
 * Mutable pair of a code and a name, protected from shrinking by @Keep. It offers a comparator
 * that orders String pairs by name and a Guava Equivalence that compares both fields.
 */
package com.cylavel.mfm;

import androidx.annotation.Keep;

import com.google.common.base.Equivalence;
import com.cylavel.common.lang.LangUtils;

import java.util.Comparator;

@Keep public class CodeNamePair<T> {
  public T code;
  public String name;

  public static final Comparator<CodeNamePair<String>> NAME_COMPARATOR = new Comparator<CodeNamePair<String>>() {
    @Override public int compare(CodeNamePair<String> a, CodeNamePair<String> b) {
      return a.name.compareTo(b.name);
    }
  };

  public static final Equivalence<CodeNamePair<String>> EQUIVALENCE = new Equivalence<CodeNamePair<String>>(){
    @Override protected boolean doEquivalent(CodeNamePair<String> a, CodeNamePair<String> b) {
      return LangUtils.isEqual(a.code, b.code) && LangUtils.isEqual(a.name, b.name);
    }

    @Override protected int doHash(CodeNamePair<String> a) {
      // Null fields map to fixed constants, so pairs with a null code or name still hash
      // consistently with doEquivalent; int overflow simply wraps.
      return ((a.code == null ? 1214325001 : a.code.hashCode()) - 1951215297) * 2116380403 
          + (a.name == null ? -204103845 : a.name.hashCode());
    }
  };
}
