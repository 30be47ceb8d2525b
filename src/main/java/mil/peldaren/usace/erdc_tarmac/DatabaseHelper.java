/*
 * Manages a SQLite database with one main table of settings rows keyed by ID, plus data tables
 * created by name on demand that hold capture rows keyed by DID. The constructor fixes the file
 * name and schema version 1, and the framework calls onCreate to build the main table when the
 * file is first created. Whole-row writers use replace, which inserts or overwrites by primary
 * key, while single-column setters use update and change only a row that already exists. Every
 * writer returns false only when the database call returns -1. The readers hand back open Cursors
 * that the caller must close.
 */
package mil.peldaren.usace.erdc_tarmac;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DatabaseHelper extends SQLiteOpenHelper {
    public static final String DATABASE_NAME = "tarmac_main_database.db";
    public static final String TABLE_NAME = "tarmac_main_table";
    /**
     * Column names of the main table; onCreate spells them out literally in its SQL, so renaming a
     * constant here must be matched there.
     */
    public static final String COL_1 = "ID";
    public static final String COL_2 = "NAME";
    public static final String COL_3 = "DATETIME";
    public static final String COL_4 = "SETTINGSVALS";
    public static final String COL_5 = "TEMPUNIT";
    public static final String COL_6 = "CHECKBOXSTATES";
    public static final String COL_7 = "COLORMAPSELGLOB";
    public static final String COL_8 = "SELID";
    public static final String COL_9 = "PROJ_NOTES";
    public static final String COL_10 = "TUT_FIN";

    //DATA TABLE COL NAMES---------------------------
    public static final String D_COL1 = "DID";
    public static final String D_COL2 = "DATETIME";
    public static final String D_COL3 = "PERCDEF";
    public static final String D_COL4 = "GPSLOC";
    public static final String D_COL5 = "THUMBBM";
    public static final String D_COL6 = "THERM_URI";
    public static final String D_COL7 = "PROC_URI";
    public static final String D_COL8 = "EO_URI";
    public static final String D_COL9 = "OTSU_URI";
    public static final String D_COL10= "TEMPS_URI";
    public static final String D_COL11 = "COLORMAPSEL";
    public static final String D_COL12 = "DATATEMPUNIT";



    /**
     * Raising the version passed here makes the framework call onUpgrade on an existing file.
     */
    public DatabaseHelper(Context context) {
        super(context, DATABASE_NAME, null, 1);
    }


    @Override
    public void onCreate(SQLiteDatabase db) {
        // ID INTEGER PRIMARY KEY makes ID the row key, so a replace with an existing ID overwrites
        // that row.
        db.execSQL("create table " + TABLE_NAME +" (ID INTEGER PRIMARY KEY,NAME TEXT,DATETIME TEXT,SETTINGSVALS TEXT,TEMPUNIT INTEGER,CHECKBOXSTATES TEXT,COLORMAPSELGLOB INTEGER,SELID INTEGER,PROJ_NOTES TEXT,TUT_FIN INTEGER)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // All main-table rows are lost and the table is rebuilt empty; tables made by
        // createDataTable are not touched here.
        db.execSQL("DROP TABLE IF EXISTS "+TABLE_NAME);
        onCreate(db);
    }

    /**
     * The parameter shadows the TABLE_NAME constant, so the new table takes the caller's name; a
     * second call with the same name finds it in sqlite_master and creates nothing.
     */
    public void createDataTable(String TABLE_NAME) {
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery("select DISTINCT tbl_name from sqlite_master where tbl_name = ?", new String[]{String.valueOf(TABLE_NAME)});
        if (cursor.getCount() < 1) {
            db.execSQL("create table " + TABLE_NAME + " (DID INTEGER PRIMARY KEY,DATETIME TEXT,PERCDEF TEXT,GPSLOC TEXT,THUMBBM BLOB,THERM_URI TEXT,PROC_URI TEXT,EO_URI TEXT,OTSU_URI TEXT,TEMPS_URI TEXT,COLORMAPSEL INTEGER,DATATEMPUNIT INTEGER)");
        }
        cursor.close();
    }

    /**
     * Updates only the row whose DID equals id, and putting id into DID rewrites the key with the
     * same value; a null id produces DID=null, which matches no row.
     */
    public boolean insertThumbBM(String TABLE_NAME, Integer id, byte[] bm) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues contentValues = new ContentValues();
        contentValues.put(D_COL1,id);
        contentValues.put(D_COL5, bm);
        long result = db.update(TABLE_NAME, contentValues, "DID="+id, null);
        if(result == -1)
            return false;
        else
            return true;
    }

    public boolean insertThermUri(String TABLE_NAME, Integer id, String therm_uri) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues contentValues = new ContentValues();
        contentValues.put(D_COL1,id);
        contentValues.put(D_COL6, therm_uri);
        long result = db.update(TABLE_NAME, contentValues, "DID="+id, null);
        if(result == -1)
            return false;
        else
            return true;
    }

    public boolean insertProcUri(String TABLE_NAME, Integer id, String proc_uri) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues contentValues = new ContentValues();
        contentValues.put(D_COL1,id);
        contentValues.put(D_COL7, proc_uri);
        long result = db.update(TABLE_NAME, contentValues, "DID="+id, null);
        if(result == -1)
            return false;
        else
            return true;
    }

    public boolean insertEoUri(String TABLE_NAME, Integer id, String eo_uri) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues contentValues = new ContentValues();
        contentValues.put(D_COL1,id);
        contentValues.put(D_COL8, eo_uri);
        long result = db.update(TABLE_NAME, contentValues, "DID="+id, null);
        if(result == -1)
            return false;
        else
            return true;
    }

    public boolean insertColormapSelData(String TABLE_NAME,Integer id, int cmsel) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues contentValues = new ContentValues();
        contentValues.put(D_COL1,id);
        contentValues.put(D_COL11, cmsel);
        long result = db.update(TABLE_NAME, contentValues, "DID="+id, null);
        if(result == -1)
            return false;
        else
            return true;
    }

    /**
     * replace keyed on DID overwrites any existing row with this DID wholesale, with all twelve
     * columns supplied.
     */
    public boolean makeNewDataEntry(String TABLE_NAME, Integer id,String datetime, String percdef, String gpsloc, byte[] thumbnail, String therm_uri, String proc_uri, String eo_uri,String otsu_uri, String temps_uri, int colormapsel, int datatempunit) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues contentValues = new ContentValues();
        contentValues.put(D_COL1,id);
        contentValues.put(D_COL2, datetime);
        contentValues.put(D_COL3, percdef);
        contentValues.put(D_COL4, gpsloc);
        contentValues.put(D_COL5, thumbnail);
        contentValues.put(D_COL6, therm_uri);
        contentValues.put(D_COL7, proc_uri);
        contentValues.put(D_COL8, eo_uri);
        contentValues.put(D_COL9, otsu_uri);
        contentValues.put(D_COL10, temps_uri);
        contentValues.put(D_COL11,colormapsel);
        contentValues.put(D_COL12,datatempunit);

        long result = db.replace(TABLE_NAME, null, contentValues);
        if(result == -1)
            return false;
        else
            return true;
    }

    /**
     * Supplies all ten main columns, TUT_FIN included, so a replaced row keeps a full set of
     * values.
     */
    public boolean makeDefaultEntry(Integer id, String name,String datetime, String settingsvals, int tempunit, String checkboxstates, int colormapselglob, int selid, String proj_notes, int tut_fin) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues contentValues = new ContentValues();
        contentValues.put(COL_1,id);
        contentValues.put(COL_2, name);
        contentValues.put(COL_3, datetime);
        contentValues.put(COL_4, settingsvals);
        contentValues.put(COL_5, tempunit);
        contentValues.put(COL_6, checkboxstates);
        contentValues.put(COL_7, colormapselglob);
        contentValues.put(COL_8,selid);
        contentValues.put(COL_9,proj_notes);
        contentValues.put(COL_10,tut_fin);

        long result = db.replace(TABLE_NAME, null, contentValues);
        if(result == -1)
            return false;
        else
            return true;
    }

    /**
     * Omits TUT_FIN; since replace deletes the old row with this ID before inserting, that row's
     * TUT_FIN comes back NULL.
     */
    public boolean makeNewEntry(Integer id, String name,String datetime, String settingsvals, int tempunit, String checkboxstates, int colormapselglob, int selid, String proj_notes) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues contentValues = new ContentValues();
        contentValues.put(COL_1,id);
        contentValues.put(COL_2, name);
        contentValues.put(COL_3, datetime);
        contentValues.put(COL_4, settingsvals);
        contentValues.put(COL_5, tempunit);
        contentValues.put(COL_6, checkboxstates);
        contentValues.put(COL_7, colormapselglob);
        contentValues.put(COL_8,selid);
        contentValues.put(COL_9,proj_notes);
        long result = db.replace(TABLE_NAME, null, contentValues);
        if(result == -1)
            return false;
        else
            return true;
    }


    /**
     * SQLite column names ignore case, so id=1 matches ID and this always targets row 1; without a
     * row 1 nothing changes.
     */
    public boolean insertTutFinished(int tut_fin) {
            SQLiteDatabase db = this.getWritableDatabase();
            ContentValues contentValues = new ContentValues();
            contentValues.put(COL_10, tut_fin);
            long result = db.update(TABLE_NAME, contentValues, "id=1", null);
            if(result == -1)
                return false;
            else
                return true;
    }

    /**
     * Update only, so the row with this ID must already exist for the notes to be stored.
     */
    public boolean insertProjectNotes(Integer id, String noteStr) {


        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues contentValues = new ContentValues();
        contentValues.put(COL_9, noteStr);
        long result = db.update(TABLE_NAME, contentValues, "id="+id, null);
        if(result == -1)
            return false;
        else
            return true;
    }

    /**
     * replace with just ID, NAME and DATETIME deletes any old row with this ID, so its other
     * columns become NULL.
     */
    public boolean insertIdNameData(Integer id, String name,String datetime) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues contentValues = new ContentValues();
        contentValues.put(COL_1,id);
        contentValues.put(COL_2, name);
        contentValues.put(COL_3, datetime);
        long result = db.replace(TABLE_NAME, null, contentValues);
        if(result == -1)
            return false;
        else
            return true;
    }

    /**
     * Unlike insertIdNameData this uses update, so the other columns of an existing row are kept
     * and a missing ID changes nothing.
     */
    public boolean insertIdName(Integer id, String name) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues contentValues = new ContentValues();
        contentValues.put(COL_1,id);
        contentValues.put(COL_2, name);
        long result = db.update(TABLE_NAME, contentValues, "id="+id, null);
        if(result == -1)
            return false;
        else
            return true;
    }
    /**
     * Like the single-column setters below, this changes an existing row only, and a missing ID
     * leaves the table as it was.
     */
    public boolean insertSettingsVals(Integer id, String settingsvals) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues contentValues = new ContentValues();
        contentValues.put(COL_4, settingsvals);
        long result = db.update(TABLE_NAME, contentValues, "id="+id, null);
        if(result == -1)
            return false;
        else
            return true;
    }

    public boolean insertTempUnits(Integer id, int tempunit) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues contentValues = new ContentValues();
        contentValues.put(COL_5, tempunit);
        long result = db.update(TABLE_NAME, contentValues, "id="+id, null);
        if(result == -1)
            return false;
        else
            return true;
    }

    public boolean insertCheckboxStates(Integer id, String checkboxstates) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues contentValues = new ContentValues();
        contentValues.put(COL_6, checkboxstates);
        long result = db.update(TABLE_NAME, contentValues, "id="+id, null);
        if(result == -1)
            return false;
        else
            return true;
    }

    public boolean insertColormapSelGlob(Integer id, int colormapselglob) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues contentValues = new ContentValues();
        contentValues.put(COL_7, colormapselglob);
        long result = db.update(TABLE_NAME, contentValues, "id="+id, null);
        if(result == -1)
            return false;
        else
            return true;
    }

    public boolean insertSelID(Integer id, int selid) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues contentValues = new ContentValues();
        contentValues.put(COL_8, selid);
        long result = db.update(TABLE_NAME, contentValues, "id="+id, null);
        if(result == -1)
            return false;
        else
            return true;
    }



    /**
     * Returns a cursor over every main-table row; closing it is up to the caller.
     */
    public Cursor getAllData() {
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor res = db.rawQuery("select * from "+TABLE_NAME, null);
        return res;
    }

    /**
     * Returns null when no table of that name exists, so callers must check before reading; the
     * lookup cursor is closed here, while the returned one stays open for the caller.
     */
    public Cursor getDataTable(String TABLE_NAME) {
        Cursor res = null;
        String selectquery = "SELECT name FROM sqlite_master WHERE type='table' AND name=?";
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor tables = db.rawQuery(selectquery, new String[]{String.valueOf(TABLE_NAME)});
        if(tables.getCount()>0)
            res = db.rawQuery("select * from "+TABLE_NAME, null);
        tables.close();
        return res;
    }

}
