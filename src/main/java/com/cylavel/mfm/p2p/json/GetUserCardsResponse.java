package com.cylavel.mfm.p2p.json;

import com.cylavel.mfm.MwResponse;
import com.cylavel.mfm.p2p.Card;

import java.util.List;

/**
 * The response from the get user cards operation
 */
public class GetUserCardsResponse extends MwResponse
{
    /**
     * Cards belonging to the user, as returned by the get user cards operation.
     */
    public List<Card> userCards;
}
