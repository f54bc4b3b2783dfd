/*
 * Wraps another HostnameVerifier and adds certificate pinning on top of it. The constructor loads
 * pin hashes from two asset directories and parses the pinnedHosts setting into exact names,
 * wildcard suffixes or an allow-all flag. verify first requires the delegate to accept the host;
 * the service host and any configured host then also need a certificate in the cleaned peer chain
 * whose pin is in the matching set, while all other hosts pass on the delegate alone.
 * setChainValidator has to be called once before a pinned host is verified.
 */
package com.cylavel.mfm.net;

import com.google.common.base.Preconditions;
import com.cylavel.common.lang.Log2;
import com.cylavel.common.system.Environment2;
import com.cylavel.mfm.iws.Settings2;
import org.apache.commons.lang3.StringUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.annotation.Nonnull;
import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLPeerUnverifiedException;
import javax.net.ssl.SSLSession;

import okhttp3.CertificatePinner;
import okhttp3.internal.tls.CertificateChainCleaner;

import org.apache.commons.collections4.CollectionUtils;

/**
 * Applies certificate pinning to the service host and to the host names listed in the settings.
 */
public class PinnedHostnameVerifier implements HostnameVerifier {

    private static final Log2 LOG = Log2.LogFactory.create();

    /**
     * Holds the most recent error from loading a certificate file; loading continues past it.
     */
    public Throwable lastError;

    @Nonnull
    private final Environment2 assets;

    @Nonnull
    private final HostnameVerifier delegate;

    /**
     * Pins accepted for the service host only; otherPins covers the hosts from the settings.
     */
    private final Set<String> iwsPins = new HashSet<>();

    private final Set<String> otherPins = new HashSet<>();

    private final Set<String> wildcardHosts = new HashSet<>();

    private final Set<String> exactHosts = new HashSet<>();

    /**
     * Set by a bare "*" entry, which also stops parsing the remaining entries.
     */
    private boolean allowAllHosts;

    @Nonnull
    private CertificateChainCleaner chainValidator;

    public PinnedHostnameVerifier(@Nonnull final Environment2 assets, @Nonnull final HostnameVerifier delegate,
            @Nonnull final Settings2 settings) {
        this.assets = Preconditions.checkNotNull(assets);
        this.delegate = Preconditions.checkNotNull(delegate);

        loadCertificates("pinned_certificates/iws/", iwsPins);
        loadCertificates("pinned_certificates/others/", otherPins);

        // Entries are separated by whitespace; a null setting value yields null and no hosts.
        final String[] hostNames = StringUtils.split(settings.pinnedHosts.value);
        if (hostNames != null) {
            for (final String nextHost : hostNames) {
                String host = normalizeHost(nextHost);
                if (host.equals("*")) {
                    allowAllHosts = true;
                    break;
                }
                if (host.startsWith("*.")) {
                    // "*.example.com" is stored as "example.com" in the wildcard set.
                    host = host.substring(2);
                    wildcardHosts.add(host);
                } else {
                    exactHosts.add(host);
                }
                // Any asterisk left after that, as in "a*.b" or "*.*.b", fails with
                // IllegalArgumentException.
                Preconditions.checkArgument(!StringUtils.contains(host, '*'));
            }
        }
    }

    public void setChainValidator(@Nonnull final CertificateChainCleaner chainValidator) {
        // A second call fails with IllegalStateException, so the validator is fixed once set.
        Preconditions.checkState(this.chainValidator == null);
        this.chainValidator = Preconditions.checkNotNull(chainValidator);
    }

    @Override
    public boolean verify(final String host, final SSLSession session) {
        if (!delegate.verify(host, session)) {
            return false;
        }

        final String normalizedHost = normalizeHost(host);
        final boolean isSparkle = normalizedHost.equals("api.service.example");

        // Hosts outside the pinned set are accepted on the delegate's verdict alone.
        if (!isSparkle && !matchesHost(normalizedHost)) {
            return true;
        }

        List<Certificate> peerCertificateChain;
        try {
            // The cleaned chain runs from the peer certificate to a trusted anchor; if it cannot
            // be built, the host is rejected.
            peerCertificateChain = chainValidator.clean(Arrays.asList(session.getPeerCertificates()), host);
        } catch (final SSLPeerUnverifiedException e) {
            return false;
        }

        final List<String> pins = new ArrayList<>(peerCertificateChain.size());
        for (final Certificate c : peerCertificateChain) {
            pins.add(CertificatePinner.pin(c));
        }

        // One matching certificate anywhere in the chain is enough, so a pinned intermediate or
        // root also passes.
        return CollectionUtils.containsAny(pins, isSparkle ? iwsPins : otherPins);
    }

    private boolean matchesHost(final String host) {
        if (allowAllHosts) {
            return true;
        }

        for (final String h : wildcardHosts) { // Wildcard matching is not strict: "*.com" matches "whatever.com".
            // The host must end with "." plus the suffix and its first dot must sit right before
            // it, so only one label may precede the suffix: with "example.com", "a.example.com"
            // gives 1+11+1 = 13, its length, and matches, "a.b.example.com" gives 13 against 15
            // and fails, and bare "example.com" fails the endsWith test.
            if (host.endsWith("." + h) && StringUtils.indexOf(host, '.') + h.length() + 1 == host.length()) {
                return true;
            }
        }

        return exactHosts.contains(host);
    }

    private static String normalizeHost(final String host) {
        // Strips surrounding whitespace, lowercases and drops one trailing dot, so "
        // Api.Service.Example." becomes "api.service.example".
        return StringUtils.removeEnd(StringUtils.strip(host).toLowerCase(), ".");
    }

    private void loadCertificates(final String dir, final Collection<String> pins) {
        // listFiles returns null for a missing directory, which leaves the set empty and so fails
        // every pin check that relies on it.
        final File[] files = assets.file(dir).listFiles();
        if (files == null) {
            return;
        }

        for (final File f : files) {
            try {
                final InputStream is = new FileInputStream(f);
                try {
                    // Each file must hold one X.509 certificate; a file that fails to parse is
                    // logged and skipped.
                    pins.add(CertificatePinner.pin(CertificateFactory.getInstance("X.509").generateCertificate(is)));
                } finally {
                    is.close();
                }
            } catch (IOException | CertificateException e) {
                LOG.error(e);
                lastError = e;
            }
        }
    }
}
