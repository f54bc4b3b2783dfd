/*
 * Guice module whose two provider methods both read fi.settings.multiStepAuth, one to pick the
 * AccountsService implementation and one to pick the RowFactory; configure itself binds nothing.
 */
package com.cylavel.mfm.accounts;

import com.google.inject.Binder;
import com.google.inject.Module;
import com.google.inject.Provides;
import com.cylavel.mfm.FinancialInstitution;
import com.cylavel.mfm.iws.IwsScoped;

import javax.inject.Provider;

/**
 * Chooses implementations from the settings' multiStepAuth flag. Both providers read it, so
 * multi-step sign-in always pairs UserAccountsService with RichRowFactory.
 */
public class AccountsModule implements Module {
    @Override
    public void configure(Binder binder) {
    }

    /**
     * Taking Provider parameters means only the chosen service is requested, and the other one is
     * never built. The method carries no scope annotation, so Guice runs it, and re-reads the
     * flag, on each injection.
     */
    @Provides private AccountsService provideTransactionSource(
            FinancialInstitution fi,
            Provider<MemberAccountsService> memberAccounts,
            Provider<UserAccountsService> userAccounts) {
        if (fi.settings.multiStepAuth) {
            return userAccounts.get();
        } else {
            return memberAccounts.get();
        }
    }

    @Provides @IwsScoped
    private RowFactory provideRowFactory(FinancialInstitution fi) {
        if (fi.settings.multiStepAuth) {
            return new RowFactory.RichRowFactory();
        } else {
            return new RowFactory.BasicRowFactory();
        }
    }
}
