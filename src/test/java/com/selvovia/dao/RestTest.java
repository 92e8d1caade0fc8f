/*
 * Checks that rows read through the REST server have the same Java types and values as rows read
 * over JDBC. The server starts on a free port with a temporary outbox and is stopped in finally.
 * The test inserts a tecaj through a DAOObjekt built with the server URL, then compares a read
 * through each path, then a raw query sent directly and as a POST to performQuery, and finally a
 * logical delete done over REST.
 */
package com.selvovia.dao;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Files;
import java.sql.Types;
import java.util.Calendar;

import org.junit.jupiter.api.Test;

import com.fensavel.robno.Okolina;
import com.fensavel.robnorest.RobnoRestServer;
import com.selvovia.dao.net.RestInterface;
import com.selvovia.dao.net.Rezultat;
import com.selvovia.dao.net.Upit;
import com.sun.net.httpserver.HttpServer;

/**
 * REST mod: redak procitan preko REST servera ima iste Java tipove (i vrijednosti) kao u JDBC modu,
 * i za DAOObjekt i za DAOFactory.performQuery.
 */
class RestTest {

	/**
	 * Checks each column of the JDBC row: the class and the value must match in the REST row.
	 * Calendars are compared by milliseconds, because Calendar.equals also compares zone and other
	 * settings. Columns that only the REST row has are not checked.
	 */
	private static void usporedi(ValueObject jdbc, ValueObject rest) {
		for (String k : jdbc.getKolone()) {
			Object j = jdbc.getValue(k), r = rest.getValue(k);
			assertEquals(j == null ? null : j.getClass(), r == null ? null : r.getClass(), k);
			if (j instanceof Calendar)
				assertEquals(((Calendar) j).getTimeInMillis(), ((Calendar) r).getTimeInMillis(), k);
			else
				assertEquals(j, r, k);
		}
		assertEquals(jdbc.getStatus(), rest.getStatus());
	}

	@Test
	void vrijednostiPrekoRestaImajuIsteTipove() throws Exception {
		Okolina.prijava();
		HttpServer server = RobnoRestServer.pokreni(0, Files.createTempDirectory("outbox").toFile());
		try {
			// Port 0 lets the system choose a free port, so the real port is read back from the
			// bound address.
			String ep = "http://127.0.0.1:" + server.getAddress().getPort();
			ValueObject valuta = DAOFactory.getDAOObjekt("katalog.valuta").createEmptyVo(true);
			valuta.setValue("naziv", "valuta " + System.nanoTime());
			DAOFactory.getDAOObjekt("katalog.valuta").insert(valuta);

			DAOObjekt rest = new DAOObjekt("katalog.tecaj", ep, false);
			DAOObjekt jdbc = DAOFactory.getDAOObjekt("katalog.tecaj");
			ValueObject t = rest.createEmptyVo(true);
			t.setValue("naziv", "tecaj");
			t.setValue("datum", Calendar.getInstance());
			t.setValue("sifra_valuta", valuta);
			t.setValue("srednji", Float.valueOf(1.25f));
			rest.insert(t);
			assertEquals('I', t.getStatus());
			// After a REST insert, the value must still be the same ValueObject object that the
			// caller set, not a key that replaced it.
			assertSame(valuta, t.getValue("sifra_valuta"));
			usporedi(jdbc.read(t.getSifra()), rest.read(t.getSifra()));

			Upit u = new Upit();
			// Mixes a computed column, a timestamp, a COUNT and a SUM subquery. In MySQL the last
			// two come back as BIGINT and DECIMAL, so the types seen over JDBC and REST are
			// checked beyond plain columns.
			u.setUpit("select t.sifra, t.datum, t.srednji, t.srednji*2 dupli, t.created, v.naziv, v.oznaka_valute, "
					+ "(select count(*) from katalog.tecaj) broj, (select sum(sifra) from katalog.tecaj) zbroj "
					+ "from katalog.tecaj t, katalog.valuta v where v.sifra=t.sifra_valuta and t.sifra=" + t.getSifra());
			Rezultat rj = DAOFactory.adaptirajRezultate(DAOFactory.performQuery(u));
			// Both results go through adaptirajRezultate before they are compared, so any type
			// conversion it does is applied the same way to each.
			Rezultat rr = DAOFactory.adaptirajRezultate(RestInterface.restQueryAsPost(Rezultat.class, u,
					ep + "/robno-rest/v1/daoFactory/performQuery"));
			assertEquals(1, rr.getVelicina());
			usporedi(rj.getPodaci().get(0), rr.getPodaci().get(0));

			ValueObject r = rest.read(t.getSifra());
			rest.delete(r);
			assertEquals('D', r.getStatus());
			assertTrue(rest.findAll(SearchCriteriaObject.getInstance("sifra", t.getSifra(), Types.INTEGER, 2)).isEmpty());

			// JDBC upit u REST modu javlja pogresku, a program radi dalje
			DAOFactory.setRestEndpoint(ep);
			try {
				assertThrows(RuntimeException.class, () -> DAOFactory.performQuery("select 1"));
			} finally {
				DAOFactory.setRestEndpoint(null);
			}
		} finally {
			server.stop(0);
		}
	}
}
