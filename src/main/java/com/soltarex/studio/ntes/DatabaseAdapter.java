/*
 * Keeps saved trains (name, number, route, source, destination) in one local SQLite table and
 * reads or deletes them by train number. DatabaseAdapter wraps DatabaseHelper, which creates the
 * TRAIN_ROUTE table when the database is first opened and drops and recreates it on a version
 * change. insertData adds a row only if its number is not stored yet, getAllData returns every row
 * in query order, and deleteData removes every row with a given number. Each method opens the
 * database through the helper, and insertData and getAllData close it before returning.
 */
package com.soltarex.studio.ntes;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.widget.Toast;

import java.util.ArrayList;

import my_list.TrainList;

public class DatabaseAdapter {
    Context context;
    DatabaseHelper databaseHelper;

    /**
     * Creating the helper does not open the database; that happens on the first
     * getWritableDatabase call in a method below.
     */
    DatabaseAdapter(Context context)
    {
        this.context = context;
        databaseHelper = new DatabaseHelper(context);
    }



    public long insertData(String name, String number, String route, String source, String dest)
    {
        // Stays -1 when the number already exists; SQLiteDatabase.insert also returns -1 when the
        // insert fails.
        long rowId = -1;
        SQLiteDatabase database = databaseHelper.getWritableDatabase();

        ContentValues contentValues = new ContentValues();
        contentValues.put(DatabaseHelper.NAME,name);
        contentValues.put(DatabaseHelper.NUMBER,number);
        contentValues.put(DatabaseHelper.ROUTE,route);
        contentValues.put(DatabaseHelper.SOURCE,source);
        contentValues.put(DatabaseHelper.DEST,dest);

        String[] columns = {DatabaseHelper.NAME,DatabaseHelper.NUMBER,DatabaseHelper.ROUTE,DatabaseHelper.SOURCE,DatabaseHelper.DEST};
        // Reads every row, and the duplicate check is then done in Java by scanning the cursor.
        Cursor cursor = database.query(DatabaseHelper.TABLE_NAME,columns,null,null,null,null,null);
        int cursorCount = cursor.getCount();
        if(cursorCount > 0)
        {
            // only insert when no row with this train number exists yet
            boolean numberIsNew = true;
            while(cursor.moveToNext())
            {
                // Index 1 is Number because of the columns array order; the comparison is exact,
                // so "123" and " 123" count as different trains.
                if(cursor.getString(1).equals(number))
                    numberIsNew = false;
            }
            if(numberIsNew)
                rowId = database.insert(DatabaseHelper.TABLE_NAME,number,contentValues);
        }

        else
            rowId = database.insert(DatabaseHelper.TABLE_NAME,number,contentValues);

        cursor.close();
        database.close();
        return rowId;

    }
    public ArrayList<TrainList> getAllData()
    {
        ArrayList<TrainList> trainLists = new ArrayList<>();
        SQLiteDatabase database = databaseHelper.getWritableDatabase();

        String[] columns = {DatabaseHelper.NAME,DatabaseHelper.NUMBER,DatabaseHelper.ROUTE,DatabaseHelper.SOURCE,DatabaseHelper.DEST};

        Cursor cursor = database.query(DatabaseHelper.TABLE_NAME,columns,null,null,null,null,null);
        int cursorCount = cursor.getCount();
        if(cursorCount > 0)
        {
            // moveToFirst before the do-while is guarded by the count check, since reading from an
            // empty cursor would throw.
            cursor.moveToFirst();
            do
            {
                // Indices 0 to 4 follow the columns array: name, number, route, source, dest.
                trainLists.add(new TrainList(cursor.getString(0),cursor.getString(1),cursor.getString(2),cursor.getString(3),cursor.getString(4)));
            }while(cursor.moveToNext());

        }
        cursor.close();
        database.close();
        return trainLists;
    }

    public int deleteData(String number)
    {
        SQLiteDatabase sqLiteDatabase = databaseHelper.getWritableDatabase();
        String[] where_values = {number};
        String where = DatabaseHelper.NUMBER +"=?";
        // Returns how many rows were deleted, 0 when the number is not stored.
        return sqLiteDatabase.delete(DatabaseHelper.TABLE_NAME,where,where_values);
    }

    static class DatabaseHelper extends SQLiteOpenHelper
    {
        /**
         * Raising this value makes onUpgrade run, which drops the table and every saved train with
         * it.
         */
        private static final int DATABASE_VERSION = 1;
        private static final String DATABASE_NAME = "database";
        private static final String TABLE_NAME = "TRAIN_ROUTE";
        private static final String NAME = "Name";
        private static final String NUMBER = "Number";
        private static final String ROUTE = "Route";
        private static final String SOURCE = "Source";
        private static final String DEST = "Dest";
        /**
         * The table has no key or unique constraint; a unique Number comes only from the check in
         * insertData.
         */
        private static final String sql = "CREATE TABLE "+TABLE_NAME+" (Name VARCHAR,Number VARCHAR,Route VARCHAR,Source VARCHAR,Dest VARCHAR);";


        private Context context;

        public DatabaseHelper(Context context) {
            super(context, DATABASE_NAME, null, DATABASE_VERSION);
            this.context = context;
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            try {
                db.execSQL(sql);
            }catch (SQLException e)
            {
                // Failures are reported as a toast and not rethrown.
                Toast.makeText(context,""+e,Toast.LENGTH_SHORT).show();
            }

        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            // An upgrade keeps no data: the table is dropped and onCreate builds an empty one.
            String drop_sql = "DROP TABLE IF EXISTS "+TABLE_NAME;
            try {
               db.execSQL(drop_sql);
                onCreate(db);
            }catch (SQLException e)
            {
                Toast.makeText(context,""+e,Toast.LENGTH_SHORT).show();
            }
        }

    }
}
