/*
 * Renders each ayet of a KuranAyet list as a row whose body is built in code: the Arabic text
 * ending in its number in Arabic-Indic digits, then any extra translations, the Turkish meal, the
 * transliteration and a footer with sura name and ayet number. Font, text sizes and whether the
 * meal and transliteration sections appear are read from SettingDB once in the constructor, so
 * later setting changes need a new adapter. setColor, setReadingTextColor and setColorPosition
 * change fields that getView reads on the next redraw; only the first two call
 * notifyDataSetChanged themselves.
 */
package com.evdetix.app.adapter.kuran;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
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

public class SureListAdapter extends BaseAdapter {

    private LayoutInflater layoutInflater;
    private List<KuranAyet> myList;
    private Activity context;
    private Typeface font;
    private Typeface font_latin;
    private Typeface font_bold;
    private Typeface font_imame;
    private int size_arapca;
    private int size_latin;
    /**
     * Text color for every generated TextView and for the sura header icon tint; starts as
     * colorSiyah and is replaced through setColor.
     */
    private int color;
    /**
     * Row index painted with colorGreen2, set by setColorPosition; it only takes effect while the
     * fragment-wide KuranMainFragment.selectedAyet flag is true.
     */
    private int selectedAyetRow;
    /**
     * Row whose Arabic text turns colorRed, paired with isReading; setReadingTextColor sets both,
     * and isReading is never set back to false in this class.
     */
    private int soundCounter;
    private boolean isReading;
    /**
     * Both toggles come from getIntConverterBoolean, so a section shows only when its stored
     * setting is exactly 1.
     */
    private boolean isMael;
    private boolean isOkunus;
    private List<KuranMealConfig> kuranMealConfigList;
    /**
     * For each list in mainMealList, matched by the same index i, the index of its entry in
     * kuranMealConfigList; used only to build that translation's header.
     */
    private List<Integer> mealIntegerList;
    /**
     * One list per extra translation, each read at the same position as myList; null means no
     * extra translation sections are added.
     */
    private List<List<KuranMeal>> mainMealList;
    /**
     * Words checked in order by onemliArapcaKelimeRenklendirme; while the list is empty no word
     * highlight is applied.
     */
    private List<String> onemliArapcaKelimeList = new ArrayList<>();

