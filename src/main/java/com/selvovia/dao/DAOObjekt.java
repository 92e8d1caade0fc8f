/*
 * Maps one table to ValueObjects. The constructor loads the column names, JDBC types, key,
 * auto-increment column and per-column details once. The methods then build parameterised SQL for
 * reads, inserts, updates and deletes. zaUpis converts values to the column type before writing,
 * and procitaj converts them when reading. Each database call borrows a connection from DAOFactory
 * through uBazi and returns it in a finally block. With a REST endpoint, the description and every
 * operation go to the server and no local SQL runs. getOpis produces the same description for the
 * server side.
 */
package com.selvovia.dao;

import java.io.IOException;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Timestamp;
import java.sql.Types;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import com.selvovia.dao.net.Kolona;
import com.selvovia.dao.net.RestInterface;

/**
 * Pristup jednoj tablici (naziv "tablica" u bazi poslovnica ili "baza.tablica"). Opis kolona (tip,
 * strani kljuc, nulabilnost, default, komentar) i primarni kljuc cita iz information_schema.
 * S REST endpointom svaku operaciju salje REST serveru na {endpoint}/robno-rest/v1/daoObjekt/...
 * Procitani redovi: strani kljucevi kao Integer, DATE kao Calendar, TIMESTAMP kao java.sql.Timestamp,
 * status 'U' (ili 'D' za logicki obrisane). findAll ne vraca logicki obrisane (indVal='D').
 */
public class DAOObjekt implements DAO {
	private final String naziv;
	private final String restEndpoint;
	/**
	 * When true, findAll adds no ORDER BY clause.
	 */
	private final boolean noOrderBy;
	/**
	 * kolone and tipoviKolona are parallel arrays in result-set order, with names in upper case.
	 */
	private String[] kolone;
	private int[] tipoviKolona;
	private final Set<Kolona> listaKolona = new LinkedHashSet<>();
	/**
	 * Holds the same Kolona objects as listaKolona, keyed by upper-case name. Its key set also
	 * answers whether the table has a given column, such as INDVAL or CREATED.
	 */
	private final Map<String, Kolona> poNazivu = new HashMap<>();
	/**
	 * Column names used as the display descriptors of the VOs this object builds. Insertion order
	 * is kept.
	 */
	private final Set<String> descriptori = new LinkedHashSet<>();
	/**
	 * The primary-key column: the first PRI column reported, or SIFRA when there is none.
	 */
	private String kljuc;
	/**
	 * The AUTO_INCREMENT column, or null. insert never writes it and reads its value back from the
	 * generated keys.
	 */
	private String autoKolona;

	/** Opis tablice kako ga REST server salje (daoObjekt/metaData). */
	public static class Opis {
		public String[] kolone;
		public int[] tipoviKolona;
		public List<Kolona> listaKolona = new ArrayList<>();
		public String kljuc;
		public String autoKolona;
		public List<String> descriptori = new ArrayList<>();
	}

	/** Odgovor REST servera na operacije daoObjekt/*. */
	public static class Odgovor {
		public boolean rezultat;
		public ValueObject vo;
		public List<ValueObject> lista;
	}

	/**
	 * Reads the description once. If the metadata cannot be read, the constructor throws and no
	 * object is made.
	 */
	public DAOObjekt(String naziv, String restEndpoint, boolean noOrderBy) throws SQLException {
		this.naziv = naziv;
		this.restEndpoint = restEndpoint;
		this.noOrderBy = noOrderBy;
		Opis o = restEndpoint != null ? rest(Opis.class, "metaData", null) : citajOpis();
		kolone = o.kolone;
		tipoviKolona = o.tipoviKolona;
		kljuc = o.kljuc;
		autoKolona = o.autoKolona;
		for (Kolona k : o.listaKolona) {
			listaKolona.add(k);
			poNazivu.put(k.getNaziv().toUpperCase(), k);
		}
		descriptori.addAll(o.descriptori);
	}

