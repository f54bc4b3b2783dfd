/*
 * Caches the member's PayPal settings. doRun fetches them, and onSuccessCallback, which depends on
 * that fetched object, refills the account, country and recipient lists and copies the fee flag
 * and fee description. The lists are exposed only as unmodifiable views over fixed backing lists,
 * so a reference taken once still shows each later refresh.
 */
package com.cylavel.mfm.paypal;

import com.cylavel.common.android.VoidTask;
import com.cylavel.mfm.auth.MemberScoped;
import com.cylavel.mfm.paypal.json.PaypalAccount;
import com.cylavel.mfm.paypal.json.PaypalCountry;
import com.cylavel.mfm.paypal.json.PaypalRecipient;
import com.cylavel.mfm.paypal.json.PaypalSettings;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.inject.Inject;

@MemberScoped
public class PaypalSettingsStore extends VoidTask {
    @Inject
    PaypalService paypalService;

    private PaypalSettings settings;

    private final List<PaypalRecipient> recipientList = new ArrayList<>();
    final List<PaypalRecipient> recipients = Collections.unmodifiableList(recipientList);

    private final List<PaypalAccount> accountList = new ArrayList<>();
    public final List<PaypalAccount> accounts = Collections.unmodifiableList(accountList);

    private final List<PaypalCountry> countryList = new ArrayList<>();
    final List<PaypalCountry> countries = Collections.unmodifiableList(countryList);

    public String feeDescription;
    public boolean feeCharged;

    @Override
    protected void doRun() {
        settings = paypalService.fetchSettings();
    }

    @Override
    protected void onSuccessCallback() {
        // Each list is cleared before it is refilled, so a refresh replaces the previous entries
        // instead of appending to them.
        accountList.clear();
        accountList.addAll(settings.accounts);
        countryList.clear();
        countryList.addAll(settings.countries);
        recipientList.clear();
        recipientList.addAll(settings.recipients);
        feeCharged = settings.isFeeCharged;
        feeDescription = settings.feeDescription;
    }
}
