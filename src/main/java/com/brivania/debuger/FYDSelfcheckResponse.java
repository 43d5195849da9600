/*
 * Turns the reply to a self-check request into flags on the shared FYDSelfcheck singleton. A
 * completed reply that parses as JSON sets check to true when status is 0 and false otherwise, and
 * clears enable in both cases.
 */
package com.brivania.debuger;

import com.brivania.core.utils.FYJSONUtils;
import com.brivania.core.volley.FYVolley;
import com.brivania.debuger.model.FYDSelfcheck;

import java.util.Map;

import org.json.JSONObject;

class FYDSelfcheckResponse implements FYVolley.FYVolleyResponse {
   final FYDebugger debugger;

   FYDSelfcheckResponse(FYDebugger debugger) {
      this.debugger = debugger;
   }

   @Override
   public void onResponse(boolean onComplete, String response, Map errMsg) {
      if(onComplete) {
         JSONObject json = FYJSONUtils.jsonToJSONObject(response);
         // A reply that does not parse leaves both flags unchanged.
         if(json == null) {
            return;
         }

         // optInt returns 0 for a missing key, so a reply without status counts as status 0.
         String status = String.valueOf(json.optInt("status"));
         if("0".equals(status)) {
            FYDSelfcheck.getInstance().setCheck(true);
            FYDSelfcheck.getInstance().setEnable(false);
         } else {
            FYDSelfcheck.getInstance().setCheck(false);
            FYDSelfcheck.getInstance().setEnable(false);
         }
      } else {
         // When the request does not complete, only check is cleared and enable keeps its previous
         // value.
         FYDSelfcheck.getInstance().setCheck(false);
      }

   }
}
