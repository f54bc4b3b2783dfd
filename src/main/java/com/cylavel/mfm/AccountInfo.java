/*
 * Holds one institution user's saved state and OfxMember objects, and guards against repeated
 * transfers. The PropertyMap constructor reads back what save writes, with members and answered
 * transfers in numbered sections; load takes in a user from the older shared layout. Transfers sit
 * in two lists: pendingTransfers for requests awaiting an answer and transfers for answered ones,
 * and hasSimilarTransfer searches both. Until setDuplicateCheckDays runs the period is zero, so
 * only records stamped in the current millisecond count and recordTransfer drops every older
 * answered record.
 */
package com.cylavel.mfm;

import com.cylavel.common.lang.LangUtils;
import com.cylavel.common.lang.PropertyMap;
import com.cylavel.mfm.accounts.TransferService;
import com.cylavel.mfm.accounts.json.Account;
import com.cylavel.mfm.ofx.OfxMember;
import org.apache.commons.lang3.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

/**
 * One user of an institution: the stored login preferences, the rating-prompt and sync counters,
 * and the user's members keyed by member number hash. Saved as one section of the institution's
 * properties.
 */
public class AccountInfo extends UserProfile {
    /**
     * The index is appended straight to the prefix, so member 0's keys are
     * "MEMBER_ACCOUNT_PREFIX0" followed by the member's own key names.
     */
    private static final String memberCountKey = "MEMBER_ACCOUNT_COUNT";
    private static final String memberKeyPrefix = "MEMBER_ACCOUNT_PREFIX";
    private static final String transferCountKey = "TRANSFER_COUNT";
    private static final String transferKeyPrefix = "TRANSFER_PREFIX";

    /**
     * The normalized user id, or the stored user name hash when the id is not kept.
     */
    public final String key;

    /**
     * A later member with the same memberNumberHash replaces the earlier one.
     */
    public final Map<String, OfxMember> members = new HashMap<>();

    public boolean active = true;
    public boolean savePassword;
    public String password;
    public String rememberedAccountNumber;
    public String storedAgreement;
    public String lastAccountHash;

    public int logoutCount;
    /**
     * Start of the current session; zero until the session starts.
     */
    public long sessionStartTime;

    /**
     * Defaults to construction time, and read keeps that default when no INSTALL_TIME was stored.
     */
    public long installTime = System.currentTimeMillis();
    public long lastPromptTime;
    public int sessionsSinceRating;
    public int actionsSinceRating;
    public boolean postponed;
    public boolean ratingDone;

    public long lastSyncTime;
    public long nextSyncTime;
    public int syncFailures;
    public int syncAttempts;
    public boolean syncInProgress;
    public boolean syncCompleted;

    /**
     * Transfers the server answered, kept for the duplicate-transfer warning and saved with the
     * user.
     */
    private final List<TransferRecord> transfers = new ArrayList<>();
    /**
     * Transfers confirmed and not yet answered. They are not saved.
     */
    private final List<TransferRecord> pendingTransfers = new ArrayList<>();
    private long duplicateCheckPeriodMillis;

    public AccountInfo(FinancialInstitution institution, String userId) {
        super(institution, userId);
        key = LangUtils.normalizeKey(userId);
    }

    public AccountInfo(FinancialInstitution institution, PropertyMap profile) {
        super(institution, "", profile);
        key = StringUtils.isEmpty(userName) ? userNameHash : LangUtils.normalizeKey(userName);
        read(profile);
        // Members are read from sections 0 to count-1, as save numbers them; a missing count reads
        // as zero members.
        for (int i = 0; i < profile.getInt(memberCountKey, 0); ++i) {
            OfxMember member = new OfxMember(institution, userName, profile.getSection(memberKeyPrefix + i), true);
            members.put(member.memberNumberHash, member);
        }
    }

    /**
     * Takes over a user stored in the old format, where the user's and the member's values share
     * one section.
     */
    public void load(OfxMember user, PropertyMap profile) {
        // Only these preferences come from the OfxMember; the remaining values come from the
        // shared section through read.
        hasUserId = user.hasUserId;
        passwordAutocomplete = user.passwordAutocomplete;
        fingerprintEnabled = user.fingerprintEnabled;
        eyeverifyEnabled = user.eyeverifyEnabled;
        biometricOnStartup = user.biometricOnStartup;
        biometricFailedAttempts = user.biometricFailedAttempts;
        stashInvestDemoShown = user.stashInvestDemoShown;
        read(profile);
    }

    private void read(PropertyMap profile) {
        active = profile.getBoolean("ACTIVE", true);
        savePassword = profile.getBoolean("SAVEPASSWORD", false);
        password = profile.getString("PASSWORD", null);
        rememberedAccountNumber = profile.getString("REMEMBERED_ACCOUNT", null);
        storedAgreement = profile.getString("STORED_AGREEMENT", null);
        lastAccountHash = profile.getString("LAST_ACCOUNT_HASH", null);
        logoutCount = profile.getInt("LOGOUT_COUNT", 0);
        installTime = profile.getLong("INSTALL_TIME", installTime);
        lastPromptTime = profile.getLong("LAST_PROMPT_TIME", 0L);
        sessionsSinceRating = profile.getInt("SESSIONS_SINCE_RATING", 0);
        actionsSinceRating = profile.getInt("ACTIONS_SINCE_RATING", 0);
        postponed = profile.getBoolean("RATING_POSTPONED", false);
        ratingDone = profile.getBoolean("RATING_DONE", false);
        lastSyncTime = profile.getLong("LAST_SYNC_TIME", 0L);
        nextSyncTime = profile.getLong("NEXT_SYNC_TIME", 0L);
        syncFailures = profile.getInt("SYNC_FAILURES", 0);
        syncAttempts = profile.getInt("SYNC_ATTEMPTS", 0);
        // Clearing first makes a repeated read replace the records instead of appending to them.
        transfers.clear();
        for (int i = 0; i < profile.getInt(transferCountKey, 0); ++i) {
            transfers.add(TransferRecord.fromParameters(profile.getSection(transferKeyPrefix + i)));
        }
    }

