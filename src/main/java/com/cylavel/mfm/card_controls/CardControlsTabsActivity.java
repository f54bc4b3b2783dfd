/*
 * Shows card-control tabs in a ViewPager, and the set of tabs depends on feature checks in
 * CardControlManager: my cards, schedule a new travel, and scheduled travels. On setup the
 * settings load runs first, and the cards load, plus the travels load when travel management is
 * enabled, starts only in that load's listener. onRefreshViews switches between the spinner, the
 * empty view and the tabs. Once settings are loaded and nothing is pending, it rebuilds the tabs.
 * Deep links pick a tab or start another activity for a result, and they return false while a
 * loader they depend on is incomplete. OK results reload the affected data.
 */
package com.cylavel.mfm.card_controls;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.cylavel.common.android.Android;
import com.cylavel.common.android.ViewUtils;
import com.cylavel.common.android.context.ActivityNavigator;
import com.cylavel.mfm.CachingFragmentPagerAdapter;
import com.cylavel.mfm.UiRegion;
import com.cylavel.mfm.UiRegions;
import com.cylavel.mfm.ui.EmptyView;
import com.cylavel.mfm.ui.MfmActivity;
import com.cylavel.mfm.ui.RegionFragment;
import com.cylavel.ofxclmobile.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.annotation.Nullable;
import javax.inject.Inject;

import roboguice.inject.InjectView;

public class CardControlsTabsActivity extends MfmActivity {
   /**
    * Request codes that onActivityResultHook matches against.
    */
   private static final int REQUEST_ACTIVATE_CARD = 1;
   static final int REQUEST_SCHEDULE_TRAVEL = 2;

   public CardControlsTabsActivity() {
      super(
            UiRegions.cardControlsTabsRegion,
            new ActivityOptions().setDrawerArrow(true)
      );
   }

   @InjectView(R.id.pager)
   ViewPager pager;

   @Inject
   private CardControlManager cardControls;

   @InjectView(R.id.cardControlsTabsContainer)
   private ViewGroup tabsContainer;

   @InjectView(R.id.initialLoadingProgressBarViewGroup)
   private View loadingContainer;

   @InjectView(R.id.initialLoadingProgressBar)
   private ProgressBar loadingProgressBar;

   @InjectView(R.id.removableTabLayout)
   private TabLayout tabLayout;

   @InjectView(android.R.id.empty)
   private EmptyView emptyView;

   TabsAdapter adapter;

   @SuppressWarnings({"UnnecessaryLambda", "CodeBlock2Expr"})
   @Override
   protected void updateStateOwner() {
      setContentView(R.layout.cc_cards_activity);
      setTitle(R.string.cardControlsCardsTitle);

      ViewUtils.tintProgressBar(loadingProgressBar, Android.getColor(R.color.primary));

      // The adapter constructor already calls populateTabs, so the tabs reflect the feature checks
      // as they stand here, before any load finishes.
      adapter = new TabsAdapter(
            getSupportFragmentManager(),
            cardControls,
            tabLayout
      );
      pager.setAdapter(adapter);
      tabLayout.setupWithViewPager(pager);

      //initial load if necessary
      if (!cardControls.settingsLoader.isCompleted()) {
         ViewUtils.setVisible(loadingContainer, true);
         ViewUtils.setVisible(tabsContainer, false);
         cardControls
               .settingsLoader
               .executeAndGet()
               .addListener(() -> {
                  cardControls.cardsLoader.executeAndGet();
                  if (cardControls.isTravelManagementEnabled()) {
                     cardControls.travelsLoader.executeAndGet();
                  }
               });
      } else {
         ViewUtils.setVisible(loadingContainer, false);
      }
   }

   @Override
   protected void onRefreshViews() {
      // A reload of cards that have already completed does not count as loading. For example, with
      // settings done and cards completed but a reload pending, loading is false and the tabs stay
      // visible.
      boolean loading = cardControls.settingsLoader.hasPending() ||
                        (!cardControls.cardsLoader.isCompleted() && cardControls.cardsLoader.hasPending());
      boolean noCards = cardControls.cards.isEmpty();

      ViewUtils.setVisible(loadingContainer, loading);
      ViewUtils.setVisible(tabsContainer, !loading && !noCards);
      ViewUtils.setVisible(emptyView, !loading && noCards);

      // The tabs are rebuilt on every refresh that passes this check, so a change in the feature
      // checks after a reload shows up in the tabs.
      if (cardControls.settingsLoader.isCompleted() && !loading) {
         adapter.populateTabs();
         refreshRegionState();
      }
   }

   @Override
   protected void onActivityResultHook(int requestCode, int resultCode, Intent data) {
      // Cancelled or failed results and unknown request codes are ignored.
      if (resultCode == Activity.RESULT_OK) {
         switch (requestCode) {
            case REQUEST_ACTIVATE_CARD:
               // After activation the settings reload, and then goBack reloads cards and travels,
               // following the same order as the initial load.
               cardControls.settingsLoader.executeAndGet().addListener(this::goBack);
               break;
            case REQUEST_SCHEDULE_TRAVEL:
               cardControls.travelsLoader.executeAndGet();
               break;
         }
      }
   }

   private void goBack() {
      cardControls.cardsLoader.executeAndGet();
      if (cardControls.isTravelManagementEnabled()) {
         cardControls.travelsLoader.executeAndGet();
      }
   }

