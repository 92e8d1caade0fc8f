/*
 * Checks the reports in the Izvješća menu and the exchange-rate import against figures that can be
 * traced by hand. A @BeforeAll step writes a small set of documents through the program's own DAO
 * layer, with every name tagged by a per-run suffix. POS rows are written with raw SQL. Each
 * report test clicks a menu item and looks up the one row carrying that suffix. The exchange-rate
 * test serves a rate file from a local HTTP server that the program reaches through the JVM proxy
 * settings.
 */
package com.fensavel.robno;

import static org.junit.jupiter.api.Assertions.*;
import static org.junit.jupiter.api.Assumptions.assumeFalse;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.JMenuItem;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import com.selvovia.dao.DAOFactory;
import com.selvovia.dao.SearchCriteriaObject;
import com.selvovia.dao.ValueObject;
import com.selvovia.util.DAOObjectSortTableModel;
import com.sun.net.httpserver.HttpServer;

/**
 * Izvjesca iz izbornika Izvjesca nad malim skupom dokumenata upisanih programovim DAO-om, i
 * ucitavanje tecaja iz datoteke posluzene na ovom racunalu.
 */
class IzvjesceTest {

	/**
	 * Main frame shared by all tests; reports replace its content pane, which redak reads back.
	 */
	static GlavniFrame f;
	/**
	 * Base-36 form of nanoTime, appended to every name so rows left by earlier runs never match a
	 * lookup.
	 */
	static String s;

	/**
	 * Takes kv as alternating column name and value pairs. An odd-length kv throws
	 * ArrayIndexOutOfBoundsException on the last key. The filled value object is returned so later
	 * rows can use it as a foreign key.
	 */
	static ValueObject upisi(String tablica, Object... kv) throws SQLException {
		ValueObject vo = DAOFactory.getDAOObjekt(tablica).createEmptyVo(true);
		for (int i = 0; i < kv.length; i += 2)
			vo.setValue((String) kv[i], kv[i + 1]);
		DAOFactory.getDAOObjekt(tablica).insert(vo);
		return vo;
	}

	/**
	 * Today's date shifted by pomak days, so -1 is yesterday and 0 is today.
	 */
	static Calendar dan(int pomak) {
		Calendar c = Calendar.getInstance();
		c.add(Calendar.DAY_OF_MONTH, pomak);
		return c;
	}

	/** Podaci drugih programa (pos) i ciscenje idu ravno u bazu, i u REST modu. */
	static void sql(String upit, Object... par) throws SQLException {
		// Opens a new JDBC connection to the local MySQL server for each call, so inserts into
		// other schemas (pos) and deletes go straight to the database whatever mode the program
		// uses.
		try (Connection con = DriverManager.getConnection("jdbc:mysql://127.0.0.1/" + Konstante.BAZA_PODATAKA
				+ Konstante.BAZA_DEF_ENCODING, Konstante.BAZA_USERNAME, Konstante.BAZA_PASSWORD);
				PreparedStatement ps = con.prepareStatement(upit)) {
			for (int i = 0; i < par.length; i++)
				ps.setObject(i + 1, par[i]);
			ps.executeUpdate();
		}
	}

	/** Pokrece izvjesce iz izbornika i vraca prikazani redak u kojem kolona ima zadanu vrijednost. */
	static Map<String, String> redak(JMenuItem izvjesce, String kolona, String vrijednost) throws Exception {
		// The click runs on the event thread, and naEdt also drains the jobs it queued, so the
		// report model is filled by the time it is read.
		Okolina.naEdt(izvjesce::doClick);
		DAOObjectSortTableModel m = ((IzvjescePanel) f.getContentPane()).model;
		String[] kolone = m.getNaziviKolona();
		for (int r = 0; r < m.getRowCount(); r++) {
			// Every cell goes through String.valueOf, so a null cell compares as "null". Only the
			// first matching row is returned.
			if (!vrijednost.equals(String.valueOf(m.getValueAt(r, m.getColumnOrdinal(kolona)))))
				continue;
			Map<String, String> red = new HashMap<>();
			for (int k = 0; k < kolone.length; k++)
				red.put(kolone[k], String.valueOf(m.getValueAt(r, k)));
			return red;
		}
		// Failing with the report's menu text makes it clear which report was missing the row.
		throw new AssertionError(izvjesce.getText() + ": nema retka " + kolona + "=" + vrijednost);
	}

