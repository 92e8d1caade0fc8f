/*
 * Holds one record as a map from upper-cased column name to value, next to optional parallel
 * arrays of column names and java.sql.Types codes, a status character and a set of display
 * columns. Name lookups go through kljuc, so case never matters; index lookups go through kolone
 * and then by name, so the map and the arrays are tied together only by names. Typed getters such
 * as getSifra convert through uInteger. The nested Serijalizator and Deserijalizator, bound by the
 * class annotations, write and read a JSON form in which each value carries a one-letter type tag,
 * and nested ValueObjects recurse through the same pair.
 */
package com.selvovia.dao;

import java.io.IOException;
import java.io.Serializable;
import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.databind.DeserializationContext;
import com.fasterxml.jackson.databind.JsonDeserializer;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.JsonSerializer;
import com.fasterxml.jackson.databind.SerializerProvider;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.fasterxml.jackson.databind.annotation.JsonSerialize;

/**
 * Zapis (redak): vrijednosti po nazivu kolone (bez obzira na velika/mala slova), paralelni nizovi
 * kolona i tipova (java.sql.Types), status i opisne kolone (descriptori) za prikaz.
 * Status: '\0' novi, 'I' upisan, 'U' procitan/izmijenjen, 'D' logicki obrisan, 'X' za fizicko brisanje.
 * U JSON-u svaka vrijednost nosi svoj Java tip (vidi Serijalizator), da tipovi ostanu isti preko REST-a.
 */
@JsonSerialize(using = ValueObject.Serijalizator.class)
@JsonDeserialize(using = ValueObject.Deserijalizator.class)
public class ValueObject implements Serializable {
	private static final long serialVersionUID = 1L;

	/**
	 * Keys are always upper-cased names, or "" for null, because setValue goes through kljuc and
	 * preuzmi copies keys already normalised by another VO; insertion order is kept and is also
	 * the order of "vrijednosti" in JSON.
	 */
	private final Map<String, Object> vrijednosti = new LinkedHashMap<>();
	/**
	 * kolone and tipoviKolona are parallel: tipoviKolona[i] is the type of kolone[i].
	 */
	private String[] kolone;
	private int[] tipoviKolona;
	private Set<String> descriptori;
	/**
	 * Starts as '\0', the new-record status.
	 */
	private char status;

	public ValueObject() {
	}

	public ValueObject(String[] kolone, int[] tipoviKolona) {
		setKolone(kolone);
		setTipoviKolona(tipoviKolona);
	}

	/**
	 * A null name maps to "", so getValue(null) and setValue(null, x) share one slot.
	 */
	private static String kljuc(String kolona) {
		return kolona == null ? "" : kolona.toUpperCase();
	}

	/**
	 * Linear case-insensitive scan; the first match wins if a name repeats, and -1 comes back when
	 * either side is null or nothing matches.
	 */
	private int indeks(String kolona) {
		if (kolone != null && kolona != null)
			for (int i = 0; i < kolone.length; i++)
				if (kolona.equalsIgnoreCase(kolone[i]))
					return i;
		return -1;
	}

	public Object getValue(String kolona) {
		return vrijednosti.get(kljuc(kolona));
	}

	/**
	 * An out-of-range index or missing kolone gives null rather than an exception.
	 */
	public Object getValue(int i) {
		if (kolone == null || i < 0 || i >= kolone.length)
			return null;
		return getValue(kolone[i]);
	}

	public void setValue(String kolona, Object v) {
		vrijednosti.put(kljuc(kolona), v);
	}

	/**
	 * Unlike getValue(int) there is no bounds check: kolone must be set and i must be in range,
	 * otherwise the array access throws.
	 */
	public void setValue(int i, Object v) {
		setValue(kolone[i], v);
	}

	/** Ima li VO vrijednost (i null) pod tim nazivom. */
	boolean imaVrijednost(String kolona) {
		// Tells a stored null apart from a name that was never set, which getValue alone cannot
		// do.
		return vrijednosti.containsKey(kljuc(kolona));
	}

