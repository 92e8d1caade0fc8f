/*
 * Describes one table column as a mutable bean. getDefaultVrijednost turns the column's default
 * text into a value of the Java type that matches tip, returning null where that is not possible.
 */
package com.selvovia.dao.net;

import java.sql.Types;

import com.fasterxml.jackson.annotation.JsonIgnore;

/**
 * Opis kolone tablice: naziv, tip (java.sql.Types), strani kljuc, nulabilnost, default i napomena.
 */
public class Kolona {
	private String naziv;
	private int tip;
	private String fkBaza;
	private String fkTablica;
	/**
	 * Columns are nullable unless set otherwise.
	 */
	private boolean nulabilna = true;
	private String defaultTekst;
	private String napomena;

	public String getNaziv() {
		return naziv;
	}

	public void setNaziv(String naziv) {
		this.naziv = naziv;
	}

	public int getTip() {
		return tip;
	}

	public void setTip(int tip) {
		this.tip = tip;
	}

	public String getFkBaza() {
		return fkBaza;
	}

	public void setFkBaza(String fkBaza) {
		this.fkBaza = fkBaza;
	}

	public String getFkTablica() {
		return fkTablica;
	}

	public void setFkTablica(String fkTablica) {
		this.fkTablica = fkTablica;
	}

	public boolean isNulabilna() {
		return nulabilna;
	}

	public void setNulabilna(boolean nulabilna) {
		this.nulabilna = nulabilna;
	}

	/** Default kolone kako ga pise information_schema (npr. 'abc', 0, NULL, current_timestamp()). */
	public String getDefaultTekst() {
		return defaultTekst;
	}

	public void setDefaultTekst(String defaultTekst) {
		this.defaultTekst = defaultTekst;
	}

	public String getNapomena() {
		return napomena;
	}

	public void setNapomena(String napomena) {
		this.napomena = napomena;
	}

	/** Default kolone u tipu kolone; null kad ga nema ili je funkcija (npr. current_timestamp()). */
	@JsonIgnore
	public Object getDefaultVrijednost() {
		String d = defaultTekst;
		// Example: "current_timestamp()" contains '(' and gives null, as does "NULL" in any case.
		if (d == null || d.equalsIgnoreCase("NULL") || d.indexOf('(') >= 0)
			return null;
		// Quotes are removed and doubled quotes collapsed: "'it''s'" becomes "it's"; a quoted
		// number like "'12'" is unwrapped before parsing.
		if (d.length() >= 2 && d.startsWith("'") && d.endsWith("'"))
			d = d.substring(1, d.length() - 1).replace("''", "'");
		try {
			switch (tip) {
			case Types.INTEGER: case Types.SMALLINT: case Types.TINYINT:
				// "12" gives 12; text that does not parse throws NumberFormatException and ends as
				// null below.
				return Integer.valueOf(d);
			case Types.BIGINT:
				return Long.valueOf(d);
			case Types.REAL:
				return Float.valueOf(d);
			case Types.FLOAT: case Types.DOUBLE:
				return Double.valueOf(d);
			case Types.DECIMAL: case Types.NUMERIC:
				return new java.math.BigDecimal(d);
			// Date and time defaults always give null.
			case Types.DATE: case Types.TIME: case Types.TIMESTAMP:
				return null;
			default:
				// Other types, such as character columns, get the unquoted text as it is.
				return d;
			}
		} catch (NumberFormatException e) {
			return null;
		}
	}
}
