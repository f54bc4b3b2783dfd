package com.cylavel.mfm.targeted_ads;

import android.view.View;

import com.cylavel.common.android.Android;
import com.cylavel.mfm.StartPathTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import host.AppHost;
import stubserver.StandInServer;

import static org.junit.Assert.assertTrue;

/** Targeted ads: the campaign of the ad config XML for the accounts screen is shown there as a top banner. */
@RunWith(RobolectricTestRunner.class)
public class TargetedAdsTest {
    @Test
    public void accountsScreenShowsItsCampaign() throws Exception {
        StandInServer server = StandInServer.start(0);
        try {
            AppHost app = StartPathTest.signIn(StartPathTest.activate(new AppHost().start(), server), "alice", "Harbour-2024");
            app.waitFor(500);
            Object ads = Android.injector.getInstance(AdBanners.class);
            for (String f : new String[] {"targetingData", "loadFailed"}) {
                java.lang.reflect.Field field = AdBanners.class.getDeclaredField(f);
                field.setAccessible(true);
                Object v = field.get(ads);
                System.out.println("ADS " + f + " = " + v + (v instanceof com.cylavel.mfm.iws.Settings2.MessageSettings
                        ? " specs " + ((com.cylavel.mfm.iws.Settings2.MessageSettings) v).specs.size() : ""));
            }
            System.out.println("ADS region " + ((com.cylavel.mfm.ui.MfmActivity) app.current()).getRegionName());
            View top = app.current().findViewById(com.cylavel.ofxclmobile.R.id.adTopView);
            System.out.println("ADS top " + top + (top == null ? "" : " vis " + top.getVisibility() + " children " + ((android.view.ViewGroup) top).getChildCount()));
            System.out.println(app.describe());
            assertTrue(app.describe(), app.describe().contains("adBannerWebView"));
        } finally {
            server.stop();
        }
    }
}
