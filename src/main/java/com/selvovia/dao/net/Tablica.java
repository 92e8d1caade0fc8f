package com.selvovia.dao.net;

/**
 * Tablica baze koja se sinkronizira (SynchModul).
 */
public class Tablica {
	private String naziv;

	public String getNaziv() {
		return naziv;
	}

	public void setNaziv(String naziv) {
		this.naziv = naziv;
	}
}
