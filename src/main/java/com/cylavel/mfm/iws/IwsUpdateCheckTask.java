/*
 * Checks for and fetches IWS settings for the active financial institution in three phases that
 * share state through fields. onProcess captures the active institution and prepares two POST
 * requests, a status check and a settings fetch. doRun sends the status check only on the default
 * platform and stops early unless the reply has NEEDUPDATE Y; otherwise it fetches the settings,
 * parses them into FiProfiles and installs each profile's settings through IwsAssetInstaller.
 * onSuccessCallback stores any fetched body as pending settings tagged with the app version, and
 * may log the user out.
 */
package com.cylavel.mfm.iws;

import com.cylavel.common.android.Android;
import com.cylavel.common.android.VoidTask;
import com.cylavel.common.android.ViewUtils;
import com.cylavel.common.lang.http.HttpMethod;
import com.cylavel.common.lang.http.HttpRequest;
import com.cylavel.common.lang.http.HttpResponse;
import com.cylavel.mfm.CacheLifecycle;
import com.cylavel.mfm.FiProfiles;
import com.cylavel.mfm.FinancialInstitution;
import com.cylavel.mfm.MfmApp;
import com.cylavel.mfm.RootActivity;
import com.cylavel.mfm.ServiceException;
import com.cylavel.mfm.XmlNode;
import com.cylavel.mfm.ofx.OfxUtil;
import com.cylavel.ofxclmobile.R;

import javax.inject.Inject;
import javax.inject.Provider;
import javax.inject.Singleton;

import okhttp3.MediaType;

@Singleton
public class IwsUpdateCheckTask extends VoidTask {
    private static final MediaType mediaType = MediaType.parse("application/x-mfm");

    @Inject private Provider<FinancialInstitution> activeDataProvider;
    @Inject private CacheLifecycle dataStore;
    @Inject private IwsAssetInstaller statusUpdater;

    private FinancialInstitution activeSettings;
    private HttpRequest statusRequest;
    private HttpRequest settingsRequest;
    private boolean mandatoryUpdate;
    private String settingsBody;
    private boolean bootstrapped;

    @Override
    protected void onProcess() {
        // Guava checkState throws IllegalStateException unless the inherited pending collection
        // holds exactly one entry.
        com.google.common.base.Preconditions.checkState(pending.size()==1);

        activeSettings = activeDataProvider.get();

        String iwsUrl = IwsServerAddress.buildUrl();

        if ( iwsUrl==null ) {
            throw new ServiceException(Android.getString(R.string.msgBadActivationID));
        }

        String lastRevisionId;
        // While a downloaded payload is still waiting, the revision sent comes from that payload's
        // selected profile, so the server compares against the newest fetched settings rather than
        // activeSettings.settings.
        if ( activeSettings.pendingIwsSettings==null ) {
            lastRevisionId = activeSettings.settings.lastUpdate;
        } else {
            FiProfiles profiles = new FiProfiles();
            profiles.parsePresets(activeSettings.name, activeSettings.pendingIwsSettings.second);
            lastRevisionId = profiles.getSelected().settings.lastUpdate;
        }

        statusRequest = new HttpRequest(iwsUrl + "/mfmcheckstatus.aspx")
            .setMediaType(mediaType)
            .setMethod(HttpMethod.POST)
            .setBody("<MFM><HEADRQ><FIACTIVATIONID>" + activeSettings.settings.fiActivationId + "</FIACTIVATIONID><LASTUPDATE>" + lastRevisionId + "</LASTUPDATE></HEADRQ></MFM>");

        settingsRequest = new HttpRequest(iwsUrl + "/mfmrq.aspx")
            .setMediaType(mediaType)
            .setMethod(HttpMethod.POST)
            .setBody("<MFM><HEADRQ><DTCLIENT>" + OfxUtil.nowTimestamp() + "</DTCLIENT><ACTIVATIONID>" + IwsServerAddress.getAddress() + "</ACTIVATIONID><APPID>Android</APPID><APPVER>" + MfmApp.appVersionName + "</APPVER></HEADRQ><INCPRESETS>Y</INCPRESETS></MFM>");

        // Cleared on each run so that, when doRun returns early, onSuccessCallback finds null and
        // stores nothing from an earlier run.
        settingsBody = null;
    }

    @Override
    protected void doRun() {
        // bootstrapped makes cleanUnused run once per instance, on the first default-platform run;
        // the class is a singleton.
        if ( !bootstrapped && activeSettings.isDefaultPlatform() ) {
            bootstrapped = true;
            statusUpdater.cleanUnused();
        }

        if ( activeSettings.isDefaultPlatform() ) {
            HttpResponse response = statusRequest.execute().bufferBody();

            if ( response.statusCode!=200 ) {
                throw new RuntimeException("CheckForIwsUpdate response code is not 200. Code = " + response.statusCode + ", message = " + response.message);
            }
            XmlNode status = XmlNode.parse3(response.body.text());

            // Only an exact, case-sensitive "Y" counts here, unlike IwsTagReader.getBoolean.
            boolean needUpdate = "Y".equals(status.getChildText("NEEDUPDATE"));

            if ( !needUpdate ) {
                return;
            }

            mandatoryUpdate = "Y".equals(status.getChildText("MANDATORY"));
        }

        // Off the default platform the status check is skipped, so the settings are fetched on
        // every run.
        HttpResponse response = settingsRequest.execute().bufferBody();

        if ( response.statusCode!=200 ) {
            throw new RuntimeException("ObtainIwsSettings response code is not 200. Code = " + response.statusCode + ", message = " + response.message);
        }

        settingsBody = response.body.text();

        FiProfiles profiles = new FiProfiles();
        profiles.updateActive(settingsBody);
        for( FinancialInstitution fi : profiles.itemsView ) {
            statusUpdater.install(fi.settings);
        }
    }

    @Override
    protected void onSuccessCallback() {
        if ( settingsBody!=null ) {
            // first holds the app version, which IwsUpdateScheduler.resetActivation compares so it
            // can discard payloads fetched under another version.
            activeSettings.pendingIwsSettings = new StringPair(MfmApp.appVersionName, settingsBody);

            // Logs out after every fetch off the default platform; on the default platform only a
            // mandatory update logs out, and that case also shows the restart toast.
            if ( !activeSettings.isDefaultPlatform() || mandatoryUpdate ) {
                RootActivity.logoutQuietly();
                if ( activeSettings.isDefaultPlatform() && mandatoryUpdate ) {
                    ViewUtils.showToastResource(R.string.applicationWasRestartedBecauseOfMandatoryIwsUpdate);
                }
            }

            dataStore.start();
        }
    }

}
