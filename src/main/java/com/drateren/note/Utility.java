/*
 * Forwards each note operation to a new MyDBHandler built for the given context, and adds one
 * helper that sets an activity's title. It keeps no state: the constructor ignores its context and
 * every call opens its own handler. Calls may therefore come in any order and from any screen.
 */
package com.drateren.note;

import android.app.Activity;
import android.content.Context;

/**
 * Joins the screens and the widget to MyDBHandler. The screens create it as a field, before their
 * context is ready, so every method takes the context it works in.
 */
public class Utility {

    public Utility(Context context) {
    }

    /*Returns the note with this id, or null when there is none*/
    public Node lookupNode(Context context, String id) {
        return new MyDBHandler(context, null, null, 1).findNode(id);
    }

    public void newNode(Context context, String title, String body, String date, String user,
                        String extra1, String extra2) {
        new MyDBHandler(context, null, null, 1).addNode(new Node(title, body, date, user, extra1, extra2));
    }

    public void updateNode(Context context, String title, String body, String date, String user,
                           String extra1, String extra2, String id) {
        // The id selects the row to overwrite; the Node built here carries only the new field
        // values and no id of its own.
        new MyDBHandler(context, null, null, 1).updateNode(new Node(title, body, date, user, extra1, extra2), id);
    }

    public boolean removeNode(Context context, String id) {
        return new MyDBHandler(context, null, null, 1).deleteNode(id);
    }

    /*Moves every note of oldKey to newKey; "" makes them public*/
    public boolean updateKeyData(Context context, String oldKey, String newKey) {
        return new MyDBHandler(context, null, null, 1).updateKeyData(oldKey, newKey);
    }

    /*Shows the text as the screen's title*/
    public void setTitle(Activity activity, String title) {
        activity.setTitle(title);
    }
}