   @Override
   protected boolean onDeepLink(UiRegion region, Intent data) {
      // populateTabs runs before any tab lookup so that positionOf searches the current page list.
      if (!cardControls.settingsLoader.isCompleted()) {
         return false;
      }

      adapter.populateTabs();

      if (region == UiRegions.cardControlsTabsRegion4) {
         if (cardControls.isCardActivationEnabled()) {
            ActivityNavigator.create().startForResult(ActivateCardActivity.class, REQUEST_ACTIVATE_CARD);
         }
      } else if (region == UiRegions.cardControlsTabsRegion2) {
         if (!cardControls.travelsLoader.isCompleted()) {
            return false;
         }
         if (cardControls.isTravelEnabled()) {
            // isTravelEnabled is the condition under which populateTabs adds TravelsFragment, so
            // positionOf cannot return -1 here.
            pager.setCurrentItem(adapter.positionOf(TravelsFragment.class));
         }
      } else if (region == UiRegions.cardControlsTabsRegion6 || region == UiRegions.cardControlsTabsRegion5) {
         if (!cardControls.cardsLoader.isCompleted()) {
            return false;
         }
         if (cardControls.isTravelEnabled()) {
            // The schedule-travel form opens as a tab when that tab is enabled, and as a separate
            // activity otherwise.
            if (cardControls.isScheduleTravelTabEnabled()) {
               showTab(ScheduleTravelFragment.class);
            } else {
               ActivityNavigator.create().startForResult(ScheduleTravelActivity.class, REQUEST_SCHEDULE_TRAVEL);
            }
         }
      } else if (region == UiRegions.cardControlsTabsRegion3) {
         if (cardControls.isMyCardsEnabled()) {
            pager.setCurrentItem(adapter.positionOf(CardControlsFragment.class));
         }
      }
      return true;
   }

   /**
    * Adds one bean, under the key "cardControlsSettings", holding the card-activation and travel
    * flags.
    */
   public void addSettingsToJsBeans(Map<String, Object> jsBean) {
      CardControlsSettingsJsBean controlsSettingsJsBean = new CardControlsSettingsJsBean(
            cardControls.isCardActivationEnabled(),
            cardControls.isTravelEnabled()
      );

      jsBean.put("cardControlsSettings", controlsSettingsJsBean);
   }

   /**
    * Setting the adapter again before selecting makes the pager rebuild its pages from the current
    * list.
    */
   void showTab(Class<? extends RegionFragment> page) {
      pager.setAdapter(adapter);
      pager.setCurrentItem(adapter.positionOf(page));
   }

   static class TabsAdapter extends CachingFragmentPagerAdapter {
      private final FragmentManager fm;
      /**
       * pages and titles are parallel lists, and index i of each describes tab i.
       */
      private List<Class<? extends Fragment>> pages = new ArrayList<>();
      private List<CharSequence> titles = new ArrayList<>();

      private CardControlManager cardControls;
      private TabLayout tabLayout;
      /**
       * Holds the transaction that is open between destroyItem and finishUpdate, and is null
       * otherwise.
       */
      private FragmentTransaction cur;

      private TabsAdapter(
            FragmentManager fm,
            CardControlManager cardControls,
            @Nullable TabLayout tabLayout
      ) {
         super(fm, 0);
         this.fm = fm;
         this.cardControls = cardControls;
         this.tabLayout = tabLayout;

         populateTabs();
      }

      @Override
      public Fragment getItem(int position) {
         try {
            // newInstance needs an accessible no-argument constructor, and a failure is rethrown
            // with the position.
            return pages.get(position).newInstance();
         } catch (InstantiationException | IllegalAccessException e) {
            throw new IllegalStateException("Error instantiating pager item position = " + position, e);
         }
      }

      @Override
      public CharSequence getPageTitle(int position) {
         return titles.get(position);
      }

      // removed fragments are collected in one transaction, committed in finishUpdate
      @Override
      public void destroyItem(ViewGroup container, int position, Object object) {
         super.destroyItem(container, position, object);
         if (cur == null) {
            cur = fm.beginTransaction();
         }
         cur.remove((Fragment)object);
      }

      @Override
      public void finishUpdate(ViewGroup container) {
         super.finishUpdate(container);
         if (cur != null) {
            // executePendingTransactions applies the batched removals right away instead of
            // leaving them queued.
            cur.commitAllowingStateLoss();
            cur = null;
            fm.executePendingTransactions();
         }
      }

      /**
       * Compares Class objects by identity and returns -1 when the page is absent.
       */
      int positionOf(Class<? extends Fragment> page) {
         for (int i = 0; i < pages.size(); i++) {
            if (pages.get(i) == page) {
               return i;
            }
         }
         return -1;
      }

      /**
       * The fixed order is my cards, then schedule travel, then scheduled travels. With all checks
       * true the positions are 0, 1 and 2. With only travel enabled and no schedule tab, there is
       * one page, TravelsFragment, at position 0.
       */
      void populateTabs() {
         pages.clear();
         titles.clear();

         if (cardControls.isMyCardsEnabled()) {
            pages.add(CardControlsFragment.class);
            titles.add(Android.getText(R.string.cardControlsMyCardsTitle));
         }

         if (cardControls.isTravelEnabled()) {
            if (cardControls.isScheduleTravelTabEnabled()) {
               pages.add(ScheduleTravelFragment.class);
               titles.add(Android.getText(R.string.cardControlScheduleNewTravelTabTitle));
            }
            pages.add(TravelsFragment.class);
            titles.add(Android.getText(R.string.cardControlScheduledTravelsTitle));
         }

         setCount(pages.size());

         // The tab strip is shown only when there are at least two pages.
         ViewUtils.setVisible(tabLayout, pages.size() > 1);
      }
   }
}
