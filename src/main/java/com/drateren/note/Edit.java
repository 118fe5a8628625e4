/*
 * Shows one note for viewing or editing and writes it back through Utility when the user leaves.
 * onCreate reads the note code, user key and prefilled title and body from the launching intent,
 * and fills the two text boxes. When the code finds a stored note, its values replace them, and
 * the colour picker is then built from the palette resource. The colour field is shared state: it
 * is set from the stored note, changed by the picker and stored by saveChanges. Saving, deleting
 * and leaving an empty note all return to MainActivity with the user key and finish this activity,
 * while deleting and updating also broadcast a widget refresh.
 */
package com.drateren.note;

import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.util.TypedValue;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.drateren.note.ColorPicker.ColorPickerDialog;
import com.drateren.note.ColorPicker.ColorPickerSwatch;

import java.sql.Date;
import java.text.SimpleDateFormat;

public class Edit extends AppCompatActivity {

    /**
     * These keys are the same strings HomeAppWidget puts on its launch intent, so a widget tap
     * opens this activity with the extras the rest of the app uses.
     */
    public static final String EXTRA_ID = "com.drateren.note.CODE";
    public static final String EXTRA_TITLE = "com.drateren.note.TITLE";
    public static final String EXTRA_BODY = "com.drateren.note.BODY";
    public static final String EXTRA_KEY = "com.drateren.note.KEY";
    private static final String TAG = "DrateRenEdit";

    /**
     * Created during field initialisation, before onCreate, with the activity itself as context;
     * each lookup, insert, update and remove in this class goes through it.
     */
    public Utility utility = new Utility(this);
    private String x_extra2;
    private String x_date;
    private String x_body;
    private String x_title;
    private TextView cur_date;

    private InputMethodManager imm;
    private EditText bodyEdit;
    private EditText titleEdit;
    private RelativeLayout relativeLayoutEdit;

    private String code;
    private String getKey = "";
    /**
     * Read from the switch_readonly preference in onCreate; when true, an existing note gets
     * disabled text boxes and the delete menu item only shows a toast.
     */
    Boolean readonly;
    private String x_extra1;
    private String x_user;
    private String x_id;
    /**
     * Note colour as a hex string: it starts white, takes the stored note's extra1, changes when a
     * palette swatch is picked, and saveChanges stores it as extra1.
     */
    private String colour = "#FFFFFF";
    private String pkey;
    private int font;
    /**
     * Title and body passed in the intent; saveChanges compares the current text with them to
     * decide whether an existing note needs an update.
     */
    private String old_title;
    private String old_body;

    /**
     * colourArr holds the palette strings from R.array.colours and colourArrInt the same colours
     * parsed to ints at the same index, for the picker.
     */
    private String[] colourArr;
    private ColorPickerDialog colorPickerDialog;
    private int[] colourArrInt;
    private String[] fontSizeNameArr;
    private int[] fontSizeArr;