	/** Preuzima vrijednosti i status drugog VO-a (odgovor REST servera); ugnijezdjeni VO-i ostaju svoji. */
	void preuzmi(ValueObject o) {
		// Every entry from o is copied except where both sides hold a ValueObject; there the
		// existing nested instance is kept. Entries only present here stay, and kolone,
		// tipoviKolona and descriptori are not taken over.
		for (Map.Entry<String, Object> e : o.vrijednosti.entrySet())
			if (!(e.getValue() instanceof ValueObject && vrijednosti.get(e.getKey()) instanceof ValueObject))
				vrijednosti.put(e.getKey(), e.getValue());
		status = o.status;
	}

	public boolean imaKolonu(String kolona) {
		return indeks(kolona) >= 0;
	}

	/** Tip kolone (java.sql.Types), Types.OTHER kad ga nema. */
	public int getType(String kolona) {
		int i = indeks(kolona);
		// Example: kolone {"SIFRA","NAZIV"} with tipoviKolona {INTEGER}; getType("naziv") finds
		// index 1, but the type array has length 1, so Types.OTHER comes back.
		return i >= 0 && tipoviKolona != null && i < tipoviKolona.length ? tipoviKolona[i] : java.sql.Types.OTHER;
	}

	/** Vrijednost kao int: Number (odsijeceno), String broj ili ValueObject (njegova sifra); null daje 0. */
	public int getIntValue(String kolona) {
		Integer i = uInteger(getValue(kolona));
		return i == null ? 0 : i.intValue();
	}

	/**
	 * Examples: Long 5000000000 narrows to 705032704; " 12.9 " goes through BigDecimal to 12;
	 * "abc" throws NumberFormatException; a nested VO gives its own SIFRA; a blank string or any
	 * other type gives null.
	 */
	static Integer uInteger(Object o) {
		if (o instanceof Integer)
			return (Integer) o;
		if (o instanceof Number)
			return Integer.valueOf(((Number) o).intValue());
		if (o instanceof ValueObject)
			return ((ValueObject) o).getSifra();
		if (o instanceof String && !((String) o).trim().equals(""))
			return Integer.valueOf(new BigDecimal(((String) o).trim()).intValue());
		return null;
	}

	public Integer getSifra() {
		return uInteger(getValue("SIFRA"));
	}

	public void setSifra(Integer sifra) {
		setValue("SIFRA", sifra);
	}

	public String getNaziv() {
		Object o = getValue("NAZIV");
		return o == null ? null : o.toString();
	}

	public void setNaziv(String naziv) {
		setValue("NAZIV", naziv);
	}

	public Integer getCreatedBy() {
		return uInteger(getValue("CREATED_BY"));
	}

	public void setCreatedBy(Integer sifra) {
		setValue("CREATED_BY", sifra);
	}

	public Integer getLastUpdatedBy() {
		return uInteger(getValue("UPDATED_BY"));
	}

	public char getStatus() {
		return status;
	}

	public void setStatus(char status) {
		this.status = status;
	}

	public String[] getKolone() {
		return kolone;
	}

	/** Nove kolone; vrijednosti ostaju po nazivu, i one kojih medju novim kolonama nema. */
	public void setKolone(String[] kolone) {
		this.kolone = kolone;
	}

	public int[] getTipoviKolona() {
		return tipoviKolona;
	}

	/** null ne brise postojece tipove (rezultat upita bez opisa tipova). */
	public void setTipoviKolona(int[] tipoviKolona) {
		if (tipoviKolona != null)
			this.tipoviKolona = tipoviKolona;
	}

	public Set<String> getDescriptori() {
		return descriptori;
	}

	public void setDescriptori(Set<String> descriptori) {
		this.descriptori = descriptori;
	}

	/** Tekst za prikaz: vrijednosti opisnih kolona (inace NAZIV, pa SIFRA) odvojene razmakom; nikad null. */
	public String toString() {
		// Descriptor columns are used in set order; without them NAZIV is used when non-null, else
		// SIFRA. Example: descriptori {"SIFRA","NAZIV"}, SIFRA 5, NAZIV "Kruh" gives "5 Kruh".
		List<String> opisne = new ArrayList<>();
		if (descriptori != null && !descriptori.isEmpty())
			opisne.addAll(descriptori);
		else if (getValue("NAZIV") != null)
			opisne.add("NAZIV");
		else
			opisne.add("SIFRA");
		StringBuilder sb = new StringBuilder();
		for (String d : opisne) {
			Object o = getValue(d);
			if (o == null)
				continue;
			// The space is added only between non-null parts, so skipped nulls leave no double or
			// leading spaces.
			if (sb.length() > 0)
				sb.append(' ');
			// Only Calendar is formatted as dd.MM.yyyy; java.util.Date and its subclasses fall
			// through to toString.
			if (o instanceof Calendar)
				sb.append(new SimpleDateFormat("dd.MM.yyyy").format(((Calendar) o).getTime()));
			else
				sb.append(o);
		}
		return sb.toString();
	}

