/*
 * Supplies a ListView with one row per KuranAyet and builds each row's children in code. A row
 * holds the Arabic verse with a red Arabic-Indic verse number, then any extra translations from
 * the meal lists, then the Turkish meal and reading when settings enable them, then a footer with
 * the sura name and verse number. The constructor reads the font choice, the visibility flags and
 * the text sizes from SettingDB once, so a setting changed later only takes effect in a new
 * adapter. Display state shared across calls (text color, row read aloud, selected row) is changed
 * through the public setters, and two of the three call notifyDataSetChanged so getView reruns for
 * visible rows.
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

/**
 * Kuran sayfalarının arapça, meal ve okunuş gibi özelliklerini uygulamada göstermek için adapter sınıfı
 */
public class SayfaListAdapter extends BaseAdapter {

    /**
     * Kept as an Activity and used as the Context for loading typefaces and resources and for
     * every TextView created in getView.
     */
    private Activity context;
    /**
     * Verses of the shown page; the position in this list is the row index that soundCounter,
     * selectedAyetRow and the inner meal index are compared against.
     */
    private List<KuranAyet> myList;
    private LayoutInflater layoutInflater;
    private List<KuranMealConfig> kuranMealConfigList;
    /**
     * One inner list per extra translation, where entry i of each inner list is the meal for row
     * i. It may be null, and then no extra translation blocks are drawn.
     */
    private List<List<KuranMeal>> mainMealList;

    /**
     * Words to color red inside the Arabic text; it starts empty, and
     * onemliArapcaKelimeRenklendirme returns null when no word matches.
     */
    private List<String> onemliArapcaKelimeList = new ArrayList<String>();

    /**
     * Row index whose Arabic text turns red while isReading is true.
     */
    private int soundCounter;
    /**
     * Row index given a green background, but only while KuranMainFragment.selectedAyet is also
     * true; it starts at 0.
     */
    private int selectedAyetRow;
    private boolean isReading;

    /**
     * Parallel to mainMealList: element i2 is the index into kuranMealConfigList that names
     * translation i2. For example, [3, 0] labels the first meal list with config 3 and the second
     * with config 0.
     */
    private List<Integer> mealIntegerList;

    /**
     * These flags control the Turkish meal block and the reading block. Settings store them as 1
     * for shown, and the default is 1.
     */
    private boolean isMael;
    private boolean isOkunus;

    /**
     * Text sizes in sp for the Arabic verse and for all Latin-script texts; both default to 20
     * from settings. Headings use a fixed 14.
     */
    private int size_arapca;
    private int size_latin;
    /**
     * Text and tint color for every row; it defaults to colorSiyah and is replaced through
     * setColor.
     */
    private int color;

    /**
     * Arabic typeface chosen by the kuran_font setting; the other three typefaces are fixed.
     */
    private Typeface font;
    private Typeface font_bold;
    private Typeface font_latin;
    /**
     * Applied only to the verse-number part of the Arabic text, through CustomTypefaceSpan.
     */
    private Typeface font_imame;

