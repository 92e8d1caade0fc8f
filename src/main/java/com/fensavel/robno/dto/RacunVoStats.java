/*
 * Holds the computed figures of one invoice as plain fields with accessors: customer, place,
 * country, currency, items, per-key tax sums, and the netto, discount, tax and brutto amounts. It
 * does no arithmetic itself; whoever fills it sets each value. Until they are set, the boxed
 * Double fields read null while the primitive double fields read 0.
 */
package com.fensavel.robno.dto;

import com.selvovia.dao.ValueObject;

import java.util.List;
import java.util.Map;

/**
 * Izracunati podaci racuna (kupac, mjesto, drzava, valuta, stavke, porezi i iznosi) koje
 * RacunPanel koristi pri ispisu.
 */
public class RacunVoStats {
	private ValueObject klijent;
	private ValueObject mjesto;
	private ValueObject drzava;
	private ValueObject valutaKlijenta;
	private boolean izvozni;
	private boolean maloprodajni;
	private Float rabatRacunPostotak;
	private List<ValueObject> stavke;
	private Map<Integer, Double> porezi;
	/**
	 * This field is boxed, so null means it has not been set. Unset popustRacun, popustStavke and
	 * iznosPoreza read 0 instead.
	 */
	private Double nettoBezPopusta;
	private Double nettoIznos;
	private double popustRacun;
	private double popustStavke;
	private double iznosPoreza;
	private Double bruttoIznos;

	public ValueObject getKlijent() {
		return klijent;
	}

	public void setKlijent(ValueObject klijent) {
		this.klijent = klijent;
	}

	public ValueObject getMjesto() {
		return mjesto;
	}

	public void setMjesto(ValueObject mjesto) {
		this.mjesto = mjesto;
	}

	public ValueObject getDrzava() {
		return drzava;
	}

	public void setDrzava(ValueObject drzava) {
		this.drzava = drzava;
	}

	public ValueObject getValutaKlijenta() {
		return valutaKlijenta;
	}

	public void setValutaKlijenta(ValueObject valutaKlijenta) {
		this.valutaKlijenta = valutaKlijenta;
	}

	public boolean isIzvozni() {
		return izvozni;
	}

	public void setIzvozni(boolean izvozni) {
		this.izvozni = izvozni;
	}

	public boolean isMaloprodajni() {
		return maloprodajni;
	}

	public void setMaloprodajni(boolean maloprodajni) {
		this.maloprodajni = maloprodajni;
	}

	public void setRabatRacunPostotak(Float rabatRacunPostotak) {
		this.rabatRacunPostotak = rabatRacunPostotak;
	}

	/**
	 * Returns the stored list itself, so changes the caller makes to it show here.
	 */
	public List<ValueObject> getStavke() {
		return stavke;
	}

	public void setStavke(List<ValueObject> stavke) {
		this.stavke = stavke;
	}

	public Map<Integer, Double> getPorezi() {
		return porezi;
	}

	public void setPorezi(Map<Integer, Double> porezi) {
		this.porezi = porezi;
	}

	public Double getNettoBezPopusta() {
		return nettoBezPopusta;
	}

	/**
	 * Takes a primitive double and autoboxes it, so this setter cannot store null. setNettoIznos
	 * and setBruttoIznos accept null.
	 */
	public void setNettoBezPopusta(double nettoBezPopusta) {
		this.nettoBezPopusta = nettoBezPopusta;
	}

	public Double getNettoIznos() {
		return nettoIznos;
	}

	public void setNettoIznos(Double nettoIznos) {
		this.nettoIznos = nettoIznos;
	}

	public double getPopustRacun() {
		return popustRacun;
	}

	public void setPopustRacun(double popustRacun) {
		this.popustRacun = popustRacun;
	}

	public double getPopustStavke() {
		return popustStavke;
	}

	public void setPopustStavke(double popustStavke) {
		this.popustStavke = popustStavke;
	}

	public void setIznosPoreza(double iznosPoreza) {
		this.iznosPoreza = iznosPoreza;
	}

	public Double getBruttoIznos() {
		return bruttoIznos;
	}

	public void setBruttoIznos(Double bruttoIznos) {
		this.bruttoIznos = bruttoIznos;
	}
}
