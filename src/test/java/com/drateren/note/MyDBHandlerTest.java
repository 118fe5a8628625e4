/*
 * Checks the schema upgrade by hand-writing a version 4 database file that holds a note without a
 * colour, then opening it through MyDBHandler.
 */
package com.drateren.note;

import static com.drateren.note.TestNotes.app;
import static com.drateren.note.TestNotes.db;
import static org.junit.Assert.assertEquals;

import android.database.sqlite.SQLiteDatabase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MyDBHandlerTest {

    @Test
    public void upgradeFromAnOlderVersionGivesEveryNoteWhite() {
        // Creates the databases directory so openOrCreateDatabase has somewhere to put the file.
        app().getDatabasePath("data.db").getParentFile().mkdirs();
        SQLiteDatabase old = SQLiteDatabase.openOrCreateDatabase(app().getDatabasePath("data.db"), null);
        old.execSQL("CREATE TABLE notes(_id INTEGER PRIMARY KEY autoincrement, title TEXT, body TEXT,"
                + " date TEXT, user TEXT, extra1 TEXT, extra2 TEXT)");
        old.execSQL("INSERT INTO notes(title, body, date, user) VALUES (?, ?, ?, ?)",
                new Object[]{"Kept", "from version 4", "2020/01/01 10:00", ""});
        old.setVersion(4);
        old.close();

        // The first access opens the file at version 4 and upgrades it to 5. The note's empty
        // colour comes back as white.
        Node note = db().findNode("1");

        assertEquals("Kept", note.getTitle());
        assertEquals("#FFFFFF", note.getExtra1());
        assertEquals(5, db().getReadableDatabase().getVersion());
    }
}