	private Opis citajOpis() throws SQLException {
		// A dot splits schema from table: "katalog.cjenik" gives baza "katalog" and tablica
		// "cjenik". Without a dot, baza is null and the query falls back to the current database
		// through ifnull(?,database()).
		int t = naziv.indexOf('.');
		String baza = t >= 0 ? naziv.substring(0, t) : null;
		String tablica = t >= 0 ? naziv.substring(t + 1) : naziv;
		Opis o = new Opis();
		uBazi(con -> {
			// "where 1=0" returns no rows but full metadata, which gives the column order and JDBC
			// types.
			try (Statement st = con.createStatement(); ResultSet rs = st.executeQuery("select * from " + naziv + " where 1=0")) {
				ResultSetMetaData md = rs.getMetaData();
				o.kolone = new String[md.getColumnCount()];
				o.tipoviKolona = new int[o.kolone.length];
				for (int i = 0; i < o.kolone.length; i++) {
					o.kolone[i] = md.getColumnName(i + 1).toUpperCase();
					o.tipoviKolona[i] = md.getColumnType(i + 1);
				}
			}
			Map<String, Kolona> opisi = new HashMap<>();
			// The left join keeps every column of the table. Only foreign-key columns get a
			// referenced schema and table.
			try (PreparedStatement ps = con.prepareStatement("select c.column_name, c.is_nullable, c.column_default, "
					+ "c.column_comment, c.column_key, c.extra, k.referenced_table_schema, k.referenced_table_name "
					+ "from information_schema.columns c left join information_schema.key_column_usage k "
					+ "on k.table_schema=c.table_schema and k.table_name=c.table_name and k.column_name=c.column_name "
					+ "and k.referenced_table_name is not null where c.table_schema=ifnull(?,database()) and c.table_name=?")) {
				ps.setString(1, baza);
				ps.setString(2, tablica);
				try (ResultSet rs = ps.executeQuery()) {
					while (rs.next()) {
						String ime = rs.getString(1).toUpperCase();
						Kolona k = new Kolona();
						k.setNaziv(ime);
						k.setNulabilna("YES".equalsIgnoreCase(rs.getString(2)));
						k.setDefaultTekst(rs.getString(3));
						String napomena = rs.getString(4);
						k.setNapomena(napomena == null || napomena.isEmpty() ? null : napomena);
						// Only the first PRI column returned becomes the key, so a composite key
						// is handled through one column.
						if ("PRI".equalsIgnoreCase(rs.getString(5)) && o.kljuc == null)
							o.kljuc = ime;
						// If several rows report auto_increment, the last one wins; MySQL allows
						// one such column per table.
						if (rs.getString(6) != null && rs.getString(6).toLowerCase().contains("auto_increment"))
							o.autoKolona = ime;
						k.setFkBaza(rs.getString(7));
						k.setFkTablica(rs.getString(8));
						opisi.put(ime, k);
					}
				}
			}
			// Builds listaKolona in result-set order. A column that information_schema did not
			// describe still gets a Kolona with its name and type.
			for (int i = 0; i < o.kolone.length; i++) {
				Kolona k = opisi.containsKey(o.kolone[i]) ? opisi.get(o.kolone[i]) : new Kolona();
				k.setNaziv(o.kolone[i]);
				k.setTip(o.tipoviKolona[i]);
				o.listaKolona.add(k);
			}
			return null;
		});
		// Falls back to SIFRA as the key when no primary key was reported.
		if (o.kljuc == null)
			o.kljuc = "SIFRA";
		List<String> imena = java.util.Arrays.asList(o.kolone);
		// Sets one default descriptor: NAZIV if the table has it, else SIFRA, else the key column.
		o.descriptori.add(imena.contains("NAZIV") ? "NAZIV" : imena.contains("SIFRA") ? "SIFRA" : o.kljuc);
		return o;
	}

	/** Opis tablice (za REST server). */
	public Opis getOpis() {
		// The arrays are handed over by reference. The lists are new but hold the same Kolona
		// objects.
		Opis o = new Opis();
		o.kolone = kolone;
		o.tipoviKolona = tipoviKolona;
		o.listaKolona.addAll(listaKolona);
		o.kljuc = kljuc;
		o.autoKolona = autoKolona;
		o.descriptori.addAll(descriptori);
		return o;
	}

	public String getNaziv() {
		return naziv;
	}

	public String[] getKolone() {
		return kolone;
	}

	public int[] getTipoviKolona() {
		return tipoviKolona;
	}

