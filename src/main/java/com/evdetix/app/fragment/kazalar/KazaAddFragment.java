/*
 * A full-screen dialog that adds missed-prayer (Kaza) records for each day of a chosen date range.
 * Two date pickers, both capped at today, store the start and end dates in int fields and write
 * them as text; saving asks for confirmation, then checks that both dates are set, that the start
 * is strictly earlier than the end, and that at least one prayer box is checked. getDates expands
 * the range day by day, and getKazaListWrite adds one Kaza for each day and each checked prayer
 * unless kazaListAll already holds the same prayer on the same date. The KazaSave task writes the
 * new records with a progress dialog, then refreshes the parent KazalarFragment and closes this
 * dialog.
 */
package com.evdetix.app.fragment.kazalar;

import android.app.ActionBar;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.evdetix.app.R;
import com.evdetix.app.data.Database;
import com.evdetix.app.entity.Kaza;
import com.evdetix.app.enums.HangiNamaz;
import com.evdetix.app.net.Utility;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class KazaAddFragment extends DialogFragment {
    private Context mContext;
    private String TAG = "KazaAddFragment";

    /**
     * The start date fields are set only by the start picker, with the month stored 1-based; they
     * stay 0 until a date is picked, and the save flow checks the date text first.
     */
    private int baslangic_day;
    private int baslangic_month;
    private int baslangic_year;
    private int bitis_day;
    private int bitis_month;
    private int bitis_year;

    /**
     * kazaListAll holds the existing records and is used only for the duplicate check; kazaList is
     * rebuilt on each confirmed save with the records to insert.
     */
    private List<Kaza> kazaListAll;
    private List<Kaza> kazaList;

    /**
     * Receives updateList once the save task finishes.
     */
    private KazalarFragment kazalarFragment;

    public KazaAddFragment(){

    }

    /**
     * This is the only constructor that supplies the existing records; the empty one leaves them
     * null, and onCreateView then dismisses the dialog.
     */
    public KazaAddFragment(List<Kaza> kazaList, KazalarFragment kazalarFragment){
        this.kazaListAll = kazaList;
        this.kazalarFragment = kazalarFragment;
    }

    @Override
    public void onStart() {
        super.onStart();
        // The dialog's window exists by onStart, so this is where it is stretched to fill the
        // screen in both directions.
        getDialog().getWindow().setLayout(ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.MATCH_PARENT);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // A dialog the system re-creates has no existing records nor list to refresh; it closes.
        if (kazaListAll == null) {
            dismiss();
            return null;
        }
        View view = inflater.inflate(R.layout.fragment_kaza_add, container, false);
        mContext = view.getContext();

        // View CheckBox
        CheckBox cb_sabah = view.findViewById(R.id.cb_sabah);
        CheckBox cb_ogle = view.findViewById(R.id.cb_ogle);
        CheckBox cb_ikindi = view.findViewById(R.id.cb_ikindi);
        CheckBox cb_aksam = view.findViewById(R.id.cb_aksam);
        CheckBox cb_yatsi = view.findViewById(R.id.cb_yatsi);
        CheckBox cb_vitr = view.findViewById(R.id.cb_vitr);

        // View ButtonView
        Button btn_save = view.findViewById(R.id.btn_save);

        // View TextView
        TextView tv_baslangic_date = view.findViewById(R.id.tv_baslangic_date);
        TextView tv_bitis_date = view.findViewById(R.id.tv_bitis_date);

        // View ImageView
        ImageView iv_open_date_baslangic = view.findViewById(R.id.iv_open_date_baslangic);
        ImageView iv_open_date_bitis = view.findViewById(R.id.iv_open_date_bitis);


        // Onclick
        iv_open_date_baslangic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final Calendar c = Calendar.getInstance();
                int mYear = c.get(Calendar.YEAR);
                int mMonth = c.get(Calendar.MONTH);
                int mDay = c.get(Calendar.DAY_OF_MONTH);

                DatePickerDialog datePickerDialog = new DatePickerDialog(mContext, R.style.AlertDialogTheme, new DatePickerDialog.OnDateSetListener(){
                    @Override
                    public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                        // DatePicker reports months from 0, so the value is raised by one; for
                        // example, a month value of 2 is stored and shown as month 3.
                        month++;
                        baslangic_day = dayOfMonth;
                        baslangic_month = month;
                        baslangic_year = year;

                        String date = Utility.getInstance(mContext).getIntDateConvertString(dayOfMonth);
                        String month_text = Utility.getInstance(mContext).getIntDateConvertString(month);
                        // This text is later parsed back by getDates with the dd.MM.yyyy pattern,
                        // so its day.month.year order must stay in step with that pattern.
                        tv_baslangic_date.setText(date + "." + month_text + "." + year);
                    }
                }, mYear, mMonth, mDay);
                datePickerDialog.setButton(DialogInterface.BUTTON_POSITIVE, Utility.getInstance(mContext).getString(R.string.ok), datePickerDialog);
                datePickerDialog.setButton(DialogInterface.BUTTON_NEGATIVE, Utility.getInstance(mContext).getString(R.string.exit), datePickerDialog);
                // Today is the latest selectable start date.
                datePickerDialog.getDatePicker().setMaxDate(c.getTimeInMillis());
                datePickerDialog.show();
            }
        });

        iv_open_date_bitis.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final Calendar c = Calendar.getInstance();
                int mYear = c.get(Calendar.YEAR);
                int mMonth = c.get(Calendar.MONTH);
                int mDay = c.get(Calendar.DAY_OF_MONTH);

                DatePickerDialog datePickerDialog = new DatePickerDialog(mContext, R.style.AlertDialogTheme, new DatePickerDialog.OnDateSetListener(){
                    @Override
                    public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                        // Same 0-based month conversion as the start picker, so both dates are
                        // compared on the same scale in isKucuk.
                        month++;
                        bitis_day = dayOfMonth;
                        bitis_month = month;
                        bitis_year = year;

                        String date = Utility.getInstance(mContext).getIntDateConvertString(dayOfMonth);
                        String month_text = Utility.getInstance(mContext).getIntDateConvertString(month);
                        tv_bitis_date.setText(date + "." + month_text + "." + year);
                    }
                }, mYear, mMonth, mDay);
                datePickerDialog.setButton(DialogInterface.BUTTON_POSITIVE, Utility.getInstance(mContext).getString(R.string.ok), datePickerDialog);
                datePickerDialog.setButton(DialogInterface.BUTTON_NEGATIVE, Utility.getInstance(mContext).getString(R.string.exit), datePickerDialog);
                // Today is also the latest selectable end date.
                datePickerDialog.getDatePicker().setMaxDate(c.getTimeInMillis());
                datePickerDialog.show();
            }
        });

        btn_save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AlertDialog.Builder alert = new AlertDialog.Builder(mContext, R.style.AlertDialogTheme);
                alert.setTitle(Utility.getInstance(mContext).getString(R.string.app_name));
                alert.setMessage(Utility.getInstance(mContext).getString(R.string.diaol_21));
                alert.setIcon(R.drawable.web_hi_res_512);

                alert.setPositiveButton(Utility.getInstance(mContext).getString(R.string.yes), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        // Empty text means that picker's date was never set.
                        if(tv_baslangic_date.getText().toString().equals("") || tv_bitis_date.getText().toString().equals("")){
                            Toast.makeText(mContext, "Lütfen tarih alanlarını doldurunuz.", Toast.LENGTH_SHORT).show();
                        }else{
                            // isKucuk requires the start to be strictly earlier than the end, so
                            // equal dates are rejected and a single-day range cannot be added.
                            if(isKucuk(baslangic_day, baslangic_month, baslangic_year, bitis_day, bitis_month, bitis_year)){
                                if(!cb_sabah.isChecked() && !cb_ogle.isChecked() && !cb_ikindi.isChecked() && !cb_aksam.isChecked() && !cb_yatsi.isChecked() && !cb_vitr.isChecked()){
                                    Toast.makeText(mContext, "Lütfen bir namaz vakti seçin.", Toast.LENGTH_SHORT).show();
                                }else{
                                    // A fresh list is made for each save; getKazaListWrite appends
                                    // to this field rather than to a local.
                                    kazaList = new ArrayList<>();
                                    // Example: a three-day range with SABAH and YATSI checked
                                    // gives 3 × 2 = 6 candidates, minus any that already exist in
                                    // kazaListAll.
                                    List<Calendar> calendarList = getDates(tv_baslangic_date.getText().toString(), tv_bitis_date.getText().toString());
                                    // The dd.MM.yyyy format is used both for the new records' date
                                    // strings and for matching them against existing records'
                                    // getDate values.
                                    SimpleDateFormat sdf = new SimpleDateFormat("dd.MM.yyyy");
                                    for(Calendar calendar : calendarList) {
                                        if(cb_sabah.isChecked()){ getKazaListWrite(calendar, sdf, HangiNamaz.SABAH_NAMAZI); }
                                        if(cb_ogle.isChecked()) { getKazaListWrite(calendar, sdf, HangiNamaz.OGLE_NAMAZI); }
                                        if(cb_ikindi.isChecked()){ getKazaListWrite(calendar, sdf, HangiNamaz.IKINDI_NAMAZI); }
                                        if(cb_aksam.isChecked()){ getKazaListWrite(calendar, sdf, HangiNamaz.AKSAM_NAMAZI); }
                                        if(cb_yatsi.isChecked()){ getKazaListWrite(calendar, sdf, HangiNamaz.YATSI_NAMAZI); }
                                        if(cb_vitr.isChecked()) { getKazaListWrite(calendar, sdf, HangiNamaz.VITR_NAMAZI); }
                                    }

                                    // The write runs off the main thread; this dialog remains open
                                    // until the task's onPostExecute.
                                    KazaSave kazaSave = new KazaSave(kazaList, mContext);
                                    kazaSave.execute("");
                                }
                            }else{
                                Toast.makeText(mContext, "Başlangıç tarihi bitiş tarihinden daha eski olmalıdır.", Toast.LENGTH_SHORT).show();
                            }
                        }
                    }
                });
                alert.setNegativeButton(Utility.getInstance(mContext).getString(R.string.no), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        //Do Nothing
                    }
                });
                alert.show();
            }
        });

        return view;
    }

    /**
     * Each candidate is checked against every existing record; a duplicate needs the same
     * HangiNamaz and an identical formatted date string, so a record stored in another date format
     * is not recognised as a duplicate.
     */
    private void getKazaListWrite(Calendar calendar, DateFormat sdf, HangiNamaz hangiNamaz) {
        boolean fark = true;
        for(Kaza kaza : kazaListAll){
            if(hangiNamaz == kaza.getHangiNamaz() && sdf.format(calendar.getTime()).equals(kaza.getDate())){
                fark = false;
                break;
            }
        }

        if(fark){
            kazaList.add(new Kaza(hangiNamaz, sdf.format(calendar.getTime())));
        }
    }

    //Calendar Tipi Olarak Dizi Oluşturma
    private List<Calendar> getDates(String dateString1, String dateString2) {
        // The range is built from the two date texts rather than from the int fields, and both
        // ends are included.
        ArrayList<Calendar> dates = new ArrayList<Calendar>();

        SimpleDateFormat sdf = new SimpleDateFormat("dd.MM.yyyy");

        Date date1 = null;
        Date date2 = null;

        try {
            date1 = sdf.parse(dateString1);
            date2 = sdf.parse(dateString2);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        Calendar cal1 = Calendar.getInstance();
        cal1.setTime(date1);

        Calendar cal2 = Calendar.getInstance();
        cal2.setTime(date2);

        // Each day is copied into a new Calendar because cal1 keeps advancing; for example, a
        // range from the 1st to the 3rd of one month yields three entries.
        while(!cal1.after(cal2))
        {
            Calendar newCalendar = Calendar.getInstance();
            newCalendar.setTime(cal1.getTime());

            dates.add(newCalendar);
            cal1.add(Calendar.DATE, 1);
        }

        return dates;
    }

    // Başlangıç Tarihi Bitiş Tarihinden Küçükse True Döndürür.
    private boolean isKucuk(int baslangic_day, int baslangic_month, int baslangic_year, int bitis_day, int bitis_month, int bitis_year){
        // Year, then month, then day are compared in turn and the first difference decides; for
        // example, start month 3 day 20 against end month 4 day 1 of the same year returns true at
        // the month step even though the day is larger.
        if(baslangic_year > bitis_year){
            return false;
        }else if(baslangic_year < bitis_year){
            return true;
        }

        if(baslangic_month > bitis_month){
            return false;
        }else if(baslangic_month < bitis_month){
            return true;
        }

        if(baslangic_day > bitis_day){
            return false;
        }else if(baslangic_day < bitis_day){
            return true;
        }

        // All three parts equal means the dates are the same, which counts as not earlier.
        return false;
    }

    // Kaza Ekleme Asynctask
    class KazaSave extends AsyncTask<String, Integer, String> {
        private Context context;
        private ProgressDialog progressDialog;
        /**
         * The task keeps its own reference to the list built for this save, so later changes to
         * the fragment's field point elsewhere.
         */
        private List<Kaza> kazaList;
        public KazaSave(List<Kaza> kazaList, Context context) {
            this.context = context;
            this.kazaList = kazaList;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            // Progress Bar initialization
            progressDialog = new ProgressDialog(context);
            // The maximum is the record count, but progress is published as a 0-based index, so
            // the bar ends at size − 1.
            progressDialog.setMax(kazaList.size());
            progressDialog.setTitle(Utility.getInstance(context).getString(R.string.app_name));
            progressDialog.setMessage(Utility.getInstance(context).getString(R.string.progress_dialog8));
            progressDialog.setProgress(0);
            // The dialog cannot be cancelled, so the user cannot leave while the records are
            // written.
            progressDialog.setCancelable(false);
            progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            progressDialog.show();
        }

        @Override
        protected String doInBackground(String... strings) {
            for (int i = 0; i < kazaList.size(); i++) {
                // Records are inserted one at a time, using the outer fragment's mContext rather
                // than the task's context.
                Database.getInstance(mContext).kayitEkle(kazaList.get(i));
                publishProgress(i);
            }
            return null;
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            super.onProgressUpdate(values);
            int i = values[0];
            progressDialog.setProgress(i);
        }

        @Override
        protected void onPostExecute(String s) {
            // The parent refresh and closing this dialog only happen when the progress dialog was
            // created and this dialog is still added (after a rotation its screen is gone). The
            // list is refreshed before this dialog closes.
            if (progressDialog != null && isAdded()) {
                progressDialog.dismiss();
                kazalarFragment.updateList();
                dismiss();
            }
        }
    }

}
