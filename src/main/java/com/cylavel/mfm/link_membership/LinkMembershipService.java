/*
 * REST client bound to the MembershipService name; link posts the member number and nickname under
 * the MemberNumber and Nickname JSON keys to Link and parses the reply as a
 * LinkMembershipResponse.
 */
package com.cylavel.mfm.link_membership;

import com.cylavel.common.lang.JsonBuilder;
import com.cylavel.mfm.MwRestClient;
import com.cylavel.mfm.auth.MemberScoped;

import javax.inject.Inject;

@MemberScoped
public class LinkMembershipService extends MwRestClient {

    @Inject
    private LinkMembershipService() {
        super("MembershipService");
    }

    LinkMembershipResponse link(LinkMembershipDetails details) {
        return fromJson(postTextWith(null, "Link", new JsonBuilder().put("MemberNumber", (CharSequence) details.memberNumber).put("Nickname", (CharSequence) details.nickname)),
                LinkMembershipResponse.class);
    }
}
