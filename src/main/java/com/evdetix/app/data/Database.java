/*
 * Stores Kaza records in a local SQLite table, named "kazalar", that holds an id, an integer
 * prayer code and date text, and turns the rows back into Kaza objects. kayitEkle writes one row,
 * and tumKayitlar reads all rows through getCursor, ordered by prayer code. The two sil methods
 * delete one row or every row. Each public method opens its own handle and closes it before
 * returning.
 */
package com.evdetix.app.data;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.evdetix.app.entity.Kaza;
import com.evdetix.app.enums.HangiNamaz;

import java.util.ArrayList;
import java.util.List;

public class Database extends SQLiteOpenHelper {

  //Veritabanı
    private static final String VERITABANI_ISMI = "kazalar";
    private static final int VERITABANI_VERSION = 1;

  //Tablo
    private static final String TABLO_ISMI = "tablo";

  //Kolonlar
    private static final String ID = "_id";
    private static final String KAZA_COLUMN = "kaza";
    private static final String DATE_COLUMN = "date";

    private static Database uniqueInstance = null;

    /**
     * Builds a new helper on every call and overwrites uniqueInstance with it, so each caller gets
     * its own object on the same database file.
     */
    public static Database getInstance(Context context){
        uniqueInstance = new Database(context);
        return uniqueInstance;
    }

    private Database(Context context) {
        super(context, VERITABANI_ISMI, null, VERITABANI_VERSION );
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // _id is filled by AUTOINCREMENT, so kayitEkle never writes the Kaza's own id; the prayer
        // is stored as its integer value.
        String createTable = ("CREATE TABLE "+TABLO_ISMI+" ("+
                ID+" INTEGER PRIMARY KEY AUTOINCREMENT, "+
                KAZA_COLUMN+" INTEGER, "+
                DATE_COLUMN+" TEXT); ");
        db.execSQL(createTable);
    }

    @Override
    public void onUpgrade(SQLiteDatabase sqliteDatabase, int oldVersion, int newVersion) {
        // Raising VERITABANI_VERSION drops the table and recreates it empty, so stored rows are
        // lost.
        sqliteDatabase.execSQL("DROP TABLE IF EXISTS " + TABLO_ISMI);
        onCreate(sqliteDatabase);
    }

    public long kayitEkle(Kaza kaza) {
        SQLiteDatabase db = getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put(KAZA_COLUMN, kaza.getHangiNamaz().getValue());
        values.put(DATE_COLUMN, kaza.getDate());

        // Returns the new row's _id, or -1 if SQLite rejects the insert.
        long id = db.insert(TABLO_ISMI, null, values);
        db.close();
        return id;
    }

    public List<Kaza> tumKayitlar(){
        SQLiteDatabase db = getReadableDatabase();
        String[] kolonlar = {KAZA_COLUMN, DATE_COLUMN, ID};
        // Mode 2 with true sorts by the kaza code ascending, so rows come grouped by prayer, not
        // in insertion order.
        Cursor cursor = getCursor(2, true, db, kolonlar);
        int i = cursor.getColumnIndex(KAZA_COLUMN);
        int j = cursor.getColumnIndex(DATE_COLUMN);
        int k = cursor.getColumnIndex(ID);

        List<Kaza> result = new ArrayList<>();

        for(cursor.moveToFirst() ; !cursor.isAfterLast() ; cursor.moveToNext()) {
            HangiNamaz hangiNamaz;
            // Maps the stored code back to the enum. Codes 1 to 6 each have their own case, and
            // any other value, such as 0 or 7, is read as SABAH_NAMAZI, so a getValue() outside 1
            // to 6 does not read back as written.
            switch (cursor.getInt(i)){
                case 1:
                    hangiNamaz = HangiNamaz.SABAH_NAMAZI;
                    break;
                case 2:
                    hangiNamaz = HangiNamaz.OGLE_NAMAZI;
                    break;
                case 3:
                    hangiNamaz = HangiNamaz.IKINDI_NAMAZI;
                    break;
                case 4:
                    hangiNamaz = HangiNamaz.AKSAM_NAMAZI;
                    break;
                case 5:
                    hangiNamaz = HangiNamaz.YATSI_NAMAZI;
                    break;
                case 6:
                    hangiNamaz = HangiNamaz.VITR_NAMAZI;
                    break;
                default:
                    hangiNamaz = HangiNamaz.SABAH_NAMAZI;
                    break;
            }
            String date = cursor.getString(j);
            int id = cursor.getInt(k);
            Kaza temp = new Kaza(id, hangiNamaz, date);
            result.add(temp);
        }

        cursor.close();
        db.close();
        return result;
    }

    /**
     * i picks the ORDER BY column: 1 is _id, 2 is kaza and 3 is date. b true gives ascending
     * order, and any other i leaves the cursor null.
     */
    private Cursor getCursor(int i, boolean b, SQLiteDatabase db, String[] kolonlar) {
        String order = b ? " asc" : " desc";
        Cursor cursor = null;
        switch (i){
            case 1:
                cursor = db.query(TABLO_ISMI, kolonlar, null, null, null, null,
                        ID+order);
                break;
            case 2:
                cursor = db.query(TABLO_ISMI, kolonlar, null, null, null, null,
                        KAZA_COLUMN+order);
                break;
            case 3:
                cursor = db.query(TABLO_ISMI, kolonlar, null, null, null, null,
                        DATE_COLUMN+order);
                break;
        }
        return cursor;
    }

    public void sil(long id) {
        SQLiteDatabase db = getWritableDatabase();
        // The long id is concatenated into the WHERE clause; an id that matches no row deletes
        // nothing.
        db.delete(TABLO_ISMI, ID+"="+id, null);
        db.close();
    }

    public void sil() {
        SQLiteDatabase db = getWritableDatabase();
        // A null WHERE clause removes every row but keeps the table.
        db.delete(TABLO_ISMI, null, null);
        db.close();
    }
}
