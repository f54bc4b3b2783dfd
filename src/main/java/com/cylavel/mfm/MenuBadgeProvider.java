/*
 * Decides the badge for a menu item as a pair of badge text and its accessibility description, or
 * null for no badge. getBadge resolves the item's feature name; messages, bill pay and
 * person-to-person payments get counts from the injected repositories, shown only when their data
 * is ready, while other features use the item's own badge for both parts. badgeText builds the
 * pair from a plural resource and hides a zero count.
 */
package com.cylavel.mfm;

import androidx.annotation.PluralsRes;

import com.cylavel.common.android.Android;
import com.cylavel.mfm.auth.MemberScoped;
import com.cylavel.mfm.billpay.EbillService;
import com.cylavel.mfm.ofx.OfxMember;
import com.cylavel.mfm.p2p.P2pHelper;
import com.cylavel.mfm.p2p.PeoplePayService;
import com.cylavel.mfm.user_settings.json.MenuItem;
import com.cylavel.ofxclmobile.R;
import org.apache.commons.lang3.tuple.Pair;

import javax.annotation.Nullable;
import javax.inject.Inject;

@MemberScoped
public class MenuBadgeProvider {
    private final FinancialInstitution settings;
    private final OfxMember messageRepository;
    private final EbillService billPayRepository;
    private final PeoplePayService p2pRepository;

    @Inject
    private MenuBadgeProvider(FinancialInstitution settings,
                              OfxMember messageRepository,
                              EbillService billPayRepository,
                              PeoplePayService p2pRepository) {
        this.settings = settings;
        this.messageRepository = messageRepository;
        this.billPayRepository = billPayRepository;
        this.p2pRepository = p2pRepository;
    }

    public int getUnreadMessageCount() {
        // Same count the MESSAGES badge shows.
        return messageRepository.linkedAccounts.countActive();
    }

    @Nullable
    public Pair<String, String> getBadge(MenuItem item) {
        InternalFeature feature = InternalFeature.getFeatureByNameOrNull(item.featureName);
        // A name that matches no feature gives no badge.
        if (feature == null) {
            return null;
        }

        switch (feature) {
            case MESSAGES:
                return badgeText(
                        R.plurals.accessibilityMessagesBadgeContentDescription,
                        messageRepository.linkedAccounts.countActive());
            case BILLPAY:
                // With e-bills off, or before the unpaid-bill request completes, there is no
                // badge.
                if (!billPayRepository.isEBillEnabled() || !billPayRepository.unpaidRequest.isCompleted()) {
                    return null;
                }
                return badgeText(
                        R.plurals.accessibilityEbillsBadgeContentDescription,
                        billPayRepository.ebills.size());
            case P2P_SEND_MONEY:
                // No badge unless P2P is on and the member is registered.
                if (!P2pHelper.isP2pEnabled() || !p2pRepository.isRegistered()) {
                    return null;
                }
                if (p2pRepository.pendingTask.isCompleted()) {
                    return badgeText(
                            R.plurals.accessibilityP2pBadgeContentDescription,
                            p2pRepository.pendingPayments.size());
                } else {
                    // Until pending payments have loaded, the item's configured badge fills both
                    // parts.
                    return Pair.of(item.badge, item.badge);
                }
            default:
                return Pair.of(item.badge, item.badge);
        }
    }

    private static Pair<String, String> badgeText(@PluralsRes int pluralResId, int count) {
        // Count 3 gives "3" and the plural text with its "count" placeholder replaced by 3; zero
        // or less gives null.
        return count > 0
                ? Pair.of(
                String.valueOf(count),
                MfmApp.substituteTextWithArg(Android.getPluralString(pluralResId, count), "count", count))
                : null;
    }
}