	public Set<Kolona> getListaKolona() {
		return listaKolona;
	}

	/** Kolona po nazivu (bez obzira na velika/mala slova), null ako je tablica nema. */
	public Kolona getKolona(String kolona) {
		return kolona == null ? null : poNazivu.get(kolona.toUpperCase());
	}

	public Set<String> getDescriptori() {
		return descriptori;
	}

	public void addDescriptor(String kolona) {
		// Stores the name in upper case to match the stored column names; a null name throws
		// NullPointerException.
		descriptori.add(kolona.toUpperCase());
	}

	/////////////////////////////////////////////////////////////////////////////
	// Citanje                                                                 //
	/////////////////////////////////////////////////////////////////////////////

	/** Redak po primarnom kljucu (postavke po kljuc); null kad ga nema ili je kljuc null. */
	public ValueObject read(Object kljucObjekta) throws SQLException {
		if (kljucObjekta == null)
			return null;
		if (restEndpoint != null) {
			// Over REST the key travels in a VO under KLJUC, and the server's vo is returned,
			// which may be null.
			ValueObject k = new ValueObject();
			k.setValue("KLJUC", kljucObjekta);
			return rest(Odgovor.class, "read", k).vo;
		}
		Kolona k = getKolona(kljuc);
		// The key is converted to the key column's type, so "42" for an INTEGER key becomes 42.
		// Text such as "abc" stays a String, and because the column is numeric the method returns
		// null without a query.
		Object v = zaUpis(k, kljucObjekta);
		if (v == null || (v instanceof String && jeBroj(k.getTip())))
			return null;
		List<Object> par = new ArrayList<>();
		par.add(v);
		// Unlike findAll, read does not filter on indVal, so a logically deleted row comes back
		// with status 'D'.
		List<ValueObject> l = citaj("select * from " + naziv + " where `" + kljuc + "` = ?", par);
		return l.isEmpty() ? null : l.get(0);
	}

	/** Redovi koji zadovoljavaju kriterij (null: svi), bez logicki obrisanih; poredani po sifri. */
	public List<ValueObject> findAll(SearchCriteriaObject kriterij) throws SQLException {
		// The server's list is copied into a new ArrayList.
		if (restEndpoint != null)
			return new ArrayList<>(rest(Odgovor.class, "findAll", kriterij).lista);
		List<Object> par = new ArrayList<>();
		StringBuilder sql = new StringBuilder("select * from ").append(naziv).append(" where 1=1");
		// The logical-delete filter applies only when the table has an INDVAL column. A NULL
		// indVal counts as live.
		if (poNazivu.containsKey("INDVAL"))
			sql.append(" and (indVal is null or indVal<>'D')");
		if (kriterij != null)
			sql.append(" and ").append(kriterij.uSql(poNazivu.keySet(), par));
		if (!noOrderBy)
			sql.append(" order by `").append(poNazivu.containsKey("SIFRA") ? "SIFRA" : kljuc).append("`");
		return citaj(sql.toString(), par);
	}

	private List<ValueObject> citaj(String sql, List<Object> par) throws SQLException {
		return uBazi(con -> {
			try (PreparedStatement ps = con.prepareStatement(sql)) {
				for (int i = 0; i < par.size(); i++)
					ps.setObject(i + 1, par.get(i));
				List<ValueObject> l = new ArrayList<>();
				try (ResultSet rs = ps.executeQuery()) {
					// Each row is built with redakTablice true, so an indVal of 'D' gives status
					// 'D'.
					while (rs.next())
						l.add(constructValueObjectFromResultSet(rs, kolone, tipoviKolona, descriptori, true));
				}
				return l;
			}
		});
	}

