/*
 * Contact entry holding either an id and name, or a token; each constructor sets only its own
 * fields.
 */
package com.cylavel.mfm.p2p;

import android.net.Uri;

public class Payee2 {
    public int id;
    public String name;
    public String token;
    public Uri avatar;

    public Payee2(int id, String name) {
        this.id = id;
        this.name = name;
    }

    public Payee2(String token) {
        this.token = token;
    }
}
