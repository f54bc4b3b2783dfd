/*
 * Shows help content from the how-it-works index in a bottom sheet, one swipeable web page per
 * section. The static helpers normalize a screen or target name, look it up among whole documents
 * and then among single sections, and start this activity with the match as its extra.
 * updateStateOwner reads that extra back: a section opens its own document at that section, and a
 * document opens at its first section. Page changes keep the title and accessibility focus in step
 * with the pager.
 */
package com.cylavel.mfm.how_it_works;

import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.cylavel.common.android.Android;
import com.cylavel.common.android.ViewOverride;
import com.cylavel.common.android.context.ActivityNavigator;
import com.cylavel.common.lang.LangUtils;
import com.cylavel.common.lang.TextUtils2;
import com.cylavel.mfm.MfmApp;
import com.cylavel.mfm.UiRegions;
import com.cylavel.mfm.accessibility.AccessibilityFocusDelegate;
import com.cylavel.mfm.accessibility.AccessibilityUtils;
import com.cylavel.mfm.analytics.AdobeAnalytics;
import com.cylavel.mfm.ui.BottomSheetActivity;
import com.cylavel.mfm.ui.MfmActivity;
import com.cylavel.mfm.ui.PagerIndicator;
import com.cylavel.mfm.ui.ViewListeners;
import com.cylavel.mfm.util.CurrencyFormatUtils;
import com.cylavel.ofxclmobile.R;
import org.apache.commons.lang3.StringUtils;

import roboguice.inject.InjectView;

public class HowItWorksActivity extends BottomSheetActivity {
    public HowItWorksActivity() {
        super(UiRegions.howItWorksRegion);
    }

    /**
     * Reopens help for the current activity's region name; the null second name is tried only when
     * that region has no entry.
     */
    public static void goBack() {
        MfmActivity activity = MfmApp.getCurrentActivity();
        if (activity != null) {
            launchForEither(activity.getRegionName(), null);
        }
    }

    /**
     * Starts this activity only when logState finds an entry, passing that document or section as
     * the extra and tracking the name that matched; the result says whether anything opened.
     */
    private static boolean logLifecycle(String targetName) {
        Object state = logState(targetName);
        if (state != null) {
            AdobeAnalytics.trackHowItWorks(targetName);
            ActivityNavigator.startActivity(HowItWorksActivity.class, state);
            return true;
        }
        return false;
    }

    /**
     * The || short-circuits, so targetName is looked up only when screenName has no help, and at
     * most one screen is started.
     */
    public static boolean launchForEither(String screenName, String targetName) {
        return logLifecycle(screenName) || logLifecycle(targetName);
    }

    /**
     * Same lookup order as launchForEither, without tracking or starting anything.
     */
    public static boolean hasHelpFor(String screenName, String targetName) {
        return logState(screenName) != null || logState(targetName) != null;
    }

    /**
     * Normalizes the name as HowItWorksIndex normalized its keys, then passes the document match
     * before the section match to LangUtils.firstNonNull.
     */
    private static Object logState(String targetName) {
        HowItWorksIndex index = Android.injector.getInstance(HowItWorksIndex.class);
        return LangUtils.firstNonNull(index.pagesByTarget.get(TextUtils2.normalize(targetName)), index.sectionsByTarget.get(TextUtils2.normalize(targetName)));
    }

    @InjectView(R.id.howItWorksRoot)
    private ViewGroup howItWorksRoot;
    @InjectView(R.id.howItWorksTitle)
    private TextView titleView;
    @InjectView(R.id.viewPager)
    private ViewPager viewPager;
    @InjectView(R.id.pagerIndicator)
    private PagerIndicator pagerIndicator;
    @InjectView(R.id.closeButton)
    private View closeButton;

    private HowItWorksDocument document;

    @Override
    protected void updateStateOwner() {
        setContentView(R.layout.how_it_works_activity);

        Object extra = getDefaultExtra();
        HowItWorksSection currentSection;
        // A section extra comes from a section-level target match and carries its owning document.
        if (extra instanceof HowItWorksSection) {
            currentSection = (HowItWorksSection) extra;
            document = currentSection.document;
        }
        else {
            document = (HowItWorksDocument) extra;
            // A document with no sections has nothing to page through, so the activity closes
            // before any view setup; only the document branch checks this.
            if (document.sectionsView.isEmpty()) {
                finish();
                return;
            }
            currentSection = document.sectionsView.get(0);
        }

        // A blank section title falls back to the document title, the same rule getPageTitle
        // applies after each page change.
        titleView.setText(StringUtils.defaultIfBlank(currentSection.title, document.title));
        setTitle(titleView.getText());

        AccessibilityFocusDelegate focusDelegate = new AccessibilityFocusDelegate();
        viewPager.setAdapter(new PagerAdapter() {
            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                WebView webView = new WebView(HowItWorksActivity.this);
                CurrencyFormatUtils.loadHtmlIntoWebViewWithStyle(webView, document.sectionsView.get(position).body, null, R.style.Body2_TextPrimaryOnBackground);
                // -1 is ViewGroup.LayoutParams.MATCH_PARENT for both width and height, so each
                // page fills the pager.
                container.addView(webView, -1, -1);
                webView.setWebChromeClient(new WebChromeClient() {
                    @Override
                    public void onProgressChanged(WebView view, int newProgress) {
                        // Relayout once loading completes, so the page is measured against its
                        // loaded content.
                        if (newProgress == 100)
                            webView.requestLayout();
                    }
                });
                webView.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        // Once the text is scrolled down, ancestors of howItWorksRoot are told not
                        // to intercept, so the drag scrolls the text; returning false still lets
                        // the web view handle the event.
                        if (webView.getScrollY() > 0)
                            howItWorksRoot.requestDisallowInterceptTouchEvent(true);
                        return false;
                    }
                });
                // Registered under its position so focusById can move accessibility focus to the
                // page after a swipe.
                focusDelegate.register(webView, position);
                return webView;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }

            @Override
            public int getCount() {
                return document.sectionsView.size();
            }

            @Override
            public CharSequence getPageTitle(int position) {
                HowItWorksSection section = document.sectionsView.get(position);
                return StringUtils.isBlank(section.title) ? document.title : section.title;
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }
        });
        ViewListeners.setOnPageChangeListener(viewPager, new Runnable() {
            @Override
            public void run() {
                titleView.setText(viewPager.getAdapter().getPageTitle(ViewOverride.getPosition()));
                focusDelegate.focusById(ViewOverride.getPosition());
            }
        });

        // With a section extra indexOf finds that section in its own document; with a document
        // extra it is index 0.
        viewPager.setCurrentItem(document.sectionsView.indexOf(currentSection));
        pagerIndicator.setupWithViewPager(viewPager);

        ViewListeners.setOnClickListener(closeButton, new Runnable() {
            @Override
            public void run() {
                // Closes by setting the content view's sheet behavior to hidden rather than
                // finishing directly.
                BottomSheetBehavior.from(getContentView()).setState(BottomSheetBehavior.STATE_HIDDEN);
            }
        });
    }

    @Override
    protected void onLoadData() {
        AccessibilityUtils.announce(viewPager, MfmApp.formatResource(R.string.accessibilityHowItWorksViewPager, "count", document.sectionsView.size()));
    }
}
