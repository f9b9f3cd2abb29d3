/*
 * Keeps Setting rows in a local SQLite table, "ayarlar", where each row has a text key, an integer
 * value and a string value. duzenle upserts a key with an int or a string, and getSetting reads a
 * key, first seeding it with the given default when absent. Both rely on kayitEkle for that
 * insert. tumKayitlar lists every row by key, and sil deletes one row or all rows. Every public
 * method opens and closes its own handle.
 */
package com.evdetix.app.data;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.evdetix.app.entity.Setting;

import java.util.ArrayList;
import java.util.List;

public class SettingDB extends SQLiteOpenHelper {

  //Veritabanı
    private static final String VERITABANI_ISMI = "ayarlar";
    private static final int VERITABANI_VERSION = 1;

  //Tablo
    private static final String TABLO_ISMI = "tablo";

  //Kolonlar
    private static final String ID = "_id";
    private static final String KEY_COLUMN = "_key";
    private static final String VALUE_INT_COLUMN = "_value_int";
    private static final String VALUE_STR_COLUMN = "_value_str";

    /**
     * Returns a new helper on every call; no instance is kept.
     */
    public static SettingDB getInstance(Context context){
        return new SettingDB(context);
    }

    private SettingDB(Context context) {
        super(context, VERITABANI_ISMI, null, VERITABANI_VERSION );
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // _key has no UNIQUE constraint; the lookup methods query by key and loop over every
        // matching row.
        String createTable = ("CREATE TABLE "+TABLO_ISMI+" ("+
                ID+" INTEGER PRIMARY KEY AUTOINCREMENT, "+
                KEY_COLUMN+" TEXT, "+
                VALUE_INT_COLUMN+" INTEGER, "+
                VALUE_STR_COLUMN +" TEXT); ");
        db.execSQL(createTable);
    }

    /**
     * Upserts sKey with a string. For example, duzenle("a", "x") on an empty table inserts a row
     * through kayitEkle, queries it again, and sets _value_int to 0 and _value_str to "x".
     */
    public void duzenle(String sKey, String sValue) {
        SQLiteDatabase db = getWritableDatabase();

        //eğer bulamazsa yukarıdakiyle ekle
        Cursor c = db.rawQuery("SELECT * FROM " + TABLO_ISMI + " WHERE " + KEY_COLUMN + " = ?", new String[]{String.valueOf(sKey)});
        if(c.getCount()==0) {
            c.close();
            kayitEkle(new Setting(sKey,sValue));

            // The insert runs on kayitEkle's own handle, which it closes, so db is closed here and
            // a fresh handle is taken before the key is queried again to find the new row.
            db.close();
            db = getReadableDatabase();
            c = db.rawQuery("SELECT * FROM " + TABLO_ISMI + " WHERE " + KEY_COLUMN + " = ?", new String[]{String.valueOf(sKey)});
        }

        if(c.moveToFirst()) {
            do {
                ContentValues icerik = new ContentValues();
                icerik.put(ID, c.getInt(c.getColumnIndex(ID)));
                icerik.put(KEY_COLUMN, sKey);
                icerik.put(VALUE_INT_COLUMN, 0);
                icerik.put(VALUE_STR_COLUMN, sValue);

                // Each matching row is rewritten by its own _id, with the _id put back unchanged,
                // so duplicates of the key all end up with the same values.
                db.update(TABLO_ISMI, icerik, ID + " = ?",
                        new String[]{String.valueOf(c.getInt(c.getColumnIndex(ID)))});
            } while (c.moveToNext());
        }

        c.close();
        db.close();
    }

    /**
     * Same upsert as the string overload, but it stores iValue and sets _value_str to "". For
     * example, duzenle("n", 3) leaves every "n" row with 3 and "".
     */
    public void duzenle(String sKey, int iValue) {
        SQLiteDatabase db = getWritableDatabase();

        //eğer bulamazsa yukarıdakiyle ekle
        Cursor c = db.rawQuery("SELECT * FROM " + TABLO_ISMI + " WHERE " + KEY_COLUMN + " = ?", new String[]{String.valueOf(sKey)});
        if(c.getCount()==0) {
            c.close();
            kayitEkle(new Setting(sKey,iValue));

            db.close();
            db = getReadableDatabase();
            c = db.rawQuery("SELECT * FROM " + TABLO_ISMI + " WHERE " + KEY_COLUMN + " = ?", new String[]{String.valueOf(sKey)});
        }

        if(c.moveToFirst()) {
            do {
                ContentValues val = new ContentValues();
                val.put(ID, c.getInt(c.getColumnIndex(ID)));
                val.put(KEY_COLUMN, sKey);
                val.put(VALUE_INT_COLUMN, iValue);
                val.put(VALUE_STR_COLUMN, "");

                db.update(TABLO_ISMI, val, ID + " = ?",
                        new String[]{String.valueOf(c.getInt(c.getColumnIndex(ID)))});
            } while (c.moveToNext());
        }

        c.close();
        db.close();
    }

