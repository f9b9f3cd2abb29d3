/*
 * Builds one list row per KuranAyet for a page view: the Arabic verse with its number in
 * Arabic-Indic digits, then optional Turkish meaning and transliteration blocks, and a sura/verse
 * caption. The constructor reads the font, visibility and text-size settings from SettingDB once.
 * Rows whose sure_start_end is "1" show the sura heading and place the verse text and its red
 * number in two side-by-side TextViews; other rows combine both in one spanned TextView. setColor
 * and setReadingTextColor change fields read by getView and trigger a rebuild.
 */
package com.evdetix.app.adapter.kuran;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.res.ResourcesCompat;

import com.evdetix.app.R;
import com.evdetix.app.data.SettingDB;
import com.evdetix.app.entity.json.KuranAyet;
import com.evdetix.app.net.Utility;

import java.util.List;

public class KuranPageListAdapter extends BaseAdapter {
    private Activity context;
    private LayoutInflater layoutInflater;
    private List<KuranAyet> myList;

    /**
     * font is the Arabic face picked from kuran_font. font_latin styles body text and the separate
     * verse number; font_bold styles titles and the caption.
     */
    private Typeface font,font_latin,font_bold;

    private boolean isMael;
    private boolean isOkunus;

    private int size_arapca;
    private int size_latin;

    /**
     * Row whose Arabic text turns red, used only once setReadingTextColor has set isReading.
     */
    private int soundCounter;
    /**
     * Text and logo tint for all rows; it starts as colorSiyah and can be replaced through
     * setColor.
     */
    private int color;
    private boolean isReading;

    public KuranPageListAdapter(Activity context, List<KuranAyet> list){
        layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        myList = list;
        this.context = context;


        // Stored indexes 0 to 7 select one of eight bundled fonts. Any other value skips
        // setFontBismil, so all three Typeface fields stay null.
        int font_index = SettingDB.getInstance(context).getSetting("kuran_font",1).getValue_int();
        switch (font_index){
            case 0:
                setFontBismil(R.font.font1);
                break;
            case 1:
                setFontBismil(R.font.font2);
                break;
            case 2:
                setFontBismil(R.font.font3);
                break;
            case 3:
                setFontBismil(R.font.font4);
                break;
            case 4:
                setFontBismil(R.font.font5);
                break;
            case 5:
                setFontBismil(R.font.font6);
                break;
            case 6:
                setFontBismil(R.font.font7);
                break;
            case 7:
                setFontBismil(R.font.font8);
                break;
        }

        // Only a stored value of exactly 1 turns these blocks on.
        isMael = getIntConverterBoolean(SettingDB.getInstance(context).getSetting("kuran_mael",1).getValue_int());
        isOkunus = getIntConverterBoolean(SettingDB.getInstance(context).getSetting("kuran_okunusu",1).getValue_int());
        size_arapca = SettingDB.getInstance(context).getSetting("kuran_size_arapca",20).getValue_int();
        size_latin = SettingDB.getInstance(context).getSetting("kuran_size_latin",20).getValue_int();

        color = context.getResources().getColor(R.color.colorSiyah);
    }

    /**
     * Only the Arabic face depends on the argument; the Latin and bold faces are always the same
     * two fonts.
     */
    private void setFontBismil(int font_name){
        font = ResourcesCompat.getFont(context,font_name);
        font_latin = ResourcesCompat.getFont(context,R.font.flexo_thin);
        font_bold = ResourcesCompat.getFont(context,R.font.flexo_bold);
    }

    public List<KuranAyet> getMyList() {
        return myList;
    }

    /**
     * Replaces the backing list; notifyDataSetChanged makes the ListView call getCount and getView
     * again.
     */
    private void updateResults(List<KuranAyet> results) {
        myList = results;
        //Triggers the list update
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return myList.size();
    }

    /**
     * Returns the boxed position rather than the KuranAyet; the data is reachable through
     * getMyList().
     */
    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A fresh row is inflated each call, ignoring convertView, so appended views never
        // accumulate across rebinds.
        View view = layoutInflater.inflate(R.layout.list_view_item_sure, null);

        LinearLayout ll_baslik = view.findViewById(R.id.ll_baslik);

        TextView title = view.findViewById(R.id.tv_sure_name);
        ImageView title_logo = view.findViewById(R.id.iv_sure_name);

        LinearLayout ll_ayet_detail = view.findViewById(R.id.ll_container);

