package com.cylavel.mfm;

import com.cylavel.mfm.ui.MfmActivity;

import java.util.Map;

/**
 * Action run against an {@link MfmActivity} with the given arguments.
 */
public interface ActivityAction {

   /**
    * Shared action that does nothing, for callers that need an action but have none to run.
    */
   ActivityAction NO_OP = new ActivityAction() {
      @Override
      public void run(Map<String, Object> args, MfmActivity activity) {

      }
   };

   void run(Map<String, Object> args, MfmActivity activity);
}
