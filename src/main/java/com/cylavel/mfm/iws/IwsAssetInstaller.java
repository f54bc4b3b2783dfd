/*
 * Builds one local folder of web assets for a set of settings. Each of up to four asset URLs is
 * downloaded as a zip and unpacked into a folder named by the SHA-256 of the URL. Then a combined
 * folder, named by IwsAssetStorage.computeFolderName, is assembled from the app's packaged assets
 * overlaid with each unpacked folder in URL order. Every folder is filled under a temporary name
 * and renamed only when complete, so an existing folder counts as finished and is reused.
 * cleanUnused removes whatever current institutions no longer refer to.
 */
package com.cylavel.mfm.iws;

import android.content.res.AssetManager;

import com.cylavel.common.android.AppContext;
import com.cylavel.common.lang.Log2;
import com.cylavel.common.lang.LangUtils;
import com.cylavel.common.lang.RuntimeIOException;
import com.cylavel.common.lang.SafeFiles;
import com.cylavel.common.lang.http.HttpRequest;
import com.cylavel.common.lang.http.HttpResponse;
import com.cylavel.mfm.FinancialInstitution;
import com.cylavel.mfm.MfmApp;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import javax.annotation.Nonnull;
import javax.inject.Inject;
import javax.inject.Singleton;

import org.apache.commons.io.FileUtils;

@Singleton
public class IwsAssetInstaller {
    private static final Log2 log = Log2.LogFactory.create();

    @Inject
    private IwsAssetInstaller() {

    }

    /**
     * Downloads run on the calling thread; failures surface as RuntimeException,
     * RuntimeIOException or IllegalStateException, and with no asset URLs the combined folder
     * holds only packaged assets.
     */
    public void install(Settings2 settings) {
        final String iwsAssetStorageFolderName = IwsAssetStorage.computeFolderName(settings);
        final File iwsAssetStorageFolder = new File(IwsAssetStorage.storageRoot, iwsAssetStorageFolderName);

        if (iwsAssetStorageFolder.exists()) {
            com.google.common.base.Preconditions.checkState(iwsAssetStorageFolder.isDirectory());
            return;
        }

        // All archives are unpacked before the combined temporary folder is created, so a failed
        // download leaves no partial combined folder behind.
        final String[] assetNames = getAssetNames(settings);
        for (String assetName : assetNames) {
            extractAsset(assetName);
        }
        final File tmp = new File(IwsAssetStorage.storageRoot, iwsAssetStorageFolderName + LangUtils.tempSuffix());
        // checkState throws if mkdirs does not create the folder, for example when one with this
        // temporary name already exists.
        com.google.common.base.Preconditions.checkState(tmp.mkdirs());

        try {
            // Packaged assets go in first so that downloaded files with the same relative path
            // overwrite them, and later URLs overwrite earlier ones.
            copyAssets(null, null, tmp);
            for (String assetName : assetNames) {
                FileUtils.copyDirectory(new File(IwsAssetStorage.storageRoot, hashName(assetName)), tmp);
            }
        } catch (IOException e) {
            throw new RuntimeIOException(e);
        }

        com.google.common.base.Preconditions.checkState(tmp.renameTo(iwsAssetStorageFolder));
    }

    /**
     * For every institution, keeps its per-URL hash folders and its combined folder name; any
     * other entry under the storage root is force-deleted, and the first failed delete aborts with
     * RuntimeIOException.
     */
    void cleanUnused() {
        final Set<String> keepNames = new HashSet<>();
        for (FinancialInstitution fi : MfmApp.appContextHolder.itemsView) {
            final Settings2 settings = fi.settings;
            final String[] assetNames = getAssetNames(settings);
            for (String assetName : assetNames) {
                keepNames.add(hashName(assetName));
            }
            keepNames.add(IwsAssetStorage.computeFolderName(settings));
        }
        for (File file : SafeFiles.listFiles(IwsAssetStorage.storageRoot)) {
            if (!keepNames.contains(file.getName())) {
                try {
                    FileUtils.forceDelete(file);
                } catch (IOException e) {
                    throw new RuntimeIOException(e);
                }
            }
        }
    }

