/*
 * Acts as a REST client for account data. Two VoidTask loaders each fetch and parse JSON in doRun
 * and copy the result into this service's fields in onSuccessCallback, so settings, accounts,
 * groups and totals change only after a successful load. Lookups, transfer filters and group
 * queries read these cached lists. Transactions, check images and logos are fetched on demand.
 * Most requests pass the shared static lock, while the accounts list and logo requests pass null.
 * UserAccountsService replaces the transactions and check image requests with POST variants.
 */
package com.cylavel.mfm.accounts;

import com.google.common.base.Throwables;
import com.google.common.collect.Lists;
import com.cylavel.common.android.Android;
import com.cylavel.common.android.VoidTask;
import com.cylavel.common.lang.CollectionHelper;
import com.cylavel.common.lang.JsonBuilder;
import com.cylavel.common.lang.LangUtils;
import com.cylavel.common.lang.Log2;
import com.cylavel.common.lang.http.HttpRequest;
import com.cylavel.common.lang.http.HttpResponse;
import com.cylavel.mfm.MwRestClient;
import com.cylavel.mfm.accounts.json.Account;
import com.cylavel.mfm.accounts.json.AccountType;
import com.cylavel.mfm.accounts.json.AccountsResponse;
import com.cylavel.mfm.accounts.json.AccountsSettings;
import com.cylavel.mfm.accounts.json.AccountsSettingsResponse;
import com.cylavel.mfm.accounts.json.Group;
import com.cylavel.mfm.accounts.json.SavingType;
import com.cylavel.mfm.accounts.json.SearchMode;
import com.cylavel.mfm.accounts.json.TransactionsResponse;
import org.apache.commons.lang3.BooleanUtils;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.message.BasicNameValuePair;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.annotation.Nullable;

import org.apache.commons.io.FileUtils;
import org.json.JSONArray;

public class AccountsService extends MwRestClient {
  private static final Log2 logger = Log2.LogFactory.create();
  /**
   * A static object, so every instance of this class and its subclasses hands the same lock to the
   * MwRestClient request methods.
   */
  protected static final Object lock = new Object();

  public AccountsSettings settings;

  private boolean transferToAnotherMemberEnabled;

  private BigDecimal total;
  private boolean hasIraAccounts;

  /**
   * Holds one TransactionsPager per account key, created lazily in accountHelperFor and kept for
   * the life of this service.
   */
  private final Map<String, TransactionsPager> accountHelpers = new HashMap<>();

  private List<Account> accountsBacking = new ArrayList<>();
  /**
   * This is an unmodifiable view over accountsBacking, so callers see each reload by
   * accountsLoader without getting write access; groups below works the same way.
   */
  public final List<Account> accounts = Collections.unmodifiableList(accountsBacking);

  private List<Group> groupsBacking = new ArrayList<>();
  final List<Group> groups = Collections.unmodifiableList(groupsBacking);

  /**
   * Maps a group id to an unmodifiable list of its accounts; it is rebuilt on each successful load
   * and left empty when the response has no groups.
   */
  private Map<String, List<Account>> accountsByGroup = new HashMap<>();

  AccountsService() {
    super("AccountsService");
  }

  boolean isTransferEnabled() {
    return transferToAnotherMemberEnabled;
  }

  /**
   * Builds a new list on every call, keeping the order of accounts; transferDestinationAccounts
   * below does the same with the destination flag.
   */
  List<Account> transferSourceAccounts() {
    List<Account> ret = new ArrayList<>();
    for (Account a : accounts)
      if (a.isTransferSourceAllowed)
        ret.add(a);
    return ret;
  }

  List<Account> transferDestinationAccounts() {
    List<Account> ret = new ArrayList<>();
    for (Account a : accounts)
      if (a.isTransferDestinationAllowed)
        ret.add(a);
    return ret;
  }

