/*
 * Background task that fetches a logo file for a given path at the device's current density
 * bucket, and exposes that file only after the task reports success.
 */
package com.cylavel.mfm.accounts;

import com.cylavel.common.android.VoidTask;
import com.cylavel.common.android.ViewUtils;

import java.io.File;

import javax.inject.Inject;

/**
 * Downloads an account logo for the current display density bucket.
 */
public class CachedFileLoader extends VoidTask {
    @Inject private AccountsService repository;
    private String path;
    private File file;
    private File result;

    public CachedFileLoader(String path) {
        this.path = path;
    }

    @Override
    protected void doRun() {
        file = repository.downloadLogo(path, ViewUtils.getDensityBucket());
    }

    @Override
    protected void onSuccessCallback() {
        // Copying into result only in the success callback means getResultFile returns null until
        // that callback has run.
        result = file;
    }

    public File getResultFile() {
        return result;
    }
}
