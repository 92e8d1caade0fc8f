/*
 * Runs the data layer against a live database, after Okolina.prijava has logged in. It covers
 * login and password change on the DAOFactory that prijava returns, raw queries and pooled
 * connections through DAOFactory's static methods, and insert/read/findAll/update/delete through
 * the DAOObjekt that getDAOObjekt gives for a katalog table. New rows get names built from
 * System.nanoTime, so repeated runs never match rows left by earlier runs. The password test
 * restores the admin password in a finally block, so later logins still work even after a failed
 * assertion.
 */
package com.selvovia.dao;

import static org.junit.jupiter.api.Assertions.*;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import java.sql.Timestamp;
import java.sql.Types;
import java.util.Calendar;
import java.util.List;

import org.junit.jupiter.api.Test;

import com.fensavel.robno.Okolina;
import com.selvovia.dao.net.Korisnik;
import com.selvovia.dao.net.Upit;

/**
 * Podatkovni sloj kako ga program koristi: prijava i lozinka kroz DAOFactory, artikl kroz
 * DAOFactory.getDAOObjekt, te pravila o tipovima vrijednosti, kriterijima i logickom brisanju.
 */
class DAOObjektTest {

	/**
	 * Builds a login object for user admin. The first argument is the password to use, and the
	 * second is the current password, which izmjeniLozinku needs; plain logins pass null as the
	 * second argument.
	 */
	private static Korisnik korisnik(String lozinka, String stara) {
		Korisnik k = new Korisnik();
		k.setUsername("admin");
		k.setPassword(lozinka);
		k.setOldPassword(stara);
		return k;
	}

	@Test
	void prijavaIPromjenaLozinke() {
		DAOFactory f = Okolina.prijava();
		// A wrong password must give null and leave the static employee id at -1. Only a
		// successful login may set a positive id.
		assertNull(f.logirajKorisnika(korisnik("kriva", null)));
		assertEquals(-1, DAOFactory.getSifDjelatnika());
		assertNotNull(f.logirajKorisnika(korisnik("admin", null)));
		assertTrue(DAOFactory.getSifDjelatnika() > 0);
		try {
			// Changes the password from admin to nova. After the change the old password must fail
			// and the new one must work.
			assertTrue(f.izmjeniLozinku(korisnik("nova", "admin")));
			assertNull(f.logirajKorisnika(korisnik("admin", null)));
			assertNotNull(f.logirajKorisnika(korisnik("nova", null)));
		} finally {
			// Runs even when the try block fails, and swaps the passwords back (from nova to
			// admin), so the account is left as the other tests expect.
			assertTrue(f.izmjeniLozinku(korisnik("admin", "nova")));
			assertNotNull(f.logirajKorisnika(korisnik("admin", null)));
		}
	}

	/** Rezultat upita drzi svoju vezu dok se ne zatvori, zatvaranje zatvara i statement; pogreska nije prazan rezultat. */
	@Test
	void upitDrziSvojuVezuIJavljaPogresku() throws Exception {
		Okolina.prijava();
		// The ResultSet keeps its own pooled connection until it is freed. A connection taken and
		// returned in the meantime must be a different one, and freeResultSet must also close the
		// statement that produced the result.
		ResultSet rs = DAOFactory.performQuery("select 1");
		Statement st = rs.getStatement();
		Connection druga = DAOFactory.getConnection();
		DAOFactory.freeConnection(druga);
		assertNotSame(st.getConnection(), druga);
		DAOFactory.freeResultSet(rs);
		assertTrue(st.isClosed());
		assertThrows(IllegalStateException.class, () -> DAOFactory.isTableEmpty("nema_tablice"));

		// neuspjeli upit sa zakljucavanjem ne ostavlja zakljucane tablice na vezi u bazenu
		Upit u = new Upit();
		// The lock query runs before a select on a column that does not exist, so performQuery
		// fails after LOCK TABLES has taken effect.
		u.setLockUpit("lock tables racun write");
		u.setUpit("select nema_kolone from racun");
		u.setKolone(new String[] { "nema_kolone" });
		u.setTipoviKolona(new int[] { Types.INTEGER });
		assertThrows(IllegalStateException.class, () -> DAOFactory.performQuery(u));
		// MySQL refuses tables that were not locked while a session still holds LOCK TABLES.
		// Reading katalog.valuta here therefore passes only if the failed call released the lock
		// before its connection went back to the pool.
		assertFalse(DAOFactory.isTableEmpty("katalog.valuta"));
	}

