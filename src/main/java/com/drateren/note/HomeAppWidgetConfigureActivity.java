package com.drateren.note;

import android.app.Activity;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * Lists notes so the user can pick one for a widget being placed. The chosen note's id is stored
 * per widget, and the widget is drawn before the activity returns.
 */
public class HomeAppWidgetConfigureActivity extends Activity {

    private static final String TAG = "DrateRenWidgetConfigure";
    /**
     * Each widget has its own key, "appwidget_" plus its id; widget 7 uses "appwidget_7".
     */
    private static final String PREFS_NAME = "layout.HomeAppWidget";
    private static final String PREF_PREFIX_KEY = "appwidget_";
    private ListView simpleList;

    int mAppWidgetId = AppWidgetManager.INVALID_APPWIDGET_ID;

    static void saveNoteIdPref(Context context, int appWidgetId, String text) {
        // The stored text is the note id. apply writes to disk later, but loadNoteIdPref in the
        // same process sees the new value at once.
        SharedPreferences.Editor prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit();
        prefs.putString(PREF_PREFIX_KEY + appWidgetId, text);
        prefs.apply();
        String prefKey = PREF_PREFIX_KEY + appWidgetId;
        Log.i(TAG, "saveNoteIdPref :"+ prefKey+" TEXT as " + text );
    }

    // Read the note id from the SharedPreferences object for this widget.
    // If there is no preference saved, get the default from a resource
    static String loadNoteIdPref(Context context, int appWidgetId) {

        String prefKey = PREF_PREFIX_KEY + appWidgetId;
        Log.i(TAG, "LoadNoteIdPref "+ prefKey);

        SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        String noteId = prefs.getString(PREF_PREFIX_KEY + appWidgetId, null);
        if (noteId != null) {
            return noteId;
        } else {
            return context.getString(R.string.appwidget_text);
        }
    }

    static void deleteNoteIdPref(Context context, int appWidgetId) {
        SharedPreferences.Editor prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit();
        prefs.remove(PREF_PREFIX_KEY + appWidgetId);
        prefs.apply();
    }

    @Override
    public void onCreate(Bundle icicle) {
        super.onCreate(icicle);

        // Set the result to CANCELED.  This will cause the widget host to cancel
        // out of the widget placement if the user presses the back button.
        setResult(RESULT_CANCELED);

        setContentView(R.layout.home_app_widget_configure);

        simpleList = (ListView) findViewById(R.id.listView);
        // With empty filters the title and body tests match any non-null text. Only notes whose
        // user is an empty string are listed.
        showList("", "", "");  //title, body, user key

        Intent intent = getIntent();
        Bundle extras = intent.getExtras();
        if (extras != null) {
            mAppWidgetId = extras.getInt(
                    AppWidgetManager.EXTRA_APPWIDGET_ID, AppWidgetManager.INVALID_APPWIDGET_ID);
        }
        // If they gave us an intent without the widget id, just bail.
        if (mAppWidgetId == AppWidgetManager.INVALID_APPWIDGET_ID) {
            // The result is still RESULT_CANCELED, so the host drops the widget.
            finish();
        }
    }

    private void showList(String title, String body, String pkey){

        final MyDBHandler dbHandler = new MyDBHandler(HomeAppWidgetConfigureActivity.this, null, null, 1);
        final ArrayList<Node> nodeList = new ArrayList<Node>();


        // Single quotes are doubled so the values stay inside their SQL literals
        String query1 = "SELECT * FROM notes where (title like '%" + title.replace("'", "''") + "%' or body like '%" + body.replace("'", "''") + "%') and user='" + pkey.replace("'", "''") + "' order by date desc";

        Cursor c1 = dbHandler.queryNode(query1);

        int rows_num = 0;
        if (c1 != null) {
            rows_num = c1.getCount();
            if (rows_num != 0) {
                // Rows arrive newest first. Only id, title, body and colour are filled in.
                c1.moveToFirst();
                do {
                    Node node = new Node();
                    node.setID(c1.getInt(c1.getColumnIndex("_id")));
                    node.setTitle(c1.getString(c1.getColumnIndex("title")));
                    node.setBody(c1.getString(c1.getColumnIndex("body")));
                    node.setExtra1(c1.getString(c1.getColumnIndex("extra1")));
                    nodeList.add(node);
                } while (c1.moveToNext());

            }
        }
        c1.close();
        dbHandler.close();

        simpleList = (ListView) findViewById(R.id.listView);
        final ItemCustomAdapter nodeListAdapter = new ItemCustomAdapter(HomeAppWidgetConfigureActivity.this, nodeList);
        simpleList.setAdapter(nodeListAdapter);
        simpleList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> a, View v, int i, long id) {
                TextView tv = (TextView) v.findViewById(R.id.titleView);
                TextView itemId = (TextView) v.findViewById(R.id.itemID);
                TextView bodyview = (TextView) v.findViewById(R.id.bodyView);

                final Context context = HomeAppWidgetConfigureActivity.this;

                Log.v(TAG, "I clicked "+tv.getText().toString());

                //Store the clicked note id for this widget
                saveNoteIdPref(context, mAppWidgetId, itemId.getText().toString());

                Log.e(TAG, "showList Function, updating HomeAppWidget.updateAppWidget");
                // It is the responsibility of the configuration activity to update the app widget
                AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
                HomeAppWidget.updateAppWidget(context, appWidgetManager, mAppWidgetId);

                // Make sure we pass back the original appWidgetId
                Intent resultValue = new Intent();
                // RESULT_OK with the same id tells the host that placement succeeded.
                resultValue.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, mAppWidgetId);
                setResult(RESULT_OK, resultValue);
                finish();
            }
        });

    }
}
