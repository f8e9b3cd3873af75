// Stand-in for NewbieGuide (com.app.hubert.guide, not served): a guide page is an overlay layout
// laid over the activity's content, shown at most showCounts times per label (counted in shared
// preferences, reset by resetLabel). Highlights are kept but not cut out of the overlay.
package com.app.hubert.guide;

import android.app.Activity;
import android.content.Context;

import com.app.hubert.guide.core.Builder;

public class NewbieGuide {
    public static final String PREFS = "NewbieGuide";

    public static Builder with(Activity activity) {
        return new Builder(activity);
    }

    public static void resetLabel(Context context, String label) {
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putInt(label, 0).apply();
    }
}
