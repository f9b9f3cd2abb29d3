/*
 * Binds a list of Vakit entries to timetable rows, one row per entry. Each row shows the day
 * number, the month and weekday names, the hijri date text and the imsak and aksam times. The
 * month and weekday names come from two formatters whose locale is chosen once in the constructor
 * from the app_language string resource. The first row is coloured so that it stands out.
 */
package com.evdetix.app.adapter;

import android.app.Activity;
import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.evdetix.app.R;
import com.evdetix.app.entity.Vakit;

import java.io.UnsupportedEncodingException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

public class ImsakiyeAdapter extends BaseAdapter {

    private LayoutInflater layoutInflater;
    private List<Vakit> myList;
    private Activity context;
    private SimpleDateFormat onlyDay, onlyMount;

    private String getSTR(int id) {
        return context.getResources().getString(id);
    }

    public ImsakiyeAdapter(Activity context, List<Vakit> myList) {
        this.layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.myList = myList;
        this.context = context;
        String code = getLanguageCod(getSTR(R.string.app_language));
        Locale locale = new Locale(code);
        onlyMount = new SimpleDateFormat("MMMM", locale);
        onlyDay = new SimpleDateFormat("EEEE", locale);
    }

    private String getLanguageCod(String sistemDili) {
        // Only an exact match with the Turkish language name gives "tr", and every other value,
        // including a missing translation, falls back to "en".
        return sistemDili.equals("T\u00fcrk\u00e7e") ? "tr" : "en";
    }

    public List<Vakit> getMyList() {
        return myList;
    }

    private void updateResults(List<Vakit> myList) {
        this.myList = myList;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return myList.size();
    }

    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View view, ViewGroup parent) {
        Vakit vakit;
        // A new row is inflated on every call and the recycled view is ignored, so nothing from an
        // earlier row carries over.
        view = layoutInflater.inflate(R.layout.list_view_item_imsakiye, null);

        TextView tvGun = view.findViewById(R.id.tv_gun);
        TextView tvAy = view.findViewById(R.id.tv_ay);
        TextView tvGunText = view.findViewById(R.id.tv_gun_text);
        TextView tvHicriText = view.findViewById(R.id.tv_hicri_text);
        TextView tvImsak = view.findViewById(R.id.tv_imsak);
        TextView tvIftar = view.findViewById(R.id.tv_iftar);


        vakit = myList.get(position);

        Calendar c = Calendar.getInstance();
        // getMiladiTarihKisa is read by fixed positions: characters 0-1 are the day, 3-4 the month
        // and 6-9 the year, so the string must be at least ten characters long or substring
        // throws. Only these three fields are set, so the time of day stays at the current time,
        // which does not change the month or weekday names.
        c.set(Calendar.YEAR, Integer.valueOf(vakit.getMiladiTarihKisa().substring(6, 10)));
        // Note: Bir ay az olmasının sebebi ZERO base
        c.set(Calendar.MONTH, Integer.valueOf(vakit.getMiladiTarihKisa().substring(3, 5)) - 1);
        c.set(Calendar.DAY_OF_MONTH, Integer.valueOf(vakit.getMiladiTarihKisa().substring(0, 2)));

        tvGun.setText(vakit.getMiladiTarihKisa().substring(0, 2));

        tvAy.setText(onlyMount.format(c.getTime()));
        tvGunText.setText(onlyDay.format(c.getTime()));

        String text = "";
        try {
            // Encodes the hijri text back to bytes as ISO-8859-1 and decodes those bytes as UTF-8,
            // which recovers characters that arrived as UTF-8 bytes read one byte per char.
            text = new String(vakit.getHicriTarihUzun().getBytes("ISO-8859-1"), "UTF-8");
            // Only the first "?" is replaced with "ü", and any later ones are left as they are.
            if (text.contains("?")) {
                int index = text.indexOf("?");
                text = text.substring(0, index) + "ü" + text.substring(index + 1, text.length());
            }
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // Html.fromHtml turns tags and entities into plain characters before the text is shown.
        tvHicriText.setText(Html.fromHtml(text).toString());
        tvImsak.setText(vakit.getImsak());
        tvIftar.setText(vakit.getAksam());

        // ilk satır vurgulanır
        if (position == 0) {
            // Other rows need no colour reset because each row is freshly inflated with the
            // layout's default colours.
            tvGun.setTextColor(context.getResources().getColor(R.color.colorGunes));
            tvAy.setTextColor(context.getResources().getColor(R.color.colorGunes));
            tvGunText.setTextColor(context.getResources().getColor(R.color.colorGunes));
            tvHicriText.setTextColor(context.getResources().getColor(R.color.colorGunes));
            tvImsak.setTextColor(context.getResources().getColor(R.color.colorGunes));
            tvIftar.setTextColor(context.getResources().getColor(R.color.colorGunes));
        }

        return view;
    }
}