    /**
     * Reads sKey, first seeding it with sValue when absent, so the first call returns the row
     * built from the default and later calls return what is stored, ignoring sValue. If several
     * rows share the key, sys is overwritten on each pass and the last row read is returned; null
     * comes back only if the second query finds nothing.
     */
    public Setting getSetting(String sKey, String sValue) {
        SQLiteDatabase db = getReadableDatabase();

        //eğer bulamazsa yukarıdakiyle ekle
        Cursor c = db.rawQuery("SELECT * FROM "+TABLO_ISMI+" WHERE "+KEY_COLUMN+" = ?", new String[]{String.valueOf(sKey)});
        if(c.getCount()==0) {
            c.close();
            kayitEkle(new Setting(sKey, sValue));

            db.close();
            db = getReadableDatabase();
            c = db.rawQuery("SELECT * FROM " + TABLO_ISMI + " WHERE " + KEY_COLUMN + " = ?", new String[]{String.valueOf(sKey)});
        }

        Setting sys = null;
        if(c.moveToFirst()) {
            do {

                int i = c.getColumnIndex(KEY_COLUMN);
                int j = c.getColumnIndex(VALUE_INT_COLUMN);
                int k = c.getColumnIndex(VALUE_STR_COLUMN);
                int l = c.getColumnIndex(ID);

                String key = c.getString(i);
                int value_int = c.getInt(j);
                String value_str = c.getString(k);
                int id = c.getInt(l);
                sys = new Setting(id, key, value_int, value_str);
            } while (c.moveToNext());
        }

        c.close();
        db.close();
        return sys;
    }

    /**
     * Same lookup as the string overload, but a missing key is seeded from new Setting(sKey,
     * iValue) before being read back.
     */
    public Setting getSetting(String sKey, int iValue) {
        SQLiteDatabase db = getReadableDatabase();

        //eğer bulamazsa yukarıdakiyle ekle
        Cursor c = db.rawQuery("SELECT * FROM "+TABLO_ISMI+" WHERE "+KEY_COLUMN+" = ?", new String[]{String.valueOf(sKey)});
        if(c.getCount()==0) {
            c.close();
            kayitEkle(new Setting(sKey, iValue));

            db.close();
            db = getReadableDatabase();
            c = db.rawQuery("SELECT * FROM " + TABLO_ISMI + " WHERE " + KEY_COLUMN + " = ?", new String[]{String.valueOf(sKey)});
        }

        Setting sys = null;
        if(c.moveToFirst()) {
            do {

                int i = c.getColumnIndex(KEY_COLUMN);
                int j = c.getColumnIndex(VALUE_INT_COLUMN);
                int k = c.getColumnIndex(VALUE_STR_COLUMN);
                int l = c.getColumnIndex(ID);

                String key = c.getString(i);
                int value_int = c.getInt(j);
                String value_str = c.getString(k);
                int id = c.getInt(l);
                sys = new Setting(id, key, value_int, value_str);
            } while (c.moveToNext());
        }

        c.close();
        db.close();
        return sys;
    }

    @Override
    public void onUpgrade(SQLiteDatabase sqliteDatabase, int oldVersion, int newVersion) {
        // A version bump drops the table and recreates it empty, so stored settings are lost.
        sqliteDatabase.execSQL("DROP TABLE IF EXISTS " + TABLO_ISMI);
        onCreate(sqliteDatabase);
    }

    /**
     * _id comes from AUTOINCREMENT and the new id is not returned; duzenle and getSetting find the
     * row again by querying its key.
     */
    private void kayitEkle(Setting sys) {
        SQLiteDatabase db = getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put(KEY_COLUMN, sys.getKey());
        values.put(VALUE_INT_COLUMN, sys.getValue_int());
        values.put(VALUE_STR_COLUMN, sys.getValue_str());

        db.insert(TABLO_ISMI, null, values);
        db.close();
    }

    public List<Setting> tumKayitlar(){
        SQLiteDatabase db = getReadableDatabase();
        String[] kolonlar = {KEY_COLUMN, VALUE_INT_COLUMN, VALUE_STR_COLUMN, ID};
        // Mode 2 with true orders rows ascending by _key text.
        Cursor cursor = getCursor(2, true, db, kolonlar);
        int i = cursor.getColumnIndex(KEY_COLUMN);
        int j = cursor.getColumnIndex(VALUE_INT_COLUMN);
        int k = cursor.getColumnIndex(VALUE_STR_COLUMN);
        int l = cursor.getColumnIndex(ID);

        List<Setting> result = new ArrayList<>();

        for(cursor.moveToFirst() ; !cursor.isAfterLast() ; cursor.moveToNext()) {
            String key = cursor.getString(i);
            int value_int = cursor.getInt(j);
            String value_str = cursor.getString(k);
            int id = cursor.getInt(l);
            Setting temp = new Setting(id, key, value_int, value_str);
            result.add(temp);
        }

        cursor.close();
        db.close();
        return result;
    }

    /**
     * i picks the ORDER BY column: 1 is _id, 2 is _key, 3 is _value_int and 4 is _value_str. b
     * true gives ascending order, and any other i returns null.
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
                        KEY_COLUMN+order);
                break;
            case 3:
                cursor = db.query(TABLO_ISMI, kolonlar, null, null, null, null,
                        VALUE_INT_COLUMN+order);
                break;
            case 4:
                cursor = db.query(TABLO_ISMI, kolonlar, null, null, null, null,
                        VALUE_STR_COLUMN+order);
                break;
        }
        return cursor;
    }

    public void sil(long id) {
        SQLiteDatabase db = getWritableDatabase();
        // Removes only the row with that _id; an unknown id changes nothing.
        db.delete(TABLO_ISMI, ID+"="+id, null);
        db.close();
    }

    public void sil() {
        SQLiteDatabase db = getWritableDatabase();
        // A null WHERE clause deletes every setting, so the next getSetting call for a key inserts
        // its default again.
        db.delete(TABLO_ISMI, null, null);
        db.close();
    }
}
