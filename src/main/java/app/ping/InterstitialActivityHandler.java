/*
 * An offer wall capped at one button, so only the first app of the last reply is shown.
 */
package app.ping;

import android.app.Activity;

public final class InterstitialActivityHandler extends OfferWallActivityHandler {
    public InterstitialActivityHandler(Activity activity) {
        super(activity, 1);
    }
}