	@Test
	void artiklUpisCitanjeTrazenjeIzmjenaBrisanje() throws Exception {
		Okolina.prijava();
		// A unit-of-measure row is created first so that the artikl row has a real foreign key to
		// point at.
		DAOObjekt jm = DAOFactory.getDAOObjekt("katalog.jedinica_mjere");
		ValueObject kom = jm.createEmptyVo(true);
		kom.setValue("naziv", "kom" + System.nanoTime());
		jm.insert(kom);

		DAOObjekt artikli = DAOFactory.getDAOObjekt("katalog.artikl");
		String naziv = "artikl " + System.nanoTime();
		ValueObject a = artikli.createEmptyVo(true);
		a.setSifra(Integer.valueOf(-5)); // stara sifra se ne upisuje
		// The column name is upper case here but lower case elsewhere, so the test expects column
		// names to match regardless of case.
		a.setValue("NAZIV", naziv);
		a.setValue("sifra_jedinica_mjere", kom); // strani kljuc kao VO
		artikli.insert(a);
		// Insert sets the status to 'I' and replaces the -5 with a positive generated key. It also
		// stamps createdBy with the id of the employee who is logged in.
		assertEquals('I', a.getStatus());
		assertTrue(a.getSifra() > 0);
		assertEquals(DAOFactory.getSifDjelatnika(), a.getCreatedBy().intValue());

		ValueObject p = artikli.read(a.getSifra());
		assertEquals(naziv, p.getValue("naziv"));
		// When the row is read back, the foreign key is the plain key value, not the ValueObject
		// that was written. An unset column (roba) takes its database default "D", and toString
		// returns the name.
		assertEquals(kom.getSifra(), p.getValue("SIFRA_JEDINICA_MJERE"));
		assertEquals("D", p.getValue("roba")); // default kolone
		assertEquals(naziv, p.toString());

		// Search mode 1 must match on part of the text: the value is the name without its first
		// three characters. Rows that findAll returns carry status 'U'.
		List<ValueObject> l = artikli.findAll(SearchCriteriaObject.getInstance("naziv", naziv.substring(3), Types.VARCHAR, 1));
		assertEquals(1, l.size());
		assertEquals(a.getSifra(), l.get(0).getSifra());
		assertEquals('U', l.get(0).getStatus());

		p.setValue("naziv", naziv + " novi");
		assertTrue(artikli.update(p));
		assertEquals(naziv + " novi", artikli.read(a.getSifra()).getNaziv());
		// Search mode 2 matches the whole text, so the updated full name finds exactly one row.
		assertEquals(1, artikli.findAll(SearchCriteriaObject.getInstance("NAZIV", naziv + " novi", Types.VARCHAR, 2)).size());

		// Delete only marks the row. The status becomes 'D', findAll no longer returns the row,
		// but read by key still finds it with status 'D'.
		artikli.delete(p);
		assertEquals('D', p.getStatus());
		assertTrue(artikli.findAll(SearchCriteriaObject.getInstance("sifra", a.getSifra(), Types.INTEGER, 2)).isEmpty());
		assertEquals('D', artikli.read(a.getSifra()).getStatus());
		// A criterion on a column the table lacks must give an empty list, not an exception.
		assertTrue(artikli.findAll(SearchCriteriaObject.getInstance("nema_kolone", "x", Types.VARCHAR, 2)).isEmpty());
	}

	@Test
	void tipoviVrijednostiIKriterijDana() throws Exception {
		Okolina.prijava();
		DAOObjekt valute = DAOFactory.getDAOObjekt("katalog.valuta");
		ValueObject valuta = valute.createEmptyVo(true);
		valuta.setValue("naziv", "valuta " + System.nanoTime());
		valute.insert(valuta);

		DAOObjekt tecajevi = DAOFactory.getDAOObjekt("katalog.tecaj");
		Calendar dan = Calendar.getInstance();
		dan.set(2021, Calendar.MARCH, 14, 15, 30);
		// A plain ValueObject is filled with loose types: a Calendar with a time of day, an
		// Integer key, and a decimal written with a comma.
		ValueObject t = new ValueObject();
		t.setValue("datum", dan);
		t.setValue("sifra_valuta", valuta.getSifra());
		t.setValue("srednji", "7,5");
		tecajevi.insert(t);

		// The main criterion is on the currency key with mode 5. The date criterion is added under
		// DATUM, linked to its parent with 2 and compared with Types.DATE and mode 10.
		SearchCriteriaObject sco = SearchCriteriaObject.getInstance("SIFRA_VALUTA", valuta.getSifra(), Types.INTEGER, 5);
		Calendar isti = (Calendar) dan.clone();
		// The search value is 08:00 on the same day, while the stored value is 15:30. The test
		// expects a match on the calendar day alone, so the hour is ignored.
		isti.set(Calendar.HOUR_OF_DAY, 8);
		SearchCriteriaObject sDan = SearchCriteriaObject.getInstance("DATUM", isti, Types.DATE, 10);
		sDan.setConnectCriteriaParent(2);
		sco.addAdditionalCriteria("DATUM", sDan);
		List<ValueObject> l = tecajevi.findAll(sco);
		assertEquals(1, l.size());
		ValueObject r = l.get(0);
		assertInstanceOf(Integer.class, r.getValue("sifra_valuta"));
		assertInstanceOf(Calendar.class, r.getValue("datum"));
		assertEquals(14, ((Calendar) r.getValue("datum")).get(Calendar.DAY_OF_MONTH));
		// The comma string "7,5" must come back as the Float 7.5. Keys are Integers, dates are
		// Calendars and created is a Timestamp.
		assertEquals(Float.valueOf(7.5f), r.getValue("srednji"));
		assertInstanceOf(Timestamp.class, r.getValue("created"));

		// The criterion still holds this same Calendar object. Moving it to 15 March must leave no
		// row matching the stored 14 March.
		isti.add(Calendar.DAY_OF_MONTH, 1);
		assertTrue(tecajevi.findAll(sco).isEmpty());
	}
}
