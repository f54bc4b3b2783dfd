/*
 * Holds the current list of member accounts, exposes it read-only through accountsView, and
 * notifies registered listeners each time setAccounts replaces the list.
 */
package com.cylavel.mfm;

import com.cylavel.common.lang.LangUtils;
import com.cylavel.mfm.auth.UserScoped;
import com.cylavel.mfm.auth.json.MemberAccount;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

@UserScoped
public class AccountRegistry {

	public String label;

	protected AccountRegistry()
	{
	}

	public void setAccounts(Collection<MemberAccount> accounts)
	{
		// The list is cleared and refilled in place, so accountsView keeps showing it. Listeners
		// reach LangUtils.runAll only after the new contents are in.
		this.accounts.clear();
		this.accounts.addAll(accounts);
		LangUtils.runAll(listeners.values());
	}


	private final List<MemberAccount> accounts = new ArrayList<>();
	public final List<MemberAccount> accountsView = Collections.unmodifiableList(accounts);

	public MemberAccount findAccountByNumber(String number)
	{
		// This is a linear scan in which the first match wins and null means no match. The number
		// must not be null, because equals is called on it.
		for (MemberAccount account : accounts)
			if (number.equals(account.number))
				return account;
		return null;
	}


	private final Map<InternalFeature, List<MemberAccount>> accountsByFeature = new HashMap<>();


	/**
	 * The keys are weak, so a listener drops out once its source object is garbage-collected, and
	 * calling addListener again with the same source replaces the earlier listener.
	 */
	private final WeakHashMap<Object, Runnable> listeners = new WeakHashMap<>();

	public void addListener(Object source, Runnable listener)
	{
		listeners.put(source, listener);
	}
}
