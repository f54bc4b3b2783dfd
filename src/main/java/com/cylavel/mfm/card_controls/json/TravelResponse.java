/*
 * Response carrying every travel notification as a list of Travel objects.
 */
package com.cylavel.mfm.card_controls.json;

import androidx.annotation.Keep;

import com.cylavel.mfm.MwResponse;

import java.util.List;

@Keep
public class TravelResponse extends MwResponse {
    public List<Travel> allTravelNotifications;
}
