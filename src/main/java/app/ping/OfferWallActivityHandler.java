/*
 * Fills the activity with a vertical list of buttons, one per app of the last stored reply, each
 * titled with the app's title and kept in the reply's order. A click hands the app's package name
 * to AdManager.clickApp, which records the click, opens the market page and finishes the activity.
 * No key is handled here.
 */
package app.ping;

import android.app.Activity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.appbrain.ActivityHandler;

import java.util.Map;

public class OfferWallActivityHandler implements ActivityHandler {
    private final Activity activity;
    private final int maxApps;

    public OfferWallActivityHandler(Activity activity) {
        // Integer.MAX_VALUE never equals a real child count, so every app gets a button.
        this(activity, Integer.MAX_VALUE);
    }

    OfferWallActivityHandler(Activity activity, int maxApps) {
        this.activity = activity;
        this.maxApps = maxApps;
    }

    @Override
    public void show() {
        LinearLayout list = new LinearLayout(activity);
        list.setOrientation(LinearLayout.VERTICAL);
        for (final Map.Entry<String, String> app : AdManager.getInstance().getApps().entrySet()) {
            // Checked before adding, so maxApps 1 stops after one button and 0 shows none.
            if (list.getChildCount() == maxApps) {
                break;
            }
            Button button = new Button(activity);
            button.setText(app.getValue());
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    AdManager.getInstance().clickApp(activity, app.getKey());
                }
            });
            list.addView(button);
        }
        activity.setContentView(list);
    }

    @Override
    public boolean handleKey(int keyCode) {
        // Declines every key; the tests expect back to still finish the activity.
        return false;
    }
}