	@BeforeAll
	static void dokumenti() throws Exception {
		f = Okolina.glavniFrame();
		s = Long.toString(System.nanoTime(), 36);
		ValueObject jm = upisi("katalog.jedinica_mjere", "naziv", "kom" + s);
		ValueObject skl = upisi("katalog.skladiste", "naziv", "Skl" + s);
		ValueObject pdv = upisi("katalog.porezna_stopa", "naziv", "PDV" + s, "stopa", 25.0);
		ValueObject kupac = upisi("katalog.partner", "naziv", "Kupac" + s);
		ValueObject dob = upisi("katalog.partner", "naziv", "Dob" + s);
		ValueObject art = upisi("katalog.artikl", "naziv", "Art" + s, "sifra_jedinica_mjere", jm, "sifra_porezna_stopa", pdv,
				"pos_artikl", "P" + s);
		// Amounts are stored as integer hundredths, so 1500 is a selling price of 15.00.
		upisi("katalog.cjenik", "sifra_artikl", art, "sifra_jedinica_mjere", jm, "cijena", 1500);
		int dj = DAOFactory.getSifDjelatnika();
		ValueObject primka = upisi("primka", "datum", dan(-2), "oznaka_dokumenta", "OTP" + s, "sifra_dobavljac", dob,
				"sifra_zaprimio", dj, "sifra_skladiste", skl);
		// 10 units at a purchase price of 10.00 (1000) give the 100.00 purchase value that several
		// reports expect.
		upisi("primka_stavka", "sifra_primka", primka, "sifra_artikl", art, "sifra_jedinica_mjere", jm, "kolicina", 10f,
				"nabavna_cijena", 1000L);
		ValueObject izd = upisi("izdatnica", "datum", dan(-1), "sifra_kupac", kupac, "sifra_skladiste", skl);
		upisi("izdatnica_stavka", "sifra_izdatnica", izd, "sifra_artikl", art, "sifra_jedinica_mjere", jm, "kolicina", 2f);
		// 3 x 15.00 = 45.00 uz rabat 10% = 40.50 netto, s 25% PDV-a 50.63 brutto; placeno 20.00, dospjelo jucer
		ValueObject racun = upisi("racun", "datum", dan(-1), "datum_valute", dan(-1), "sifra_kupac", kupac,
				"sifra_fakturirao", dj, "sifra_skladiste", skl, "_brutto_iznos", 5063, "_placen_iznos", 2000);
		// 3 units at 15.00 with a 10% discount give 40.50. _prosnc 1000 (an average cost of 10.00)
		// gives the 30.00 cost of 3 × 10.00.
		upisi("racun_stavka", "sifra_racun", racun, "sifra_artikl", art, "sifra_jedinica_mjere", jm, "kolicina", 3.0,
				"cijena", 1500L, "rabat", 10f, "_prosnc", 1000);
		// A payment of 20.00 dated today, which the partner card shows as uplate iznos.
		upisi("sustav.uplata", "sifra_partner", kupac, "datum", dan(0), "iznos", 2000);
		// POS: 4 komada po 20.00 netto uz porez 0.25
		sql("insert into pos.PRODUCTS (id, name) values (?, ?)", "P" + s, "Pos" + s);
		sql("insert into pos.TAXES (id, rate) values (?, ?)", "T" + s, 0.25);
		sql("insert into pos.RECEIPTS (id, datenew) values (?, ?)", "R" + s, new Timestamp(dan(-1).getTimeInMillis()));
		// Four units at 20.00 on tax 0.25 give 80.00 net and 100.00 gross in the POS report.
		sql("insert into pos.TICKETLINES (ticket, product, units, price, taxid) values (?, ?, ?, ?, ?)", "R" + s, "P" + s,
				4.0, 20.0, "T" + s);
	}

	@Test
	void izvjescaPokazujuIznoseDokumenata() throws Exception {
		// Received 10 on the goods receipt, 2 out on the issue note and 3 out on the invoice.
		Map<String, String> r = redak(f.jmStanjeSkladista, "naziv artikla", "Art" + s);
		assertEquals("kom" + s, r.get("jmj."));
		assertEquals("15.00", r.get("prosj. prod. cijena"));
		assertEquals(10.0, Double.parseDouble(r.get("ulaz")));
		assertEquals(2.0, Double.parseDouble(r.get("izlaz skladista")));
		assertEquals(3.0, Double.parseDouble(r.get("izlaz racuni")));
		assertEquals("40.50", r.get("vrijednost prodaje"));
		assertEquals("100.00", r.get("nabavna vrijednost"));

		r = redak(f.jmSpecifikacijaPrimki, "oznaka_dokumenta", "OTP" + s);
		assertEquals("Dob" + s, r.get("dobavljac"));
		assertEquals("100.00", r.get("iznos"));

		r = redak(f.jmSpecifikacijaRacuna, "kupac", "Kupac" + s);
		assertEquals("40.50", r.get("iznos"));
		// Cost is 3 × 10.00 from _prosnc, next to the 40.50 net sale.
		assertEquals("30.00", r.get("trosak"));

		r = redak(f.jmSpecifikacijaUlaza, "naziv", "Art" + s);
		assertEquals(10.0, Double.parseDouble(r.get("kolicina")));
		assertEquals("100.00", r.get("iznos"));

		r = redak(f.jmSpecifikacijaIzlaza, "artikl", "Art" + s);
		assertEquals("Kupac" + s, r.get("kupac"));
		assertEquals(3.0, Double.parseDouble(r.get("kolicina")));
		assertEquals("40.50", r.get("iznos"));
		assertEquals("30.00", r.get("trosak"));
	}

