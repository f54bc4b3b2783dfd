/*
 * Renders RDC accounts in a dropdown. A server-supplied selection name is shown as HTML. When that
 * name is null or empty, the account's description is looked up through the injected accounts
 * service by id and account type.
 */
package com.cylavel.mfm.rdc;

import com.cylavel.common.android.ViewUtils;
import com.cylavel.mfm.accounts.AccountsService;
import com.cylavel.mfm.rdc.json.RdcAccount;
import com.cylavel.mfm.ui.dropdown.DefaultRenderer;
import com.cylavel.mfm.util.AccountFormatUtils;
import org.apache.commons.lang3.StringUtils;

import javax.inject.Inject;

public class AccountDropdownAdapter extends DefaultRenderer<RdcAccount> {
	@Inject
	private AccountsService accountRepository;

	@Override
	public CharSequence toText(RdcAccount item) {
		// StringUtils.isEmpty treats null and "" alike, so either one falls back to the looked-up
		// description.
		return StringUtils.isEmpty(item.selectionName)
				? AccountFormatUtils.getDescription(accountRepository.findAccountByIdAndType(item.id, item.accountType))
				: ViewUtils.fromHtml(item.selectionName);
	}

	@Override
	public CharSequence getLabel(RdcAccount item) {
		// The label is blank whenever a selection name exists, so it only carries text in the
		// fallback case.
		return StringUtils.isEmpty(item.selectionName)
				? AccountFormatUtils.getDescription(accountRepository.findAccountByIdAndType(item.id, item.accountType))
				: "";
	}
}
