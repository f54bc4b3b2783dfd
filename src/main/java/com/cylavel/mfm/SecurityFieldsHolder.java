package com.cylavel.mfm;

import com.cylavel.mfm.configurable_fields.Authenticator;
import com.cylavel.mfm.layered_security.StatusChecker;

import javax.inject.Inject;

/**
 * Pulls in the configurable-fields and layered-security components through injection.
 */
public class SecurityFieldsHolder {
   @Inject
   private Authenticator configurableFields;

   @Inject
   private StatusChecker layeredSecurity;

   /**
    * Instances come only through the injector, which also fills both fields.
    */
   @Inject
   private SecurityFieldsHolder() {}
}
