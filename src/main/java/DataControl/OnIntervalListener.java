/*
 * Callback that receives an interval search status together with its search ID.
 */
package DataControl;

import com.ixdavio.dsacamera.SearchIntervalStatus;

public interface  OnIntervalListener{
    public void onIntervalStatus(SearchIntervalStatus bSearchIntervalStatus, String sSearchID);
}
