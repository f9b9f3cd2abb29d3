/*
 * Carries one record of text fields plus the numbers id, current_sayi and tur, and a separate
 * isAds flag. Four filled constructors cover different subsets of the fields, and getters and
 * setters expose each field without validation.
 */
package com.evdetix.app.entity.json;

public class Zikir
{
	private int id;
	private String date;
	/**
	 * Held as a long, while zikir_sayisi below is a String, so comparing the two means converting
	 * one of them first.
	 */
	private long current_sayi;
	private int tur;
	private String zikir_adi;
	private String zikir_sayisi;
	private String turkce_okunusu;
	private String turkce_meali;
	private String arapcasi;

	/**
	 * False unless set through Zikir(boolean) or setAds; no other constructor touches it.
	 */
	private boolean isAds;
	
	
	public Zikir() {
		super();
	}

	/**
	 * Sets only isAds; every other field keeps its default, null for the strings and 0 for id,
	 * current_sayi and tur.
	 */
	public Zikir(boolean isAds) {
		this.isAds = isAds;
	}

	/**
	 * Fills the five text fields only; id, current_sayi and tur stay 0, date stays null and isAds
	 * stays false.
	 */
	public Zikir(String zikir_adi, String zikir_sayisi, String turkce_okunusu, String turkce_meali, String arapcasi) {
		this.zikir_adi = zikir_adi;
		this.zikir_sayisi = zikir_sayisi;
		this.turkce_okunusu = turkce_okunusu;
		this.turkce_meali = turkce_meali;
		this.arapcasi = arapcasi;
	}

	public Zikir(int id, String date, long current_sayi, int tur, String zikir_adi, String zikir_sayisi, String turkce_okunusu, String turkce_meali, String arapcasi) {
		this.id = id;
		this.date = date;
		this.current_sayi = current_sayi;
		this.tur = tur;
		this.zikir_adi = zikir_adi;
		this.zikir_sayisi = zikir_sayisi;
		this.turkce_okunusu = turkce_okunusu;
		this.turkce_meali = turkce_meali;
		this.arapcasi = arapcasi;
	}

	/**
	 * Same as the full constructor without id, which stays 0 until setId is called.
	 */
	public Zikir(String date, long current_sayi, int tur, String zikir_adi, String zikir_sayisi, String turkce_okunusu, String turkce_meali, String arapcasi) {
		this.date = date;
		this.current_sayi = current_sayi;
		this.tur = tur;
		this.zikir_adi = zikir_adi;
		this.zikir_sayisi = zikir_sayisi;
		this.turkce_okunusu = turkce_okunusu;
		this.turkce_meali = turkce_meali;
		this.arapcasi = arapcasi;
	}

	public boolean isAds() {
		return isAds;
	}

	public void setAds(boolean isAds) {
		this.isAds = isAds;
	}

	public int getTur() {
		return tur;
	}

	public void setTur(int tur) {
		this.tur = tur;
	}


	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	public String getDate() {
		return date;
	}
	public void setDate(String date) {
		this.date = date;
	}
	public long getCurrent_sayi() {
		return current_sayi;
	}
	public void setCurrent_sayi(long current_sayi) {
		this.current_sayi = current_sayi;
	}
	public String getZikir_adi() {
		return zikir_adi;
	}
	public void setZikir_adi(String zikir_adi) {
		this.zikir_adi = zikir_adi;
	}
	public String getZikir_sayisi() {
		return zikir_sayisi;
	}
	public void setZikir_sayisi(String zikir_sayisi) {
		this.zikir_sayisi = zikir_sayisi;
	}
	public String getTurkce_okunusu() {
		return turkce_okunusu;
	}
	public void setTurkce_okunusu(String turkce_okunusu) {
		this.turkce_okunusu = turkce_okunusu;
	}
	public String getTurkce_meali() {
		return turkce_meali;
	}
	public void setTurkce_meali(String turkce_meali) {
		this.turkce_meali = turkce_meali;
	}

	public String getArapcasi () {
		return arapcasi;
	}

	public void setArapcasi(String arapcasi) {
		this.arapcasi = arapcasi;
	}
}