    /**
     * Returns the non-null URLs in first-to-fourth order, which fixes the overlay order in
     * install; the result is empty when all four are null.
     */
    private String[] getAssetNames(Settings2 settings) {
        final List<String> ret = new ArrayList<>();
        for (String assetName : new String[]{
                settings.firstAssetsUrl,
                settings.secondAssetsUrl,
                settings.thirdAssetsUrl,
                settings.fourthAssetsUrl
        }) {
            if (assetName != null) {
                ret.add(assetName);
            }
        }
        return ret.toArray(new String[ret.size()]);
    }

    /**
     * Reuses an existing folder for this URL without downloading; otherwise unpacks into a
     * temporary folder that is renamed only after every entry is written.
     */
    private void extractAsset(@Nonnull String assetName) {
        final String iwsAssetHashName = hashName(assetName);
        final File iwsAssetFolder = new File(IwsAssetStorage.storageRoot, iwsAssetHashName);

        if (iwsAssetFolder.exists()) {
            com.google.common.base.Preconditions.checkState(iwsAssetFolder.isDirectory());
            return;
        }

        //install
        final File tmp = new File(IwsAssetStorage.storageRoot, iwsAssetHashName + LangUtils.tempSuffix());
        com.google.common.base.Preconditions.checkState(tmp.mkdirs());
        ZipInputStream in = null;
        HttpResponse response = new HttpRequest(assetName).execute();
        try {
            // A non-success status throws here and is wrapped again by the catch below, while the
            // finally still closes the stream and the response.
            if (!response.isSuccessful()) {
                throw new RuntimeException();
            }
            in = new ZipInputStream(response.body.byteStream());
            ZipEntry entry;
            while ((entry = in.getNextEntry()) != null) {
                if (!entry.isDirectory()) {
                    final File entryFile = new File(tmp, entry.getName());
                    // Comparing canonical paths rejects entries such as ../x that resolve outside
                    // tmp; the added separator stops a sibling whose name merely starts with tmp's
                    // name from passing.
                    if (!entryFile.getCanonicalPath().startsWith(tmp.getCanonicalPath() + File.separator)) {
                        throw new IOException("Zip entry is outside of the target folder: " + entry.getName());
                    }
                    FileUtils.copyToFile(in, entryFile);
                }
                in.closeEntry();
            }
        } catch (Exception ex) {
            throw new RuntimeException(ex);
        } finally {
            LangUtils.closeQuietly(in);
            response.close();
        }

        //done
        com.google.common.base.Preconditions.checkState(tmp.renameTo(iwsAssetFolder));
    }

    /**
     * Lowercase hex SHA-256 of the URL's UTF-8 bytes, so every URL maps to a fixed 64-character
     * folder name.
     */
    private static String hashName(@Nonnull String assetName) {
        return com.google.common.hash.Hashing.sha256().newHasher().putString(assetName, com.google.common.base.Charsets.UTF_8).hash().toString();
    }

    /**
     * Recursively mirrors the packaged assets into target, starting at the asset root when the
     * parent is null. A name with an empty listing is copied as a file; otherwise the method
     * recurses with the path plus a slash, so a root entry www holding index.html ends up as
     * target/www/index.html.
     */
    private static void copyAssets(String parentRelativePath, String[] fileNames, File target) throws IOException {
        final AssetManager assetManager = AppContext.application.getAssets();
        if (parentRelativePath == null) {
            copyAssets("", assetManager.list(""), target);
        } else {
            for (String fileName : fileNames) {
                final String relativePath = parentRelativePath + fileName;
                final File file = new File(target, fileName);
                final String[] list = assetManager.list(relativePath);
                if (list.length == 0) {
                    // An entry that lists empty but cannot be opened as a file is logged at debug
                    // level and skipped instead of failing the install.
                    try {
                        FileUtils.copyInputStreamToFile(assetManager.open(relativePath), file);
                    } catch (Throwable ex) {
                        log.debug(ex);
                    }
                } else {
                    copyAssets(relativePath + "/", list, file);
                }
            }
        }
    }
}
