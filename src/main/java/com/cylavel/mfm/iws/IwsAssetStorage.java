/*
 * Serves files and text properties from the combined folder that IwsAssetInstaller.install builds
 * for the injected settings. getProperty reads the file named by the key as UTF-8 text and returns
 * the default on any IOException, including a missing file.
 */
package com.cylavel.mfm.iws;

import com.cylavel.common.android.AppContext;
import com.cylavel.common.lang.LangUtils;
import com.cylavel.common.system.Environment2;
import com.cylavel.mfm.WebLinkHelper;

import java.io.File;
import java.io.IOException;

import javax.inject.Inject;

import org.apache.commons.io.FileUtils;

@IwsScoped
class IwsAssetStorage extends Environment2 {
    static final File storageRoot = new File(WebLinkHelper.mfmDir, "iws_assets_storage");

    private final File baseDir;

    @Inject
    private IwsAssetStorage(Settings2 settings) {
        this.baseDir = new File(storageRoot, computeFolderName(settings));
    }

    @Override
    public String getProperty(String key, String defaultValue) {
        try {
            return FileUtils.readFileToString(file(key), com.google.common.base.Charsets.UTF_8);
        } catch (IOException e) {
            return defaultValue;
        }
    }

    @Override
    public File file(String fileName) {
        return new File(baseDir, fileName);
    }

    /**
     * Hashes the four asset URLs, with nulls as empty strings and each followed by a 0xFF
     * separator byte so that shifting text from one URL to the next changes the hash. The app
     * version code is added too, so an app update or any URL change yields a new folder name.
     */
    static String computeFolderName(Settings2 settings) {
        return com.google.common.hash.Hashing.sha256().newHasher()
                .putString(LangUtils.firstNonNull(settings.firstAssetsUrl, ""), com.google.common.base.Charsets.UTF_8).putByte((byte) -1)
                .putString(LangUtils.firstNonNull(settings.secondAssetsUrl, ""), com.google.common.base.Charsets.UTF_8).putByte((byte) -1)
                .putString(LangUtils.firstNonNull(settings.thirdAssetsUrl, ""), com.google.common.base.Charsets.UTF_8).putByte((byte) -1)
                .putString(LangUtils.firstNonNull(settings.fourthAssetsUrl, ""), com.google.common.base.Charsets.UTF_8).putByte((byte) -1)
                .putInt(AppContext.versionCode)
                .hash().toString();
    }
}
