package app.ping;

import android.app.Activity;
import android.content.DialogInterface;

final class DialogClickListener implements DialogInterface.OnClickListener {
    private final Activity activity;
    final AdManager owner;

    DialogClickListener(AdManager adManager, Activity activity) {
        owner = adManager;
        this.activity = activity;
    }

    /**
     * The button in {@code which} is ignored, so every button leads to the same handler.
     */
    public final void onClick(DialogInterface dialog, int which) {
        owner.handleDialogClick(activity);
    }
}