    private AdView  mAdView;
    Context context;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit);

        Intent intent = getIntent();
        code = intent.getStringExtra(EXTRA_ID);
        getKey = intent.getStringExtra(EXTRA_KEY);
        old_title = intent.getStringExtra(EXTRA_TITLE);
        old_body = intent.getStringExtra(EXTRA_BODY);

        //Check from WIDGET
        mAppWidgetId = AppWidgetManager.INVALID_APPWIDGET_ID;
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            mAppWidgetId = extras.getInt(AppWidgetManager.EXTRA_APPWIDGET_ID, AppWidgetManager.INVALID_APPWIDGET_ID);
        }

        Log.e(TAG, "EXTRAID : "+ intent.getStringExtra(EXTRA_ID + mAppWidgetId));
        Log.d(TAG, intent.toUri(0));

        Log.e(TAG, "CODe:"+ code);

        // pkey stays null when the intent carries no key; it is passed on to MainActivity and
        // saved as the note's user.
        if (getKey != null){
            pkey = getKey;
        }
        Log.e(TAG, "Edit KEY: "+ pkey);

        ScrollView scrollView = (ScrollView) findViewById(R.id.scrollView);

        titleEdit= (EditText) findViewById(R.id.titleEdit);
        bodyEdit= (EditText) findViewById(R.id.bodyEdit);

        relativeLayoutEdit = (RelativeLayout) findViewById(R.id.relativeLayoutEdit);
        imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        cur_date= (TextView) findViewById(R.id.curdate);

        // Prefills from the intent only when both boxes are empty and a body was passed, using
        // "Blank" for a missing title; a stored note found further down overwrites both.
        if( bodyEdit.getText().toString().equals("") && titleEdit.getText().toString().equals("") && old_body != null ){
            bodyEdit.setText(old_body);
            if( old_title == null ){
                titleEdit.setText("Blank");
            }else {
                titleEdit.setText(old_title);
            }
        }

        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(this);

        // A missing preference yields "22" and a non-numeric value also falls back to 22; the body
        // then uses 4sp less, so 22 gives 18sp.
        try {
            font = Integer.parseInt(sharedPref.getString("font_size", "22"));
        }catch( Exception e ) {
            font = 22;
        }

        readonly = sharedPref.getBoolean("switch_readonly", false);
        //Font size 4 less than the note edit text accordingly for body
        bodyEdit.setTextSize(TypedValue.COMPLEX_UNIT_SP, font - 4);

        //Load the banner ad
        mAdView = (AdView) findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);

        //If user has started to type, make the ad disapper
        bodyEdit.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                // GONE also frees the ad's space; returning false lets the EditText still handle
                // the touch, so cursor placement and the keyboard work as usual.
                mAdView.setVisibility(View.GONE);
                return false;
            }
        });

        //DIALOGS.......................

        // Default note colour and the palette for the colour picker
        colour = "#FFFFFF";
        // Each palette string must be in a form Color.parseColor accepts, or this loop throws and
        // onCreate fails.
        colourArr = getResources().getStringArray(R.array.colours);
        colourArrInt = new int[colourArr.length];
        for (int i = 0; i < colourArr.length; i++) {
            colourArrInt[i] = Color.parseColor(colourArr[i]);
        }


        // An empty code means a new note, so nothing is looked up and the read-only lock does not
        // apply.
        if (!code.isEmpty()) {

            Node node = utility.lookupNode(this,code) ;

            if( node !=null ){
                titleEdit.setText(node.getTitle());
                bodyEdit.setText(node.getBody());
                // colour keeps the stored string even when it cannot be parsed; the background
                // then falls back to grey, and initDialogs preselects the same grey.
                colour = node.getExtra1();
                cur_date.setText(node.getDate());

                try{
                    relativeLayoutEdit.setBackgroundColor(Color.parseColor(node.getExtra1()));
                }catch( Exception e ){
                    relativeLayoutEdit.setBackgroundColor(Color.parseColor("#636161"));
                }

            }

            if (readonly) {
                bodyEdit.setEnabled(false);
                titleEdit.setEnabled(false);
            }

        }

        //Jump pointer directly to body Box
        scrollView.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                boolean ret = false;

                // Only a touch while the body is unfocused is consumed: it focuses the body, puts
                // the cursor after the last character, forces the keyboard and hides the ad while
                // keeping its space. Once the body has focus, returning false lets the ScrollView
                // scroll normally.
                if (!bodyEdit.isFocused()){
                    bodyEdit.requestFocus();
                    bodyEdit.setSelection(bodyEdit.getText().length());
                    imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.SHOW_IMPLICIT);
                    mAdView.setVisibility(View.INVISIBLE); // hide the ad while typing
                    ret = true;
                }
                return ret;
            }
        });

        // Must run after colour is settled above, because the picker's preselected swatch is taken
        // from it.
        initDialogs(this);

    }

    //SAVE THE NODE
    protected void saveChanges(){
        Log.e(TAG, "Save the changes : "+ pkey);
        // Get today's date
        long millisecond = System.currentTimeMillis();
        // The date is stored as text in yyyy/MM/dd HH:mm form, so saves within the same minute get
        // the same date.
        Date curDateTime = new Date(millisecond);
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy/MM/dd HH:mm");
        String curDate = formatter.format(curDateTime);

        // Unlike onBackPressed, the untrimmed text is stored, so leading and trailing spaces are
        // kept, including the one the colour picker appends.
        x_title = titleEdit.getText().toString();
        x_body = bodyEdit.getText().toString();
        x_date = curDate;
        x_user = pkey;
        x_extra1 = colour;
        x_extra2 = "extra2";
        x_id = code;

        // A new note is inserted without a toast or a widget broadcast.
        if (code.isEmpty()) { //Its a new note creation

            Log.v(TAG, "Back Pressed: NEW");
            utility.newNode(this, x_title, x_body, x_date, x_user, x_extra1, x_extra2);

        } else { // Update the note
            // The comparison is against the intent extras, not the stored note, so a note opened
            // without them (old_title or old_body null) always counts as changed. A colour change
            // alone also counts, because the picker appends a space to the body.
            if ( x_title.equals(old_title) && x_body.equals(old_body)  ) {

                Log.v(TAG, "Not updated !!");
            }

            else{
                Log.v(TAG, "Back Pressed: Update color....: "+colour);

                utility.updateNode(this, x_title, x_body, x_date, x_user, x_extra1, x_extra2, x_id);
                //TOAST
                Toast toast = Toast.makeText(getApplicationContext(), getResources().getString(R.string.toast_note_saved), Toast.LENGTH_LONG);
                toast.show();
                Log.e(TAG, "update widgets shown "+mAppWidgetId);
                broadcastIntent();
            }
        }

        // Every path through saveChanges ends here, handing the user key back to MainActivity and
        // finishing this screen.
        Intent mainIntent = new Intent(Edit.this, MainActivity.class);
        mainIntent.putExtra(EXTRA_KEY, pkey);
        startActivity(mainIntent);
        this.finish();

    }

    public void shareText() {
        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setType("text/plain");
        String shareBodyText = bodyEdit.getText().toString();
        shareIntent.putExtra(Intent.EXTRA_SUBJECT, titleEdit.getText().toString());
        shareIntent.putExtra(Intent.EXTRA_TEXT, shareBodyText);
        startActivity(Intent.createChooser(shareIntent, "Send to"));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_edit, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here. The action bar will
        // automatically handle clicks on the Home/Up button, so long
        // as you specify a parent activity in AndroidManifest.xml.
        int id = item.getItemId();

        if (id == R.id.action_delete) {
            // Read-only blocks only deletion here; the colour and share items stay available.
            if(readonly){
                Toast toast = Toast.makeText(getApplicationContext(), getResources().getString(R.string.toast_readonly), Toast.LENGTH_LONG);
                toast.show();
            }else{
                Log.v(TAG, "Delete clicked "+code);
                utility.removeNode(this,code);
                // After removal the widgets are told to refresh, so one showing this note can
                // redraw.
                broadcastIntent();
                Intent mainIntent = new Intent(Edit.this, MainActivity.class);
                mainIntent.putExtra(EXTRA_KEY, pkey);
                startActivity(mainIntent);
                this.finish();
            }
            return true;
        }else if(id == R.id.action_note_colour) {
            Log.v(TAG, "Color Choose "+code);
            colorPickerDialog.show(getFragmentManager(), "colourPicker");
            return true;
        }else if( id == R.id.action_share) {
            // Share does not return true, so the item also goes on to the superclass handler.
            shareText();
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {

        // Trimming means text made only of spaces counts as empty.
        x_title = titleEdit.getText().toString().trim();
        x_body = bodyEdit.getText().toString().trim();

        Log.v(TAG, "Back Pressed- CODE - " + code);

        // With both boxes empty the screen closes without saving, so a blank note is never
        // inserted and an existing note is left as stored.
        if (x_title.isEmpty() && x_body.isEmpty()){
            Log.v(TAG, "Title and body empty ");

            Intent mainIntent = new Intent(Edit.this, MainActivity.class);
            mainIntent.putExtra(EXTRA_KEY, pkey);
            startActivity(mainIntent);
            this.finish();

        }else if (x_title.isEmpty() && !x_body.isEmpty()){ //only body

            // A body without a title is refused and the activity stays open, while a title without
            // a body goes on to be saved.
            Toast toast = Toast.makeText(getApplicationContext(), getResources().getString(R.string.toast_edittext_cannot_be_empty), Toast.LENGTH_LONG);
            toast.show();

        }
        else{
            saveChanges();
        }

    }

    /**
     * Defaults to INVALID_APPWIDGET_ID. onCreate resets it and then sets it to the widget extra
     * when the intent has extras.
     */
    int mAppWidgetId = AppWidgetManager.INVALID_APPWIDGET_ID;

    protected void initDialogs(Context context) {
        // A stored colour that cannot be parsed preselects the grey the screen shows for it.
        int colourSelected;
        try {
            colourSelected = Color.parseColor(colour);
        } catch (Exception e) {
            colourSelected = Color.parseColor("#636161");
        }

        int columns = 3;

        // Swatch size: 1 on tablets, 2 otherwise
        colorPickerDialog = ColorPickerDialog.newInstance(R.string.dialog_note_colour,
                colourArrInt,
                colourSelected,
                columns,
                isTablet(this) ?
                        1 : 2);

        colorPickerDialog.setOnColorSelectedListener(new ColorPickerSwatch.OnColorSelectedListener() {
            @Override
            public void onColorSelected(int color) {
                // Masking with 0xFFFFFF drops the alpha, and %06X pads to six upper-case digits,
                // so 0xFFFF8800 becomes "#FF8800". Only a palette entry spelled exactly that way
                // is taken. If none matches, colour keeps its previous value and the background is
                // redrawn unchanged.
                String hex = String.format("#%06X", (0xFFFFFF & color));
                for (String paletteColour : colourArr ){
                    if( paletteColour.equals(hex) ){
                        colour = paletteColour;
                    }
                }
                relativeLayoutEdit.setBackgroundColor(Color.parseColor(colour));

                // Appending a space makes the body differ from old_body, so saveChanges takes its
                // update branch and stores the new colour.
                bodyEdit.setText(bodyEdit.getText().toString() + " ");

            }
        });
    }

    /**
     * Masking screenLayout leaves only the size class, and size classes compare in order, so large
     * and xlarge screens both count as tablets.
     */
    public static boolean isTablet(Context context) {
        return (context.getResources().getConfiguration().screenLayout
                & Configuration.SCREENLAYOUT_SIZE_MASK)
                >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    public void broadcastIntent() {
        Intent intent = new Intent();
        // No component or widget ids are attached; HomeAppWidget.onReceive finds the placed widget
        // ids itself and redraws them for any broadcast it receives.
        intent.setAction(AppWidgetManager.ACTION_APPWIDGET_UPDATE);
        this.sendBroadcast(intent);
        Log.e(TAG, "Bradcast sent for update");
    }

}
