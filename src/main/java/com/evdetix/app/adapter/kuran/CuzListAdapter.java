/*
 * Builds one list row per KuranAyet: the Arabic verse with its number in Arabic-Indic digits, then
 * any selected translations, the optional Turkish meaning and transliteration, and a sura/verse
 * caption. The constructor reads the font choice, the visibility toggles and the text sizes from
 * SettingDB once, and no shown method rereads them. getView rebuilds every child view on each
 * call. setColor, setReadingTextColor and setColorPosition change shared fields that the next
 * getView pass reads. Translation labels come from the static
 * KuranMainFragment.kuranMealConfigList, indexed through mealIntegerList.
 */
package com.evdetix.app.adapter.kuran;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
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
import com.evdetix.app.data.CustomTypefaceSpan;
import com.evdetix.app.data.SettingDB;
import com.evdetix.app.entity.json.KuranAyet;
import com.evdetix.app.entity.json.KuranMeal;
import com.evdetix.app.entity.json.KuranMealConfig;
import com.evdetix.app.fragment.kuran.KuranMainFragment;
import com.evdetix.app.net.Utility;

import icegroup.textviewjustify.TextViewJustify;

import java.util.ArrayList;
import java.util.List;

public class CuzListAdapter extends BaseAdapter {
    private Activity context;
    private LayoutInflater layoutInflater;
    private List<KuranAyet> myList;

    /**
     * font is the Arabic face picked from the kuran_font setting. font_latin styles translation
     * bodies and font_bold styles titles and captions. font_imame is applied only to the bracketed
     * verse number, through CustomTypefaceSpan.
     */
    private Typeface font,font_latin,font_bold,font_imame;

    private boolean isMael;
    private boolean isOkunus;

    private int size_arapca;
    private int size_latin;

    /**
     * Row index that gets the colorGreen2 background; it is honored only while the static
     * KuranMainFragment.selectedAyet flag is true.
     */
    private int selectedAyetRow;
    /**
     * Row whose Arabic text is drawn red, but only after setReadingTextColor has also switched
     * isReading on.
     */
    private int soundCounter;
    /**
     * Text and logo tint used for every row; it starts as colorSiyah and can be replaced through
     * setColor.
     */
    private int color;
    private boolean isReading;

    private List<KuranMealConfig> kuranMealConfigList = new ArrayList<KuranMealConfig>();

    /**
     * Words to mark red inside the Arabic text; onemliArapcaKelimeRenklendirme walks this list in
     * order.
     */
    private List<String> onemliArapcaKelimeList = new ArrayList<String>();
    /**
     * The outer list has one entry per selected translation and each inner list is indexed by row
     * position. mealIntegerList holds, at the same outer index, the position in
     * kuranMealConfigList whose name and language label that translation.
     */
    private List<List<KuranMeal>> mainMealList;
    private List<Integer> mealIntegerList;

    public CuzListAdapter(Activity context, List<KuranAyet> list,List<List<KuranMeal>> mainMealList,List<Integer> mealIntegerList){
        layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        myList = list;
        this.context = context;


        // Maps stored indexes 0 to 7 onto the eight bundled fonts. Any other value matches no
        // case, so setFontBismil is not called and every Typeface field stays null.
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

        // getIntConverterBoolean treats only 1 as true, so any other stored value hides the
        // Turkish meaning or transliteration block in every row.
        isMael = getIntConverterBoolean(SettingDB.getInstance(context).getSetting("kuran_mael",1).getValue_int());
        isOkunus = getIntConverterBoolean(SettingDB.getInstance(context).getSetting("kuran_okunusu",1).getValue_int());
        size_arapca = SettingDB.getInstance(context).getSetting("kuran_size_arapca",20).getValue_int();
        size_latin = SettingDB.getInstance(context).getSetting("kuran_size_latin",20).getValue_int();

        color = context.getResources().getColor(R.color.colorSiyah);

        this.mealIntegerList = mealIntegerList;
        // Takes the static list held by KuranMainFragment rather than one passed in, replacing the
        // empty list from the field initializer.
        kuranMealConfigList = KuranMainFragment.kuranMealConfigList;
        this.mainMealList = mainMealList;
    }

    /**
     * Loads all four faces together. Only the Arabic face depends on the argument; the Latin, bold
     * and verse-number faces are fixed.
     */
    private void setFontBismil(int font_name){
        font = ResourcesCompat.getFont(context,font_name);
        font_latin = ResourcesCompat.getFont(context,R.font.flexo_thin);
        font_bold = ResourcesCompat.getFont(context,R.font.flexo_bold);
        font_imame = ResourcesCompat.getFont(context,R.font.font4);
    }

