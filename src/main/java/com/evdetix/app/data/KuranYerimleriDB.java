/*
 * Stores KuranAyet entries in a local SQLite table, "kuran_yerimleri", where every field,
 * including page, order and verse numbers, is kept as text. kayitEkle inserts an entry and
 * guncelle rewrites the row that matches the entry's id. tumKayitlar reads all rows sorted by
 * sure_adi, and the two sil methods delete one row or every row. Each public method opens a handle
 * and closes it before returning.
 */
package com.evdetix.app.data;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.evdetix.app.entity.json.KuranAyet;

import java.util.ArrayList;
import java.util.List;

public class KuranYerimleriDB extends SQLiteOpenHelper {

  //Veritabanı
    private static final String VERITABANI_ISMI = "kuran_yerimleri";
    private static final int VERITABANI_VERSION = 1;

  //Tablo
    private static final String TABLO_ISMI = "tablo";

  //Kolonlar
    private static final String ID = "_id";
    private static final String SÜRE_ADI = "sure_adi";
    private static final String SAYFA_NO = "sayfa_no";
    private static final String SIRA_NO = "sira_no";
    private static final String CUZ_NO = "cuz_no";
    private static final String SURE_NO = "sure_no";
    private static final String AYET_NO = "ayet_no";

    private static KuranYerimleriDB uniqueInstance = null;

    /**
     * Builds a new helper on every call and overwrites uniqueInstance, so callers do not share one
     * object.
     */
    public static KuranYerimleriDB getInstance(Context context){
        uniqueInstance = new KuranYerimleriDB(context);
        return uniqueInstance;
    }

    private KuranYerimleriDB(Context context) {
        super(context, VERITABANI_ISMI, null, VERITABANI_VERSION );
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // All six data columns are TEXT, so numeric fields such as page or verse number compare as
        // strings in any ORDER BY.
        String createTable = ("CREATE TABLE "+TABLO_ISMI+" ("+
                ID+" INTEGER PRIMARY KEY AUTOINCREMENT, "+
                SÜRE_ADI+" TEXT, "+
                SAYFA_NO+" TEXT, "+
                SIRA_NO+" TEXT, "+
                CUZ_NO+" TEXT, "+
                SURE_NO+" TEXT, "+
                AYET_NO+" TEXT); ");
        db.execSQL(createTable);
    }

    @Override
    public void onUpgrade(SQLiteDatabase sqliteDatabase, int oldVersion, int newVersion) {
        // A version bump drops the table and recreates it empty, so saved entries are lost.
        sqliteDatabase.execSQL("DROP TABLE IF EXISTS " + TABLO_ISMI);
        onCreate(sqliteDatabase);
    }

    /**
     * The entry's own id is not written: SQLite assigns _id, and the method returns it, or -1 if
     * the insert fails.
     */
    public long kayitEkle(KuranAyet kuranAyet) {
        SQLiteDatabase db = getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put(SÜRE_ADI, kuranAyet.getSure_adi());
        values.put(SAYFA_NO, kuranAyet.getSayfa());
        values.put(SIRA_NO, kuranAyet.getSira());
        values.put(CUZ_NO, kuranAyet.getCuz());
        values.put(SURE_NO, kuranAyet.getSureno());
        values.put(AYET_NO, kuranAyet.getAyetno());

        long id = db.insert(TABLO_ISMI, null, values);
        db.close();
        return id;
    }

    public List<KuranAyet> tumKayitlar(){
        SQLiteDatabase db = getReadableDatabase();
        String[] kolonlar = {SÜRE_ADI, SAYFA_NO, SIRA_NO, CUZ_NO, SURE_NO, AYET_NO, ID};
        // Mode 3 with true sorts ascending by sure_adi text; entries with the same name have no
        // defined order among themselves.
        Cursor cursor = getCursor(3, true, db, kolonlar);
        int i = cursor.getColumnIndex(SÜRE_ADI);
        int j = cursor.getColumnIndex(SAYFA_NO);
        int k = cursor.getColumnIndex(SIRA_NO);
        int l = cursor.getColumnIndex(CUZ_NO);
        int m = cursor.getColumnIndex(SURE_NO);
        int n = cursor.getColumnIndex(AYET_NO);
        int o = cursor.getColumnIndex(ID);

        List<KuranAyet> result = new ArrayList<>();

        for(cursor.moveToFirst() ; !cursor.isAfterLast() ; cursor.moveToNext()) {
            String sure_adi = cursor.getString(i);
            String sayfa = cursor.getString(j);
            String sira = cursor.getString(k);
            String cuz = cursor.getString(l);
            String sureno = cursor.getString(m);
            String ayetno = cursor.getString(n);
            int id = cursor.getInt(o);
            // The id is read back from _id, so returned entries can be passed to guncelle or
            // sil(long).
            KuranAyet temp = new KuranAyet(id, sure_adi, sayfa, sira, cuz,sureno,ayetno);
            result.add(temp);
        }

        cursor.close();
        db.close();
        return result;
    }

    /**
     * i picks the ORDER BY column: 1 is _id, 2 is sira_no and 3 is sure_adi. Because sira_no is
     * TEXT, mode 2 ascending puts "10" before "9". Any other i returns null.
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
                        SIRA_NO+order);
                break;
            case 3:
                cursor = db.query(TABLO_ISMI, kolonlar, null, null, null, null,
                        SÜRE_ADI+order);
                break;
        }
        return cursor;
    }

    public void sil(long id) {
        SQLiteDatabase db = getWritableDatabase();
        // Only the row whose _id equals id is removed; an unknown id changes nothing.
        db.delete(TABLO_ISMI, ID+"="+id, null);
        db.close();
    }

    public void sil() {
        SQLiteDatabase db = getWritableDatabase();
        db.delete(TABLO_ISMI, null, null);
        db.close();
    }

    /**
     * Overwrites all six columns of the row whose _id equals kuranAyet.getId(). The value returned
     * is the count of rows changed from update, not an id: 0 when no row has that id, and at most
     * 1 because _id is the primary key.
     */
    public long guncelle(KuranAyet kuranAyet) {
        SQLiteDatabase db = getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put(SÜRE_ADI, kuranAyet.getSure_adi());
        values.put(SAYFA_NO, kuranAyet.getSayfa());
        values.put(SIRA_NO, kuranAyet.getSira());
        values.put(CUZ_NO, kuranAyet.getCuz());
        values.put(SURE_NO, kuranAyet.getSureno());
        values.put(AYET_NO, kuranAyet.getAyetno());

        int id = db.update(TABLO_ISMI, values,ID+"="+kuranAyet.getId(),null);
        db.close();
        return id;
    }

}
