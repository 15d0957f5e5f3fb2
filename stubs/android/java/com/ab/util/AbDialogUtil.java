// Stand-in for the AndBase library (com.ab.*): shows a view as a centred, untitled dialog with a clear background on
// the activity the view belongs to; removeDialog closes the dialogs shown this way on an activity.
package com.ab.util;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import com.ab.fragment.AbLoadDialogFragment;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

public class AbDialogUtil {

    private static final Map<Activity, List<Dialog>> DIALOGS = new WeakHashMap<Activity, List<Dialog>>();

    /** Shows view in a dialog; the animations are not played. */
    public static void showDialog(View view, int enterAnim, int exitAnim, int popEnterAnim, int popExitAnim) {
        Activity activity = activityOf(view.getContext());
        if (activity.isFinishing()) {
            return;
        }
        if (view.getParent() != null) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        show(activity, view);
    }

    public static AbLoadDialogFragment showLoadDialog(Context context, int indeterminateDrawable, String message) {
        return new AbLoadDialogFragment(context, indeterminateDrawable, message);
    }

    /** Closes the dialogs shown on the activity of context; nothing if there are none. */
    public static void removeDialog(Context context) {
        List<Dialog> dialogs = DIALOGS.remove(activityOf(context));
        if (dialogs != null) {
            for (Dialog dialog : dialogs) {
                dialog.dismiss();
            }
        }
    }

    /** Shows content in a new untitled dialog with a clear background on activity and keeps it for removeDialog. */
    public static Dialog show(Activity activity, View content) {
        Dialog dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(content);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.show();
        List<Dialog> dialogs = DIALOGS.get(activity);
        if (dialogs == null) {
            dialogs = new ArrayList<Dialog>();
            DIALOGS.put(activity, dialogs);
        }
        dialogs.add(dialog);
        return dialog;
    }

    /** The activity a context is or wraps, or null. */
    public static Activity activityOf(Context context) {
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }
}
