package com.cylavel.mfm.link_membership;

/**
 * Form values sent to the link call and passed between the two activities as an extra.
 */
public class LinkMembershipDetails {
    String memberNumber;
    String nickname;
    /*
      Masked number for the membership. This is not in the JSON response as that contains all masked
      numbers from all memberships, therefore must be set by matching the member number from the
      request to the one in the response. Used in the navigation back to the status activity.
     */
    String maskedNumber;
}