	/////////////////////////////////////////////////////////////////////////////////////////////
	// JSON: {"status":"I","kolone":[..],"tipoviKolona":[..],"descriptori":[..],               //
	//        "vrijednosti":{"SIFRA":{"t":"I","v":5},"DATUM":{"t":"C","v":<epoch ms>},..}}       //
	// t: I Integer, L Long, F Float, D Double, B BigDecimal, S String, Z Boolean,             //
	//    C Calendar, T java.sql.Timestamp, d java.sql.Date, t java.sql.Time, U java.util.Date,//
	//    b byte[] (base64), V ValueObject; null vrijednost je null.                           //
	/////////////////////////////////////////////////////////////////////////////////////////////

	public static class Serijalizator extends JsonSerializer<ValueObject> {
		public void serialize(ValueObject vo, JsonGenerator g, SerializerProvider sp) throws IOException {
			g.writeStartObject();
			// '\0' is written as "", which the deserializer maps back to 0.
			g.writeStringField("status", vo.status == 0 ? "" : String.valueOf(vo.status));
			// Null arrays are left out rather than written as null; the deserializer then leaves
			// those fields null.
			if (vo.kolone != null) {
				g.writeArrayFieldStart("kolone");
				for (String k : vo.kolone)
					g.writeString(k);
				g.writeEndArray();
			}
			if (vo.tipoviKolona != null) {
				g.writeFieldName("tipoviKolona");
				g.writeArray(vo.tipoviKolona, 0, vo.tipoviKolona.length);
			}
			if (vo.descriptori != null) {
				g.writeArrayFieldStart("descriptori");
				for (String d : vo.descriptori)
					g.writeString(d);
				g.writeEndArray();
			}
			g.writeObjectFieldStart("vrijednosti");
			for (Map.Entry<String, Object> e : vo.vrijednosti.entrySet()) {
				g.writeFieldName(e.getKey());
				// Each value gets its own tagged wrapper from pisiVrijednost.
				pisiVrijednost(e.getValue(), g);
			}
			g.writeEndObject();
			g.writeEndObject();
		}

		private static void pisiVrijednost(Object o, JsonGenerator g) throws IOException {
			// Only null is written bare; every other value becomes {"t":tag,"v":...}.
			if (o == null) {
				g.writeNull();
				return;
			}
			g.writeStartObject();
			if (o instanceof Integer || o instanceof Short || o instanceof Byte) {
				g.writeStringField("t", "I");
				g.writeNumberField("v", ((Number) o).intValue());
			} else if (o instanceof Long) {
				g.writeStringField("t", "L");
				g.writeNumberField("v", (Long) o);
			} else if (o instanceof Float) {
				g.writeStringField("t", "F");
				// Float and Double go as text and are read back with valueOf, so NaN and Infinity,
				// which JSON numbers cannot express, survive.
				g.writeStringField("v", o.toString());
			} else if (o instanceof Double) {
				g.writeStringField("t", "D");
				g.writeStringField("v", o.toString());
			} else if (o instanceof BigDecimal || o instanceof java.math.BigInteger) {
				g.writeStringField("t", "B");
				g.writeStringField("v", o.toString());
			} else if (o instanceof Boolean) {
				g.writeStringField("t", "Z");
				g.writeBooleanField("v", (Boolean) o);
			} else if (o instanceof Calendar) {
				g.writeStringField("t", "C");
				// Only epoch milliseconds are kept; the reader builds a Calendar with the default
				// time zone.
				g.writeNumberField("v", ((Calendar) o).getTimeInMillis());
			} else if (o instanceof java.util.Date) {
				// The subclass checks come before "U" because Timestamp, java.sql.Date and Time
				// all extend java.util.Date; a Timestamp keeps only millisecond precision here.
				g.writeStringField("t", o instanceof java.sql.Timestamp ? "T" : o instanceof java.sql.Date ? "d"
						: o instanceof java.sql.Time ? "t" : "U");
				g.writeNumberField("v", ((java.util.Date) o).getTime());
			} else if (o instanceof byte[]) {
				g.writeStringField("t", "b");
				// Jackson writes the bytes as base64 text.
				g.writeBinaryField("v", (byte[]) o);
			} else if (o instanceof ValueObject) {
				g.writeStringField("t", "V");
				g.writeFieldName("v");
				// writeObject on a ValueObject goes back through this serializer via the class
				// annotation, recursing into the nested record.
				g.writeObject(o);
			} else {
				// Any other type falls back to its toString text and is read back as a String.
				g.writeStringField("t", "S");
				g.writeStringField("v", o.toString());
			}
			g.writeEndObject();
		}
	}

