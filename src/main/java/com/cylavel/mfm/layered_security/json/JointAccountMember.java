/*
 * JSON model of one joint account member, listed by ObtainJointAccountMembersResponse;
 * @JsonProperty binds the AccountMemberId and IsEnable keys to id and enabled.
 */
package com.cylavel.mfm.layered_security.json;

import androidx.annotation.Keep;

import com.fasterxml.jackson.annotation.JsonProperty;

@Keep
public class JointAccountMember {
    @JsonProperty("AccountMemberId")
    public String id;
    public String firstName;
    public String lastName;
    public String email;
    @JsonProperty("IsEnable")
    public boolean enabled;
}
