/*
 * Shows the notes stored under one key, where the empty key holds the public notes, and starts
 * Edit, SettingsActivity and UpdateKey. onCreate first forwards any text shared into the app to
 * Edit. It then reads an optional key extra, wires the three buttons and fills the list through
 * showList, which queries MyDBHandler and rebuilds the adapter. The field pkey is the shared
 * state: the key dialog, the home button and the search box all change or read it. Each rebuilt
 * list and each Edit launch uses its current value. The home button slides in while a private key
 * is open and out for the public list.
 */
package com.drateren.note;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.Snackbar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;

public class MainActivity extends AppCompatActivity {

    /**
     * Intent extra names passed to Edit; UpdateKey defines EXTRA_KEY with the same string, so a
     * key it sends arrives here at getStringExtra(EXTRA_KEY).
     */
    public final static String EXTRA_ID = "com.drateren.note.CODE";
    public final static String EXTRA_KEY = "com.drateren.note.KEY";
    public final static String EXTRA_TITLE = "com.drateren.note.TITLE";
    public final static String EXTRA_BODY = "com.drateren.note.BODY";
    private static final String TAG = "DrateRenMain";
    public Utility utility = new Utility(this);
    private FloatingActionButton home;
    private FloatingActionButton fab;
    private FloatingActionButton key;
    private ListView simpleList;
    private SearchView searchView;
    /**
     * Key of the notes on screen; "" selects the public notes, which the list query matches as
     * user=''.
     */
    private String pkey = "";
    /**
     * Raw key extra from the launching intent; null when the screen was opened without one.
     */
    private String getKey = "";
    /**
     * Y translation the home button takes when shown; hiding it adds 500 pixels to this value.
     */
    private float homeButtonBaseYCoordinate;
    private TextView noNotes;
    Context context;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_main);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        fab = (FloatingActionButton) findViewById(R.id.fab);
        key = (FloatingActionButton) findViewById(R.id.key);
        home = (FloatingActionButton) findViewById(R.id.home);
        // Read here but copied into pkey only further down, so pkey is still "" while the
        // shared-text block runs.
        getKey = getIntent().getStringExtra(EXTRA_KEY);

        // Received Code is here
        Intent receivedIntent = getIntent();
        String receivedAction = receivedIntent.getAction();
        String receivedType = receivedIntent.getType();

        // When the activity is started without an action or type, getAction or getType returns
        // null and the equals or startsWith call throws. The catch turns that into a log line, and
        // the screen goes on to load normally.
        try {
            if (receivedAction.equals(Intent.ACTION_SEND)) {

                // check mime type
                if (receivedType.startsWith("text/")) {
                    // EXTRA_SUBJECT may be absent, giving a null title extra; only missing text
                    // stops the hand-off.
                    String receivedText = receivedIntent.getStringExtra(Intent.EXTRA_TEXT);
                    String receivedSub = receivedIntent.getStringExtra(Intent.EXTRA_SUBJECT);

                    if (receivedText != null) {
                        Log.e(TAG, receivedSub+"======"+receivedText);
                        Intent intent = new Intent(this, Edit.class);
                        intent.putExtra(EXTRA_ID, "");
                        // pkey is still "" at this point, so shared text always reaches Edit under
                        // the public key.
                        intent.putExtra(EXTRA_KEY, pkey);
                        intent.putExtra(EXTRA_TITLE, receivedSub);
                        intent.putExtra(EXTRA_BODY, receivedText);
                        // This activity keeps running after starting Edit, so the rest of onCreate
                        // still builds the list behind it.
                        startActivity(intent);
                    }
                }
            } else if (receivedAction.equals(Intent.ACTION_MAIN)) {
                // app has been launched by the user from history,
                // do nothing
            }
        }
        catch (Exception e){
            Log.e(TAG, "No text is shared or received.");
        }
        //==== End of code for received intent


        // Hide the key and home buttons if lock is switched on in settings
        Boolean lock = PreferenceManager.getDefaultSharedPreferences(this).getBoolean("switch_lock", false);

        // INVISIBLE keeps the views in the layout. homeButtonVisibility only changes
        // translation, so home stays hidden while the lock setting is on.
        if (lock) {
            key.setVisibility(View.INVISIBLE);
            home.setVisibility(View.INVISIBLE);
        }

        // A key passed in, for example by UpdateKey, opens the list on that key with the home
        // button shown and the key as the title.
        if(getKey!=null){
            pkey = getKey;
            homeButtonVisibility(true);
            utility.setTitle(this, pkey);
        }

        noNotes = (TextView) findViewById(R.id.noNotes);

        // A new note gets an empty ID, as with shared text, plus the current key, so it belongs to
        // whichever list is open; finish() then closes this screen.
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(MainActivity.this, Edit.class);
                intent.putExtra(EXTRA_ID, "");
                intent.putExtra(EXTRA_KEY, pkey);
                startActivity(intent);
                finish();
            }
        });

        key.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The dialog does not block, so the snackbar appears at once, before the user has
                // typed a key.
                showKeyDialog();
                Snackbar.make(view, "Private notes protected with KEY", Snackbar.LENGTH_LONG)
                        .setAction("Action", null).show();
            }
        });

        home.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The empty key is passed directly, so the list is right even though pkey is
                // cleared only afterwards; later searches and new notes then use the public key.
                showList("","",""); pkey="";
                Snackbar.make(view, "Public Notes", Snackbar.LENGTH_LONG)
                        .setAction("Action", null).show();
                homeButtonVisibility(false);
                utility.setTitle(MainActivity.this, "Lock-Hide Note");
            }
        });


        simpleList = (ListView) findViewById(R.id.listView);
        // Initial fill: at this point pkey is either the key extra or "".
        showList("","",pkey);

    }

    /**
     * Rebuilds the list on every call. A row shows if nSearch occurs in its title or bSearch
     * occurs in its body, and its user equals PKey exactly. Search passes the same text as both
     * arguments. An empty string gives the pattern '%%', which matches every non-null value, so
     * ("", "", key) lists all notes of that key, sorted by the date column in descending order.
     */
    private void showList(String nSearch, String bSearch, final String PKey) {

        // The name, factory and version passed here are ignored by the MyDBHandler constructor,
        // which always opens its fixed file and version.
        MyDBHandler dbHandler = new MyDBHandler(this, null,
                null, 1);

        ArrayList<Node> nodeList = new ArrayList<Node>();
        // single quotes are doubled so the values stay inside the SQL string literals
        String query = "SELECT * FROM " + "notes" + " where " + "(title like '%" + nSearch.replace("'", "''") + "%' or body like '%" + bSearch.replace("'", "''") + "%') and user='" + PKey.replace("'", "''") + "' order by date desc";
        Cursor cursor = dbHandler.queryNode(query);

        // Columns are looked up by name, and only _id, title, body and extra1 are loaded for
        // display.
        if (cursor != null && cursor.getCount() != 0) {
            if (cursor.moveToFirst()) {
                do {
                    Node node = new Node();
                    node.setID(cursor.getInt(cursor.getColumnIndex("_id")));
                    node.setTitle(cursor.getString(cursor.getColumnIndex("title")));
                    node.setBody(cursor.getString(cursor.getColumnIndex("body")));
                    node.setExtra1(cursor.getString(cursor.getColumnIndex("extra1")));
                    nodeList.add(node);
                } while (cursor.moveToNext());
                // moveToNext Record Pointer to give Next Row and take false once done.
            }
        }

        // The empty-state text shows exactly when the query returned no rows, including when a
        // search filters everything out.
        if(cursor.getCount()==0){
            noNotes.setVisibility(View.VISIBLE);
        }
        else{
            noNotes.setVisibility(View.INVISIBLE);
        }

        // The cursor is closed before the helper because it reads from the database the helper
        // opened.
        cursor.close();
        dbHandler.close();

        simpleList = (ListView) findViewById(R.id.listView);
        ItemCustomAdapter nodeListAdapter = new ItemCustomAdapter(
                this, nodeList);
        // A new adapter replaces the old one on each call, so repeated searches do not stack rows.
        simpleList.setAdapter(nodeListAdapter);
        // PKey is captured when the list is built, so a tapped note opens under the key of the
        // list that showed it.
        simpleList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {

                // The extras are read from the tapped row's text views, i.e. what the adapter
                // displayed, not from nodeList; the ID is the text of the itemID view.
                TextView title = (TextView) view.findViewById(R.id.titleView);
                TextView id = (TextView) view.findViewById(R.id.itemID);
                TextView body = (TextView) view.findViewById(R.id.bodyView);

                Log.v(TAG, "I clicked " + title.getText().toString());

                Intent intent = new Intent(MainActivity.this, Edit.class);
                intent.putExtra(EXTRA_ID, id.getText().toString());
                intent.putExtra(EXTRA_KEY, PKey);
                intent.putExtra(EXTRA_TITLE, title.getText().toString());
                intent.putExtra(EXTRA_BODY, body.getText().toString());
                startActivity(intent);
                // finish() closes the list when a note is opened, just as the fab does.
                finish();

            }
        });

    }

    //---------------------------------------------------=== All Other code
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_main, menu);

        final MenuItem myActionMenuItem = menu.findItem( R.id.action_search);
        // Kept in a field so the submit listener can iconify it.
        searchView = (SearchView) myActionMenuItem.getActionView();

        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                Log.v(TAG, "SearchOnQueryTextSubmit: " + query);
                // Submit runs the same search as typing and then closes the search box; the list
                // stays filtered until the next showList call.
                showList(query,query,pkey);
                if (!searchView.isIconified()) {
                    searchView.setIconified(true);
                }
                myActionMenuItem.collapseActionView();
                // Returning false lets the SearchView also carry out its default handling of the
                // event.
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                Log.v(TAG, "SearchOnQueryTextChange: " + newText);
                // Every keystroke queries the database again, always within the current pkey;
                // clearing the text brings back the full list for that key.
                showList(newText,newText,pkey);
                return false;
            }
        });

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Handle action bar item clicks here. The action bar will
        // automatically handle clicks on the Home/Up button, so long
        // as you specify a parent activity in AndroidManifest.xml.
        int id = item.getItemId();

        // Handled items return true. Search only logs, since the SearchView listeners do the
        // filtering. Any other item goes to the superclass.
        if (id == R.id.action_settings) {
            Intent intent = new Intent(this, SettingsActivity.class);
            startActivity(intent);
        } else if (id == R.id.action_update) {
            Intent intent = new Intent(this, UpdateKey.class);
            startActivity(intent);
        }
        else if (id == R.id.action_search) {
            Log.v(TAG, "Search clicked");
        }
        else {
            return super.onOptionsItemSelected(item);
        }

        return true;
    }

    //=============== Open private notes with a key ===================
    public void showKeyDialog() {

        final AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);
        // Inflated with no parent because the dialog attaches the view through setView.
        final View dialogView = getLayoutInflater().inflate(R.layout.password, null);

        dialogBuilder.setView(dialogView);

        final EditText edt = (EditText) dialogView.findViewById(R.id.et_mstatus);
        dialogBuilder.setTitle("Private Notes");
        dialogBuilder.setPositiveButton("Open", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                // The input is trimmed, so a key made only of spaces equals "" and opens the
                // public notes; the list is refreshed before the home button and title change.
                pkey = edt.getText().toString().trim();
                showList("","",pkey);
                // A non-empty key means private mode; an empty one hides home and restores the
                // default title.
                if (pkey != null && !pkey.isEmpty()) {
                    homeButtonVisibility(true);
                    utility.setTitle(MainActivity.this, pkey);
                }
                else{
                    homeButtonVisibility(false);
                    utility.setTitle(MainActivity.this, "Lock-Hide Note");

                }
            }
        });
        // Cancel leaves pkey and the list as they were.
        dialogBuilder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                //pass
            }
        });
        AlertDialog alertDialog = dialogBuilder.create();
        alertDialog.show();
    }

    /**
     * Any running animation is cancelled first, so the latest call decides the end position.
     * Visible moves home to homeButtonBaseYCoordinate; hidden moves it 500 pixels below that.
     */
    protected void homeButtonVisibility(boolean isVisible) {
        if (isVisible) {
            home.animate().cancel();
            // translationY is an offset from the laid-out position, so a base of 0 leaves the
            // button where the layout places it.
            home.animate().translationY(homeButtonBaseYCoordinate);
        } else {
            home.animate().cancel();
            home.animate().translationY(homeButtonBaseYCoordinate + 500);
        }
    }

}