	/**
	 * VO iz tekuceg retka (rs.next() je vec pozvan), kolone po redu: kolone[i] je kolona i+1.
	 * kolone i tipovi mogu biti null (uzimaju se iz rs). Vrijednosti se citaju po tipu iz rs:
	 * INTEGER Integer, BIGINT Long, REAL Float, FLOAT/DOUBLE Double, DATE Calendar, TIMESTAMP Timestamp.
	 * @param redakTablice redak tablice: status 'D' kad je indVal 'D', inace 'U'
	 */
	public static ValueObject constructValueObjectFromResultSet(ResultSet rs, String[] kolone, int[] tipoviKolona,
			Set<String> descriptori, boolean redakTablice) throws SQLException {
		ResultSetMetaData md = rs.getMetaData();
		int n = md.getColumnCount();
		// Without given names, the query's column labels (aliases) are used as they are, without
		// upper-casing.
		if (kolone == null) {
			kolone = new String[n];
			for (int i = 0; i < n; i++)
				kolone[i] = md.getColumnLabel(i + 1);
		}
		if (tipoviKolona == null) {
			tipoviKolona = new int[kolone.length];
			// If kolone has more names than the query has columns, the extra names get type 0 and
			// no value.
			for (int i = 0; i < kolone.length && i < n; i++)
				tipoviKolona[i] = md.getColumnType(i + 1);
		}
		ValueObject vo = new ValueObject(kolone, tipoviKolona);
		vo.setDescriptori(descriptori);
		// Values are read by the result set's own column type, not by tipoviKolona, so conversion
		// follows the query.
		for (int i = 0; i < kolone.length && i < n; i++)
			vo.setValue(kolone[i], procitaj(rs, i + 1, md.getColumnType(i + 1)));
		// With redakTablice false the status is always 'U'. Otherwise only an INDVAL String equal
		// to "D" gives 'D'.
		vo.setStatus(redakTablice && "D".equals(vo.getValue("INDVAL")) ? 'D' : 'U');
		return vo;
	}

	private static Object procitaj(ResultSet rs, int i, int tip) throws SQLException {
		Object v;
		switch (tip) {
		// These primitive getters return 0 for SQL NULL, and the wasNull check at the end turns
		// that back into null. The cases that return directly give null for NULL themselves.
		case Types.INTEGER: case Types.SMALLINT: case Types.TINYINT:
			v = Integer.valueOf(rs.getInt(i));
			break;
		case Types.BIGINT:
			v = Long.valueOf(rs.getLong(i));
			break;
		case Types.REAL:
			v = Float.valueOf(rs.getFloat(i));
			break;
		case Types.FLOAT: case Types.DOUBLE:
			v = Double.valueOf(rs.getDouble(i));
			break;
		case Types.DECIMAL: case Types.NUMERIC:
			return rs.getBigDecimal(i);
		case Types.DATE:
			// A DATE becomes a Calendar set to that day's midnight in the JVM's default time zone.
			java.sql.Date d = rs.getDate(i);
			if (d == null)
				return null;
			Calendar c = Calendar.getInstance();
			c.setTime(d);
			return c;
		case Types.TIMESTAMP:
			return rs.getTimestamp(i);
		case Types.TIME:
			return rs.getTime(i);
		case Types.CHAR: case Types.VARCHAR: case Types.LONGVARCHAR:
			return rs.getString(i);
		default:
			return rs.getObject(i);
		}
		return rs.wasNull() ? null : v;
	}

	/////////////////////////////////////////////////////////////////////////////
	// Upis                                                                    //
	/////////////////////////////////////////////////////////////////////////////