    public SayfaListAdapter(Activity activity, List<KuranAyet> listElements, List<List<KuranMeal>> meals, List<Integer> mealIntegers) {
        this.layoutInflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.myList = listElements;
        this.context = activity;

        // Setting values 0 to 7 map to font1 to font8, so the default 1 selects font2.
        // setFontBismil loads all four typefaces, so only a value in that range fills them.
        int font_number = SettingDB.getInstance(activity).getSetting("kuran_font", 1).getValue_int(); // varsayılan yazı tipi font2
        if (font_number == 0) {
            setFontBismil(R.font.font1);
        }
        if (font_number == 1) {
            setFontBismil(R.font.font2);
        }
        if (font_number == 2) {
            setFontBismil(R.font.font3);
        }
        if (font_number == 3) {
            setFontBismil(R.font.font4);
        }
        if (font_number == 4) {
            setFontBismil(R.font.font5);
        }
        if (font_number == 5) {
            setFontBismil(R.font.font6);
        }
        if (font_number == 6) {
            setFontBismil(R.font.font7);
        }
        if (font_number == 7) {
            setFontBismil(R.font.font8);
        }

        // getIntConverterBoolean treats only 1 as true, so any other stored value hides the block.
        isMael = getIntConverterBoolean(SettingDB.getInstance(activity).getSetting("kuran_mael", 1).getValue_int());
        isOkunus = getIntConverterBoolean(SettingDB.getInstance(activity).getSetting("kuran_okunusu", 1).getValue_int());

        size_arapca = SettingDB.getInstance(activity).getSetting("kuran_size_arapca", 20).getValue_int();
        size_latin = SettingDB.getInstance(activity).getSetting("kuran_size_latin", 20).getValue_int();

        // Starting color used until setColor is called.
        color = activity.getResources().getColor(R.color.colorSiyah);

        this.mealIntegerList = mealIntegers;
        // Read from the static field when the adapter is built, so that field must already be
        // filled; a later reassignment of the static field is not seen here.
        kuranMealConfigList = KuranMainFragment.kuranMealConfigList;
        this.mainMealList = meals;
    }

    /**
     * Seçilen arapça yazı tipini ve diğer yazı tiplerini yükler
     */
    private void setFontBismil(int x) {
        // x is a font resource id; the Latin regular, bold and verse-number typefaces are loaded
        // alongside it on each call.
        font = ResourcesCompat.getFont(context, x);
        font_latin = ResourcesCompat.getFont(context, R.font.flexo_thin);
        font_bold = ResourcesCompat.getFont(context, R.font.flexo_bold);
        font_imame = ResourcesCompat.getFont(context, R.font.font4);
    }

    public List<KuranAyet> getMyList() {
        return myList;
    }

    /**
     * Kuran sayfalarını listeye ait diziyi düzenleme
     */
    private void updateResults(List<KuranAyet> results_all) {
        // Swaps the backing list and redraws, and getCount then reports the new size.
        myList = results_all;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return myList.size();
    }

