package com.selvovia.dao;

import java.util.Calendar;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * Kriterij pretrazivanja: kolona, vrijednost, tip (java.sql.Types) i nacin usporedbe (mode):
 * 1 sadrzi (LIKE), 2 i 5 jednako (null znaci IS NULL), 7 kolona &lt;= vrijednost, 8 kolona &gt;= vrijednost,
 * 10 isti dan. Dodatni kriteriji se vezu s I (connectCriteriaParent 2), ili s ILI (1).
 */
public class SearchCriteriaObject {
	public static final int ILI = 1;
	public static final int I = 2;

	private String kolona;
	private Object vrijednost;
	private int sqlTip;
	private int mode;
	private int connectCriteriaParent = I;
	private Map<String, SearchCriteriaObject> additionalCriteria = new LinkedHashMap<>();

	public SearchCriteriaObject() {
	}

	public static SearchCriteriaObject getInstance(String kolona, Object vrijednost, int sqlTip, int mode) {
		SearchCriteriaObject sco = new SearchCriteriaObject();
		sco.kolona = kolona;
		sco.vrijednost = vrijednost;
		sco.sqlTip = sqlTip;
		sco.mode = mode;
		return sco;
	}

	public String getKolona() {
		return kolona;
	}

	public void setKolona(String kolona) {
		this.kolona = kolona;
	}

	@JsonIgnore
	public Object getVrijednost() {
		return vrijednost;
	}

	@JsonIgnore
	public void setVrijednost(Object vrijednost) {
		this.vrijednost = vrijednost;
	}

	/** Vrijednost u JSON-u: ValueObject s jednom vrijednoscenom "V", da zadrzi svoj Java tip. */
	@JsonProperty("v")
	public ValueObject getVrijednostZaJson() {
		ValueObject vo = new ValueObject();
		vo.setValue("V", vrijednost);
		return vo;
	}

	@JsonProperty("v")
	public void setVrijednostZaJson(ValueObject vo) {
		vrijednost = vo == null ? null : vo.getValue("V");
	}

	public int getSqlTip() {
		return sqlTip;
	}

	public void setSqlTip(int sqlTip) {
		this.sqlTip = sqlTip;
	}

	public int getMode() {
		return mode;
	}

	public void setMode(int mode) {
		this.mode = mode;
	}

	public int getConnectCriteriaParent() {
		return connectCriteriaParent;
	}

	public void setConnectCriteriaParent(int connectCriteriaParent) {
		this.connectCriteriaParent = connectCriteriaParent;
	}

	public Map<String, SearchCriteriaObject> getAdditionalCriteria() {
		return additionalCriteria;
	}

	public void setAdditionalCriteria(Map<String, SearchCriteriaObject> additionalCriteria) {
		this.additionalCriteria = additionalCriteria;
	}

	public void addAdditionalCriteria(String kolona, SearchCriteriaObject sco) {
		additionalCriteria.put(kolona, sco);
	}

	public void removeAllAdditionalCriteria() {
		additionalCriteria.clear();
	}

	/**
	 * Uvjet za WHERE s '?' za svaku vrijednost (dodaje ih u parametri). Kolona koje tablica nema
	 * (nije u kolone) daje uvjet koji ne pogadja nista.
	 */
	String uSql(Set<String> kolone, List<Object> parametri) {
		StringBuilder sb = new StringBuilder("(").append(uvjet(kolone, parametri));
		for (SearchCriteriaObject d : additionalCriteria.values())
			sb.append(d.connectCriteriaParent == ILI ? " or " : " and ").append(d.uSql(kolone, parametri));
		return sb.append(")").toString();
	}

	private String uvjet(Set<String> kolone, List<Object> parametri) {
		if (kolona == null || !kolone.contains(kolona.toUpperCase()))
			return "1=0";
		String k = "`" + kolona + "`";
		Object v = vrijednost instanceof ValueObject ? ((ValueObject) vrijednost).getSifra() : vrijednost;
		switch (mode) {
		case 1:
			if (v == null)
				return "1=1";
			parametri.add("%" + v + "%");
			return k + " like ?";
		case 7:
		case 8:
			if (v == null)
				return "1=1";
			parametri.add(zaSql(v));
			return k + (mode == 7 ? " <= ?" : " >= ?");
		case 10:
			if (v == null)
				return k + " is null";
			long ms = v instanceof Calendar ? ((Calendar) v).getTimeInMillis()
					: v instanceof java.util.Date ? ((java.util.Date) v).getTime() : ((Number) v).longValue();
			parametri.add(new java.sql.Date(ms).toString());
			return "date(" + k + ") = ?";
		default:
			if (v == null)
				return k + " is null";
			parametri.add(zaSql(v));
			return k + " = ?";
		}
	}

	/** Calendar i Date kao datum (za DATE kolonu) ili vrijeme; ostalo kakvo jest. */
	private Object zaSql(Object v) {
		if (v instanceof Calendar)
			v = ((Calendar) v).getTime();
		if (!(v instanceof java.util.Date))
			return v;
		long ms = ((java.util.Date) v).getTime();
		return sqlTip == java.sql.Types.DATE ? new java.sql.Date(ms).toString() : new java.sql.Timestamp(ms);
	}
}
