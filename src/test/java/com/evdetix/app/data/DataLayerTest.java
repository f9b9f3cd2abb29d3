package com.evdetix.app.data;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.evdetix.app.entity.Kaza;
import com.evdetix.app.enums.HangiNamaz;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DataLayerTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void aSettingIsWrittenAndReadBackAndAMissingKeyGetsItsDefault() {
        SettingDB settings = SettingDB.getInstance(context);
        settings.duzenle("selectedTown", "SEYHAN");
        settings.duzenle("kerahat_time", 45);
        assertEquals("SEYHAN", SettingDB.getInstance(context).getSetting("selectedTown", "").getValue_str());
        assertEquals(45, settings.getSetting("kerahat_time", 0).getValue_int());
        assertEquals(1, settings.getSetting("firstOpen", 1).getValue_int());
        assertEquals(1, settings.getSetting("firstOpen", 0).getValue_int());
    }

    @Test
    public void missedPrayersAreAddedReadBackByPrayerAndDeleted() {
        Database database = Database.getInstance(context);
        database.kayitEkle(new Kaza(HangiNamaz.YATSI_NAMAZI, "01.02.2026"));
        long vitr = database.kayitEkle(new Kaza(HangiNamaz.VITR_NAMAZI, "01.02.2026"));
        database.kayitEkle(new Kaza(HangiNamaz.SABAH_NAMAZI, "02.02.2026"));

        List<Kaza> all = database.tumKayitlar();
        assertEquals(3, all.size());
        assertEquals(HangiNamaz.SABAH_NAMAZI, all.get(0).getHangiNamaz());
        assertEquals(HangiNamaz.YATSI_NAMAZI, all.get(1).getHangiNamaz());
        assertEquals(HangiNamaz.VITR_NAMAZI, all.get(2).getHangiNamaz());
        assertEquals("01.02.2026", all.get(2).getDate());

        database.sil(vitr);
        assertEquals(2, database.tumKayitlar().size());
        database.sil();
        assertEquals(0, database.tumKayitlar().size());
    }
}
