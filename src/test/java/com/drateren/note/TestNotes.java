/*
 * Shared helpers for the Robolectric tests. They seed notes through MyDBHandler just as the app
 * stores them, and open the editor the way a tap on the list does. They read notes back either
 * from the notes table or from the rows a list adapter renders.
 */
package com.drateren.note;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.database.Cursor;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** Notes made and read the way the app stores them. */
final class TestNotes {

    static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    static MyDBHandler db() {
        // A new handler on each call, built with the same arguments the app uses.
        return new MyDBHandler(app(), null, null, 1);
    }

    static void add(String title, String body, String date, String user, String colour) {
        // The colour goes into extra1; extra2 is always the literal "extra2".
        db().addNode(new Node(title, body, date, user, colour, "extra2"));
    }

    /** Edit as a tap on the top row of the launched list opens it. */
    static Edit openTopNote() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf((ListView) main.findViewById(R.id.listView)).performItemClick(0);
        return Robolectric.buildActivity(Edit.class, shadowOf(main).getNextStartedActivity()).setup().get();
    }

    /** Titles of every stored note of this key, any order. */
    static List<String> stored(String user) {
        List<String> titles = new ArrayList<>();
        Cursor cursor = db().getReadableDatabase()
                .rawQuery("SELECT title FROM notes WHERE user = ? ORDER BY title", new String[]{user});
        while (cursor.moveToNext()) {
            titles.add(cursor.getString(0));
        }
        cursor.close();
        return titles;
    }

    /** Titles as the list shows them, top first. */
    static List<String> shown(ListView list) {
        List<String> titles = new ArrayList<>();
        ListAdapter adapter = list.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            // A null convertView makes the adapter build each row anew, so the titles are those a
            // fresh row shows.
            titles.add(((TextView) adapter.getView(i, null, list).findViewById(R.id.titleView)).getText().toString());
        }
        return titles;
    }
}
