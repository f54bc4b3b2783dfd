package com.cylavel.mfm.wallet.service;

/**
 * The wallet service bound by default.
 */
public class DefaultWalletService implements WalletService {
}