  /**
   * Matches on id only, returns the first match or null, and ignores type; findAccountByIdAndType
   * narrows the match when the same id appears under several types.
   */
  @Deprecated
  public Account findAccountById(String accountId) {
    for (Account acct : accounts)
      if (acct.id.equals(accountId))
        return acct;
    return null;
  }

  public Account findAccountByIdAndType(String accountId, AccountType type) {
    for (Account acct : accounts)
      if (acct.id.equals(accountId) && acct.type == type)
        return acct;
    return null;
  }

  public Account findAccountByKey(String accountKey) {
    for (Account acct : accounts)
      if (acct.key.equals(accountKey))
        return acct;
    return null;
  }

  /**
   * doRun parses into the task's own field and onSuccessCallback publishes it, so a failed load
   * leaves the previously loaded settings in place.
   */
  public final VoidTask settingsLoader =
      new VoidTask() {
        AccountsSettings settings;

        @Override
        protected void doRun() {
          final String ret = AccountsService.this.getText(lock, "Settings");
          final AccountsSettingsResponse resp = fromJson(ret, AccountsSettingsResponse.class);
          settings = resp.settings;
        }

        @Override
        protected void onSuccessCallback() {
          AccountsService.this.settings = settings;
        }
      };

  /**
   * Posts a body of the form {"Accounts": [keys...], "Limit": count} and returns the raw response
   * text unparsed.
   */
  public String fetchLatestTransactions(Iterable<String> accountKeys, int countTransactions) {
    JSONArray accountsJson = new JSONArray();
    for (String key : accountKeys)
      accountsJson.put(key);

    JsonBuilder jbo = new JsonBuilder().put("Accounts", accountsJson).put("Limit", countTransactions);
    return postTextWith(lock, "Accounts/Transactions/Latest", jbo);
  }

  /**
   * Returns false until settingsLoader has succeeded, then true unless the search mode is
   * DISABLED.
   */
  boolean isTransactionsSearchEnabled() {
    return settings != null && settings.transactionsSearchMode != SearchMode.DISABLED;
  }

  /**
   * StartDate is always sent and EndDate only when given; the account id is path-encoded so that
   * reserved characters stay within one path segment.
   */
  TransactionsResponse fetchTransactions(
      String accountId, org.joda.time.LocalDate dateFrom, @Nullable org.joda.time.LocalDate dateTo) {
    List<BasicNameValuePair> qparams = Lists
        .newArrayList(new BasicNameValuePair("StartDate", dateFrom.toString()));

    if (dateTo != null)
      qparams.add(new BasicNameValuePair("EndDate", dateTo.toString()));

    String encodedAccountId = org.springframework.web.util.UriComponentsBuilder.newInstance().path(accountId).build(false).encode().toString();

    final String rawResponse =
        getText(lock, "Accounts/" + encodedAccountId + "/Transactions?" + URLEncodedUtils.format(qparams, "UTF-8"));
    return fromJson(rawResponse, TransactionsResponse.class);
  }

  /**
   * The base version uses the GET path; UserAccountsService overrides it with a POST keyed by the
   * account key.
   */
  TransactionsResponse fetchTransactionsForAccount(
      String accountId, org.joda.time.LocalDate dateFrom, @Nullable org.joda.time.LocalDate dateTo) {
    return fetchTransactions(accountId, dateFrom, dateTo);
  }

  /**
   * Caches downloaded logo files per account key; a concurrent map lets downloads on different
   * threads store entries.
   */
  private final Map<String, File> logoFiles = new ConcurrentHashMap<>();

