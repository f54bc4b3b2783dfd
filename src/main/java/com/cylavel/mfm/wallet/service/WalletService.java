package com.cylavel.mfm.wallet.service;

/**
 * The member's card wallet service, bound in MfmGuiceModule.
 */
public interface WalletService {
}
