/*
 * Turns a list of Node objects into note cards for a ListView, inflating a row only when no
 * recycled view is given. Each getView call reads the font size and body-hiding preferences, fills
 * the title, body and id text views, and paints the card background with the note's extra1 colour.
 * The id goes into the itemID view because getItem and getItemId return nothing useful;
 * HomeAppWidgetConfigureActivity reads that view's text to learn which note was tapped.
 */
package com.drateren.note;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.preference.PreferenceManager;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;

public class ItemCustomAdapter extends BaseAdapter{

    Context context;
    private static final String TAG = "DrateRenItemCustomAdabpter";
    private int font;
    /**
     * The list given to the constructor is kept as is; getCount and getView read it directly.
     */
    ArrayList<Node> nodeList;

    public ItemCustomAdapter(Context context, ArrayList<Node> nodeArrayList){
        this.context=context;
        this.nodeList=nodeArrayList;

    }

    @Override
    public int getCount() {
        return nodeList.size();
    }

    @Override
    public Object getItem(int i) {
        // getItem always returns null and getItemId always returns 0, so callers must take note
        // data from the row's views.
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        final Node node = nodeList.get(i);
        // A null view means there is no row to recycle, so a new one is inflated; otherwise the
        // old row's views are filled again.
        if(view == null){
            LayoutInflater inflater = LayoutInflater.from(context);
            view = inflater.inflate(R.layout.list_view_note, null);
        }

        TextView title = (TextView) view.findViewById(R.id.titleView);
        TextView body = (TextView) view.findViewById(R.id.bodyView);
        TextView itemId = (TextView) view.findViewById(R.id.itemID);

        //PREFERENCES
        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(context);

        // Same rule as the note screen: a missing preference gives "22", a non-numeric value falls
        // back to 22, and bodies are 4sp smaller, so 22 gives 18sp.
        try {
            font = Integer.parseInt(sharedPref.getString("font_size", "22"));
        }catch( Exception e ) {
            font = 22;
        }

        Boolean hide_body = sharedPref.getBoolean("switch_body", false);

        final int id = node.getID();

        title.setText(node.getTitle().trim());
        body.setText(node.getBody());
        itemId.setText(Integer.toString(id));

        //FONT SIZE
        title.setTextSize(TypedValue.COMPLEX_UNIT_SP, font);
        body.setTextSize(TypedValue.COMPLEX_UNIT_SP, font - 4);

        //HIDE BODY?
        if(hide_body){ body.setVisibility(View.GONE); }

        //Sets the color

        //Card Colour property and shape -- light , dark for body

        RelativeLayout relativeLayout = (RelativeLayout) view.findViewById(R.id.item_relativeLayout);

        // mutate gives this row its own drawable state, so setting the colour does not repaint
        // every card built from the same resource.
        LayerDrawable gd = (LayerDrawable) context.getResources().getDrawable(R.drawable.rounded_card).mutate();

        // An extra1 that fails to parse paints the card white.
        try{
            ((GradientDrawable) gd.findDrawableByLayerId(R.id.card)).setColor(Color.parseColor(node.getExtra1()));
        }catch( Exception e ){
            ((GradientDrawable) gd.findDrawableByLayerId(R.id.card)).setColor(Color.parseColor("#ffffff"));
        }

        relativeLayout.setBackground(gd);

        //DELETE THE NOTE
        ImageButton del_button = (ImageButton) view.findViewById(R.id.del_button);
        del_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Log.e(TAG, "Delete this id: "+id);
                view.setVisibility(View.GONE);
            }
        });


        return view;
    }



}
