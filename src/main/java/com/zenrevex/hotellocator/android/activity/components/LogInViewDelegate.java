/*
 * Callback contract the login dialog uses to hand over validated credentials, with one method per
 * login type.
 */
package com.zenrevex.hotellocator.android.activity.components;

import com.zenrevex.hotellocator.android.model.entity.MemberCredentials;
import com.zenrevex.hotellocator.android.model.entity.TravelerCredentials;

public interface LogInViewDelegate {
   public void memberLogInRequested(MemberCredentials credentials);
   public void travelerLogInRequested(TravelerCredentials credentials);
}
