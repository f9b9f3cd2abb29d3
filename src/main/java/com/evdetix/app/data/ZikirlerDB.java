/*
 * Stores zikir records in one local SQLite table through SQLiteOpenHelper, mapping each Zikir
 * object to one row and back. kayitEkle inserts a new row with its current count at 0 and tur at
 * 1. guncelle overwrites every column of the row whose _id matches the object's id. The two sil
 * overloads delete one row or all rows, and tumKayitlar reads every row sorted by name through
 * getCursor. Each public method opens the database, does one operation and closes it before
 * returning, so no connection is held between calls.
 */
package com.evdetix.app.data;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.evdetix.app.entity.json.Zikir;

import java.util.ArrayList;
import java.util.List;

public class ZikirlerDB extends SQLiteOpenHelper {
    /**
     * Set to the helper built by the most recent getInstance call.
     */
    private static ZikirlerDB uniqueInstance = null;

    //Veritabanı adımız
    private static final  String VERITABANI_ISMI = "zikirler";
    //Başlangıçta 1 diyelim, veritabanı sürüm numarası belirler.
    private static final int VERITABANI_VERSION = 1;

    //Tablo adı
    private static final String TABLO_ISMI = "tablo";
    //Tablodaki sütun isimleri
    private static final String ID = "_id";
    private static final String ADI = "adi";
    private static final String TOPLAM_SAYI = "toplam_sayi";
    private static final String CURRENT_SAYI = "current_sayi";
    private static final String TUR = "tur";
    private static final String TURKCE_OKUNUSU = "turkce_okunusu";
    private static final String TURKCE_MEALI = "turkce_meali";
    private static final String ARAPCASI = "arapcasi";
    private static final String DATE = "date";

    /**
     * Builds a new helper from the given context on every call and records it in uniqueInstance
     * before returning it.
     */
    public static ZikirlerDB getInstance(Context context){
        uniqueInstance = new ZikirlerDB(context);
        return uniqueInstance;
    }

    /**
     * Private, so instances come only through getInstance; the null argument selects SQLite's
     * default cursor factory.
     */
    private ZikirlerDB(Context context) {
        //Üstteki değikenleri kullanarak süper sınıfın (SQLiteOpenHelper sınıfının)
        //yapıcı metodunu çağırıyoruz. Süper sınıfın yapıcı metodu neyi bekliyor
        //ise onu veriyoruz.
        super(context, VERITABANI_ISMI, null, VERITABANI_VERSION);
    }

