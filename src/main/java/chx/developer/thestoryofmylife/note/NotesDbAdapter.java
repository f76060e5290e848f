/*
 * Wraps the app's SQLite database, which has two tables: notes, keyed by a caller-chosen integer
 * id with an emotion id and a body, and table_images, which links image paths to a note through
 * the same id column. open() must be called first, because it creates the helper and the writable
 * handle that every other method uses, and close() releases them. Inserts, updates and deletes
 * report success as a boolean, while queries return cursors the caller must close.
 */
package chx.developer.thestoryofmylife.note;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import chx.developer.thestoryofmylife.emotions.EmotionManager;

public class NotesDbAdapter {
	
    /**
     * Shared by both tables: it is the note's primary key in notes and the owning note in
     * table_images.
     */
    public static final String KEY_ID = "id";
    public static final String KEY_EMOTION = "emotion";
    public static final String KEY_BODY = "body";	
    private static final String DATABASE_TABLE = "notes";
    
    public static final String KEY2_IMAGEID = "images_id";
    public static final String KEY2_IMAGEPATH = "images";
    private static final String DATABASE_TABLE2 = "table_images";
    
    private static final String TAG = "NotesDbAdapter";
    
    /**
     * Database creation sql statement
     */
    private static final String DATABASE_CREATE =
            "create table " + DATABASE_TABLE + " (" + KEY_ID + " integer primary key, "
                    + KEY_EMOTION + " integer not null, " + KEY_BODY + " text not null);";

    /**
     * There is no foreign key, so deleting a note leaves its image rows in place;
     * deleteAllImageByNote removes them separately.
     */
    private static final String DATABASE_CREATE2 =
            "create table "+ DATABASE_TABLE2 + " (" + KEY2_IMAGEID+ " integer primary key autoincrement, " +
            KEY2_IMAGEPATH + " text not null, " + KEY_ID + " integer not null);";
    
    private final Context mCtx;

    private static class DatabaseHelper extends SQLiteOpenHelper {

        DatabaseHelper(Context context) {
            super(context, DATABASE_NAME, null, DATABASE_VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            db.execSQL(DATABASE_CREATE);
            db.execSQL(DATABASE_CREATE2);
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            // Any version change drops both tables and recreates them, so raising DATABASE_VERSION
            // erases every note and image path.
            Log.w(TAG, "Upgrading database from version " + oldVersion + " to "
                    + newVersion + ", which will destroy all old data");
            db.execSQL("Drop table if exists " + DATABASE_TABLE);
            db.execSQL("Drop table if exists " + DATABASE_TABLE2);
            onCreate(db);
        }
    }

    private DatabaseHelper mDbHelper;
    private SQLiteDatabase mDb;
    
    public static final String DATABASE_NAME = "TheStoryOfMyLife_data";
    private static final int DATABASE_VERSION = 1;

    public NotesDbAdapter(Context ctx) {
        this.mCtx = ctx;
    }

    /**
     * Returns this so construction and opening can be chained; on first use getWritableDatabase
     * creates both tables through DatabaseHelper.onCreate.
     */
    public NotesDbAdapter open() throws SQLException {
        mDbHelper = new DatabaseHelper(mCtx);
        mDb = mDbHelper.getWritableDatabase();
        return this;
    }

    public void close() {
        mDbHelper.close();
    }

    /**
     * A null emotion is stored as EMOTION_DEFAULT; because id is the primary key, inserting an
     * existing id fails and returns false.
     */
    public boolean createNote(int id, EmotionManager.Emotions emotion, String body) {
    	EmotionManager.Emotions temp = emotion;
    	if(temp == null)
    	{
    		temp = EmotionManager.EMOTION_DEFAULT;
    	}
    	
        ContentValues values = setValue(id, temp, body);

        return mDb.insert(DATABASE_TABLE, null, values) != -1;
    }

    /**
     * Paths are not unique, so the same path can be stored more than once for a note.
     */
    public boolean createImage(String imgPath, int id){
    	ContentValues values2 = setValue(imgPath, id);

        return mDb.insert(DATABASE_TABLE2, null, values2) != -1;
        
    }
    
    public boolean deleteNote(int id) {
        return mDb.delete(DATABASE_TABLE, KEY_ID + "=" + id, null) > 0;
    }

