package com.soltarex.studio.ntes;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;

import my_list.PNRList;

/**
 * Stores the recently searched PNR numbers in the PNR table of a local SQLite database of their
 * own.
 */
public class PNRDatabaseAdapter {
    Context context;
    PNRHelper pnrHelper;

    PNRDatabaseAdapter(Context context)
    {
        this.context = context;
        pnrHelper = new PNRHelper(context);
    }

    /**
     * Returns the new row id, or -1 when the PNR is stored already or the insert fails.
     */
    public long insertData(String pnr)
    {
        long rowId = -1;
        SQLiteDatabase database = pnrHelper.getWritableDatabase();
        Cursor cursor = database.query(PNRHelper.TABLE_NAME, new String[]{PNRHelper.PNR}, PNRHelper.PNR + "=?", new String[]{pnr}, null, null, null);
        if (cursor.getCount() == 0)
        {
            ContentValues contentValues = new ContentValues();
            contentValues.put(PNRHelper.PNR, pnr);
            rowId = database.insert(PNRHelper.TABLE_NAME, null, contentValues);
        }
        cursor.close();
        database.close();
        return rowId;
    }

    /**
     * Returns every stored PNR in stored order, or an empty list.
     */
    public ArrayList<PNRList> getAllData()
    {
        ArrayList<PNRList> pnrLists = new ArrayList<>();
        SQLiteDatabase database = pnrHelper.getWritableDatabase();
        Cursor cursor = database.query(PNRHelper.TABLE_NAME, new String[]{PNRHelper.PNR}, null, null, null, null, null);
        while (cursor.moveToNext())
        {
            pnrLists.add(new PNRList(cursor.getString(0)));
        }
        cursor.close();
        return pnrLists;
    }

    /**
     * Removes the given PNR and returns how many rows were removed.
     */
    public int deleteData(String pnr)
    {
        SQLiteDatabase database = pnrHelper.getWritableDatabase();
        return database.delete(PNRHelper.TABLE_NAME, PNRHelper.PNR + "=?", new String[]{pnr});
    }

    static class PNRHelper extends SQLiteOpenHelper
    {
        private static final int DATABASE_VERSION = 1;
        private static final String DATABASE_NAME = "pnr_database";
        private static final String TABLE_NAME = "PNR";
        private static final String PNR = "Pnr";

        public PNRHelper(Context context) {
            super(context, DATABASE_NAME, null, DATABASE_VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            db.execSQL("CREATE TABLE " + TABLE_NAME + " (" + PNR + " VARCHAR);");
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME);
            onCreate(db);
        }
    }
}
