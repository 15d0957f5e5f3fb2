// Stand-in for the AndBase library (com.ab.*): a loading dialog (spinner and message) that asks its listener to
// load once it is shown, and closes on loadFinish.
package com.ab.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ab.util.AbDialogUtil;

public class AbLoadDialogFragment extends AbDialogFragment {

    private final Dialog dialog;

    /** Shows the dialog on the activity of context (see AbDialogUtil.showLoadDialog). */
    public AbLoadDialogFragment(Context context, int indeterminateDrawable, String message) {
        Activity activity = AbDialogUtil.activityOf(context);
        LinearLayout layout = new LinearLayout(activity);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.CENTER);
        int pad = (int) (16 * activity.getResources().getDisplayMetrics().density);
        layout.setPadding(pad, pad, pad, pad);
        layout.setBackgroundColor(0xCC000000);
        ProgressBar progress = new ProgressBar(activity);
        progress.setIndeterminateDrawable(activity.getResources().getDrawable(indeterminateDrawable, activity.getTheme()));
        layout.addView(progress);
        TextView text = new TextView(activity);
        text.setText(message);
        text.setTextColor(0xFFFFFFFF);
        text.setPadding(0, pad / 2, 0, 0);
        layout.addView(text);
        dialog = AbDialogUtil.show(activity, layout);
        dialog.setCanceledOnTouchOutside(false);
    }

    /** onLoad() runs once, on the main thread, after this call returns. */
    public void setAbDialogOnLoadListener(final AbDialogOnLoadListener listener) {
        new Handler(Looper.getMainLooper()).post(listener::onLoad);
    }

    public void loadFinish() {
        dialog.dismiss();
    }
}