    public List<KuranAyet> getMyList() {
        return myList;
    }

    /**
     * Swaps the backing list; notifyDataSetChanged makes the ListView query getCount and getView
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
     * Returns the boxed position rather than the row's KuranAyet; the data itself is reachable
     * through getMyList().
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
        // Inflates a new row on every call instead of reusing convertView, so views appended to
        // ll_container never pile up from an earlier binding.
        View view = layoutInflater.inflate(R.layout.list_view_item_sure, null);

        LinearLayout ll_baslik = view.findViewById(R.id.ll_baslik);

        TextView title = view.findViewById(R.id.tv_sure_name);
        ImageView title_logo = view.findViewById(R.id.iv_sure_name);

        LinearLayout ll_ayet_detail = view.findViewById(R.id.ll_container);

        // Both conditions must hold: a row set through setColorPosition stays unhighlighted while
        // KuranMainFragment.selectedAyet is false.
        if(selectedAyetRow == position && KuranMainFragment.selectedAyet){
            ll_ayet_detail.setBackgroundColor(context.getResources().getColor(R.color.colorGreen2));
        }

        // A sure_start_end value of exactly "1" shows the heading block with the Arabic sura name
        // and a tinted logo; any other string hides it. Apart from tinting and font padding, both
        // branches build the same verse views.
        if (myList.get(position).getSure_start_end().equals("1")) {
            ll_baslik.setVisibility(View.VISIBLE);
            title.setText(myList.get(position).getSure_adi_arapca());
            title.setTextColor(color);
            title_logo.setColorFilter(color);
            String ayetNo = getArapcaSayi(myList.get(position).getAyetno());
            // Wraps the converted number in the two bracket strings. For ayetno "7" this gives
            // kuran_parantez_r, the Arabic-Indic seven, then kuran_parantez_l.
            String a = Utility.getInstance(context).getString(R.string.kuran_parantez_r)+""+ayetNo+""+Utility.getInstance(context).getString(R.string.kuran_parantez_l);


            // The red span starts one past the Arabic text so it skips the joining space. With
            // Arabic text of length 10, it runs from index 11 to the end, covering only the
            // bracketed number.
            Spannable spannablePart1  = new SpannableString(myList.get(position).getArapca() +" "+ a);
            spannablePart1.setSpan(new ForegroundColorSpan(Color.RED), myList.get(position).getArapca().length()+1, spannablePart1.length(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            SpannableStringBuilder finalSSB = new SpannableStringBuilder(spannablePart1);


            // Uses the same range as the red span, so only the verse number gets font_imame. The
            // inclusive end means text inserted at the end would also take this face.
            finalSSB.setSpan( new CustomTypefaceSpan("", font_imame),myList.get(position).getArapca().length()+1, spannablePart1.length(),
                    Spannable.SPAN_EXCLUSIVE_INCLUSIVE);


            TextViewJustify tvJustify = new TextViewJustify(context);
            tvJustify.setIncludeFontPadding(true);


            // A non-null result is a copy with one listed word marked red. Null means no listed
            // word occurs, and the builder is shown as is.
            Spannable nameSpan = onemliArapcaKelimeRenklendirme(finalSSB);
            if (nameSpan!=null) {
                tvJustify.setText(nameSpan, TextView.BufferType.SPANNABLE);
            }else{
                tvJustify.setText(finalSSB, TextView.BufferType.SPANNABLE);
            }

            tvJustify.setTypeface(font);
            tvJustify.setTextSize(size_arapca);
            tvJustify.setTextColor(color);
            ll_ayet_detail.addView(tvJustify);

            // Applied after the default color so that red wins for the row passed to
            // setReadingTextColor.
            if(soundCounter == position && isReading){
                tvJustify.setTextColor(context.getResources().getColor(R.color.colorRed));
            }

            // For each translation list, the inner loop matches only j equal to position, so each
            // list adds at most one title and body; a list with position+1 or fewer entries adds
            // nothing. Example: with mealIntegerList [2,0], the first list is labeled from config
            // 2 and the second from config 0.
            if(mainMealList!=null)
            for (int i =0;i< mainMealList.size();i++) {
                for (int j = 0; j < mainMealList.get(i).size(); j++) {
                    if (j==position) {
                        TextView mealTitle = new TextView(context);
                        mealTitle.setText(kuranMealConfigList.get(mealIntegerList.get(i)).getMeal_adi() + " (" + kuranMealConfigList.get(mealIntegerList.get(i)).getDil() + ")");
                        mealTitle.setTypeface(font_bold);
                        mealTitle.setTextSize(14);
                        mealTitle.setTextColor(color);
                        ll_ayet_detail.addView(mealTitle);

                        TextView mealContent = new TextView(context);
                        mealContent.setText(mainMealList.get(i).get(j).getMeal());
                        mealContent.setTypeface(font_latin);
                        mealContent.setTextSize(size_latin);
                        mealContent.setTextColor(color);
                        ll_ayet_detail.addView(mealContent);
                    }
                }
            }

            // This Turkish meaning comes from the KuranAyet itself, separately from the
            // translations in mainMealList.
            if(isMael) {
                TextView mealTitle = new TextView(context);
                mealTitle.setText("Meali (Türkçe)");
                mealTitle.setTypeface(font_bold);
                mealTitle.setTextSize(14);
                mealTitle.setTextColor(color);
                ll_ayet_detail.addView(mealTitle);

                TextView tv_mael_tr = new TextView(context);
                tv_mael_tr.setText(myList.get(position).getMeali_tr());
                tv_mael_tr.setTypeface(font_latin);
                tv_mael_tr.setTextSize(size_latin);
                tv_mael_tr.setTextColor(color);
                ll_ayet_detail.addView(tv_mael_tr);
            }

            if(isOkunus){
                TextView mealTitle = new TextView(context);
                mealTitle.setText(Utility.getInstance(context).getString(R.string.kuran_text_1));
                mealTitle.setTypeface(font_bold);
                mealTitle.setTextSize(14);
                mealTitle.setTextColor(color);
                ll_ayet_detail.addView(mealTitle);

                TextView tv_okunusu_tr = new TextView(context);
                tv_okunusu_tr.setText(myList.get(position).getOkunusu_tr());
                tv_okunusu_tr.setTypeface(font_latin);
                tv_okunusu_tr.setTextSize(size_latin);
                tv_okunusu_tr.setTextColor(color);
                ll_ayet_detail.addView(tv_okunusu_tr);
            }

            // The caption shows ayetno in its original digits, unlike the Arabic-Indic number
            // inside the verse text.
            TextView tv_sure_ayet_no = new TextView(context);
            tv_sure_ayet_no.setText(myList.get(position).getSure_adi()+" "+myList.get(position).getAyetno());
            tv_sure_ayet_no.setTypeface(font_bold);
            tv_sure_ayet_no.setTextSize(14);
            tv_sure_ayet_no.setTextColor(color);
            tv_sure_ayet_no.setGravity(Gravity.CENTER);
            ll_ayet_detail.addView(tv_sure_ayet_no);
        }else{
            ll_baslik.setVisibility(View.GONE);
            title.setText(myList.get(position).getSure_adi_arapca());

            String ayetNo = getArapcaSayi(myList.get(position).getAyetno());
            String a = Utility.getInstance(context).getString(R.string.kuran_parantez_r)+""+ayetNo+""+Utility.getInstance(context).getString(R.string.kuran_parantez_l);
            Spannable spannablePart1  = new SpannableString(myList.get(position).getArapca() +" "+ a);
            spannablePart1.setSpan(new ForegroundColorSpan(Color.RED), myList.get(position).getArapca().length()+1, spannablePart1.length(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            SpannableStringBuilder finalSSB = new SpannableStringBuilder(spannablePart1);
            finalSSB.setSpan( new CustomTypefaceSpan("", font_imame),myList.get(position).getArapca().length()+1, spannablePart1.length(),
                    Spannable.SPAN_EXCLUSIVE_INCLUSIVE);


            TextViewJustify tvJustify = new TextViewJustify(context);
            Spannable nameSpan = onemliArapcaKelimeRenklendirme(finalSSB);
            if (nameSpan!=null) {
                tvJustify.setText(nameSpan, TextView.BufferType.SPANNABLE);
            }else{
                tvJustify.setText(finalSSB, TextView.BufferType.SPANNABLE);
            }

            tvJustify.setTypeface(font);
            tvJustify.setTextSize(size_arapca);
            tvJustify.setTextColor(color);
            ll_ayet_detail.addView(tvJustify);

            if(soundCounter == position && isReading){
                tvJustify.setTextColor(context.getResources().getColor(R.color.colorRed));
            }

            if(mainMealList!=null)
                for (int i =0;i< mainMealList.size();i++){
                    for (int j = 0; j < mainMealList.get(i).size(); j++) {
                        if (j==position){
                            TextView mealTitle = new TextView(context);
                            mealTitle.setText(kuranMealConfigList.get(mealIntegerList.get(i)).getMeal_adi() + " (" + kuranMealConfigList.get(mealIntegerList.get(i)).getDil() + ")");
                            mealTitle.setTypeface(font_bold);
                            mealTitle.setTextSize(14);
                            mealTitle.setTextColor(color);
                            ll_ayet_detail.addView(mealTitle);

                            TextView mealContent = new TextView(context);
                            mealContent.setText(mainMealList.get(i).get(j).getMeal());
                            mealContent.setTypeface(font_latin);
                            mealContent.setTextSize(size_latin);
                            mealContent.setTextColor(color);
                            ll_ayet_detail.addView(mealContent);
                        }
                    }
                }

            if(isMael) {
                TextView mealTitle = new TextView(context);
                mealTitle.setText("Meali (Türkçe)");
                mealTitle.setTypeface(font_bold);
                mealTitle.setTextSize(14);
                mealTitle.setTextColor(color);
                ll_ayet_detail.addView(mealTitle);

                TextView tv_mael_tr = new TextView(context);
                tv_mael_tr.setText(myList.get(position).getMeali_tr());
                tv_mael_tr.setTypeface(font_latin);
                tv_mael_tr.setTextSize(size_latin);
                tv_mael_tr.setTextColor(color);
                ll_ayet_detail.addView(tv_mael_tr);
            }

            if(isOkunus){
                TextView mealTitle = new TextView(context);
                mealTitle.setText(Utility.getInstance(context).getString(R.string.kuran_text_1));
                mealTitle.setTypeface(font_bold);
                mealTitle.setTextSize(14);
                mealTitle.setTextColor(color);
                ll_ayet_detail.addView(mealTitle);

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

    /**
     * Checks the words in list order and stops at the first one found, marking only its first
     * occurrence red. Later words and repeated occurrences stay unmarked. Returns null when no
     * word occurs or the list is empty.
     */
    private Spannable onemliArapcaKelimeRenklendirme(SpannableStringBuilder finalSSB){
        for (int i=0;i<onemliArapcaKelimeList.size();i++){
            String name = onemliArapcaKelimeList.get(i);
            if(finalSSB.toString().contains(name)){
                int p1 = finalSSB.toString().indexOf(name);
                String part1 = finalSSB.toString().substring(0,p1);
                String part2 = finalSSB.toString().substring(p1,p1+name.length());
                String part3 = finalSSB.toString().substring(p1+name.length(),finalSSB.length());

                // Copying into a new SpannableString keeps the existing red and typeface spans and
                // leaves finalSSB unchanged for the caller's fallback.
                Spannable spannable  = new SpannableString(finalSSB);
                spannable.setSpan(new ForegroundColorSpan(Color.RED), p1, p1+name.length(),
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                return spannable;
            }
        }
        return null;
    }

    // Converts Western digits to Arabic-Indic digits
    private String getArapcaSayi(String ayetno){
        char[] number = new char[] {
                '\u0660', '\u0661', '\u0662', '\u0663', '\u0664', '\u0665', '\u0666', '\u0667', '\u0668', '\u0669'
        };
        StringBuilder sb = new StringBuilder();
        // Subtracting 48, the character code of '0', turns a digit character into its table index,
        // so "12" uses indices 1 and 2. Non-digit characters are copied unchanged.
        for (int n=0, i=0, s=ayetno.length(); i < s; i++) {
            if(Character.isDigit(ayetno.charAt(i))) {
                n = (ayetno.charAt(i) - 48);
                sb.append(number[n]);
            }else{
                sb.append(ayetno.charAt(i));
            }
        }

        return sb.toString();
    }

    /**
     * The new color is used by rows built after the notify. The reading row still turns red,
     * because that override is applied after color.
     */
    public void setColor(int color){
        this.color = color;
        notifyDataSetChanged();
    }

    /**
     * Selects the row that shows red Arabic text and keeps isReading on for every later rebuild.
     */
    public void setReadingTextColor(int row_no){
        soundCounter = row_no;
        isReading = true;
        notifyDataSetChanged();
    }

    /**
     * There is no notifyDataSetChanged here, so the green background appears only when rows are
     * next rebuilt.
     */
    public void setColorPosition(int position){
        this.selectedAyetRow = position;
    }

    /**
     * Only exactly 1 maps to true; 0, negative and larger values all map to false.
     */
    private boolean getIntConverterBoolean(int value_int){
        if(value_int == 1){
            return true;
        }else{
            return false;
        }
    }
}