	@Test
	void financijskoStanjePartnera() throws Exception {
		Map<String, String> r = redak(f.jmKarticePartnera, "partner", "Kupac" + s);
		assertEquals("1", r.get("broj racuna"));
		assertEquals("40.50", r.get("netto iznos"));
		assertEquals("50.63", r.get("brutto iznos"));
		assertEquals("20.00", r.get("placeni iznos"));
		// Debt is 50.63 gross minus 20.00 paid = 30.63. All of it is overdue because the due date
		// was yesterday.
		assertEquals("30.63", r.get("dug iznos"));
		assertEquals("30.63", r.get("dospjeli dug iznos"));
		assertEquals("20.00", r.get("uplate iznos"));
	}

	@Test
	void posStanjeSkladista() throws Exception {
		// the report reads the pos database over JDBC (DAOFactory.performQuery(String)), so not in REST mode
		assumeFalse(Boolean.getBoolean("robno.rest"));
		Map<String, String> r = redak(f.jmPosStanjeSkladista, "artikl", "Pos" + s);
		assertEquals("10.0", r.get("ulaz"));
		assertEquals("4.0", r.get("izlaz"));
		// 40.0 is 4 units sold × 10.00 purchase price. Stock 6.0 is 10 received − 4 sold. Brutto
		// 100.0 is 80.0 × 1.25.
		assertEquals("40.0", r.get("nab.vr."));
		assertEquals("80.0", r.get("netto prodaja"));
		assertEquals("100.0", r.get("brutto prodaja"));
		assertEquals("6.0", r.get("stanje"));
	}

	@Test
	void tecajSeUcitavaIzDatotekeBanke() throws Exception {
		Calendar c = Calendar.getInstance();
		// ddMMyyyy date placed in the file header.
		String danas = String.format("%1$td%1$tm%1$tY", c);
		// Expected request path, with a two-digit year in the file name (ddMMyy).
		String datoteka = String.format("/tecajn/f%1$td%1$tm%1$ty.dat", c);
		int[] sifre = new int[2];
		String[] oznake = { "978", "348" };
		for (int i = 0; i < 2; i++) {
			List<ValueObject> l = DAOFactory.getDAOObjekt("katalog.valuta")
					.findAll(SearchCriteriaObject.getInstance("oznaka_valute", oznake[i], 5, 2));
			sifre[i] = l.get(0).getSifra(); // valute liste banke dolaze sa shemom
			// Removes today's rates for both currencies so that exactly one EUR row exists after
			// the import.
			sql("delete from katalog.tecaj where sifra_valuta = ? and datum = curdate()", sifre[i]);
		}
		// A middle rate between 7.000 and 7.999 that changes per run, so a stale row cannot pass.
		// The program reads it with a decimal comma.
		float srednji = 7 + (System.nanoTime() % 1000) / 1000f;
		String tekst = "14901032026" + danas + "13\n"
				+ String.format("978EUR001       7,500000       %s       7,600000\n", String.valueOf(srednji).replace('.', ','))
				+ "348HUF100       2,000000       2,100000       2,200000\n";
		// Port 0 lets the OS pick a free port.
		HttpServer banka = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		banka.createContext("/", h -> {
			byte[] b = tekst.getBytes(StandardCharsets.US_ASCII);
			// Only the expected file gets 200 with its bytes. Any other path gets 404 with length
			// -1, meaning no body.
			boolean ok = h.getRequestURI().getPath().equals(datoteka);
			h.sendResponseHeaders(ok ? 200 : 404, ok ? b.length : -1);
			try (OutputStream os = h.getResponseBody()) {
				if (ok)
					os.write(b);
			}
		});
		banka.start();
		// With the proxy pointed here, the program's HTTP request for the rate file, whatever its
		// host, reaches this local server.
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", "" + banka.getAddress().getPort());
		try {
			Okolina.naEdt(f.jmTecaj::doClick);
		} finally {
			// Cleared in finally so later HTTP use in the JVM is not routed to a stopped server.
			System.clearProperty("http.proxyHost");
			System.clearProperty("http.proxyPort");
			banka.stop(0);
		}
		SearchCriteriaObject sco = SearchCriteriaObject.getInstance("sifra_valuta", sifre[0], 4, 2);
		sco.addAdditionalCriteria("datum", SearchCriteriaObject.getInstance("datum", Calendar.getInstance(), 91, 10));
		List<ValueObject> eur = DAOFactory.getDAOObjekt("katalog.tecaj").findAll(sco);
		assertEquals(1, eur.size());
		assertEquals(srednji, ((Number) eur.get(0).getValue("srednji")).floatValue(), 1e-5);
		// Reuses the same criteria, including today's date filter, with only the currency swapped
		// to HUF.
		sco.setVrijednost(sifre[1]);
		List<ValueObject> huf = DAOFactory.getDAOObjekt("katalog.tecaj").findAll(sco);
		// The HUF line is quoted per 100 units, so its middle value 2,100000 becomes 2.1 / 100 =
		// 0.021.
		assertEquals(0.021f, ((Number) huf.get(0).getValue("srednji")).floatValue(), 1e-6);
	}
}
