/*
 * Moves all notes from one key to another, or to the public notes when the new key is left empty.
 * The button runs updateKey. It checks that the old key is filled in and that the new key was
 * typed the same twice, then passes both keys to utility.updateKeyData and restarts MainActivity
 * on the new key. A banner ad loads when the screen opens and is hidden once the old-key field is
 * touched.
 */
package com.drateren.note;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.util.ArrayList;

public class UpdateKey extends AppCompatActivity {

    public Utility utility = new Utility(this);
    /**
     * Same string as MainActivity.EXTRA_KEY, so MainActivity reads the key sent back from here.
     */
    public final static String EXTRA_KEY = "com.drateren.note.KEY";
    private static final String TAG = "DrateRenUpdate";
    private EditText et_oldkey;
    private EditText et_newkey;
    private EditText et_renewkey;
    private Button bt_update;
    private AdView mAdView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_update_key);

        //*********admob code start here
        mAdView = (AdView) findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);
        //*********admob code end here

        utility.setTitle(this, getResources().getString(R.string.update_key));

        et_oldkey = (EditText) findViewById(R.id.et_oldkey);
        et_newkey = (EditText) findViewById(R.id.et_newkey);
        et_renewkey = (EditText) findViewById(R.id.et_renewkey);
        bt_update = (Button) findViewById(R.id.bt_update);

        bt_update.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                updateKey();
            }
        });

        et_oldkey.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Returning false lets the field still take focus and the touch; nothing on this
                // screen makes the ad visible again.
                mAdView.setVisibility(View.INVISIBLE);
                Log.e(TAG, "Advertisement Hidden");
                return false;
            }
        });
    }

    /**
     * Counts every row in the notes table across all keys; the node list built along the way is
     * discarded and only the count is returned.
     */
    private int showListCount() {

        MyDBHandler dbHandler = new MyDBHandler(this, null,
                null, 1);

        ArrayList<Node> nodeList = new ArrayList<Node>();
        String query = "SELECT * FROM notes";
        Cursor cursor = dbHandler.queryNode(query);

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


        int count = cursor.getCount();
        cursor.close();
        dbHandler.close();

        return count;
    }

    private void updateKey() {
        //Check before update

        if (et_oldkey.getText().toString().isEmpty()) {
            Toast toast = Toast.makeText(getApplicationContext(), getResources().getString(R.string.update_key_old), Toast.LENGTH_LONG);
            toast.show();
        } else if (!et_newkey.getText().toString().equals(et_renewkey.getText().toString())) {
            Toast toast = Toast.makeText(getApplicationContext(), getResources().getString(R.string.update_key_diff), Toast.LENGTH_LONG);
            toast.show();

        } else {

            // An empty new key writes "" as the user, the value MainActivity lists as public
            // notes.
            if (et_newkey.getText().toString().equals("")) {
                //move all notes of the old key to public
                Log.e(TAG, "Notes moved to public");
                utility.updateKeyData(this, et_oldkey.getText().toString(), "");

            } else {
                //move all notes of the old key to the new key
                Log.e(TAG, "Old key notes and key moved into new one.");
                utility.updateKeyData(this, et_oldkey.getText().toString(), et_newkey.getText().toString());
            }

            Intent intent = new Intent(this, MainActivity.class);
            // The new key, possibly "", goes back as EXTRA_KEY so MainActivity opens on the moved
            // notes; finish() removes this screen from the back stack.
            intent.putExtra(EXTRA_KEY, et_newkey.getText().toString());
            startActivity(intent);
            finish();
        }
    }

}
