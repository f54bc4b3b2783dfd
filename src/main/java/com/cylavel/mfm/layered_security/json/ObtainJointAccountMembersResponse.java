/*
 * Response extending MwResponse with the list of joint account members.
 */
package com.cylavel.mfm.layered_security.json;

import com.cylavel.mfm.MwResponse;

import java.util.List;

public class ObtainJointAccountMembersResponse extends MwResponse {

    public List<JointAccountMember> members;
}
