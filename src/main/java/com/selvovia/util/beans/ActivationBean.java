/*
 * Serializable data holder for one activation record: a byte-array key, a set of text fields,
 * three int codes and a creation Calendar. Each field has a plain getter and setter that stores or
 * returns the value with no checks, so null and any int value pass straight through.
 */
package com.selvovia.util.beans;

import java.io.Serializable;
import java.util.Calendar;

public class ActivationBean implements Serializable  {

	/**
	 * The setter keeps the caller's array and the getter hands back that same array, so changes to
	 * its bytes through either reference show in the bean.
	 */
	private byte[] publicKey;
	private String nazivTvrtke;
	private String adresa;
	private String username;
	private String password;
	private String mjesto;
	private String telefon;
	private String fax;
	private String email;
	private String maticniBroj;
	private String brojRacuna;
	private String banka;
	/**
	 * Codes that were never set read as 0, the int default, so a stored 0 cannot be told apart
	 * from an unset code.
	 */
	private int sifraTvrtke;
	private int sifraPoslovnice;
	private int sifraKorisnika;
	/**
	 * Holds the caller's Calendar object itself; changing that object later also changes the value
	 * this bean returns.
	 */
	private Calendar datumKreiranja;
	
	
	public String getAdresa() {
		return adresa;
	}

	public String getBanka() {
		return banka;
	}

	public String getBrojRacuna() {
		return brojRacuna;
	}

	public String getEmail() {
		return email;
	}

	public String getFax() {
		return fax;
	}

	public String getMaticniBroj() {
		return maticniBroj;
	}

	public String getMjesto() {
		return mjesto;
	}

	public String getNazivTvrtke() {
		return nazivTvrtke;
	}

	public String getPassword() {
		return password;
	}

	public byte[] getPublicKey() {
		return publicKey;
	}

	public String getTelefon() {
		return telefon;
	}

	public String getUsername() {
		return username;
	}

	public void setAdresa(String adresa) {
		this.adresa = adresa;
	}

	public void setBanka(String banka) {
		this.banka = banka;
	}

	public void setBrojRacuna(String brojRacuna) {
		this.brojRacuna = brojRacuna;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public void setFax(String fax) {
		this.fax = fax;
	}

	public void setMaticniBroj(String maticniBroj) {
		this.maticniBroj = maticniBroj;
	}

	public void setMjesto(String mjesto) {
		this.mjesto = mjesto;
	}

	public void setNazivTvrtke(String nazivTvrtke) {
		this.nazivTvrtke = nazivTvrtke;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public void setPublicKey(byte[] publicKey) {
		this.publicKey = publicKey;
	}

	public void setTelefon(String telefon) {
		this.telefon = telefon;
	}

	public void setUsername(String username) {
		this.username = username;
	}
	public int getSifraPoslovnice() {
		return sifraPoslovnice;
	}

	public int getSifraTvrtke() {
		return sifraTvrtke;
	}

	public void setSifraPoslovnice(int sifraPoslovnice) {
		this.sifraPoslovnice = sifraPoslovnice;
	}

	public void setSifraTvrtke(int sifraTvrtke) {
		this.sifraTvrtke = sifraTvrtke;
	}

	public int getSifraKorisnika() {
		return sifraKorisnika;
	}

	public void setSifraKorisnika(int sifraKorisnika) {
		this.sifraKorisnika = sifraKorisnika;
	}


	public Calendar getDatumKreiranja() {
		return datumKreiranja;
	}

	public void setDatumKreiranja(Calendar datumKreiranja) {
		this.datumKreiranja = datumKreiranja;
	}


}
