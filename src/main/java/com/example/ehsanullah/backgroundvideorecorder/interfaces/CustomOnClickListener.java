/*
 * Separates taps from long presses so a list can give each its own action; both receive the
 * clicked view.
 */
package com.example.ehsanullah.backgroundvideorecorder.interfaces;

import android.view.View;

/**
 * Row clicks of the lists, with the adapter position of the row.
 */
public interface CustomOnClickListener {
    void onClick(View view, int position);

    void onLongClick(View view, int position);
}