        // Only the exact string "1" shows the heading and uses the two-view layout below; any
        // other value falls to the single spanned view.
        if (myList.get(position).getSure_start_end().equals("1")) {
            ll_baslik.setVisibility(View.VISIBLE);
            title.setText(myList.get(position).getSure_adi_arapca());

            String ayetNo = getArapcaSayi(myList.get(position).getAyetno());
            String a = Utility.getInstance(context).getString(R.string.kuran_parantez_r)+""+ayetNo+""+Utility.getInstance(context).getString(R.string.kuran_parantez_l);

            // The whole bracketed string is red here because the number gets its own TextView
            // instead of trailing the Arabic text.
            Spannable spannablePart1  = new SpannableString(a);
            spannablePart1.setSpan(new ForegroundColorSpan(Color.RED), 0, spannablePart1.length(),
                            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            // The horizontal container keeps the verse and its number on one line. The two leading
            // spaces add a gap before the Arabic text.
            LinearLayout ll_arapca = new LinearLayout(context);
            ll_arapca.setOrientation(LinearLayout.HORIZONTAL);
            TextView tv_arapca = new TextView(context);
            tv_arapca.setPadding(0,0,5,0);
            tv_arapca.setText("  "+myList.get(position).getArapca());
            tv_arapca.setTypeface(font);
            tv_arapca.setTextSize(size_arapca);
            tv_arapca.setTextColor(color);
            ll_arapca.addView(tv_arapca);

            TextView tv_ayetno_1 = new TextView(context);
            tv_ayetno_1.setPadding(0,0,5,0);
            // TextUtils.concat keeps the red span and appends a plain space. No text color is set
            // on this view, so the span alone colors the number.
            tv_ayetno_1.setText(TextUtils.concat(spannablePart1, " "), TextView.BufferType.SPANNABLE);
            tv_ayetno_1.setTypeface(font_latin);
            tv_ayetno_1.setTextSize(16);
            ll_arapca.addView(tv_ayetno_1);

            ll_ayet_detail.addView(ll_arapca);

            title_logo.setColorFilter(color);
            title.setTextColor(color);

            // Runs after the default color, so the reading row's Arabic text ends up red. Its
            // separate number view is not affected.
            if(soundCounter == position && isReading){
                tv_arapca.setTextColor(context.getResources().getColor(R.color.colorRed));
            }

            if(isMael) {
                TextView tv_mealTitle = new TextView(context);
                tv_mealTitle.setText("Meali");
                tv_mealTitle.setTypeface(font_bold);
                tv_mealTitle.setTextSize(14);
                tv_mealTitle.setTextColor(color);
                ll_ayet_detail.addView(tv_mealTitle);

                TextView tv_mael_tr = new TextView(context);
                tv_mael_tr.setText(myList.get(position).getMeali_tr());
                tv_mael_tr.setTypeface(font_latin);
                tv_mael_tr.setTextSize(size_latin);
                tv_mael_tr.setTextColor(color);
                ll_ayet_detail.addView(tv_mael_tr);
            }

            if(isOkunus){
                TextView tv_okunusuTitle = new TextView(context);
                tv_okunusuTitle.setText(Utility.getInstance(context).getString(R.string.kuran_text_1));
                tv_okunusuTitle.setTypeface(font_bold);
                tv_okunusuTitle.setTextSize(14);
                tv_okunusuTitle.setTextColor(color);
                ll_ayet_detail.addView(tv_okunusuTitle);

                TextView tv_okunusu_tr = new TextView(context);
                tv_okunusu_tr.setText(myList.get(position).getOkunusu_tr());
                tv_okunusu_tr.setTypeface(font_latin);
                tv_okunusu_tr.setTextSize(size_latin);
                tv_okunusu_tr.setTextColor(color);
                ll_ayet_detail.addView(tv_okunusu_tr);
            }

            TextView tv_sure_name = new TextView(context);
            tv_sure_name.setText(myList.get(position).getSure_adi()+" "+myList.get(position).getAyetno());
            tv_sure_name.setTypeface(font_bold);
            tv_sure_name.setTextSize(14);
            tv_sure_name.setTextColor(color);
            tv_sure_name.setGravity(Gravity.CENTER);
            ll_ayet_detail.addView(tv_sure_name);
        }else{
            // The title text is set even though its heading block is GONE.
            ll_baslik.setVisibility(View.GONE);
            title.setText(myList.get(position).getSure_adi_arapca());


            String ayetNo = getArapcaSayi(myList.get(position).getAyetno());
            String a = Utility.getInstance(context).getString(R.string.kuran_parantez_r)+""+ayetNo+""+Utility.getInstance(context).getString(R.string.kuran_parantez_l);
            Spannable spannablePart1  = new SpannableString(myList.get(position).getArapca() +" "+ a);

            // Starts one past the Arabic text to skip the joining space. With Arabic text of
            // length 8, the red span covers index 9 to the end, which is just the bracketed
            // number.
            spannablePart1.setSpan(new ForegroundColorSpan(Color.RED), myList.get(position).getArapca().length()+1, spannablePart1.length(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            TextView tv_arapca = new TextView(context);
            tv_arapca.setPadding(0,0,5,0);
            tv_arapca.setText(spannablePart1, TextView.BufferType.SPANNABLE);
            tv_arapca.setTypeface(font);
            tv_arapca.setTextSize(size_arapca);
            tv_arapca.setTextColor(color);
            ll_ayet_detail.addView(tv_arapca);

            // The red set here overrides color for the whole view, while the number keeps its own
            // red span either way.
            if(soundCounter == position && isReading){
                tv_arapca.setTextColor(context.getResources().getColor(R.color.colorRed));
            }

            if(isMael) {
                TextView tv_mealTitle = new TextView(context);
                tv_mealTitle.setText("Meali");
                tv_mealTitle.setTypeface(font_bold);
                tv_mealTitle.setTextSize(14);
                tv_mealTitle.setTextColor(color);
                ll_ayet_detail.addView(tv_mealTitle);

                TextView tv_mael_tr = new TextView(context);
                tv_mael_tr.setText(myList.get(position).getMeali_tr());
                tv_mael_tr.setTypeface(font_latin);
                tv_mael_tr.setTextSize(size_latin);
                tv_mael_tr.setTextColor(color);
                ll_ayet_detail.addView(tv_mael_tr);
            }

            if(isOkunus){
                TextView tv_okunusuTitle = new TextView(context);
                tv_okunusuTitle.setText(Utility.getInstance(context).getString(R.string.kuran_text_1));
                tv_okunusuTitle.setTypeface(font_bold);
                tv_okunusuTitle.setTextSize(14);
                tv_okunusuTitle.setTextColor(color);
                ll_ayet_detail.addView(tv_okunusuTitle);

                TextView tv_okunusu_tr = new TextView(context);
                tv_okunusu_tr.setText(myList.get(position).getOkunusu_tr());
                tv_okunusu_tr.setTypeface(font_latin);
                tv_okunusu_tr.setTextSize(size_latin);
                tv_okunusu_tr.setTextColor(color);
                ll_ayet_detail.addView(tv_okunusu_tr);
            }

            TextView tv_sure_name = new TextView(context);
            tv_sure_name.setText(myList.get(position).getSure_adi()+" "+myList.get(position).getAyetno());
            tv_sure_name.setTypeface(font_bold);
            tv_sure_name.setTextSize(14);
            tv_sure_name.setTextColor(color);
            tv_sure_name.setGravity(Gravity.CENTER);
            ll_ayet_detail.addView(tv_sure_name);
        }

        return view;
    }

    // Converts Western digits to Arabic-Indic digits
    private String getArapcaSayi(String ayetno){
        char[] number = new char[] {
                '\u0660', '\u0661', '\u0662', '\u0663', '\u0664', '\u0665', '\u0666', '\u0667', '\u0668', '\u0669'
        };
        String arabicNumber;
        StringBuilder sb = new StringBuilder();
        // Each digit minus 48, the code of '0', indexes the table: "25" takes entries 2 and 5.
        // Non-digit characters pass through unchanged.
        for (int n=0, i=0, s=ayetno.length(); i < s; i++) {
            if(Character.isDigit(ayetno.charAt(i))) {
                n = (ayetno.charAt(i) - 48);
                sb.append(number[n]);
            }else{
                sb.append(ayetno.charAt(i));
            }
        }

        arabicNumber = sb.toString();

        // Writes both forms to standard output on every call, which means once for each row bound.
        System.out.println("Number in English : " + ayetno);
        System.out.println("Number In Arabic : " + arabicNumber);

        return arabicNumber;
    }

    /**
     * The notify rebuilds all rows with the new tint. The reading row still shows red because that
     * override is applied after color.
     */
    public void setColor(int color){
        this.color = color;
        notifyDataSetChanged();
    }

    /**
     * Selects the red row and leaves isReading on for all later rebuilds.
     */
    public void setReadingTextColor(int row_no){
        soundCounter = row_no;
        isReading = true;
        notifyDataSetChanged();
    }

    /**
     * Only exactly 1 yields true; every other stored value yields false.
     */
    private boolean getIntConverterBoolean(int value_int){
        if(value_int == 1){
            return true;
        }else{
            return false;
        }
    }

}