    /**
     * Sets how long a transfer counts as a possible duplicate. The IWS setting passed here,
     * duplicates_expiration_period_in_hours, gives the period in hours.
     */
    public void setDuplicateCheckDays(int hours) {
        // TimeUnit converts hours to milliseconds: 48 gives 172,800,000.
        duplicateCheckPeriodMillis = TimeUnit.HOURS.toMillis(hours);
    }

    /**
     * True when a transfer of the same amount between the same accounts was recorded or is pending
     * within the duplicate-check period. Records are compared only with requests of their own kind,
     * internal or to another member.
     */
    public boolean hasSimilarTransfer(Account account, TransferService.TransferEndpoint destination, double amount) {
        // Records stamped at or after now minus the period count, so with a 24-hour period a
        // transfer from 23 hours ago matches and one from 25 hours ago does not. Pending entries
        // are included, so a request still awaiting its answer also warns.
        long oldest = System.currentTimeMillis() - duplicateCheckPeriodMillis;
        List<TransferRecord> all = new ArrayList<>(transfers);
        all.addAll(pendingTransfers);
        for (TransferRecord record : all) {
            // The kind check runs before matches, so an internal record never matches a request to
            // another member, even with the same amount and accounts.
            if (record.timestamp >= oldest && record.isExternal() == destination.isExternal()
                    && record.matches(account, destination, amount)) {
                return true;
            }
        }
        return false;
    }

    public void addPendingTransfer(Account account, TransferService.TransferEndpoint destination, double amount) {
        pendingTransfers.add(new TransferRecord(account, destination, amount));
    }

    /**
     * Records a transfer the server answered in place of its pending entry, and drops records older
     * than the duplicate-check period.
     */
    public void recordTransfer(Account account, TransferService.TransferEndpoint destination, double amount) {
        // Only the first matching pending entry is removed, so two identical pending requests need
        // two answers to clear; when none matches, the answered transfer is still added.
        for (Iterator<TransferRecord> i = pendingTransfers.iterator(); i.hasNext(); ) {
            TransferRecord record = i.next();
            if (record.isExternal() == destination.isExternal() && record.matches(account, destination, amount)) {
                i.remove();
                break;
            }
        }
        // Pruning happens only here, on each answer; hasSimilarTransfer filters by time but
        // removes nothing, and pending entries are removed only when answered.
        long oldest = System.currentTimeMillis() - duplicateCheckPeriodMillis;
        for (Iterator<TransferRecord> i = transfers.iterator(); i.hasNext(); ) {
            if (i.next().timestamp < oldest) {
                i.remove();
            }
        }
        transfers.add(new TransferRecord(account, destination, amount));
    }

    /**
     * Writes what the PropertyMap constructor reads back.
     */
    public void save(ParamsBuilder profile) {
        saveTo(profile);
        profile.putBoolean("ACTIVE", active);
        profile.putBoolean("SAVEPASSWORD", savePassword);
        // The password is kept only while the user asks for it.
        profile.put("PASSWORD", savePassword ? password : null);
        profile.put("REMEMBERED_ACCOUNT", rememberedAccountNumber);
        profile.put("STORED_AGREEMENT", storedAgreement);
        profile.put("LAST_ACCOUNT_HASH", lastAccountHash);
        profile.putInteger("LOGOUT_COUNT", logoutCount);
        profile.putLong("INSTALL_TIME", installTime);
        profile.putLong("LAST_PROMPT_TIME", lastPromptTime);
        profile.putInteger("SESSIONS_SINCE_RATING", sessionsSinceRating);
        profile.putInteger("ACTIONS_SINCE_RATING", actionsSinceRating);
        profile.putBoolean("RATING_POSTPONED", postponed);
        profile.putBoolean("RATING_DONE", ratingDone);
        profile.putLong("LAST_SYNC_TIME", lastSyncTime);
        profile.putLong("NEXT_SYNC_TIME", nextSyncTime);
        profile.putInteger("SYNC_FAILURES", syncFailures);
        profile.putInteger("SYNC_ATTEMPTS", syncAttempts);
        // The constructor reads exactly this many sections, numbered from zero as written below.
        profile.putInteger(transferCountKey, transfers.size());
        for (int t = 0; t < transfers.size(); ++t) {
            transfers.get(t).saveTo(profile.withPrefix(transferKeyPrefix + t));
        }
        profile.putInteger(memberCountKey, members.size());
        // Numbers follow HashMap iteration order, which is not fixed, so a member's section number
        // can change between saves; the constructor keys members by hash, not by number.
        int i = 0;
        for (OfxMember member : members.values()) {
            member.saveTo(profile.withPrefix(memberKeyPrefix + i));
            ++i;
        }
    }
}
