/*
 * Carries one query to a database or REST server: the SQL text, a separate lock query, a limit,
 * and the expected result columns with their type codes and descriptor names. Every field is a
 * plain mutable property.
 */
package com.selvovia.dao.net;

import java.util.Set;

/**
 * Upit prema bazi (ili REST serveru): SQL, upit za zakljucavanje, limit i opis kolona rezultata.
 */
public class Upit {
	private String upit;
	private String lockUpit;
	private int limit;
	/**
	 * Getters return the stored arrays and set themselves. All fields are null or 0 until set.
	 */
	private String[] kolone;
	private int[] tipoviKolona;
	private Set<String> descriptori;

	public String getUpit() {
		return upit;
	}

	public void setUpit(String upit) {
		this.upit = upit;
	}

	public String getLockUpit() {
		return lockUpit;
	}

	public void setLockUpit(String lockUpit) {
		this.lockUpit = lockUpit;
	}

	public int getLimit() {
		return limit;
	}

	public void setLimit(int limit) {
		this.limit = limit;
	}

	public String[] getKolone() {
		return kolone;
	}

	public void setKolone(String[] kolone) {
		this.kolone = kolone;
	}

	public int[] getTipoviKolona() {
		return tipoviKolona;
	}

	public void setTipoviKolona(int[] tipoviKolona) {
		this.tipoviKolona = tipoviKolona;
	}

	public Set<String> getDescriptori() {
		return descriptori;
	}

	public void setDescriptori(Set<String> descriptori) {
		this.descriptori = descriptori;
	}
}
