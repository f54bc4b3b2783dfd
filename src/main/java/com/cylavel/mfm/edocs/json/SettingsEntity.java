package com.cylavel.mfm.edocs.json;

import androidx.annotation.Keep;

import org.joda.time.m;

@Keep
public class SettingsEntity {
    public boolean isEnabled;
    public m startDate;
    public m endDate;
    public int loadMoreMonths;
}
