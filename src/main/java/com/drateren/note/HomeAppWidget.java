package com.drateren.note;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.util.Log;
import android.widget.RemoteViews;

/**
 * Implementation of App Widget functionality.
 */
public class HomeAppWidget extends AppWidgetProvider {

    private static final String TAG = "DrateRenHomeAppWidget";

    public static final String EXTRA_ID = "com.drateren.note.CODE";
    public static final String EXTRA_TITLE = "com.drateren.note.TITLE";
    public static final String EXTRA_BODY = "com.drateren.note.BODY";
    public static final String EXTRA_KEY = "com.drateren.note.KEY";
    public static final String EXTRA_WIDGET_ID =  "com.drateren.note.WID";


    /**
     * Draws one widget from the note id saved for it. If no note is found, it shows "Not Found"
     * and a tap opens MainActivity.
     */
    static void updateAppWidget(Context context, AppWidgetManager appWidgetManager,
                                int appWidgetId) {

        // With no saved id, this is the appwidget_text resource string, and the lookup is made
        // with that text.
        CharSequence noteId = HomeAppWidgetConfigureActivity.loadNoteIdPref(context, appWidgetId);
        // Construct the RemoteViews object
        RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.home_app_widget);

        Utility utility = new Utility(context);
        Node node = utility.lookupNode(context,noteId.toString());


        if( node !=null ) {
            views.setTextViewText(R.id.appwidget_text, node.getTitle());
            views.setTextViewText(R.id.bodyEdit, node.getBody());


            Intent noteIntent = new Intent(context, Edit.class);

            // The URI is taken before any extras are added, so it names only the component.
            // Widgets are told apart by the request code below.
            noteIntent.setData(Uri.parse(noteIntent.toUri(Intent.URI_INTENT_SCHEME)));

            noteIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            noteIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

            // Populate our intent with the details found on the clicked record
            noteIntent.putExtra(EXTRA_ID, Integer.toString(node.getID()));
            noteIntent.putExtra(EXTRA_KEY, node.getUserName());
            noteIntent.putExtra(EXTRA_TITLE, node.getTitle());
            noteIntent.putExtra(EXTRA_BODY, node.getBody());
            noteIntent.putExtra(EXTRA_WIDGET_ID, appWidgetId);
            noteIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);

            // Using appWidgetId as the request code gives each widget its own PendingIntent.
            // FLAG_UPDATE_CURRENT replaces its extras on every redraw.
            PendingIntent pendingIntentNEW = PendingIntent.getActivity(context,
                    appWidgetId, noteIntent, PendingIntent.FLAG_UPDATE_CURRENT);

            views.setOnClickPendingIntent(R.id.bodyEdit, pendingIntentNEW);
            views.setOnClickPendingIntent(R.id.appwidget_text, pendingIntentNEW);

            //COLOR THE BACKGROUND

            // A stored colour that cannot be parsed gives a white background.
            try {
                views.setInt(R.id.relativeLayoutEdit, "setBackgroundColor", Color.parseColor(node.getExtra1()));

            } catch (Exception e) {
                views.setInt(R.id.relativeLayoutEdit, "setBackgroundColor", Color.parseColor("#ffffff"));
            }

        }else {
            views.setTextViewText(R.id.appwidget_text, "Not Found");
            views.setTextViewText(R.id.bodyEdit,"");

            //ON CLICK
            Intent mainIntent = new Intent(context, MainActivity.class);
            PendingIntent pendingIntentNEW = PendingIntent.getActivity(context, appWidgetId, mainIntent, PendingIntent.FLAG_UPDATE_CURRENT);
            views.setOnClickPendingIntent(R.id.bodyEdit, pendingIntentNEW);
            views.setOnClickPendingIntent(R.id.appwidget_text, pendingIntentNEW);
        }
        // Instruct the widget manager to update the widget
        appWidgetManager.updateAppWidget(appWidgetId, views);
    }

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        // There may be multiple widgets active, so update all of them
        Log.e(TAG, "onUpdate Widgets");
        for (int appWidgetId : appWidgetIds) {
            updateAppWidget(context, appWidgetManager, appWidgetId);
        }
    }

    @Override
    public void onDeleted(Context context, int[] appWidgetIds) {
        // When the user deletes the widget, delete the preference associated with it.
        for (int appWidgetId : appWidgetIds) {
            HomeAppWidgetConfigureActivity.deleteNoteIdPref(context, appWidgetId);
            Log.e(TAG, "OnDeleted");
        }
    }

    @Override
    public void onEnabled(Context context) {
        // Enter relevant functionality for when the first widget is created
        Log.e(TAG, "OnEnabled");
    }

    @Override
    public void onDisabled(Context context) {
        // Enter relevant functionality for when the last widget is disabled
        Log.e(TAG, "OnDisabled");
    }


    /**
     * Runs the base class dispatch, so onDeleted, onEnabled and onDisabled are called, and then
     * redraws all placed widgets for every received broadcast, whatever its action.
     */
    @Override
    public void onReceive(Context context, Intent intent) {
        super.onReceive(context, intent);

        AppWidgetManager gm =  AppWidgetManager.getInstance(context.getApplicationContext());
        ComponentName cn      = new ComponentName(context.getApplicationContext(), HomeAppWidget.class);
        int[] ids             = gm.getAppWidgetIds(cn);
        if(ids != null && ids.length > 0)
        {
            onUpdate(context, gm, ids);
            Log.e(TAG, "--- WIDGET UPDATED ----");
        }
    }
}
