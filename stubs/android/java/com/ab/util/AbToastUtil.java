// Stand-in for the AndBase library (com.ab.*): short toasts.
package com.ab.util;

import android.content.Context;
import android.widget.Toast;

public class AbToastUtil {

    /** A null text (an exception without a message) shows as an empty toast. */
    public static void showToast(Context context, String text) {
        Toast.makeText(context, text == null ? "" : text, Toast.LENGTH_SHORT).show();
    }
}