    public SureListAdapter(Activity context, List<KuranAyet> myList, List<List<KuranMeal>> mainMealList, List<Integer> mealIntegerList) {

        layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.myList = myList;
        this.context = context;

        /** Set Font **/
        switch (SettingDB.getInstance(context).getSetting("kuran_font", 1).getValue_int()) {
            // Stored font index 0 to 7 selects font1 to font8 for the Arabic text, e.g. index 1
            // loads font2; any other value matches no case and setFontBismil is not called,
            // leaving all four typefaces unset.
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

        /** Meal and Okunus **/
        this.isMael = getIntConverterBoolean(SettingDB.getInstance(context).getSetting("kuran_mael", 1).getValue_int());
        this.isOkunus = getIntConverterBoolean(SettingDB.getInstance(context).getSetting("kuran_okunusu", 1).getValue_int());

        /** TextSize **/
        this.size_arapca = SettingDB.getInstance(context).getSetting("kuran_size_arapca", 20).getValue_int();
        this.size_latin = SettingDB.getInstance(context).getSetting("kuran_size_latin", 20).getValue_int();
        this.color = context.getResources().getColor(R.color.colorSiyah);
        this.mealIntegerList = mealIntegerList;
        // Read from a static field of KuranMainFragment at construction, so it must already hold
        // the configs that mealIntegerList points into before rows with extra translations are
        // drawn.
        this.kuranMealConfigList = KuranMainFragment.kuranMealConfigList;
        this.mainMealList = mainMealList;
    }

    /**
     * Loads the chosen Arabic typeface together with the fixed ones for Latin text (flexo_thin),
     * headings (flexo_bold) and the ayet number marker (font4); this call is the only place any of
     * the four are assigned.
     */
    private void setFontBismil(int fontBismil) {
        font = ResourcesCompat.getFont(context, fontBismil);
        font_latin = ResourcesCompat.getFont(context, R.font.flexo_thin);
        font_bold = ResourcesCompat.getFont(context, R.font.flexo_bold);
        font_imame = ResourcesCompat.getFont(context, R.font.font4);
    }

    public List<KuranAyet> getMyList() {
        return myList;
    }

    @Override
    public int getCount() {
        return myList.size();
    }

    /**
     * Returns the position itself rather than the KuranAyet; callers that need the ayet go through
     * getMyList().get(i).
     */
    @Override
    public Object getItem(int i) {
        return i;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    /**
     * Swaps the list that getCount and getView read, then triggers a redraw.
     */
    private void updateResults(List<KuranAyet> results) {
        myList = results;
        notifyDataSetChanged();
    }

    @SuppressLint("ViewHolder")
    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {

        // A new row is inflated on every call instead of reusing the passed view; because the body
        // is appended with addView, a reused row would keep its old children and stack the new
        // ones under them.
        view = layoutInflater.inflate(R.layout.list_view_item_sure, null);

        LinearLayout liner_sure_baslik = view.findViewById(R.id.ll_baslik);
        LinearLayout liner_container = view.findViewById(R.id.ll_container);
        TextView tv_sure_name = view.findViewById(R.id.tv_sure_name);
        ImageView iv_sure_name = view.findViewById(R.id.iv_sure_name);

        // The highlight needs both the matching row and KuranMainFragment.selectedAyet, which
        // YerimiAdapter sets to true when it jumps to a bookmarked ayet.
        if (selectedAyetRow == position && KuranMainFragment.selectedAyet) {
            liner_container.setBackgroundColor(context.getResources().getColor(R.color.colorGreen2));
        }

        // A sure_start_end of "1" shows the header block with the Arabic sura name, tinted with
        // the current color; every other value takes the else branch, which hides the header but
        // builds the same body.
        if (myList.get(position).getSure_start_end().equals("1")) {

            liner_sure_baslik.setVisibility(View.VISIBLE);
            tv_sure_name.setText(myList.get(position).getSure_adi_arapca());
            tv_sure_name.setTextColor(color);
            iv_sure_name.setColorFilter(color);

            String imam;
            String imamArapcaSayi = getArapcaSayi(myList.get(position).getAyetno());
            // Wraps the Arabic-Indic number in the kuran_parantez_r and kuran_parantez_l strings
            // to form the marker appended after the ayet text.
            imam = Utility.getInstance(context).getString(R.string.kuran_parantez_r) + imamArapcaSayi + Utility.getInstance(context).getString(R.string.kuran_parantez_l);

            Spannable imam_colored = new SpannableString(myList.get(position).getArapca() + " " + imam);
            // The marker span starts one past the Arabic text to skip the joining space: with an
            // Arabic text of length 10 the space sits at index 10, so red runs from 11 to the end.
            imam_colored.setSpan(new ForegroundColorSpan(Color.RED), myList.get(position).getArapca().length() + 1, imam_colored.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            SpannableStringBuilder arrayspanned = new SpannableStringBuilder(imam_colored);
            // The same range also gets font_imame through CustomTypefaceSpan while the rest of the
            // text uses font from setTypeface; EXCLUSIVE_INCLUSIVE lets text inserted at the
            // marker's end take that typeface too.
            arrayspanned.setSpan(new CustomTypefaceSpan("", font_imame),
                    myList.get(position).getArapca().length() + 1, imam_colored.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);

            final TextViewJustify tv_arapca = new TextViewJustify(context);
            tv_arapca.setIncludeFontPadding(true);
            // A non-null result adds the highlighted word on top of the marker spans; null means
            // no listed word occurs, so the builder is shown as is.
            Spannable onemli_kelime = onemliArapcaKelimeRenklendirme(arrayspanned);
            if (onemli_kelime != null) {
                tv_arapca.setText(onemli_kelime, TextView.BufferType.SPANNABLE);
            } else {
                tv_arapca.setText(arrayspanned, TextView.BufferType.SPANNABLE);
            }

            tv_arapca.setTypeface(font);
            tv_arapca.setTextSize(size_arapca);
            tv_arapca.setTextColor(color);

            liner_container.addView(tv_arapca);

            // Applied after the base color so it overrides it for the ayet being read; the marker
            // keeps its red span either way.
            if (soundCounter == position) {
                if (isReading) {
                    tv_arapca.setTextColor(context.getResources().getColor(R.color.colorRed));
                }
            }

            // Adds one header and text pair per extra translation, in mainMealList order. The
            // inner loop acts only when j equals position, so it takes element position of each
            // list, and a list with fewer than position + 1 entries adds nothing. E.g. two lists
            // at position 3 add two pairs, headed by the configs at mealIntegerList.get(0) and
            // mealIntegerList.get(1).
            if (mainMealList != null) {
                for (int i = 0; i < mainMealList.size(); i++) {
                    for (int j = 0; j < mainMealList.get(i).size(); j++) {
                        if (j == position) {
                            TextView tv_meal_adi = new TextView(context);
                            tv_meal_adi.setText(kuranMealConfigList.get(mealIntegerList.get(i)).getMeal_adi() + " (" + kuranMealConfigList.get(mealIntegerList.get(i)).getDil() + ")");
                            tv_meal_adi.setTypeface(font_bold);
                            tv_meal_adi.setTextSize(14);
                            tv_meal_adi.setTextColor(color);
                            liner_container.addView(tv_meal_adi);

                            TextView tv_meal = new TextView(context);
                            tv_meal.setText(mainMealList.get(i).get(j).getMeal());
                            tv_meal.setTypeface(font_latin);
                            tv_meal.setTextSize(size_latin);
                            tv_meal.setTextColor(color);
                            liner_container.addView(tv_meal);
                        }
                    }
                }
            }

            // Turkish meal section under a fixed heading, present only when the kuran_mael setting
            // was 1.
            if (isMael) {
                TextView tv_mael_tr_text = new TextView(context);
                tv_mael_tr_text.setText("Meali (Türkçe)");
                tv_mael_tr_text.setTypeface(font_bold);
                tv_mael_tr_text.setTextSize(14);
                tv_mael_tr_text.setTextColor(color);
                liner_container.addView(tv_mael_tr_text);

                TextView tv_mael_tr = new TextView(context);
                tv_mael_tr.setText(myList.get(position).getMeali_tr());
                tv_mael_tr.setTypeface(font_latin);
                tv_mael_tr.setTextSize(size_latin);
                tv_mael_tr.setTextColor(color);
                liner_container.addView(tv_mael_tr);
            }

            // Transliteration section under the kuran_text_1 heading, present only when
            // kuran_okunusu was 1.
            if (isOkunus) {
                TextView tv_okunus_tr_text = new TextView(context);
                tv_okunus_tr_text.setText(Utility.getInstance(context).getString(R.string.kuran_text_1));
                tv_okunus_tr_text.setTypeface(font_bold);
                tv_okunus_tr_text.setTextSize(14);
                tv_okunus_tr_text.setTextColor(color);
                liner_container.addView(tv_okunus_tr_text);

                TextView tv_okunus_tr = new TextView(context);
                tv_okunus_tr.setText(myList.get(position).getOkunusu_tr());
                tv_okunus_tr.setTypeface(font_latin);
                tv_okunus_tr.setTextSize(size_latin);
                tv_okunus_tr.setTextColor(color);
                liner_container.addView(tv_okunus_tr);
            }

            // Footer joins the Latin sura name and the ayet number with a space, centred in the
            // row; it is always added last.
            TextView tv_sure_adi = new TextView(context);
            tv_sure_adi.setText(myList.get(position).getSure_adi() + " " + myList.get(position).getAyetno());
            tv_sure_adi.setTypeface(font_bold);
            tv_sure_adi.setTextSize(14);
            tv_sure_adi.setTextColor(color);
            tv_sure_adi.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
            liner_container.addView(tv_sure_adi);

        } else {

            // Builds the same body as the header branch; the sura name is still written into the
            // hidden header, which is not tinted here, and setIncludeFontPadding is not called.
            liner_sure_baslik.setVisibility(View.GONE);
            tv_sure_name.setText(myList.get(position).getSure_adi_arapca());

            String imam, imamArapcaSayi = getArapcaSayi(myList.get(position).getAyetno());
            imam = Utility.getInstance(context).getString(R.string.kuran_parantez_r) + imamArapcaSayi + Utility.getInstance(context).getString(R.string.kuran_parantez_l);

            Spannable imam_colored = new SpannableString(myList.get(position).getArapca() + " " + imam);
            imam_colored.setSpan(new ForegroundColorSpan(Color.RED), myList.get(position).getArapca().length() + 1, imam_colored.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            SpannableStringBuilder arrayspanned = new SpannableStringBuilder(imam_colored);
            arrayspanned.setSpan(new CustomTypefaceSpan("", font_imame),
                    myList.get(position).getArapca().length() + 1, imam_colored.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);

            final TextViewJustify tv_arapca = new TextViewJustify(context);
            Spannable onemli_kelime = onemliArapcaKelimeRenklendirme(arrayspanned);
            if (onemli_kelime != null) {
                tv_arapca.setText(onemli_kelime, TextView.BufferType.SPANNABLE);
            } else {
                tv_arapca.setText(arrayspanned, TextView.BufferType.SPANNABLE);
            }
            tv_arapca.setTypeface(font);
            tv_arapca.setTextSize(size_arapca);
            tv_arapca.setTextColor(color);

            liner_container.addView(tv_arapca);

            if (soundCounter == position) {
                if (isReading) {
                    tv_arapca.setTextColor(context.getResources().getColor(R.color.colorRed));
                }
            }

            if (mainMealList != null) {
                for (int i = 0; i < mainMealList.size(); i++) {
                    for (int j = 0; j < mainMealList.get(i).size(); j++) {
                        if (j == position) {
                            TextView tv_meal_adi = new TextView(context);
                            tv_meal_adi.setText(kuranMealConfigList.get(mealIntegerList.get(i)).getMeal_adi() + " (" + kuranMealConfigList.get(mealIntegerList.get(i)).getDil() + ")");
                            tv_meal_adi.setTypeface(font_bold);
                            tv_meal_adi.setTextSize(14);
                            tv_meal_adi.setTextColor(color);
                            liner_container.addView(tv_meal_adi);

                            TextView tv_meal = new TextView(context);
                            tv_meal.setText(mainMealList.get(i).get(j).getMeal());
                            tv_meal.setTypeface(font_latin);
                            tv_meal.setTextSize(size_latin);
                            tv_meal.setTextColor(color);
                            liner_container.addView(tv_meal);
                        }
                    }
                }
            }

            if (isMael) {
                TextView tv_mael_tr_text = new TextView(context);
                tv_mael_tr_text.setText("Meali (Türkçe)");
                tv_mael_tr_text.setTypeface(font_bold);
                tv_mael_tr_text.setTextSize(14);
                tv_mael_tr_text.setTextColor(color);
                liner_container.addView(tv_mael_tr_text);

                TextView tv_mael_tr = new TextView(context);
                tv_mael_tr.setText(myList.get(position).getMeali_tr());
                tv_mael_tr.setTypeface(font_latin);
                tv_mael_tr.setTextSize(size_latin);
                tv_mael_tr.setTextColor(color);
                liner_container.addView(tv_mael_tr);
            }

            if (isOkunus) {
                TextView tv_okunus_tr_text = new TextView(context);
                tv_okunus_tr_text.setText(Utility.getInstance(context).getString(R.string.kuran_text_1));
                tv_okunus_tr_text.setTypeface(font_bold);
                tv_okunus_tr_text.setTextSize(14);
                tv_okunus_tr_text.setTextColor(color);
                liner_container.addView(tv_okunus_tr_text);

                TextView tv_okunus_tr = new TextView(context);
                tv_okunus_tr.setText(myList.get(position).getOkunusu_tr());
                tv_okunus_tr.setTypeface(font_latin);
                tv_okunus_tr.setTextSize(size_latin);
                tv_okunus_tr.setTextColor(color);
                liner_container.addView(tv_okunus_tr);
            }

            TextView tv_sure_adi = new TextView(context);
            tv_sure_adi.setText(myList.get(position).getSure_adi() + " " + myList.get(position).getAyetno());
            tv_sure_adi.setTypeface(font_bold);
            tv_sure_adi.setTextSize(14);
            tv_sure_adi.setTextColor(color);
            tv_sure_adi.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
            liner_container.addView(tv_sure_adi);
        }


        return view;
    }

    // Colors the first listed important word found in the text red; null if none is found
    private Spannable onemliArapcaKelimeRenklendirme(SpannableStringBuilder s_builder) {
        // Scans the list in order and stops at the first word found anywhere in the text, coloring
        // only its first occurrence from indexOf. Building the SpannableString from the builder
        // keeps the marker's color and typeface spans under the new one.
        Spannable sb = null;

        for (int i = 0; i < onemliArapcaKelimeList.size(); i++) {
            String data = onemliArapcaKelimeList.get(i);
            if (s_builder.toString().contains(data)) {
                int start = s_builder.toString().indexOf(data);
                String s1, om, s2;
                s1 = s_builder.toString().substring(0, start);
                om = s_builder.toString().substring(start, start + data.length());
                s2 = s_builder.toString().substring(start + data.length(), s_builder.length());
                sb = new SpannableString(s_builder);
                sb.setSpan(new ForegroundColorSpan(Color.RED), start, (start + data.length()), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                break;
            }
        }
        return sb;
    }

    // Converts ASCII digits to Arabic-Indic digits
    private String getArapcaSayi(String sayi) {
        // Entry d holds the Arabic-Indic form of digit d, so charAt(i) - '0' picks it: "12" gives
        // ciphers[1] then ciphers[2], and a non-digit character is copied unchanged.
        char[] ciphers = {'٠', '١', '٢', '٣', '٤', '٥', '٦', '٧', '٨', '٩'};
        StringBuilder result = new StringBuilder();

        for (int i = 0; i < sayi.length(); i++) {
            if (Character.isDigit(sayi.charAt(i))) {
                result.append(ciphers[sayi.charAt(i) - '0']);
            } else {
                result.append(sayi.charAt(i));
            }
        }
        return result.toString();
    }

    /**
     * Replaces the text color used for every row and for the header icon tint, then redraws all
     * rows.
     */
    public void setColor(int arapca_size) {
        this.color = arapca_size;
        notifyDataSetChanged();
    }

    /**
     * Marks position as the ayet being read so its Arabic text turns red on the redraw triggered
     * here; a later call with another position moves the red row.
     */
    public void setReadingTextColor(int position) {
        this.soundCounter = position;
        this.isReading = true;
        notifyDataSetChanged();
    }

    /**
     * Only stores the row; the highlight appears on the next getView pass, which this method does
     * not trigger.
     */
    public void setColorPosition(int position) {
        this.selectedAyetRow = position;
    }

    /**
     * Only 1 maps to true; 0 and every other value reach the shared default and case 0 branch,
     * e.g. 2 gives false.
     */
    private boolean getIntConverterBoolean(int value) {
        switch (value) {
            default:
            case 0:
                return false;
            case 1:
                return true;
        }
    }
}