	/**
	 * Upisuje novi redak (nova sifra kad je kljuc AUTO_INCREMENT, i kad VO nosi staru); na istom VO-u
	 * postavlja status 'I' i novu sifru, a prazne created, created_by i indVal popunjava.
	 */
	public boolean insert(ValueObject vo) throws SQLException {
		if (restEndpoint != null)
			return restUpis("insert", vo);
		// CREATED is always set. A given value that converts to a Timestamp is kept. Anything else
		// becomes the current time, including null, unparsable text, or any value when the column
		// is typed DATE.
		if (poNazivu.containsKey("CREATED")) {
			Object c = zaUpis(getKolona("CREATED"), vo.getValue("CREATED"));
			vo.setValue("CREATED", c instanceof Timestamp ? c : new Timestamp(System.currentTimeMillis()));
		}
		if (poNazivu.containsKey("CREATED_BY") && vo.getValue("CREATED_BY") == null)
			vo.setValue("CREATED_BY", Integer.valueOf(DAOFactory.getSifDjelatnika()));
		// INDVAL is forced to "I" even if the VO held another value.
		if (poNazivu.containsKey("INDVAL"))
			vo.setValue("INDVAL", "I");
		List<String> stupci = new ArrayList<>();
		List<Object> par = new ArrayList<>();
		for (Kolona k : listaKolona) {
			Object v = zaUpis(k, vo.getValue(k.getNaziv()));
			// Columns whose value is null, or converts to null, are left out so the database
			// default applies. The auto column is always skipped here.
			if (v != null && !k.getNaziv().equals(autoKolona)) {
				stupci.add("`" + k.getNaziv() + "`");
				par.add(v);
			}
		}
		// With no non-null columns the statement reads "insert into t () values ()", which MySQL
		// accepts as a row of defaults.
		String sql = "insert into " + naziv + " (" + String.join(",", stupci) + ") values ("
				+ String.join(",", java.util.Collections.nCopies(stupci.size(), "?")) + ")";
		uBazi(con -> {
			try (PreparedStatement ps = con.prepareStatement(sql, Statement.RETURN_GENERATED_KEYS)) {
				for (int i = 0; i < par.size(); i++)
					ps.setObject(i + 1, par.get(i));
				ps.executeUpdate();
				if (autoKolona != null)
					try (ResultSet rs = ps.getGeneratedKeys()) {
						// The generated key is stored as a Long for a BIGINT column and as an
						// Integer otherwise. For example, key 1057 in an INT column is set on the
						// VO as Integer 1057.
						if (rs.next())
							vo.setValue(autoKolona, getKolona(autoKolona).getTip() == Types.BIGINT
									? (Object) Long.valueOf(rs.getLong(1)) : (Object) Integer.valueOf(rs.getInt(1)));
					}
			}
			return null;
		});
		// A VO built without columns gets this table's arrays after the insert.
		if (vo.getKolone() == null) {
			vo.setKolone(kolone);
			vo.setTipoviKolona(tipoviKolona);
		}
		vo.setStatus('I');
		return true;
	}

	/** Upisuje izmjene retka s kljucem VO-a (updated, updated_by); true kad redak postoji. Status postaje 'U'. */
	public boolean update(ValueObject vo) throws SQLException {
		if (restEndpoint != null)
			return restUpis("update", vo);
		// A null or blank key returns false without touching the database.
		Object k = zaUpis(getKolona(kljuc), vo.getValue(kljuc));
		if (k == null)
			return false;
		Map<String, Object> izmjene = new HashMap<>();
		izmjene.put("UPDATED", new Timestamp(System.currentTimeMillis()));
		izmjene.put("UPDATED_BY", Integer.valueOf(DAOFactory.getSifDjelatnika()));
		izmjene.put("INDVAL", "U");
		// Keeps audit values only for columns the table has. A table without UPDATED_BY, for
		// example, gets only UPDATED and INDVAL.
		izmjene.keySet().retainAll(poNazivu.keySet());
		List<String> stupci = new ArrayList<>();
		List<Object> par = new ArrayList<>();
		for (Kolona kol : listaKolona) {
			// Writes only the columns the VO has a value for, plus the audit columns. The key
			// column is never part of SET.
			if (kol.getNaziv().equals(kljuc) || !(vo.imaVrijednost(kol.getNaziv()) || izmjene.containsKey(kol.getNaziv())))
				continue;
			Object v = zaUpis(kol, izmjene.containsKey(kol.getNaziv()) ? izmjene.get(kol.getNaziv()) : vo.getValue(kol.getNaziv()));
			// A null for a NOT NULL column is dropped rather than sent, so clearing such a field
			// leaves the stored value as it was.
			if (v == null && !kol.isNulabilna())
				continue;
			stupci.add("`" + kol.getNaziv() + "`=?");
			par.add(v);
		}
		// A no-op "key=key" keeps the SQL valid when there is nothing to set.
		if (stupci.isEmpty())
			stupci.add("`" + kljuc + "`=`" + kljuc + "`");
		par.add(k);
		int n = izvrsi("update " + naziv + " set " + String.join(",", stupci) + " where `" + kljuc + "` = ?", par);
		if (n > 0) {
			// Only a matched row makes the VO take the audit values and status 'U'. With no match
			// the VO is left as it was.
			izmjene.forEach(vo::setValue);
			vo.setStatus('U');
		}
		return n > 0;
	}

