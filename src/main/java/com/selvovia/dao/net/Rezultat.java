/*
 * Holds the result of a query: the rows as ValueObjects, the column names, the column type codes
 * and a set of descriptor names, together with a row count and a flag. Everything is set and read
 * through plain accessors.
 */
package com.selvovia.dao.net;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import com.selvovia.dao.ValueObject;

/**
 * Rezultat upita: redovi kao ValueObjekti i opis kolona.
 */
public class Rezultat {
	/**
	 * Starts as an empty list and kolone starts as an empty array, so a new instance returns
	 * non-null for both. tipoviKolona and descriptori stay null until they are set.
	 */
	private List<ValueObject> podaci = new ArrayList<>();
	/**
	 * Stored apart from podaci and never derived from the list size; the setters do not keep the
	 * two in step.
	 */
	private int velicina;
	private String[] kolone = new String[0];
	private int[] tipoviKolona;
	private Set<String> descriptori;
	private boolean podaciAdaptirani;

	public List<ValueObject> getPodaci() {
		return podaci;
	}

	public void setPodaci(List<ValueObject> podaci) {
		this.podaci = podaci;
	}

	public int getVelicina() {
		return velicina;
	}

	public void setVelicina(int velicina) {
		this.velicina = velicina;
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

	public boolean isPodaciAdaptirani() {
		return podaciAdaptirani;
	}

	public void setPodaciAdaptirani(boolean podaciAdaptirani) {
		this.podaciAdaptirani = podaciAdaptirani;
	}
}
