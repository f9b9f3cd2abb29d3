/*
 * Turns DiniGunler entries into list rows holding the getMiladi_gun, getDini_gun and
 * getHicri_tarih texts, plus a day, month and year cut from getMiladi_tarih. getView parses that
 * date string with a Turkish "dd MMMM yyyy" pattern and compares it with today cut to midnight,
 * which picks the row's colour. It then splits the same string on spaces to fill the day, month
 * and year views. farkHesap builds two calendars from fixed-width date strings and passes their
 * millisecond values to DateRegulative.getDifference.
 */
package com.evdetix.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.evdetix.app.R;
import com.evdetix.app.entity.json.DiniGunler;
import com.evdetix.app.time.DateRegulative;
import com.evdetix.app.time.MyDateFormat;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Lists religious days, with past days greyed out. Rows whose date is not past keep the layout's
 * colours unless the date is today.
 */
public class DiniGunlerAdapter extends BaseAdapter {
    private Context context;
    private LayoutInflater layoutInflater;
    private List<DiniGunler> myList ;
    /**
     * formatterShowMount reads the stored dates with Turkish month names. formatter uses the
     * default locale and numeric months only, and serves just to strip the time from the current
     * moment.
     */
    private SimpleDateFormat formatterShowMount,formatter;

    public DiniGunlerAdapter(Context context, List<DiniGunler> myList){
        layoutInflater = (LayoutInflater) context.getSystemService(context.LAYOUT_INFLATER_SERVICE);
        this.myList = myList;
        this.context = context;
        Locale locale = new Locale("tr");
        formatterShowMount = new SimpleDateFormat("dd MMMM yyyy",locale);
        formatter  = new SimpleDateFormat("dd MM yyyy");
    }

    public  List<DiniGunler> getMyList() {
        return this.myList;
    }

    private void updateResults(List<DiniGunler> results) {
        myList = results;
        notifyDataSetChanged();
    }
    @Override
    public int getCount() {
        return myList.size();
    }



    @Override
    public Object getItem(int position) {
        // Returns the position, not the DiniGunler entry.
        return position;
    }



    @Override
    public long getItemId(int i) {

        return i;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // A fresh row is inflated for every position, so no colour set on an earlier row can carry
        // over to this one.
        View view = layoutInflater.inflate(R.layout.list_view_item_dini_gunler,null);
        TextView miladiGun =(TextView) view.findViewById(R.id.tv_miladi_gun);
        TextView miladiGunText =(TextView) view.findViewById(R.id.tv_miladi_gun_text);
        TextView diniGun =(TextView) view.findViewById(R.id.tv_dini_gun);
        TextView diniGunText =(TextView) view.findViewById(R.id.tv_dini_gun_text);
        TextView miladiAy =(TextView) view.findViewById(R.id.tv_miladi_ay);
        TextView miladiYil =(TextView) view.findViewById(R.id.tv_miladi_yil);
        ImageView iv_info =(ImageView) view.findViewById(R.id.iv_info);

        DiniGunler diniGunler = myList.get(position);

        Date currentDate = new Date();
        Date dateGun;

        try {
            // dateGun is midnight at the start of that day, and so is currentDate once cut to
            // its day. A ParseException skips only the colouring; the text below is still filled.
            dateGun =formatterShowMount.parse(myList.get(position).getMiladi_tarih());
            // Formatting and reparsing with "dd MM yyyy" drops hours, minutes and seconds, so
            // currentDate equals dateGun exactly on the same day. Without this step, any moment
            // after midnight would be after a same-day date, and today's row would be greyed.
            currentDate = formatter.parse(formatter.format(currentDate));
            int key = context.getResources().getColor(R.color.colorGray);
            int selected = context.getResources().getColor(R.color.colorGunes);

            // A date strictly before today is greyed with colorGray. Today gets colorGunes on
            // every text view and on the info icon.
            if(currentDate.after(dateGun)){
                miladiGun.setTextColor(key);
                miladiGunText.setTextColor(key);
                diniGun.setTextColor(key);
                diniGunText.setTextColor(key);
                miladiAy.setTextColor(key);
                miladiYil.setTextColor(key);
                iv_info.setColorFilter(key);

            }else if(currentDate.equals(dateGun)){

                miladiGun.setTextColor(selected);
                miladiGunText.setTextColor(selected);
                diniGun.setTextColor(selected);
                diniGunText.setTextColor(selected);
                miladiAy.setTextColor(selected);
                miladiYil.setTextColor(selected);
                iv_info.setColorFilter(selected);

            }

        } catch (ParseException e) {
            e.printStackTrace();
        }



        // The first two characters are taken as the day, so the stored date must start with a
        // two-digit day.
        miladiGun.setText(diniGunler.getMiladi_tarih().substring(0,2));
        miladiGunText.setText(diniGunler.getMiladi_gun());
        diniGun.setText(diniGunler.getDini_gun());
        diniGunText.setText(diniGunler.getHicri_tarih());
        String dateFull = diniGunler.getMiladi_tarih();
        // For "<dd> <month> <yyyy>", date becomes "<month> <yyyy>" and month is the part before
        // its space. year is the rest from that space on, so year keeps a leading space. A string
        // with fewer than two spaces gives indexOf -1 and makes substring throw.
        String date = dateFull.substring(dateFull.indexOf(" ")+1);
        String month = date.substring(0,date.indexOf(" "));
        String year = date.substring(date.indexOf(" "));

        miladiAy.setText(month);
        miladiYil.setText(year);


        return view;
    }
    // Dates are expected as "dd?MM?yyyy"
    private MyDateFormat farkHesap(String firstDate, String secondDate){

        // The fixed substrings need at least ten characters. A non-digit inside any of them makes
        // Integer.valueOf throw NumberFormatException.
        String stringDay1 = firstDate.substring(0,2);
        String stringMount1 = firstDate.substring(3,5);
        String stringYear1 = firstDate.substring(6,10);
        String stringDay2 = secondDate.substring(0,2);
        String stringMount2 = secondDate.substring(3,5);
        String stringYear2 = secondDate.substring(6,10);

        // Both calendars start from the current moment, so fields not set here, such as
        // MILLISECOND, keep the current value.
        Calendar date1 = Calendar.getInstance();
        date1.set(Calendar.YEAR, Integer.valueOf(stringYear1));
        date1.set(Calendar.MONTH, Integer.valueOf(stringMount1));
        date1.set(Calendar.DAY_OF_MONTH, Integer.valueOf(stringDay1));
        date1.set(Calendar.HOUR_OF_DAY,0);
        date1.set(Calendar.MINUTE,0);
        date1.set(Calendar.SECOND,0);

        Calendar date2 = Calendar.getInstance();
        date2.set(Calendar.YEAR, Integer.valueOf(stringYear2));
        date2.set(Calendar.MONTH, Integer.valueOf(stringMount2));
        date2.set(Calendar.DAY_OF_MONTH, Integer.valueOf(stringDay2));
        date2.set(Calendar.HOUR_OF_DAY,0);
        date2.set(Calendar.MINUTE,0);
        date2.set(Calendar.SECOND,0);

        // The second date's milliseconds are passed first and the first date's second, and the
        // MyDateFormat from getDifference is returned as is.
        return DateRegulative.getInstance().getDifference(date2.getTimeInMillis(),date1.getTimeInMillis());
    }
}