  public final VoidTask accountsLoader =
      new VoidTask() {
        AccountsResponse response;

        @Override
        protected void doRun() {
          // Fetched with a null lock; onSuccessCallback then replaces the whole account list and
          // rebuilds groups only when the summary lists groups.
          final String jsonBlob = AccountsService.this.getText((Object) null, "Accounts");
          response = MwRestClient.fromJson(jsonBlob, AccountsResponse.class);
        }

        @Override
        protected void onSuccessCallback() {
          transferToAnotherMemberEnabled = BooleanUtils.isTrue(response.isTransferToAnotherMemberEnabled);
          accountsBacking.clear();
          accountsBacking.addAll(response.accounts);
          groupsBacking.clear();
          accountsByGroup.clear();
          if (response.summary != null && !CollectionHelper.isEmptyOrNull(response.summary.groups)) {
            groupsBacking.addAll(response.summary.groups);
            for (final Account a : accountsBacking) {
              // Groups the accounts by groupId and creates each list on the first account of that
              // group.
              if (!accountsByGroup.containsKey(a.groupId)) {
                accountsByGroup.put(a.groupId, new ArrayList<Account>());
              }
              accountsByGroup.get(a.groupId).add(a);
            }
            // Lists are wrapped as unmodifiable only after every account is added; replacing the
            // values of existing keys does not change the key set being iterated.
            for (final String g : accountsByGroup.keySet()) {
              accountsByGroup.put(g, Collections.unmodifiableList(accountsByGroup.get(g)));
            }
            // total is set only in this branch, so a response without groups keeps the previous
            // total.
            total = response.summary.total;
          }

          // The flag is reset before the scan, so it reflects only the current list: true if any
          // account has IRA saving details.
          hasIraAccounts = false;
          for (Account a : accountsBacking) {
            if (a.savingDetails != null && a.savingDetails.savingType == SavingType.IRA) {
              hasIraAccounts = true;
              break;
            }
          }
        }
      };

  /**
   * Uses a GET with the id in the path; the response is closed in finally even when copying fails,
   * and an IOException is rethrown as IllegalStateException.
   */
  void downloadCheckImage(String checkImageId, File destFile) {
    final HttpRequest request =
        new HttpRequest(baseUrl + "/Accounts/Transactions/CheckImages/" + checkImageId);
    final HttpResponse r = execute(lock, request);
    try {
      FileUtils.copyInputStreamToFile(r.body.byteStream(), destFile);
    } catch (IOException e) {
      throw new IllegalStateException(e);
    } finally {
      r.close();
    }
  }

  /**
   * Each key gets its pager once, and later calls return the same instance.
   */
  public TransactionsPager accountHelperFor(String accountKey) {
    if (!accountHelpers.containsKey(accountKey)) {
      accountHelpers.put(accountKey, new TransactionsPager(this, accountKey));
    }
    return accountHelpers.get(accountKey);
  }

  /**
   * A cached file is reused only if it still exists on disk; otherwise the logo is fetched again.
   * The cache entry is stored only after a successful copy, and on failure the temp file is
   * deleted and the exception rethrown.
   */
  File downloadLogo(String accountKey, String imageDensity) {
    File ret = logoFiles.get(accountKey);
    if (ret != null && ret.exists()) return ret;

    final byte[] content =
        getBytes(
            /*lock*/ null,
            "Accounts/"
                + LangUtils.urlEncode(accountKey)
                + "/Logo?ImageDensity="
                + LangUtils.urlEncode(imageDensity));
    ret = Android.createTempFile();
    try {
      FileUtils.copyInputStreamToFile(new ByteArrayInputStream(content), ret);
      logoFiles.put(accountKey, ret);
      return ret;
    } catch (Exception e) {
      logger.error(e);
      FileUtils.deleteQuietly(ret);
      throw Throwables.propagate(e);
    }
  }

  boolean hasGroups() {
    return !CollectionHelper.isEmptyOrNull(groups);
  }

  /**
   * An unknown or ungrouped id yields an empty list rather than null.
   */
  List<Account> accountsInGroup(String groupId) {
    return accountsByGroup.containsKey(groupId) ? accountsByGroup.get(groupId) : Collections.<Account>emptyList();
  }

  /**
   * Stays null until a load whose summary listed groups.
   */
  BigDecimal getTotal() {
    return total;
  }

  boolean hasIraAccounts() {
    return hasIraAccounts;
  }
}
