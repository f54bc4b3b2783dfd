/*
 * Row of dot images, one per ViewPager page; the current page uses selectedDrawable and the rest
 * use unselectedDrawable. setupWithViewPager registers a page-change callback that reads the page
 * count and position and rebuilds the dots. It also stores a listener that moves the pager when a
 * dot is clicked. rebuildIndicators adds or removes children to match count, then resets every
 * dot's image, description and click handler. count and selectedIndex are saved under the view's
 * id, and the dots are rebuilt from them on restore.
 */
package com.cylavel.mfm.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.viewpager.widget.ViewPager;

import com.cylavel.common.android.ViewOverride;
import com.cylavel.common.lang.function.Consumer;
import com.cylavel.mfm.MfmApp;
import com.cylavel.ofxclmobile.R;

/**
 * The little dots denoting ViewPager pages
 */
public class PagerIndicator extends LinearLayout {
    private Drawable selectedDrawable;
    private Drawable unselectedDrawable;

    private int count;
    private int selectedIndex;
    /**
     * One object shared by all instances and passed to ViewListeners.putOnPageChangeListener with
     * each registration.
     */
    private static final Object LOCK=new Object();
    /**
     * Set only by setupWithViewPager; every dot's click handler calls it.
     */
    private Consumer<Integer> pageListener;

    // ======================================================================
    // Constructors
    // ======================================================================

    public PagerIndicator(Context context) {
        this(context, null);
    }

    public PagerIndicator(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PagerIndicator(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        readAttributes(context, attrs, defStyle);
    }

    private void readAttributes(Context context, AttributeSet attrs, int defStyle) {
        // Without attributes both drawables stay null and the dots show no image.
        if(attrs==null)return;
        TypedArray a = context.getTheme().obtainStyledAttributes(attrs, R.styleable.PagerIndicator, 0, defStyle);
        unselectedDrawable = a.getDrawable(0);
        selectedDrawable = a.getDrawable(1);
        a.recycle();
    }

    public void setupWithViewPager(final ViewPager pager){
        // On each page change the count and the selected position are read again and the dots
        // rebuilt.
        ViewListeners.putOnPageChangeListener(pager, LOCK, new Runnable() {
            @Override
            public void run() {
                count = pager.getAdapter().getCount();
                selectedIndex = ViewOverride.getPosition();
                rebuildIndicators();
            }
        });
        pageListener=new Consumer<Integer>() {
            @Override
            public void accept(Integer page) {
                pager.setCurrentItem(page);
            }
        };
        // The dots are also built right away for the pager's current state.
        count = pager.getAdapter().getCount();
        selectedIndex = pager.getCurrentItem();
        rebuildIndicators();
    }

    private void rebuildIndicators() {
        // Starts from the current child count, so existing dots are kept and only missing ones are
        // added.
        for(int i = getChildCount(); i < count; i++) {
            final LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            // Every dot but the first gets the left margin, which spaces the dots without shifting
            // the row.
            lp.leftMargin = i != 0? getResources().getDimensionPixelSize(R.dimen.margin8) : 0;

            ImageView imageView = new ImageView(getContext());
            imageView.setImageDrawable(unselectedDrawable);
            addView(imageView, lp);
        }

        // Example: with 5 dots and a count of 3, the last two are removed.
        while(getChildCount() > count) {
            removeViewAt(getChildCount() - 1);
        }

        // A selectedIndex out of range leaves every dot unselected.
        for(int i = 0;i < getChildCount();i++){
            ImageView imageView = (ImageView)getChildAt(i);
            imageView.setImageDrawable(i == selectedIndex? selectedDrawable : unselectedDrawable);
            // Pages are numbered from 1 here, so index 0 is described as page 1.
            imageView.setContentDescription(MfmApp.formatResource(R.string.accessibilityHowItWorksPage,"page",i+1));

            // Copied to a final local so each click handler keeps its own index.
            final int position = i;
            ViewListeners.setOnClickListener(imageView, new Runnable(){
                @Override
                public void run() {
                    pageListener.accept(position);
                }
            });
        }
    }

    @Override
    protected void dispatchSaveInstanceState(SparseArray<Parcelable> container) {
        if (getId() == NO_ID)return;
        Bundle bundle = new Bundle();
        bundle.putInt("count", count);
        bundle.putInt("selectedIndex", selectedIndex);
        container.put(getId(), bundle);
    }

    @SuppressWarnings("deprecation")
    @Override
    protected void dispatchRestoreInstanceState(SparseArray<Parcelable> container) {
        if (getId() == NO_ID)return;
        Bundle bundle = (Bundle) container.get(getId());
        // Missing keys default to 0, which removes every dot.
        count=bundle.getInt("count",0);
        selectedIndex=bundle.getInt("selectedIndex",0);
        rebuildIndicators();
    }
}