	public static class Deserijalizator extends JsonDeserializer<ValueObject> {
		public ValueObject deserialize(JsonParser p, DeserializationContext ctx) throws IOException {
			// The whole object is read as a tree first, so izCvora can look fields up by name
			// whatever their order.
			JsonNode n = p.getCodec().readTree(p);
			return izCvora(n);
		}

		private static ValueObject izCvora(JsonNode n) {
			ValueObject vo = new ValueObject();
			String st = n.path("status").asText("");
			// Only the first character of status counts; missing or "" gives 0.
			vo.status = st.isEmpty() ? 0 : st.charAt(0);
			// hasNonNull leaves the array null when the field is missing or JSON null.
			if (n.hasNonNull("kolone")) {
				String[] k = new String[n.get("kolone").size()];
				for (int i = 0; i < k.length; i++)
					k[i] = n.get("kolone").get(i).asText();
				vo.kolone = k;
			}
			if (n.hasNonNull("tipoviKolona")) {
				int[] t = new int[n.get("tipoviKolona").size()];
				for (int i = 0; i < t.length; i++)
					t[i] = n.get("tipoviKolona").get(i).asInt();
				vo.tipoviKolona = t;
			}
			if (n.hasNonNull("descriptori")) {
				Set<String> d = new LinkedHashSet<>();
				for (JsonNode x : n.get("descriptori"))
					d.add(x.asText());
				vo.descriptori = d;
			}
			// path gives a missing node when "vrijednosti" is absent, whose fields() is empty, so
			// the VO simply has no values.
			JsonNode v = n.path("vrijednosti");
			for (Iterator<Map.Entry<String, JsonNode>> it = v.fields(); it.hasNext();) {
				Map.Entry<String, JsonNode> e = it.next();
				// setValue upper-cases the key again, so lower-case names in the JSON still match
				// later lookups.
				vo.setValue(e.getKey(), citajVrijednost(e.getValue()));
			}
			return vo;
		}

		private static Object citajVrijednost(JsonNode w) {
			// A JSON null wrapper, or a wrapper whose "v" is missing or null, gives null; an
			// unknown tag falls to the default and returns the text.
			if (w == null || w.isNull())
				return null;
			JsonNode v = w.get("v");
			if (v == null || v.isNull())
				return null;
			switch (w.path("t").asText()) {
			case "I": return Integer.valueOf(v.asInt());
			case "L": return Long.valueOf(v.asLong());
			case "F": return Float.valueOf(v.asText());
			case "D": return Double.valueOf(v.asText());
			case "B": return new BigDecimal(v.asText());
			case "Z": return Boolean.valueOf(v.asBoolean());
			case "C": {
				Calendar c = Calendar.getInstance();
				c.setTimeInMillis(v.asLong());
				return c;
			}
			case "T": return new java.sql.Timestamp(v.asLong());
			case "d": return new java.sql.Date(v.asLong());
			case "t": return new java.sql.Time(v.asLong());
			case "U": return new java.util.Date(v.asLong());
			case "b":
				try {
					// binaryValue decodes the base64 text; a decoding failure gives null instead
					// of failing the whole record.
					return v.binaryValue();
				} catch (IOException e) {
					return null;
				}
			// A nested record is rebuilt recursively from its own node.
			case "V": return izCvora(v);
			default: return v.asText();
			}
		}
	}
}
