/*
 * a full-screen, swipeable viewer for image files. startWithImages drops null files and passes the
 * list and start position as intent extras; updateStateOwner reads them back and feeds a pager
 * whose pages each hold a zoomable subsampling image view. A single tap outside the image finishes
 * the activity.
 */
package com.cylavel.mfm.ui;

import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.davemorrissey.labs.subscaleview.ImageSource;
import com.cylavel.common.android.ViewUtils;
import com.cylavel.common.android.context.ActivityNavigator;
import com.cylavel.common.lang.LangUtils;
import com.cylavel.mfm.UiRegions;
import com.cylavel.ofxclmobile.R;

import java.io.File;
import java.util.Collections;
import java.util.List;

import roboguice.inject.InjectView;

public class ViewImagesActivity extends MfmActivity {
    private static final String imagePathsKey = LangUtils.uniqueKey();
    private static final String positionKey = LangUtils.uniqueKey();

    @InjectView(R.id.viewPager) private ViewPager viewPager;
    @InjectView(R.id.rootCoordinatorLayout) private ViewGroup rootLayout;

    public ViewImagesActivity() {
        super(UiRegions.viewImagesRegion, new ActivityOptions().flat());
    }

    @Override
    protected void updateStateOwner() {
        setContentView(R.layout.view_images_activity);
        // the window is forced to fill the screen and the root gets no background color of its
        // own.
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT);
        rootLayout.setBackgroundColor(Color.TRANSPARENT);
        final List<File> images = (List<File>) getExtra(imagePathsKey);
        viewPager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return images.size();
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                // each page is inflated without a parent and added to the container here;
                // destroyItem removes it again, and isViewFromObject works because the page view
                // itself is the key object.
                View collectionView = ViewListeners.inflateAndPrepareAttached(R.layout.item_subsampling_scale_image_view, null);
                EnhancedSubsamplingScaleImageView subsamplingScaleImageView = collectionView.findViewById(R.id.subsamplingScaleImageView);
                subsamplingScaleImageView.setSingleTapConfirmedOutsideImageListener(ViewUtils.finishActivityRunnable);
                subsamplingScaleImageView.setImage(ImageSource.uri(images.get(position).getPath()));
                // zoom is capped at 10x, and a double tap zooms to 4x.
                subsamplingScaleImageView.setMaxScale(10f);
                subsamplingScaleImageView.setDoubleTapZoomScale(4f);
                container.addView(collectionView);
                return collectionView;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }
        });
        Integer position = (Integer) getExtra(positionKey);
        // a missing position extra starts at the first image.
        viewPager.setCurrentItem(position != null ? position : 0);
    }

    public static void startWithImages(int position, File... files){
        List<File> imageList = LangUtils.toList(files);
        // null entries are dropped before sending, and the position is passed unchanged as an
        // index into this filtered list.
        imageList.removeAll(Collections.singleton(null));
        ActivityNavigator.create()
                .putExtra(positionKey, position)
                .putExtra(imagePathsKey, imageList)
                .start(ViewImagesActivity.class);
    }
}