	/** Azurira redak s kljucem VO-a ako postoji, inace upisuje novi. */
	public boolean updateOrInsertObject(ValueObject vo) throws SQLException {
		if (restEndpoint != null)
			return restUpis("updateOrInsertObject", vo);
		// An update that matches no row falls through to insert with the same VO.
		if (vo.getValue(kljuc) != null && update(vo))
			return true;
		return insert(vo);
	}

	/** Brise redak: logicki (indVal='D', status 'D'), a fizicki kad je VO oznacen statusom 'X'. */
	public boolean delete(ValueObject vo) throws SQLException {
		if (restEndpoint != null)
			return restUpis("delete", vo);
		Object k = zaUpis(getKolona(kljuc), vo.getValue(kljuc));
		if (k == null)
			throw new SQLException("Brisanje iz " + naziv + ": objekt nema kljuc");
		// The delete is also physical when the table has no INDVAL column, so on such tables every
		// delete is permanent.
		boolean fizicki = vo.getStatus() == 'X' || !poNazivu.containsKey("INDVAL");
		List<Object> par = new ArrayList<>();
		par.add(k);
		int n = izvrsi((fizicki ? "delete from " + naziv : "update " + naziv + " set indVal='D'") + " where `" + kljuc + "` = ?", par);
		// A missing row is an error here, whereas update returns false.
		if (n == 0)
			throw new SQLException("Brisanje iz " + naziv + ": nema retka s kljucem " + k);
		if (!fizicki)
			vo.setValue("INDVAL", "D");
		vo.setStatus('D');
		return true;
	}

	private int izvrsi(String sql, List<Object> par) throws SQLException {
		return uBazi(con -> {
			try (PreparedStatement ps = con.prepareStatement(sql)) {
				for (int i = 0; i < par.size(); i++) {
					// Null parameters are bound with setNull(Types.NULL), which update relies on
					// to clear nullable columns.
					if (par.get(i) == null)
						ps.setNull(i + 1, Types.NULL);
					else
						ps.setObject(i + 1, par.get(i));
				}
				return ps.executeUpdate();
			}
		});
	}

	/** Novi VO s kolonama ove tablice, status '\0'; s defaultne=true i s defaultima kolona. */
	public ValueObject createEmptyVo(boolean defaultne) {
		ValueObject vo = new ValueObject(kolone, tipoviKolona);
		vo.setDescriptori(descriptori);
		if (defaultne)
			postaviDefaultneVrijednostiUVo(vo);
		return vo;
	}

	/** Praznim kolonama VO-a postavlja defaulte kolona (VO bez kolona dobije kolone tablice). */
	public void postaviDefaultneVrijednostiUVo(ValueObject vo) {
		if (vo.getKolone() == null) {
			vo.setKolone(kolone);
			vo.setTipoviKolona(tipoviKolona);
			vo.setDescriptori(descriptori);
		}
		// Only null fields get defaults. The auto-increment column never does, so the database
		// assigns it.
		for (Kolona k : listaKolona)
			if (!k.getNaziv().equals(autoKolona) && vo.getValue(k.getNaziv()) == null && k.getDefaultVrijednost() != null)
				vo.setValue(k.getNaziv(), k.getDefaultVrijednost());
	}

	private static boolean jeBroj(int tip) {
		switch (tip) {
		// zaUpis uses this set of numeric types for conversion, and read uses it to reject String
		// keys.
		case Types.INTEGER: case Types.SMALLINT: case Types.TINYINT: case Types.BIGINT: case Types.REAL:
		case Types.FLOAT: case Types.DOUBLE: case Types.DECIMAL: case Types.NUMERIC:
			return true;
		default:
			return false;
		}
	}

