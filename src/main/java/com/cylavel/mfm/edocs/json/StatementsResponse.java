/*
 * Response payload holding a list of statements and a flag saying whether more exist.
 */
package com.cylavel.mfm.edocs.json;

import com.cylavel.mfm.MwResponse;

import java.util.List;

public class StatementsResponse extends MwResponse {
    public List<Statement> statements;
    public boolean hasMore;
}
