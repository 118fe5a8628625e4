/*
 * Robolectric test that follows one home-screen widget from placement to the deletion of its note.
 * Along the way it is configured with a note, opened and edited. The shadow AppWidgetManager hosts
 * the widget views as a home screen would, and each app update replaces them. Each check therefore
 * reads the view afresh with getViewFor. The configure activity is looked up through the package
 * manager, so the manifest's registration for the configure action is checked too.
 */
package com.drateren.note;

import static com.drateren.note.TestNotes.add;
import static com.drateren.note.TestNotes.app;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAppWidgetManager;

@RunWith(RobolectricTestRunner.class)
public class HomeAppWidgetTest {

    private final ShadowAppWidgetManager home = shadowOf(AppWidgetManager.getInstance(app()));

    private static String text(View widget, int id) {
        return ((TextView) widget.findViewById(id)).getText().toString();
    }

    /** Taps the widget's title and returns the activity it starts. */
    private static Intent tap(View widget) {
        widget.findViewById(R.id.appwidget_text).performClick();
        return shadowOf(app()).getNextStartedActivity();
    }

    @Test
    public void placedWidgetShowsItsNoteOpensItAndFollowsEdits() {
        // The private note under key "k" must not be offered, so the configure list shows only the
        // one public note.
        add("Private", "s", "2026/01/01 10:00", "k", "#FFFFFF");
        add("Pinned", "on the home screen", "2026/01/02 10:00", "", "#FFE0B2");
        int widgetId = home.createWidget(HomeAppWidget.class, R.layout.home_app_widget);

        // The home screen starts the configure activity that the manifest registers.
        ActivityInfo configure = app().getPackageManager().queryIntentActivities(
                new Intent(AppWidgetManager.ACTION_APPWIDGET_CONFIGURE).setPackage(app().getPackageName()), 0)
                .get(0).activityInfo;
        Intent intent = new Intent(AppWidgetManager.ACTION_APPWIDGET_CONFIGURE)
                .setClassName(configure.packageName, configure.name)
                .putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId);
        HomeAppWidgetConfigureActivity configureActivity =
                Robolectric.buildActivity(HomeAppWidgetConfigureActivity.class, intent).setup().get();
        assertEquals(1, TestNotes.shown(configureActivity.findViewById(R.id.listView)).size());

        // Picking the row binds the note to the widget and sets RESULT_OK with the widget id, as
        // the home screen expects. It also draws the widget at once.
        shadowOf((android.widget.ListView) configureActivity.findViewById(R.id.listView)).performItemClick(0);

        ShadowActivity shadowConfigure = shadowOf(configureActivity);
        assertEquals(Activity.RESULT_OK, shadowConfigure.getResultCode());
        assertEquals(widgetId, shadowConfigure.getResultIntent().getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, -1));
        View widget = home.getViewFor(widgetId);
        assertEquals("Pinned", text(widget, R.id.appwidget_text));
        assertEquals("on the home screen", text(widget, R.id.bodyEdit));
        assertEquals(Color.parseColor("#FFE0B2"),
                ((ColorDrawable) widget.findViewById(R.id.relativeLayoutEdit).getBackground()).getColor());

        Edit edit = Robolectric.buildActivity(Edit.class, tap(widget)).setup().get();
        ((EditText) edit.findViewById(R.id.titleEdit)).setText("Pinned, edited");
        edit.onBackPressed();
        // Saving sends a widget update broadcast; idling the main looper lets the provider handle
        // it before the view is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Pinned, edited", text(home.getViewFor(widgetId), R.id.appwidget_text));

        Edit again = Robolectric.buildActivity(Edit.class, tap(home.getViewFor(widgetId))).setup().get();
        shadowOf(again).clickMenuItem(R.id.action_delete);
        shadowOf(Looper.getMainLooper()).idle();
        // The view is fetched again, because the update replaced the widget's views.
        widget = home.getViewFor(widgetId);
        assertEquals("Not Found", text(widget, R.id.appwidget_text));
        // With its note gone, the widget shows a not-found title, and a tap opens the list instead
        // of the editor.
        assertEquals(MainActivity.class.getName(), tap(widget).getComponent().getClassName());
    }
}
