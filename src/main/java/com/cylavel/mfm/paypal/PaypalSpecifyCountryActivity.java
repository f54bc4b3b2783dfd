/*
 * Country picker for a payment recipient. It lists the countries held by PaypalSettingsStore
 * grouped under their first character and narrowed by the search field text. Each text change and
 * each refresh rebuilds the whole list from scratch. Choosing a country copies its name into the
 * search field, writes its code into the shared payment request and starts the
 * PaypalPaymentCheckActivity run, whose progress drives the loading state.
 */
package com.cylavel.mfm.paypal;

import android.text.Editable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.cylavel.common.android.SimpleTextWatcher;
import com.cylavel.common.android.ViewUtils;
import com.cylavel.common.lang.TextUtils2;
import com.cylavel.mfm.UiRegions;
import com.cylavel.mfm.paypal.json.PaypalCountry;
import com.cylavel.mfm.ui.MfmActivity;
import com.cylavel.mfm.ui.ViewListeners;
import com.cylavel.ofxclmobile.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import javax.inject.Inject;

import roboguice.inject.InjectView;

public class PaypalSpecifyCountryActivity extends MfmActivity {
    /**
     * Orders names within one letter section case-insensitively and breaks ties with the
     * case-sensitive order.
     */
    private static final Comparator<PaypalCountry> countryComparator =
        new Comparator() {
            @Override
            public int compare(Object o1, Object o2) {
                return compareCountries((PaypalCountry) o1, (PaypalCountry) o2);
            }

            public int compareCountries(PaypalCountry o1, PaypalCountry o2) {
                // Example: "chad" and "Chad" are equal in lower case, so the plain compareTo
                // decides, and "Chad" comes first because uppercase letters sort before lowercase.
                int firstByLower = o1.name.toLowerCase().compareTo(o2.name.toLowerCase());
                return firstByLower == 0 ? o1.name.compareTo(o2.name) : firstByLower;
            }
    };

    @Inject
    private PaypalSettingsStore settingsStore;

    @Inject
    private PaypalPaymentCheckActivity paymentCheckActivity;

    @InjectView(R.id.progressBarFrom)
    private ProgressBar progressBar;

    @InjectView(R.id.iconSearch)
    private ImageView searchIcon;

    @InjectView(R.id.countriesContainer)
    private ViewGroup countriesContainer;

    @InjectView(R.id.searchField)
    private TextView searchField;

    @Inject
    private PaypalPaymentState paymentSession;

    public PaypalSpecifyCountryActivity() {
        super(UiRegions.paypalSpecifyCountryRegion);
    }

    @Override
    protected void updateStateOwner() {
        setContentView(R.layout.paypal_specify_country_activity);
        setTitle(R.string.titlePaypalCounrty);

        ViewListeners.addTextWatcher(searchField, new SimpleTextWatcher() {
            @Override public void afterTextChanged(Editable s) {
                filterCountries(s.toString());
            }
        });
    }

    @Override
    protected void onRefreshViews() {
        // The spinner replaces the search icon while the settings store has pending requests, so
        // exactly one of the two is visible.
        final boolean loading = settingsStore.hasPending();
        ViewUtils.setVisible(progressBar, loading);
        ViewUtils.setVisible(searchIcon, !loading);

        // Rebuilding on every refresh lets countries that arrive from the store appear without a
        // change to the search text.
        filterCountries(searchField.getText());

        setLoadingState(paymentCheckActivity);
    }

    /**
     * The TreeMap keys sections by first character, so sections come out in char order. Grouping
     * is case-sensitive: names starting with 'a' and 'A' form separate sections, with the
     * uppercase section first.
     */
    private void filterCountries(CharSequence text) {
        // Clears the old sections first; without this, each keystroke would append another copy of
        // the list.
        countriesContainer.removeAllViews();

        Map<Character, List<PaypalCountry>> sortedCountries = new TreeMap<>();

        for (PaypalCountry country : settingsStore.countries) {
            String countryName  = country.name;

            if (TextUtils2.matchesFilter(countryName, text)) {
                // A country with an empty name that passes the filter would throw here, so names
                // must be non-empty.
                List<PaypalCountry> letterCountries = sortedCountries.get(countryName.charAt(0));

                if (letterCountries == null) {
                    letterCountries = new ArrayList<>();
                    sortedCountries.put(countryName.charAt(0), letterCountries);
                }

                letterCountries.add(country);
            }
        }

        for (Map.Entry<Character, List<PaypalCountry>> countries : sortedCountries.entrySet()) {
            // Only the countries inside each section are sorted here; the section order itself
            // comes from the TreeMap.
            Collections.sort(countries.getValue(), countryComparator);

            countriesContainer.addView(buildLetterSection(countries.getKey(), countries.getValue()));
        }
    }

    /**
     * Inflates a letter header with its own inner container and appends one clickable row per
     * country, in the order given.
     */
    private View buildLetterSection(Character letter, Iterable<PaypalCountry> countries) {
        View letterView = ViewListeners.inflateAttached(R.layout.letter_countries, null);
        ((TextView) letterView.findViewById(R.id.letterText)).setText(letter.toString());
        ViewGroup countriesContainer = (ViewGroup) letterView.findViewById(R.id.countries);

        for (PaypalCountry country : countries) {
            LinearLayout countryView = (LinearLayout) ViewListeners.inflateAttached(R.layout.country_text_view, null);
            TextView countryText = (TextView) countryView.findViewById(R.id.country);
            countryText.setText(country.name);
            countriesContainer.addView(countryView);

            // The lambda captures this row's text view and country, so each row selects its own
            // entry.
            ViewListeners.setOnClickListener(countryView, () -> selectCountry(countryText, country));
        }

        return letterView;
    }

    /**
     * Setting the search text fires the text watcher, which refilters the list to the chosen name
     * before the request is updated and the check run starts.
     */
    private void selectCountry(TextView countryView, PaypalCountry country)
    {
        searchField.setText(countryView.getText());

        paymentSession.registrationRequest.recipientCountryCode = country.code;

        paymentCheckActivity.executeAndGet();
    }
}
