/*
 * Reports a click on a list row, with its position and a long-click flag.
 */
package com.solbedor.onequestion.util;

import android.view.View;

public interface ItemClickListener {
    public void onClick(View view, int position, boolean isLongClick);
}