    /**
     * Runs when the database file does not yet exist; because _id uses AUTOINCREMENT, ids of
     * deleted rows are not handed out again.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        //Kullanılacak tabloyu yaratma komutu.
        db.execSQL("CREATE TABLE " +
                TABLO_ISMI + " (" +
                ID + " INTEGER PRIMARY KEY AUTOINCREMENT, " +
                ADI + " TEXT, " +
                TOPLAM_SAYI + " INTEGER, " +
                CURRENT_SAYI + " INTEGER, " +
                TUR + " INTEGER, " +
                TURKCE_OKUNUSU  + " TEXT, " +
                TURKCE_MEALI + " TEXT, " +
                ARAPCASI + " TEXT, " +
                DATE + " TEXT); ");
    }

    /**
     * Runs only when VERITABANI_VERSION is raised above the version stored on the device; dropping
     * the table loses every saved row before onCreate rebuilds it empty.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        //Eski veritabanını silen komut.
        db.execSQL("DROP TABLE IF EXISTS " + TABLO_ISMI);
        //Fonksiyonu tekrar çağırıyoruz ki yeni veritabanımız oluşsun.
        onCreate(db);
    }

    //Kayıt ekleme
    public long kayitEkle(Zikir zikir) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(ADI, zikir.getZikir_adi());
        values.put(TOPLAM_SAYI, zikir.getZikir_sayisi());
        // A new record always starts with current_sayi 0 and tur 1, whatever the Zikir object
        // holds for those values.
        values.put(CURRENT_SAYI, 0);
        values.put(TUR, 1);
        values.put(TURKCE_OKUNUSU, zikir.getTurkce_okunusu());
        values.put(TURKCE_MEALI, zikir.getTurkce_meali());
        values.put(ARAPCASI, zikir.getArapcasi());
        values.put(DATE, zikir.getDate());

        //Ekleme işlemini gerçekleştiriyoruz
        long id = db.insert(TABLO_ISMI, null, values);
        // insert has already returned the new rowid, or -1 if the row could not be written, so
        // closing here does not change the result.
        db.close();
        return id;
    }
    //Tablodaki tüm kayıtları alma
    public List<Zikir> tumKayitlar() {
        SQLiteDatabase db = this.getReadableDatabase();
        // Columns are looked up by name below, so the order of this array does not matter to the
        // reads.
        String [] kolonlar = new String[] {ADI, TOPLAM_SAYI, CURRENT_SAYI, TUR, TURKCE_OKUNUSU, TURKCE_MEALI, ARAPCASI, DATE, ID};
        // Sort mode 2 orders by adi ascending; SQLite compares TEXT with its default binary
        // collation, so "Zeki" sorts before "ahmet" because 'Z' (90) is below 'a' (97).
        Cursor cursor = getCursor(2, true, db, kolonlar);
        // Every name looked up here is in kolonlar, so none of these indexes is -1.
        int indexAdi = cursor.getColumnIndex(ADI);
        int indexToplamSayi = cursor.getColumnIndex(TOPLAM_SAYI);
        int indexCurrentSayi = cursor.getColumnIndex(CURRENT_SAYI);
        int indexTur = cursor.getColumnIndex(TUR);
        int indexTurkceOkunusu = cursor.getColumnIndex(TURKCE_OKUNUSU);
        int indexTurkceMeali = cursor.getColumnIndex(TURKCE_MEALI);
        int indexArapcasi = cursor.getColumnIndex(ARAPCASI);
        int indexDate = cursor.getColumnIndex(DATE);
        int indexId = cursor.getColumnIndex(ID);

        List<Zikir> gelenKayitlar = new ArrayList<>();
        // On an empty table moveToFirst finds no row and isAfterLast is already true, so the body
        // never runs and an empty list is returned.
        for(cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext()) {
            String adi = cursor.getString(indexAdi);
            int toplamSayi = cursor.getInt(indexToplamSayi);
            int currentSayi = cursor.getInt(indexCurrentSayi);
            int tur = cursor.getInt(indexTur);
            String turkceOkunusu = cursor.getString(indexTurkceOkunusu);
            String turkceMeali = cursor.getString(indexTurkceMeali);
            String arapcasi = cursor.getString(indexArapcasi);
            String date = cursor.getString(indexDate);
            int id = cursor.getInt(indexId);

            // toplamSayi is read as an int and passed on as a String through String.valueOf, so 33
            // becomes "33".
            Zikir zikir = new Zikir(id, date,currentSayi, tur, adi, String.valueOf(toplamSayi), turkceOkunusu, turkceMeali, arapcasi);
            gelenKayitlar.add(zikir);
        }
        cursor.close();
        db.close();
        return gelenKayitlar;
    }

    /**
     * Builds the ORDER BY clause from the column chosen by siralama and the direction from ASC, so
     * siralama 3 with ASC false gives "turkce_okunusu desc"; any siralama other than 1, 2 or 3
     * returns null.
     */
    private Cursor getCursor(int siralama, boolean ASC, SQLiteDatabase db, String[] kolonlar) {
    	String siralamaTipi;

        if (ASC == true) {
            siralamaTipi = " asc";
        } else {
            siralamaTipi = " desc";
        }

        Cursor cursor=null;
        switch (siralama){
            case 1:
                //id'ye göre sıralama
                cursor = db.query(TABLO_ISMI, kolonlar, null, null,null, null, ID+siralamaTipi);
                break;
            case 2:
                //ada göre sıralama
                cursor = db.query(TABLO_ISMI, kolonlar, null, null,null, null, ADI+siralamaTipi);
                break;
            case 3:
                //türkçe okunuşa göre sıralama
                cursor = db.query(TABLO_ISMI, kolonlar, null, null,null, null, TURKCE_OKUNUSU+siralamaTipi);
                break;
        }
        return cursor;
    }

    //kayıt silme
    public void sil(long id){
        SQLiteDatabase db = this.getWritableDatabase();
        // id is a long, so the clause is a plain number such as "_id=42"; an id with no matching
        // row deletes nothing.
        String where = ID + "=" + id;
        db.delete(TABLO_ISMI, where, null);
        db.close();
    }
    /**
     * A null where clause makes delete remove every row; the table and its AUTOINCREMENT counter
     * remain.
     */
    public void sil(){
        SQLiteDatabase db = this.getWritableDatabase();
        db.delete(TABLO_ISMI, null, null);
        db.close();
    }

    //Kayıt güncelleme
    public long guncelle(Zikir dosya) {
        // Unlike kayitEkle, this writes current_sayi and tur from the object, so changed values of
        // those two columns are saved here.
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(ADI, dosya.getZikir_adi());
        values.put(TOPLAM_SAYI, dosya.getZikir_sayisi());
        values.put(CURRENT_SAYI, dosya.getCurrent_sayi());
        values.put(TUR, dosya.getTur());
        values.put(TURKCE_OKUNUSU, dosya.getTurkce_okunusu());
        values.put(TURKCE_MEALI, dosya.getTurkce_meali());
        values.put(ARAPCASI, dosya.getArapcasi());
        values.put(DATE, dosya.getDate());

        // update returns the number of rows changed: 0 when no row has the object's _id, and at
        // most 1 because _id is the primary key.
        long id = db.update(TABLO_ISMI, values, ID + "=" + dosya.getId(), null);
        db.close();
        return id;
    }

}
