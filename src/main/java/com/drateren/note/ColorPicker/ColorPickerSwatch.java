/*
 * Draws one palette colour as an outlined disc that can be tapped, with a check mark when it is
 * the selected colour. A click goes straight to the listener given at construction, and the dialog
 * always passes itself as that listener.
 */
package com.drateren.note.ColorPicker;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

/**
 * One round swatch of the colour picker. The selected one carries a check mark; a tap hands the
 * swatch's colour to the listener.
 */
public class ColorPickerSwatch extends TextView implements View.OnClickListener {

    public interface OnColorSelectedListener {
        void onColorSelected(int colour);
    }

    private final int colour;
    private final OnColorSelectedListener listener;

    public ColorPickerSwatch(Context context, int colour, boolean checked, OnColorSelectedListener listener) {
        super(context);
        this.colour = colour;
        this.listener = listener;

        GradientDrawable disc = new GradientDrawable();
        disc.setShape(GradientDrawable.OVAL);
        disc.setColor(colour);
        // The outline keeps white visible on the dialog's background
        disc.setStroke(Math.round(getResources().getDisplayMetrics().density), Color.GRAY);
        setBackground(disc);

        setGravity(Gravity.CENTER);
        if (checked) {
            setText("\u2713");
            // A dark mark on light colours, a light one on dark colours
            int brightness = (Color.red(colour) * 299 + Color.green(colour) * 587 + Color.blue(colour) * 114) / 1000;
            setTextColor(brightness > 150 ? Color.BLACK : Color.WHITE);
        }
        setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        listener.onColorSelected(colour);
    }
}
