/*
 * Plain holder for one note row: id, title, body, owning key, date and two extra text fields, with
 * a getter and setter for each. MyDBHandler fills it from the notes table and writes it back.
 * MainActivity fills only id, title, body and extra1 for the list.
 */
package com.drateren.note;

public class Node {

    //private variables
    private int _id;
    private String _title;
    private String _body;
    private String _user;
    private String _extra1;
    private String _extra2;
    private String _date;

    // Empty constructor
    public Node() {

    }

    // constructor
    public Node(int id, String user, String date) {
        // Leaves title, body and both extras null.
        this._id = id; //id of Notes
        this._user = user; //key of Notes
        this._date = date; //Date of Note
    }

    // constructor
    public Node(String title, String body, String date, String user, String extra1, String extra2) {
        // _id stays 0; addNode never stores the id, so this form fits a note not yet inserted.
        this._user = user;
        this._title = title;
        this._body = body;
        this._extra1 = extra1;
        this._extra2 = extra2;
        this._date = date;
    }

    //ID
    public void setID(int id) {
        _id = id;
    }
    public int getID() {
        return this._id;
    }

    //USER ID
    public void setUserName(String user){
        this._user = user;
    }
    public String getUserName(){
        return this._user;
    }

    //TITLE
    public void setTitle(String title){this._title = title;}
    public String getTitle(){return this._title;}

    //BODY
    public void setBody(String body) {
        _body = body;
    }
    public String getBody() {
        return this._body;
    }

    //EXTRA 1
    public void setExtra1(String extra1){this._extra1 = extra1;}
    public String getExtra1(){return this._extra1;}

    //EXTRA 2
    public void setExtra2(String extra2){this._extra2 = extra2;}
    public String getExtra2(){return this._extra2;}

    //DATE of notes
    public void setDate(String date){
        _date = date;
    }
    public String getDate(){return  this._date;}
}