    /**
     * The path is bound as an argument; a delete error is logged and returns false, the same
     * result as matching zero rows.
     */
    public boolean deleteImage(String imgPath, int noteID){
     	boolean check = false;
        try{
        	if(mDb.delete(DATABASE_TABLE2, KEY2_IMAGEPATH + " = ? AND " + KEY_ID + " = " + noteID, new String[]{imgPath}) > 0)
        		check = true;
        }
        catch(Exception e) {
	    	Log.e("DELETE ROW in "+ DATABASE_TABLE2 +" EXCEPTION", e.toString());
	    }
        
        return check;
    }
    
    public boolean deleteAllImageByNote(int id){
     	boolean check = false;
    	try{
        	if(mDb.delete(DATABASE_TABLE2, KEY_ID + "=" + id, null) > 0)
        		check = true;
        }
        catch(Exception e) {
	    	Log.e("DELETE ROW in "+ DATABASE_TABLE2 +" EXCEPTION", e.toString());
	    }
        
        return check;
    }
    
    /**
     * True if either table had any rows to remove.
     */
    public boolean deleteAll() { 
    	boolean check1 = false, check2 = false;
    	if(mDb.delete(DATABASE_TABLE, null, null) > 0)
    		check1 = true;
    	if(mDb.delete(DATABASE_TABLE2, null, null) > 0)
    		check2 = true;
        
        return check1 || check2;
    } 
    
    public Cursor fetchAllNotes() {

        return mDb.query(DATABASE_TABLE, new String[]{KEY_ID, KEY_EMOTION,
                KEY_BODY}, null, null, null, null, null);
    }

    /**
     * Distinct paths across all notes.
     */
    public Cursor fetchAllImageString(){
    	return mDb.query(true, DATABASE_TABLE2, new String[]{KEY2_IMAGEPATH},
    			null, null, null,null, null, null);
    }
    
    /**
     * Distinct, so a path stored twice for the note comes back once.
     */
    public Cursor fetchImageByNote(int id){
    	return mDb.query(true, DATABASE_TABLE2, new String[]{KEY2_IMAGEPATH},
    			KEY_ID + "=" + id, null,
                null, null, null, null);
    }
    
    /**
     * A non-empty cursor means the path is still stored for at least one note.
     */
    public Cursor fetchImageByPath(String imagePath){
    	return mDb.query(true, DATABASE_TABLE2, new String[]{KEY2_IMAGEPATH},
    			KEY2_IMAGEPATH + "= ?", new String[]{ imagePath },
                null, null, null, null);
    }
    
    /**
     * Ids are compared after integer division by 100. An argument of 202612 matches ids 20261200 to
     * 20261299, since 20261217 / 100 = 202612.
     */
    public Cursor fetchNoteStartWith(int yearMonth) {

        // Columns come back as id, body, emotion, a different order from fetchNote, so callers
        // should read them by name.
        return mDb.query(true, DATABASE_TABLE, new String[]{KEY_ID, KEY_BODY,
                KEY_EMOTION}, KEY_ID + "/100 = " + yearMonth, null,
                null, null, null, null);

    }
    
    public Cursor fetchNote(int id) throws SQLException {
    	
    	Cursor cursor =
            mDb.query(true, DATABASE_TABLE, new String[]{KEY_ID,
                    KEY_EMOTION, KEY_BODY}, KEY_ID + "=" + id, null,
                    null, null, null, null);
        if (cursor != null) {
            // The cursor comes back positioned on its row, or past the end when no note has this
            // id.
            cursor.moveToFirst();
        }
        
        return cursor;

    }

    /**
     * Unlike createNote, this needs a non-null emotion because setValue calls getID on it; false
     * means no row had this id.
     */
    public boolean updateNote(int id, EmotionManager.Emotions emotion, String body) {
    	ContentValues values = setValue(id, emotion, body);
        return mDb.update(DATABASE_TABLE, values, KEY_ID + "=" + id, null) > 0;
    }

    /**
     * Builds a notes row, storing the emotion by its numeric id.
     */
    private ContentValues setValue(int id, EmotionManager.Emotions emotion, String body){
    	ContentValues values = new ContentValues();
        values.put(KEY_ID, id); 
        values.put(KEY_EMOTION, emotion.getID());
        values.put(KEY_BODY, body);
        return values;
    }
    
    /**
     * Builds a table_images row; images_id is filled in by the autoincrement.
     */
    private ContentValues setValue(String imgPath, int id){
    	ContentValues values2 = new ContentValues();
        values2.put(KEY2_IMAGEPATH, imgPath);
        values2.put(KEY_ID, id);
        return values2;
    }

}