    @Override
    public Object getItem(int i) {
        // Returns the position itself rather than the KuranAyet; to get the verse, use
        // getMyList().get(i).
        return i;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        // A new row is inflated on every call instead of reusing view, so ll_container is empty
        // before the children below are added; a reused row would still hold the previous row's
        // children.
        view = layoutInflater.inflate(R.layout.list_view_item_sure, null);
        LinearLayout ll_baslik = view.findViewById(R.id.ll_baslik);
        TextView tv_sure_name = view.findViewById(R.id.tv_sure_name);
        ImageView iv_sure_name = view.findViewById(R.id.iv_sure_name);
        LinearLayout ll_container = view.findViewById(R.id.ll_container);
        // Both conditions are needed: the static flag switches highlighting on and selectedAyetRow
        // chooses the row.
        if (selectedAyetRow == i && KuranMainFragment.selectedAyet) {
            ll_container.setBackgroundColor(context.getResources().getColor(R.color.colorGreen2));
        }
        // The value "1" marks the row where a sura begins, which shows the sura header; the else
        // branch builds the same content with the header hidden.
        if (myList.get(i).getSure_start_end().equals("1")) {
            ll_baslik.setVisibility(View.VISIBLE);
            tv_sure_name.setText(myList.get(i).getSure_adi_arapca());
            tv_sure_name.setTextColor(color);
            iv_sure_name.setColorFilter(color);

            // Builds "<arabic> <paren><digits><paren>". Both spans start at the Arabic length + 1,
            // just after the separating space, and run to the end; with a 40-character Arabic text
            // they cover index 41 onward.
            String arapca_sayi = getArapcaSayi(myList.get(i).getAyetno());
            String ayetno_full = Utility.getInstance(context).getString(R.string.kuran_parantez_r) + arapca_sayi + Utility.getInstance(context).getString(R.string.kuran_parantez_l);
            Spannable final_metin = new SpannableString(myList.get(i).getArapca() + " " + ayetno_full);
            final_metin.setSpan(new ForegroundColorSpan(Color.RED), myList.get(i).getArapca().length() + 1, final_metin.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            SpannableStringBuilder final_metin2 = new SpannableStringBuilder(final_metin);
            // This typeface span is EXCLUSIVE_INCLUSIVE, so text appended at the end would also
            // get font_imame; the red span is exclusive at both ends.
            final_metin2.setSpan(new CustomTypefaceSpan("", font_imame), myList.get(i).getArapca().length() + 1, final_metin.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
            TextViewJustify liste_item_ayet = new TextViewJustify(context);
            liste_item_ayet.setIncludeFontPadding(true);
            // Uses the keyword-colored copy when a keyword was found; otherwise it uses the text
            // that carries only the verse-number spans.
            Spannable spannable = onemliArapcaKelimeRenklendirme(final_metin2);
            if (spannable != null) {
                liste_item_ayet.setText(spannable, TextView.BufferType.SPANNABLE);
            } else {
                liste_item_ayet.setText(final_metin2, TextView.BufferType.SPANNABLE);
            }
            // setTextColor sets the base color, while the spans keep the verse number red whatever
            // the base color is.
            liste_item_ayet.setTypeface(font);
            liste_item_ayet.setTextSize(size_arapca);
            liste_item_ayet.setTextColor(color);
            ll_container.addView(liste_item_ayet);
            // This must come after setTextColor(color) above, or the base color would overwrite
            // the reading color.
            if (soundCounter == i && isReading) {
                liste_item_ayet.setTextColor(context.getResources().getColor(R.color.colorRed)); //seslendirme durumunda olan ayetin rengini değiştirir
            }

            // For each translation i2, the inner loop acts only when i3 equals the row index. It
            // adds translation entry i and adds nothing for lists shorter than i + 1.
            if (mainMealList != null) {
                for (int i2 = 0; i2 < mainMealList.size(); i2++) {
                    for (int i3 = 0; i3 < mainMealList.get(i2).size(); i3++) {
                        if (i3 == i) {
                            TextView meal_adi = new TextView(context);
                            // The label is "name (language)", taken from the config entry that
                            // mealIntegerList maps translation i2 to.
                            meal_adi.setText(kuranMealConfigList.get(mealIntegerList.get(i2)).getMeal_adi() + " (" + kuranMealConfigList.get(mealIntegerList.get(i2)).getDil() + ")");
                            meal_adi.setTypeface(font_bold);
                            meal_adi.setTextSize(14);
                            meal_adi.setTextColor(color);
                            ll_container.addView(meal_adi);

                            TextView meal = new TextView(context);
                            meal.setText(mainMealList.get(i2).get(i3).getMeal());
                            meal.setTypeface(font_latin);
                            meal.setTextSize(size_latin);
                            meal.setTextColor(color);
                            ll_container.addView(meal);
                        }
                    }
                }
            }

            // Blocks are added in a fixed order: extra translations, then the Turkish meal, then
            // the reading, then the footer.
            if (isMael) {
                TextView tv_mael = new TextView(context);
                tv_mael.setText("Meali (Türkçe)");
                tv_mael.setTypeface(font_bold);
                tv_mael.setTextSize(14);
                tv_mael.setTextColor(color);
                ll_container.addView(tv_mael);

                TextView tv_mael_metin = new TextView(context);
                tv_mael_metin.setText(myList.get(i).getMeali_tr());
                tv_mael_metin.setTypeface(font_latin);
                tv_mael_metin.setTextSize(size_latin);
                tv_mael_metin.setTextColor(color);
                ll_container.addView(tv_mael_metin);
            }

            if (isOkunus) {
                TextView tv_okunus = new TextView(context);
                tv_okunus.setText(Utility.getInstance(context).getString(R.string.kuran_text_1));
                tv_okunus.setTypeface(font_bold);
                tv_okunus.setTextSize(14);
                tv_okunus.setTextColor(color);
                ll_container.addView(tv_okunus);

                TextView tv_okunus_metin = new TextView(context);
                tv_okunus_metin.setText(myList.get(i).getOkunusu_tr());
                tv_okunus_metin.setTypeface(font_latin);
                tv_okunus_metin.setTextSize(size_latin);
                tv_okunus_metin.setTextColor(color);
                ll_container.addView(tv_okunus_metin);
            }

            // Centered footer with the Latin sura name and the verse number in Western digits.
            TextView tv_sure_ayetno = new TextView(context);
            tv_sure_ayetno.setText(myList.get(i).getSure_adi() + " " + myList.get(i).getAyetno());
            tv_sure_ayetno.setTypeface(font_bold);
            tv_sure_ayetno.setTextSize(14);
            tv_sure_ayetno.setTextColor(color);
            tv_sure_ayetno.setGravity(Gravity.CENTER);
            ll_container.addView(tv_sure_ayetno);

        } else {
            // The text is still set on the hidden name view; only the visibility differs from the
            // branch above.
            ll_baslik.setVisibility(View.GONE);
            tv_sure_name.setText(myList.get(i).getSure_adi_arapca());
            String arapca_sayi = getArapcaSayi(myList.get(i).getAyetno());
            String ayetno_full = Utility.getInstance(context).getString(R.string.kuran_parantez_r) + arapca_sayi + Utility.getInstance(context).getString(R.string.kuran_parantez_l);
            Spannable final_metin = new SpannableString(myList.get(i).getArapca() + " " + ayetno_full);
            final_metin.setSpan(new ForegroundColorSpan(Color.RED), myList.get(i).getArapca().length() + 1, final_metin.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            SpannableStringBuilder final_metin2 = new SpannableStringBuilder(final_metin);
            final_metin2.setSpan(new CustomTypefaceSpan("", font_imame), myList.get(i).getArapca().length() + 1, final_metin.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
            TextViewJustify liste_item_ayet = new TextViewJustify(context);
            Spannable spannable = onemliArapcaKelimeRenklendirme(final_metin2);
            if (spannable != null) {
                liste_item_ayet.setText(spannable, TextView.BufferType.SPANNABLE);
            } else {
                liste_item_ayet.setText(final_metin2, TextView.BufferType.SPANNABLE);
            }
            liste_item_ayet.setTypeface(font);
            liste_item_ayet.setTextSize(size_arapca);
            liste_item_ayet.setTextColor(color);
            ll_container.addView(liste_item_ayet);
            if (soundCounter == i && isReading) {
                liste_item_ayet.setTextColor(context.getResources().getColor(R.color.colorRed)); //seslendirme durumunda olan ayetin rengini değiştirir
            }

            if (mainMealList != null) {
                for (int i2 = 0; i2 < mainMealList.size(); i2++) {
                    for (int i3 = 0; i3 < mainMealList.get(i2).size(); i3++) {
                        if (i3 == i) {
                            TextView meal_adi = new TextView(context);
                            meal_adi.setText(kuranMealConfigList.get(mealIntegerList.get(i2)).getMeal_adi() + " (" + kuranMealConfigList.get(mealIntegerList.get(i2)).getDil() + ")");
                            meal_adi.setTypeface(font_bold);
                            meal_adi.setTextSize(14);
                            meal_adi.setTextColor(color);
                            ll_container.addView(meal_adi);

                            TextView meal = new TextView(context);
                            meal.setText(mainMealList.get(i2).get(i3).getMeal());
                            meal.setTypeface(font_latin);
                            meal.setTextSize(size_latin);
                            meal.setTextColor(color);
                            ll_container.addView(meal);
                        }
                    }
                }
            }

            if (isMael) {
                TextView tv_mael = new TextView(context);
                tv_mael.setText("Meali (Türkçe)");
                tv_mael.setTypeface(font_bold);
                tv_mael.setTextSize(14);
                tv_mael.setTextColor(color);
                ll_container.addView(tv_mael);

                TextView tv_mael_metin = new TextView(context);
                tv_mael_metin.setText(myList.get(i).getMeali_tr());
                tv_mael_metin.setTypeface(font_latin);
                tv_mael_metin.setTextSize(size_latin);
                tv_mael_metin.setTextColor(color);
                ll_container.addView(tv_mael_metin);
            }

            if (isOkunus) {
                TextView tv_okunus = new TextView(context);
                tv_okunus.setText(Utility.getInstance(context).getString(R.string.kuran_text_1));
                tv_okunus.setTypeface(font_bold);
                tv_okunus.setTextSize(14);
                tv_okunus.setTextColor(color);
                ll_container.addView(tv_okunus);

                TextView tv_okunus_metin = new TextView(context);
                tv_okunus_metin.setText(myList.get(i).getOkunusu_tr());
                tv_okunus_metin.setTypeface(font_latin);
                tv_okunus_metin.setTextSize(size_latin);
                tv_okunus_metin.setTextColor(color);
                ll_container.addView(tv_okunus_metin);
            }

            TextView tv_sure_ayetno = new TextView(context);
            tv_sure_ayetno.setText(myList.get(i).getSure_adi() + " " + myList.get(i).getAyetno());
            tv_sure_ayetno.setTypeface(font_bold);
            tv_sure_ayetno.setTextSize(14);
            tv_sure_ayetno.setTextColor(color);
            tv_sure_ayetno.setGravity(Gravity.CENTER);
            ll_container.addView(tv_sure_ayetno);
        }

        return view;
    }

    /**
     * Checks keywords in list order and acts on the first one that appears anywhere in the text,
     * coloring only its first occurrence red. The copy is made from the builder, so the
     * verse-number spans carry over. Returns null when the list is empty or no keyword matches,
     * and the caller then falls back to the uncolored text.
     */
    private Spannable onemliArapcaKelimeRenklendirme(SpannableStringBuilder builder) {
        for (int i = 0; i < onemliArapcaKelimeList.size(); i++) {
            String onemliKelime = onemliArapcaKelimeList.get(i);
            if (builder.toString().contains(onemliKelime)) {
                int start = builder.toString().indexOf(onemliKelime);
                String s1 = builder.toString().substring(0, start);
                String s2 = builder.toString().substring(start, start + onemliKelime.length());
                String s3 = builder.toString().substring(start + onemliKelime.length(), builder.length());
                Spannable span_s2 = new SpannableString(builder);
                span_s2.setSpan(new ForegroundColorSpan(Color.RED), start, start + onemliKelime.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                return span_s2;
            }
        }
        return null;
    }

    /**
     * Replaces each digit with the Arabic-Indic digit at index ch - 48, the offset of '0'. For
     * example, "12" gives the entries at indices 1 and 2. Other characters are copied unchanged.
     */
    private String getArapcaSayi(String sayi) {
        char[] arabicChars = ("٠١٢٣٤٥٦٧٨٩").toCharArray();
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < sayi.length(); i++) {
            char ch = sayi.charAt(i);
            if (Character.isDigit(ch))
                ch = arabicChars[sayi.charAt(i) - 48];
            builder.append(ch);
        }
        return builder.toString();
    }

    /**
     * Ayeti gösterme rengini seçildikten sonra degisecek rengi ayarlar
     */
    public void setColor(int color) {
        // Redraws the rows so the new color reaches every created TextView and the header tint.
        this.color = color;
        notifyDataSetChanged();
    }

    /**
     * Ayeti seslendirme işlemi başladığı zaman ayetin rengini farklı yapmak için
     */
    public void setReadingTextColor(int counter) {
        // Turns the reading highlight on for the given row and redraws; the flag stays true after
        // this call.
        this.soundCounter = counter;
        isReading = true;
        notifyDataSetChanged();
    }

    public void setColorPosition(int position) {
        // Does not redraw by itself; the green background appears on the next getView for that
        // row, such as after notifyDataSetChanged.
        this.selectedAyetRow = position;
    }

    /**
     * Only 1 maps to true; 0 and any other value map to false.
     */
    private boolean getIntConverterBoolean(int s) {
        if (s == 1) {
            return true;
        } else {
            return false;
        }
    }

}
