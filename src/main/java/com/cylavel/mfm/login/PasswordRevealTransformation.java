/*
 * Password masking that briefly shows each single typed character. A RevealTimer span marks the
 * character, and the timer removes its own span after a delay, which turns the character back into
 * a bullet. With a positive configured reveal time, several typed characters can be visible at
 * once, each expiring on its own; otherwise each new keystroke drops the earlier markers. Losing
 * focus removes all markers. Callers get a MaskedText wrapper that checks the spans on every
 * charAt or getChars call.
 */
package com.cylavel.mfm.login;

import android.graphics.Rect;
import android.os.Handler;
import android.os.SystemClock;
import android.text.GetChars;
import android.text.NoCopySpan;
import android.text.Spannable;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.PasswordTransformationMethod;
import android.text.style.UpdateLayout;
import android.view.View;

import com.cylavel.mfm.MfmApp;

import java.lang.ref.WeakReference;

public class PasswordRevealTransformation extends PasswordTransformationMethod {
    @Override
    public CharSequence getTransformation(CharSequence source, View view) {
        if (source instanceof Spannable) {
            final Spannable spannable = (Spannable) source;

            // Remove any ViewRefSpans -- they shouldn't stack
            final ViewRefSpan[] spans = spannable.getSpans(0, spannable.length(), ViewRefSpan.class);
            for (ViewRefSpan vrs : spans)
                spannable.removeSpan(vrs);

            // Zero-length span at offset 0 holding the view weakly, so onTextChanged can skip text
            // whose view is gone.
            spannable.setSpan(new ViewRefSpan(view), 0, 0, Spanned.SPAN_POINT_POINT);
        }

        return new MaskedText(source);
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        if (s instanceof Spannable && count > 0) {
            Spannable t = (Spannable) s;
            ViewRefSpan[] vrs = t.getSpans(0, s.length(), ViewRefSpan.class);
            if (vrs.length == 0)
                return;

            View v = null;
            // Uses the first reference whose view is still alive; if every view was collected,
            // nothing is revealed.
            for (int j = 0; v == null && j < vrs.length; j++)
                v = vrs[j].get();
            if (v == null)
                return;

            // Existing timers are gathered before the new one is added, so the removal below never
            // drops the marker for this keystroke.
            RevealTimer[] timer = t.getSpans(0, t.length(), RevealTimer.class);

            // without a configured reveal time only the latest typed letter stays visible
            if (MfmApp.getInstitution().settings.passwordRevealSeconds <= 0) {
                for (RevealTimer revealTimer : timer)
                    t.removeSpan(revealTimer);
            }

            // Only single-character inserts are revealed; a paste of several characters gets no
            // marker and stays masked.
            if (count == 1)
                t.setSpan(new RevealTimer(t, this), start, start + count, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
    }

    @Override
    public void onFocusChanged(View view, CharSequence sourceText, boolean focused,
                               int direction, Rect previouslyFocusedRect) {
        if (!focused && sourceText instanceof Spannable) {
            Spannable t = (Spannable) sourceText;
            RevealTimer[] timer = t.getSpans(0, t.length(), RevealTimer.class);
            for (RevealTimer revealTimer : timer)
                t.removeSpan(revealTimer);
        }
    }

    private static class ViewRefSpan extends WeakReference<View> implements NoCopySpan {
        ViewRefSpan(View v) {
            super(v);
        }
    }

    /**
     * Span that is also a Handler bound to the creating thread's Looper; it schedules itself in
     * the constructor, so creating one starts its countdown.
     */
    private static class RevealTimer extends Handler implements UpdateLayout, Runnable {
        private final PasswordTransformationMethod method;
        private final Spannable spannable;

        RevealTimer(Spannable sp, PasswordTransformationMethod method) {
            spannable = sp;
            this.method = method;
            int revealSeconds = MfmApp.getInstitution().settings.passwordRevealSeconds;
            // Example: a setting of 3 gives 3000 ms; 0 or a negative value falls back to 1500 ms.
            int passwordLookLength = revealSeconds <= 0
                    ? 1500 //default time for showing existing letter
                    : revealSeconds * 1000;
            // Uptime-based scheduling, so time spent in deep sleep does not count toward the
            // delay.
            postAtTime(this, SystemClock.uptimeMillis() + passwordLookLength);
        }

        @Override
        public void run() {
            // Removing the span masks the character again; as an UpdateLayout span, its removal
            // makes the text lay out again.
            spannable.removeSpan(this);
        }
    }

    private static class MaskedText implements GetChars {
        private final CharSequence text;

        MaskedText(CharSequence source) {
            text = source;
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

                for (RevealTimer timer : sp.getSpans(0, sp.length(), RevealTimer.class)) {
                    // A timer counts only while this transformation method is itself attached as a
                    // span on the text.
                    if (sp.getSpanStart(timer.method) >= 0) {
                        st = sp.getSpanStart(timer);
                        en = sp.getSpanEnd(timer);

                        if (index >= st && index < en)
                            return text.charAt(index);
                    }
                }
            }

            // Non-spanned text, or an index outside every counted timer, shows a bullet.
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
            // Copy the real characters first; the loop below overwrites masked positions with
            // bullets.
            TextUtils.getChars(text, start, end, dest, destOffset);
            RevealTimer[] timer = null;
            int[] textReveal = null;
            int jlen = 0;
            int st = -1;
            int en = -1;

            if (text instanceof Spanned) {
                Spanned sp = (Spanned) text;

                st = sp.getSpanStart(new NoCopySpan.Concrete());
                en = sp.getSpanEnd(new NoCopySpan.Concrete());

                timer = sp.getSpans(0, sp.length(), RevealTimer.class);
                jlen = timer.length;
                textReveal = new int[jlen * 2];

                for (int j = 0; j < jlen; j++) {
                    // Timers failing this check keep the default 0 and 0, an empty range that
                    // reveals nothing.
                    if (sp.getSpanStart(timer[j].method) >= 0) {
                        //get reveal timer text start and end positions
                        textReveal[j * 2] = sp.getSpanStart(timer[j]);
                        textReveal[j * 2 + 1] = sp.getSpanEnd(timer[j]);
                    }
                }
            }

            // mask every character outside the revealed ranges
            for (int i = start; i < end; i++) {
                if (i < st || i >= en) {
                    boolean shouldBeDipslayed = false;
                    for (int j = 0; j < jlen; ++j) {
                        if (timer != null && i >= textReveal[j * 2] && i < textReveal[j * 2 + 1]) {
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
