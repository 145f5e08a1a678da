/*
 * Abstract base for login credentials that holds only the remember-me flag, which the login dialog
 * sets from its checkbox; subclasses supply validate, and the dialog checks its result before
 * passing credentials on.
 */
package com.zenrevex.hotellocator.android.model.entity;

import com.zenrevex.hotellocator.android.model.entity.common.ValidationResult;

public abstract  class BaseCredentials {
   boolean rememberMe;

   public boolean getRememberMe() {
      return rememberMe;
   }

   public void setRememberMe(boolean rememberMe) {
      this.rememberMe = rememberMe;
   }

   public BaseCredentials(){
      rememberMe = false;
   }

   public BaseCredentials(boolean rememberMe){
      this.rememberMe = rememberMe;
   }

   public BaseCredentials(BaseCredentials copy){
      this.rememberMe = copy.getRememberMe();
   }

   public abstract ValidationResult validate();
}
