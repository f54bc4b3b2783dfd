/*
 * Password masking that keeps the end of the text readable: characters inside UpdateMarker spans
 * are shown and all others become bullets. Applying the transformation and losing focus both mark
 * the last maxLength characters. Each insertion marks the inserted range, so freshly typed text
 * stays readable until focus leaves, and then only the tail is marked again. Callers get a
 * PartialMaskedText wrapper that checks the markers on every charAt or getChars call instead of
 * copying the text.
 */
package com.cylavel.mfm.login;

import android.graphics.Rect;
import android.text.GetChars;
import android.text.NoCopySpan;
import android.text.Spannable;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.PasswordTransformationMethod;
import android.text.style.UpdateLayout;
import android.view.View;

import java.lang.ref.WeakReference;

public class PartialPasswordTransformation extends PasswordTransformationMethod {

    /**
     * Number of trailing characters kept readable; zero or less, or more than the text length,
     * makes markMaskedTail reveal the whole text.
     */
    private final int maxLength;

    public PartialPasswordTransformation(int maxLength) {
        this.maxLength = maxLength;
    }

    @Override
    public CharSequence getTransformation(CharSequence source, View view) {
        if (source instanceof Spannable) {
            Spannable spannable = (Spannable) source;
            final ViewRefSpan[] spans = spannable.getSpans(0, spannable.length(), ViewRefSpan.class);
            for (ViewRefSpan vrs : spans)
                spannable.removeSpan(vrs);

            // Zero-length span at offset 0 that weakly references the view, so the text does not
            // keep the view alive; the loop above keeps it to one per text.
            spannable.setSpan(new ViewRefSpan(view), 0, 0, Spanned.SPAN_POINT_POINT);
            markMaskedTail(source, spannable);
        }

        return new PartialMaskedText(source);
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        if (s instanceof Spannable && count > 0) {
            Spannable t = (Spannable) s;
            // Markers are only added here, never removed, so every inserted range stays readable
            // until focus is lost.
            t.setSpan(new UpdateMarker(this), start, start + count, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
    }

    @Override
    public void onFocusChanged(View view, CharSequence sourceText, boolean focused,
                               int direction, Rect previouslyFocusedRect) {
        if (!focused && sourceText instanceof Spannable) {
            Spannable t = (Spannable) sourceText;
            // Dropping every marker, including ones from typing, before re-marking leaves only the
            // tail readable after focus leaves.
            UpdateMarker[] timer = t.getSpans(0, t.length(), UpdateMarker.class);
            for (UpdateMarker revealTimer : timer)
                t.removeSpan(revealTimer);
            markMaskedTail(sourceText, t);
        }
    }

    // marks the last maxLength characters as revealed, or the whole text if the limit does not apply
    private void markMaskedTail(CharSequence source, Spannable spannable) {
        // Example: maxLength 4 and 10 characters give start 6, revealing indices 6 to 9; with 3
        // characters the limit fails and start is 0, revealing everything.
        int start = source.length() - (hasMaskLimit(source) ? maxLength : source.length());
        spannable.setSpan(new UpdateMarker(this),
                start, source.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    }

    private boolean hasMaskLimit(CharSequence source) {
        return maxLength > 0 && maxLength <= source.length();
    }

    private static class ViewRefSpan extends WeakReference<View> implements NoCopySpan {
        private ViewRefSpan(View v) {
            super(v);
        }
    }

    /**
     * Span that only flags a revealed range; as an UpdateLayout span, adding or removing it makes
     * the text lay out again so the mask redraws.
     */
    private static class UpdateMarker implements UpdateLayout {
        private final PasswordTransformationMethod method;

        private UpdateMarker(PasswordTransformationMethod method) {
            this.method = method;
        }
    }

    private static class PartialMaskedText implements GetChars {
        private final CharSequence text;

        private PartialMaskedText(CharSequence source) {
            this.text = source;
        }

        @Override
        public int length() {
            return text.length();
        }

        @Override
        public char charAt(int index) {
            if (text instanceof Spanned) {
                Spanned sp = (Spanned) text;
                int st, en;

                st = sp.getSpanStart(new NoCopySpan.Concrete());
                en = sp.getSpanEnd(new NoCopySpan.Concrete());

                if (index >= st && index < en)
                    return text.charAt(index);

                for (UpdateMarker timer : sp.getSpans(0, sp.length(), UpdateMarker.class)) {
                    // A marker counts only while its transformation method is itself attached as a
                    // span on this text.
                    if (sp.getSpanStart(timer.method) >= 0) {
                        st = sp.getSpanStart(timer);
                        en = sp.getSpanEnd(timer);

                        if (index >= st && index < en)
                            return text.charAt(index);
                    }
                }
            }

            // Non-spanned text, or an index outside every counted marker, shows a bullet.
            return '\u2022';
        }

        @Override
        public CharSequence subSequence(int start, int end) {
            char[] buf = new char[end - start];
            getChars(start, end, buf, 0);
            return new String(buf);
        }

        @Override
        public String toString() {
            return subSequence(0, length()).toString();
        }

        @Override
        public void getChars(int start, int end, char[] dest, int destOffset) {
            // Copy the real characters first, then overwrite the masked ones with bullets in the
            // loop below.
            TextUtils.getChars(text, start, end, dest, destOffset);
            UpdateMarker[] markers = null;
            int[] textReveal = null;
            int jlen = 0;
            int st = -1;
            int en = -1;

            if (text instanceof Spanned) {
                Spanned sp = (Spanned) text;

                st = sp.getSpanStart(new NoCopySpan.Concrete());
                en = sp.getSpanEnd(new NoCopySpan.Concrete());

                markers = sp.getSpans(0, sp.length(), UpdateMarker.class);
                jlen = markers.length;
                textReveal = new int[jlen * 2];

                for (int j = 0; j < jlen; j++) {
                    // Markers that fail this check keep the array's default 0 and 0, an empty
                    // range that reveals nothing.
                    if (sp.getSpanStart(markers[j].method) >= 0) {
                        //get revealed text start and end positions
                        textReveal[j * 2] = sp.getSpanStart(markers[j]);
                        textReveal[j * 2 + 1] = sp.getSpanEnd(markers[j]);
                    }
                }
            }

            // mask every character outside the revealed ranges
            for (int i = start; i < end; i++) {
                if (i < st || i >= en) {
                    boolean shouldBeDipslayed = false;
                    for (int j = 0; j < jlen; ++j) {
                        if (markers != null && i >= textReveal[j * 2] && i < textReveal[j * 2 + 1]) {
                            shouldBeDipslayed = true;
                            break;
                        }
                    }
                    if (!shouldBeDipslayed)
                        dest[i - start + destOffset] = '\u2022';
                }
            }
        }
    }
}
