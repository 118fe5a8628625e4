/*
 * Shows a grid of colour swatches in an alert dialog and reports the tapped colour. newInstance
 * packs the title, palette, selected colour, column count and size into the fragment arguments.
 * Those arguments are the only state that survives the fragment being recreated, and
 * onCreateDialog rebuilds the grid from them every time. Each swatch gets this dialog as its
 * listener, so a tap comes back through onColorSelected, which records the choice, forwards it and
 * dismisses. The listener is a plain field, so it must be set again after a recreation.
 */
package com.drateren.note.ColorPicker;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;
import android.widget.GridLayout;

/**
 * A dialog with its title and one swatch a colour, laid out in the given number of columns, the
 * selected colour marked. A tap on a swatch hands its colour to the listener and closes the dialog.
 */
public class ColorPickerDialog extends DialogFragment implements ColorPickerSwatch.OnColorSelectedListener {

    private static final String KEY_TITLE_ID = "title_id";
    private static final String KEY_COLOURS = "colours";
    private static final String KEY_SELECTED = "selected_colour";
    private static final String KEY_COLUMNS = "columns";
    private static final String KEY_SIZE = "size";

    private ColorPickerSwatch.OnColorSelectedListener listener;

    /**
     * size 1 gives large swatches, for tablets; 2 gives smaller ones.
     */
    public static ColorPickerDialog newInstance(int titleResId, int[] colours, int selectedColour,
                                                int columns, int size) {
        Bundle args = new Bundle();
        args.putInt(KEY_TITLE_ID, titleResId);
        args.putIntArray(KEY_COLOURS, colours);
        args.putInt(KEY_SELECTED, selectedColour);
        args.putInt(KEY_COLUMNS, columns);
        args.putInt(KEY_SIZE, size);
        ColorPickerDialog dialog = new ColorPickerDialog();
        dialog.setArguments(args);
        return dialog;
    }

    public void setOnColorSelectedListener(ColorPickerSwatch.OnColorSelectedListener listener) {
        this.listener = listener;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Bundle args = getArguments();
        float density = getResources().getDisplayMetrics().density;
        // Swatch side in pixels: 64dp for size 1 and 48dp for any other value. At density 2 that
        // gives 128 or 96 pixels.
        int side = Math.round(density * (args.getInt(KEY_SIZE) == 1 ? 64 : 48));
        // An 8dp gap around each swatch; at density 2 that is 16 pixels, and the grid's side
        // padding doubles it to 32.
        int margin = Math.round(density * 8);

        GridLayout grid = new GridLayout(getActivity());
        grid.setColumnCount(args.getInt(KEY_COLUMNS));
        grid.setPadding(margin * 2, margin, margin * 2, margin);
        // One swatch per palette entry, in array order, filling rows left to right. Every entry
        // equal to the selected colour is checked, so a colour listed twice is marked twice.
        for (int colour : args.getIntArray(KEY_COLOURS)) {
            GridLayout.LayoutParams params = new GridLayout.LayoutParams();
            params.width = side;
            params.height = side;
            params.setMargins(margin, margin, margin, margin);
            grid.addView(new ColorPickerSwatch(getActivity(), colour,
                    colour == args.getInt(KEY_SELECTED), this), params);
        }

        return new AlertDialog.Builder(getActivity())
                .setTitle(args.getInt(KEY_TITLE_ID))
                .setView(grid)
                .create();
    }

    @Override
    public void onColorSelected(int colour) {
        // The next opening marks the colour chosen now
        getArguments().putInt(KEY_SELECTED, colour);
        // A dialog restored by the system after a restart has no listener
        if (listener != null) {
            listener.onColorSelected(colour);
        }
        dismiss();
    }
}