	/**
	 * Vrijednost za upis u kolonu: ValueObject daje svoju sifru; Calendar, Long (epoch ms) i Date
	 * postaju datum/vrijeme kolone; broj i brojcani String (i s decimalnim zarezom) postaju tip kolone.
	 */
	private static Object zaUpis(Kolona k, Object v) {
		// A referenced VO stands for its key, so a foreign-key field may hold the whole referenced
		// object.
		if (v instanceof ValueObject)
			v = ((ValueObject) v).getSifra();
		if (v instanceof Character)
			v = v.toString();
		if (v == null || k == null)
			return v;
		int tip = k.getTip();
		// Calendar, Date and Long values become the column's SQL date, time or timestamp from
		// their epoch milliseconds. Text must match the format of java.sql.Date (for DATE) or
		// Timestamp (for other types); any other text becomes null.
		if (tip == Types.DATE || tip == Types.TIMESTAMP || tip == Types.TIME) {
			long ms;
			if (v instanceof Calendar)
				ms = ((Calendar) v).getTimeInMillis();
			else if (v instanceof java.util.Date)
				ms = ((java.util.Date) v).getTime();
			else if (v instanceof Long)
				ms = (Long) v;
			else {
				try {
					return tip == Types.DATE ? java.sql.Date.valueOf(v.toString().trim()) : Timestamp.valueOf(v.toString().trim());
				} catch (IllegalArgumentException e) {
					return null;
				}
			}
			return tip == Types.DATE ? new java.sql.Date(ms) : tip == Types.TIME ? new java.sql.Time(ms) : new Timestamp(ms);
		}
		if (!jeBroj(tip) || !(v instanceof Number || v instanceof String))
			return v;
		BigDecimal b;
		try {
			// Accepts a decimal comma: "12,5" becomes 12.5. Every comma is replaced, so "1,234,5"
			// fails to parse.
			b = v instanceof String ? new BigDecimal(((String) v).trim().replace(',', '.')) : new BigDecimal(v.toString());
		} catch (NumberFormatException e) {
			// Blank text becomes null. Other unparsable text is passed through unchanged.
			return v instanceof String && ((String) v).trim().isEmpty() ? null : v;
		}
		switch (tip) {
		case Types.BIGINT: return Long.valueOf(b.setScale(0, RoundingMode.HALF_UP).longValue());
		case Types.REAL: return Float.valueOf(b.floatValue());
		case Types.FLOAT: case Types.DOUBLE: return Double.valueOf(b.doubleValue());
		case Types.DECIMAL: case Types.NUMERIC: return b;
		// INTEGER, SMALLINT, TINYINT and any other numeric type not listed become Integer, rounded
		// HALF_UP: 2.5 gives 3 and -2.5 gives -3.
		default: return Integer.valueOf(b.setScale(0, RoundingMode.HALF_UP).intValue());
		}
	}

	/////////////////////////////////////////////////////////////////////////////
	// Veza                                                                    //
	/////////////////////////////////////////////////////////////////////////////

	private interface Posao<T> {
		T radi(Connection con) throws SQLException;
	}

	/**
	 * Borrows one connection per call and frees it in finally, also after an exception.
	 */
	private static <T> T uBazi(Posao<T> posao) throws SQLException {
		Connection con = DAOFactory.getConnection();
		try {
			return posao.radi(con);
		} finally {
			DAOFactory.freeConnIgnoreException(con);
		}
	}

	private boolean restUpis(String operacija, ValueObject vo) throws SQLException {
		Odgovor o = rest(Odgovor.class, operacija, vo);
		if (o.vo != null)
			vo.preuzmi(o.vo);
		if (vo.getKolone() == null) {
			vo.setKolone(kolone);
			vo.setTipoviKolona(tipoviKolona);
		}
		return o.rezultat;
	}

	private <T> T rest(Class<T> cls, String operacija, Object tijelo) throws SQLException {
		// The table name is URL-encoded, and the employee code from DAOFactory goes with every
		// request. metaData with no body is sent as a GET; everything else is a POST of the body.
		String url = restEndpoint + "/robno-rest/v1/daoObjekt/" + operacija + "?naziv="
				+ URLEncoder.encode(naziv, StandardCharsets.UTF_8) + "&djelatnik=" + DAOFactory.getSifDjelatnika();
		try {
			return tijelo == null && operacija.equals("metaData") ? RestInterface.restGet(cls, url)
					: RestInterface.restQueryAsPost(cls, tijelo, url);
		} catch (IOException e) {
			// Transport errors come out as SQLException, so callers handle REST and JDBC failures
			// the same way.
			throw new SQLException("REST " + operacija + " " + naziv + ": " + e.getMessage(), e);
		}
	}
}
