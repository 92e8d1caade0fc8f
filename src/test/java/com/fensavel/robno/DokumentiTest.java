/*
 * End-to-end tests drive the main window's menus as a user would. Each document type gets a header
 * and two item rows entered through its table, is reloaded by ID, loses a row to a right
 * double-click, and is printed to a PDF printer whose output PDFBox reads back. Order matters:
 * @Order(1) saves every type and records its key in spremljeni, the @Order(2) tests reuse those
 * documents for transfers, invalid input and invoice numbering, and @Order(3) finds them through
 * search. All seeded data carries the OZN marker, so lookups and PDF checks match only this run's
 * records.
 */
package com.fensavel.robno;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.Component;
import java.awt.Point;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.io.File;
import java.sql.Types;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JTextField;

import org.apache.pdfbox.Loader;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.text.PDFTextStripper;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.CsvSource;
import org.junit.jupiter.params.provider.ValueSource;

import com.selvovia.dao.DAOFactory;
import com.selvovia.dao.DAOObjekt;
import com.selvovia.dao.SearchCriteriaObject;
import com.selvovia.dao.ValueObject;
import com.selvovia.util.DAOObjektGUIPanel;
import com.selvovia.util.beans.PostavkeBeanOpce;

/**
 * Dokumenti kroz izbornike glavnog prozora: zaglavlje i dvije stavke upisane u tablicu,
 * ucitavanje po ID-u, brisanje retka, ispis na pisac (cups-pdf), prijenosi i Pretrazivanje.
 */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class DokumentiTest {

	/**
	 * The millisecond suffix makes the marker differ between runs; it goes into catalog names and
	 * the header's document mark, and it must appear in printed PDFs and search results.
	 */
	static final String OZN = "H5x" + System.currentTimeMillis();
	/**
	 * Today's date in the same dd.MM.yyyy form the header's date field expects.
	 */
	static final String DANAS = new SimpleDateFormat("dd.MM.yyyy").format(new Date());
	static GlavniFrame gf;
	static ValueObject partner;
	/**
	 * Keys are form label texts and values are what gets typed; upisiZaglavlje skips labels a
	 * given form does not have, so one map serves every document type.
	 */
	static final Map<String, String> zaglavlje = new HashMap<>();
	/**
	 * Document menu text mapped to the key of the document saved for it, filled by dokument and by
	 * spremljen.
	 */
	static final Map<String, Integer> spremljeni = new HashMap<>();

	@BeforeAll
	static void katalog() throws Exception {
		gf = Okolina.glavniFrame();
		// The frame is shown before any catalog data is inserted.
		Okolina.naEdt(() -> gf.setVisible(true));
		ValueObject jmj = novi("katalog.jedinica_mjere", "NAZIV", "kom " + OZN);
		ValueObject stopa = novi("katalog.porezna_stopa", "NAZIV", "PDV " + OZN, "STOPA", 25.0);
		partner = novi("katalog.partner", "NAZIV", "Partner " + OZN);
		for (String a : new String[] { "A", "B" }) {
			// artikl B nema poreznu stopu: ne dodaje porez, a dokument se zbraja i ispisuje
			ValueObject art = novi("katalog.artikl", "NAZIV", "Artikl " + a + " " + OZN, "SIFRA_POREZNA_STOPA", a.equals("A") ? stopa.getSifra() : null,
					"SIFRA_JEDINICA_MJERE", jmj.getSifra());
			// A's list price of 1250 is what dokument later expects on an invoice's first row,
			// because spremi types no CIJENA on RacunPanel.
			novi("katalog.cjenik", "SIFRA_ARTIKL", art.getSifra(), "SIFRA_JEDINICA_MJERE", jmj.getSifra(), "CIJENA", a.equals("A") ? 1250 : 840);
		}
		novi("katalog.skladiste", "NAZIV", "Skladiste " + OZN);
		novi("katalog.valuta", "NAZIV", "Valuta " + OZN, "KRATICA", "EUR");
		for (String k : new String[] { "kupac", "dobavljac" })
			zaglavlje.put(k, "Partner " + OZN);
		zaglavlje.put("skladiste", "Skladiste " + OZN);
		zaglavlje.put("valuta racuna", "Valuta " + OZN);
		zaglavlje.put("valuta troska transporta", "Valuta " + OZN);
		// A rate of 7.5 is what turns the purchase price 14,25 into 106.875 when an import receipt
		// is transferred.
		zaglavlje.put("tecaj racun", "7.5");
		zaglavlje.put("tecaj transport", "7.5");
		zaglavlje.put("oznaka dokumenta", OZN);
		zaglavlje.put("artikl", "Artikl A " + OZN);
		// $ and a backslash are characters that java.util.regex replacement strings treat
		// specially.
		zaglavlje.put("napomena", "Napomena $ i \\ " + OZN);
	}

	static ValueObject novi(String tablica, Object... vrijednosti) throws Exception {
		DAOObjekt dao = DAOFactory.getDAOObjekt(tablica);
		ValueObject vo = dao.createEmptyVo(true);
		for (int i = 0; i < vrijednosti.length; i += 2)
			vo.setValue((String) vrijednosti[i], vrijednosti[i + 1]);
		dao.insert(vo);
		return vo;
	}

	// ---------------------------------------------------------------- korisnik za tipkovnicom

	static Component otvori(String izbornik, String tekst) throws Exception {
		// Returns the content pane after the click, which the menu action is expected to have
		// replaced with the opened panel; throws AssertionError when no such menu item exists.
		JMenuBar mb = gf.getJMenuBar();
		for (int i = 0; i < mb.getMenuCount(); i++) {
			JMenu m = mb.getMenu(i);
			// The title check in the loop condition skips every item of menus whose text differs.
			for (int j = 0; m.getText().equals(izbornik) && j < m.getItemCount(); j++) {
				JMenuItem s = m.getItem(j);
				if (s != null && s.getText().equals(tekst)) {
					// doClick(0) fires at once, and pricekajEdt then waits for the event queue
					// before the pane is read.
					Okolina.naEdt(() -> s.doClick(0));
					Okolina.pricekajEdt();
					return gf.getContentPane();
				}
			}
		}
		throw new AssertionError("nema " + izbornik + " > " + tekst);
	}

	/** Upisuje tekst u polje i pritisne Enter: pretrazivac odabire zapis istog naziva, polje potvrduje unos. */
	static void upisi(JTextField tf, String tekst) {
		tf.setText(tekst);
		enter(tf);
	}

	static void enter(JTextField tf) {
		// Calling keyPressed on each listener directly works without keyboard focus;
		// postActionEvent then reaches the field's ActionListeners too.
		KeyEvent enter = new KeyEvent(tf, KeyEvent.KEY_PRESSED, System.currentTimeMillis(), 0, KeyEvent.VK_ENTER, '\n');
		for (KeyListener kl : tf.getKeyListeners())
			kl.keyPressed(enter);
		tf.postActionEvent();
	}

	/**
	 * Relies on each label being followed directly by its text field in component order; returns
	 * null when no label has that text.
	 */
	static JTextField polje(DAOObjektGUIPanel forma, String natpis) {
		Component[] k = forma.getComponents();
		for (int i = 0; i < k.length - 1; i++)
			if (k[i] instanceof JLabel && ((JLabel) k[i]).getText().equals(natpis))
				return (JTextField) k[i + 1];
		return null;
	}

	/**
	 * Columns are found by name, and a column missing from this document type is skipped silently,
	 * so spremi can send one set of columns to every type.
	 */
	static void celija(NosiviObjektPanel p, int red, String kolona, String tekst) throws Exception {
		int k = p.daoModel.getColumnOrdinal(kolona);
		if (k < 0)
			return;
		Okolina.naEdt(() -> {
			if (red >= p.podaci.getRowCount())
				p.daoModel.getValueAt(red, 0); // kao Enter iza zadnjeg retka: novi redak
		});
		Okolina.naEdt(() -> {
			// editCellAt must succeed; the column name is the failure message.
			p.podaci.changeSelection(red, k, false, false);
			assertTrue(p.podaci.editCellAt(red, k), kolona);
			((JTextField) p.podaci.getEditorComponent()).setText(tekst);
		});
		// Enter tek kad se popis pretrazivaca otvorio, kao kod tipkanja
		Okolina.naEdt(() -> enter((JTextField) p.podaci.getEditorComponent()));
	}

	/** Dokument iz izbornika Dokumenti: zaglavlje i dvije stavke; drugi redak se pohrani prelaskom u novi. */
	static NosiviObjektPanel spremi(String dokument, String datum) throws Exception {
		// Two rows are typed, with row 1 in the second pass, and then a move past row 1 should
		// store it.
		NosiviObjektPanel p = (NosiviObjektPanel) otvori("Dokumenti", dokument);
		upisiZaglavlje(p, datum);
		String[] artikli = { "Artikl A " + OZN, "Artikl B " + OZN };
		for (int red = 0; red < 2; red++) {
			celija(p, red, "SIFRA_ARTIKL", artikli[red]);
			celija(p, red, "SIFRA_PARTNER", "Partner " + OZN);
			if (!(p instanceof SpecifikacijaPrijevozaPanel)) // specifikacija: kila bez kolicine
				celija(p, red, "KOLICINA", "2");
			celija(p, red, "KILA", "2");
			// Invoices get their price from the price list rather than from the cell.
			if (!(p instanceof RacunPanel))
				celija(p, red, "CIJENA", "12,50");
			celija(p, red, "NABAVNA_CIJENA", "14,25");
			celija(p, red, "CIJENA_U_KN", "75");
			// The comma is the decimal separator; Izvod later expects this amount stored as
			// -25075, in hundredths.
			celija(p, red, "IZNOS", "-250,75");
			celija(p, red, "OPIS", "uplata " + red);
		}
		Okolina.naEdt(() -> {
			if (p.podaci.getRowCount() == 2) { // Enter iza zadnje kolone nije vec otvorio novi redak: strelica dolje
				p.podaci.changeSelection(1, 0, false, false);
				p.podaci.dispatchEvent(new KeyEvent(p.podaci, KeyEvent.KEY_PRESSED, System.currentTimeMillis(), 0, KeyEvent.VK_DOWN, KeyEvent.CHAR_UNDEFINED));
			}
		});
		Okolina.naEdt(() -> {
			// Three rows means the two filled ones plus a new empty row.
			assertEquals(3, p.podaci.getRowCount(), dokument);
			// The totals label must report two items.
			assertTrue(p.jlTotali.getText().startsWith("stavki:2 "), dokument + " totali: " + p.jlTotali.getText());
			// An editor still open on the new row is cancelled instead of committed.
			if (p.podaci.isEditing())
				p.podaci.getCellEditor().cancelCellEditing();
		});
		// nosiviVo is read here to check that the header was stored; a null key fails with the
		// collected messages.
		Integer sifra = p.nosiviVo != null ? p.nosiviVo.getSifra() : null;
		assertNotNull(sifra, dokument + " nije pohranjen " + Okolina.poruke);
		// The database must hold exactly two items for the document.
		assertEquals(2, stavke(p, sifra).size(), dokument);
		return p;
	}

	/** Zaglavlje s datumom; parovi natpis, tekst mijenjaju zajednicke vrijednosti. */
	static void upisiZaglavlje(NosiviObjektPanel p, String datum, String... izmjene) throws Exception {
		// Copies the shared map so overrides stay local; the date is added, and then each
		// label–text pair replaces or adds a value.
		Map<String, String> z = new LinkedHashMap<>(zaglavlje);
		z.put("datum", datum);
		for (int i = 0; i < izmjene.length; i += 2)
			z.put(izmjene[i], izmjene[i + 1]);
		Okolina.naEdt(() -> z.forEach((n, tekst) -> {
			JTextField tf = polje(p.nosiviObjektGuiPanel, n);
			if (tf != null)
				upisi(tf, tekst);
		}));
	}

	static List<ValueObject> stavke(NosiviObjektPanel p, int sifra) throws Exception {
		// 4 is the value of java.sql.Types.INTEGER, the type of the link column.
		return p.daoStavke.findAll(SearchCriteriaObject.getInstance(p.fkKolonaPoveznica, sifra, 4, 2));
	}

	/** Kao korisnik: novi ekran, upise ID i napusti polje. */
	static NosiviObjektPanel ucitaj(String dokument, int sifra) throws Exception {
		NosiviObjektPanel p = (NosiviObjektPanel) otvori("Dokumenti", dokument);
		Okolina.naEdt(() -> {
			// Types the key and calls the focus-lost handler directly, as leaving the field would.
			p.jtSifra.setText(sifra + "");
			p.jtSifra_focusLost(null);
		});
		assertEquals(sifra, p.nosiviObjektGuiPanel.getVoObjekt().getSifra(), dokument);
		return p;
	}

	/** Ispis preko gumba; vraca tekst PDF-a koji je pisac (cups-pdf) napravio. */
	static String ispisi(NosiviObjektPanel p) throws Exception {
		// The start time is set one second early so that a file stamped with coarse timestamps
		// still passes the lastModified filter.
		long od = System.currentTimeMillis() - 1000;
		int poruka = Okolina.poruke.size();
		Okolina.naEdt(() -> p.jbIspisi.doClick(0));
		// An unchanged message count means the print was not refused.
		assertEquals(poruka, Okolina.poruke.size(), "poruke: " + Okolina.poruke);
		// Polls both printer output directories for up to 300 × 100 ms, about 30 s.
		for (int i = 0; i < 300; i++) {
			for (File dir : new File[] { new File(System.getProperty("user.home"), "PDF"), new File("/var/spool/cups-pdf/ANONYMOUS") }) {
				File[] f = dir.listFiles((d, n) -> n.endsWith(".pdf") && new File(d, n).lastModified() >= od);
				if (f != null && f.length > 0 && f[0].length() > 0) {
					// A short pause lets the printer finish writing before PDFBox opens the file.
					Thread.sleep(300);
					try (PDDocument d = Loader.loadPDF(f[0])) {
						String tekst = new PDFTextStripper().getText(d);
						// Deleting the PDF keeps a later ispisi from reading this one.
						f[0].delete();
						return tekst;
					}
				}
			}
			Thread.sleep(100);
		}
		throw new AssertionError("pisac nije napravio PDF");
	}

	// ---------------------------------------------------------------- poslovi

	@Order(1)
	@ParameterizedTest
	@ValueSource(strings = { "Nalozi", "Normativi", "Primke", "Izdatnice", "Računi", "Maloprodajni računi", "Packing slips",
			"Ponude", "Inventure", "Uvozna primka", "Izvod", "Specifikacije prijevoza" })
	void dokument(String dokument) throws Exception {
		if (dokument.startsWith("Specifikacije")) {
			// Stores the setting in the database, then clears the frame's field before the menu is
			// used.
			com.selvovia.util.beans.PostavkeBeanOpce.setPostavkaDb("specifikacija_prijevoza", "D");
			gf.imaPravoNaSpecifikacijuPrijevoza = null;
		}
		NosiviObjektPanel p = spremi(dokument, DANAS);
		int sifra = p.nosiviVo.getSifra();
		if (dokument.equals("Izvod"))
			assertEquals(-25075, ((Number) stavke(p, sifra).get(0).getValue("IZNOS")).intValue());
		if (p instanceof RacunPanel)
			assertEquals(1250L, ((Number) p.daoModel.getRowAt(0).getValue("CIJENA")).longValue(), "cijena iz cjenika");
		p = ucitaj(dokument, sifra);
		// Status '\0' marks the blank trailing row, so exactly two loaded rows must have another
		// status.
		assertEquals(2, p.daoModel.getData().stream().filter(v -> v.getStatus() != '\0').count(), "ucitane stavke");
		Point t = p.podaci.getCellRect(0, 0, true).getLocation();
		NosiviObjektPanel q = p;
		// A right-button double-click two pixels inside cell (0,0) should delete the first row.
		Okolina.naEdt(() -> q.podaci.dispatchEvent(new MouseEvent(q.podaci, MouseEvent.MOUSE_CLICKED, 0, 0, t.x + 2, t.y + 2, 2, false, MouseEvent.BUTTON3)));
		// After the delete, the database holds a single item.
		assertEquals(1, stavke(p, sifra).size(), "obrisan redak");
		// The key is recorded only after save, reload and delete have passed.
		spremljeni.put(dokument, sifra);
		p = ucitaj(dokument, sifra);
		// racun u naslovu nosi svoju oznaku (godina, poslovnica, tip, broj), ostali dokumenti svoj kljuc
		String broj = p instanceof RacunPanel ? RacunPanel.vratiSifruDokumenta(p.daoNosivi.read(sifra)) : sifra + "";
		// Whitespace is removed because PDF text may break lines anywhere, and U+2212 minus signs
		// become '-' for the comparison.
		String pdf = ispisi(p).replaceAll("\\s", "").replace('\u2212', '-');
		assertTrue(pdf.contains(OZN) && pdf.contains(broj), pdf);
	}

	/** Dokument spremljen u prvom testu (ili sada), ucitan po ID-u. */
	static NosiviObjektPanel spremljen(String dokument) throws Exception {
		Integer sifra = spremljeni.get(dokument);
		// When order 1 has not recorded this type, for example when this test runs alone, the
		// document is saved now.
		if (sifra == null)
			spremljeni.put(dokument, sifra = spremi(dokument, DANAS).nosiviVo.getSifra());
		return ucitaj(dokument, sifra);
	}

	/** Gumb Prebaci; vraca novi dokument i provjerava da ima stavke izvornog. */
	static NosiviObjektPanel prebaci(NosiviObjektPanel izvor, Class<?> vrsta, String veza) throws Exception {
		// Item count and message count are taken before the click, so the new document can be
		// compared with them.
		int sifra = izvor.nosiviVo.getSifra();
		int stavki = stavke(izvor, sifra).size();
		int poruka = Okolina.poruke.size();
		Okolina.naEdt(() -> izvor.jbPrebaci.doClick(0));
		NosiviObjektPanel novi = (NosiviObjektPanel) gf.getContentPane();
		assertTrue(vrsta.isInstance(novi), novi.getClass() + " " + Okolina.poruke);
		ValueObject vo = novi.nosiviObjektGuiPanel.getVoObjekt();
		// The link column named by veza must point back to the source document's key.
		assertEquals(sifra, NosiviObjektPanel.vratiSifru(vo.getValue(veza)));
		// The transfer must copy every item of the source.
		assertEquals(stavki, stavke(novi, vo.getSifra()).size());
		assertEquals(poruka, Okolina.poruke.size(), "poruke: " + Okolina.poruke);
		return novi;
	}

	@Order(2)
	@Test
	void racunUPackingSlip() throws Exception {
		NosiviObjektPanel ps = prebaci(spremljen("Računi"), PackingSlipPanel.class, "SIFRA_RACUN");
		// The packing slip's buyer must be the seeded partner.
		assertEquals(partner.getSifra(), NosiviObjektPanel.vratiSifru(ps.nosiviObjektGuiPanel.getVoObjekt().getValue("SIFRA_KUPAC")));
		// Spaces are removed from the name because the PDF text has all whitespace removed.
		assertTrue(ispisi(ps).replaceAll("\\s", "").contains(partner.getValue("NAZIV").toString().replace(" ", "")), "slip s kupcem");
	}

	@Order(2)
	@Test
	void uvoznaPrimkaUPrimku() throws Exception {
		NosiviObjektPanel primka = prebaci(spremljen("Uvozna primka"), PrimkaPanel.class, "_SIFRA_UVOZNA_PRIMKA");
		// 14.25 po tecaju 7.5 = 106.875: nabavna cijena u stotinkama zaokruzena
		assertEquals(10688L, ((Number) stavke(primka, primka.nosiviObjektGuiPanel.getVoObjekt().getSifra()).get(0).getValue("NABAVNA_CIJENA")).longValue());
	}

	@Order(2)
	@Test
	void specifikacijaUIzdatnicu() throws Exception {
		prebaci(spremljen("Specifikacije prijevoza"), IzdatnicaPanel.class, "SIFRA_SPECIFIKACIJA_PRIJEVOZA");
	}

	@Order(2)
	@Test
	void nalogUIzdatnicu() throws Exception {
		prebaci(spremljen("Nalozi"), IzdatnicaPanel.class, "SIFRA_NALOG");
	}

	/**
	 * Ispis bez stavki se odbija i ostavlja formu; ispis pohranjuje prvi redak, jos nepohranjen, a
	 * cijenu koju je korisnik obrisao ispisuje praznu.
	 */
	@Order(2)
	@Test
	void ispisPrvogRetkaBezCijene() throws Exception {
		// A marker that differs from OZN keeps this document out of the @Order(3) searches, where
		// every row must carry OZN.
		String oznaka = OZN.replace("H5x", "C0x");
		NosiviObjektPanel p = (NosiviObjektPanel) otvori("Dokumenti", "Izdatnice");
		upisiZaglavlje(p, DANAS, "oznaka dokumenta", oznaka);
		// Printing with no items is expected to be refused, leaving the typed header in place.
		Okolina.naEdt(() -> p.jbIspisi.doClick(0));
		assertEquals(oznaka, polje(p.nosiviObjektGuiPanel, "oznaka dokumenta").getText());
		celija(p, 0, "SIFRA_ARTIKL", "Artikl B " + OZN);
		celija(p, 0, "CIJENA", "12,50");
		// A price typed and then erased should end up as no price at all.
		celija(p, 0, "CIJENA", "");
		celija(p, 0, "KOLICINA", "3");
		Okolina.naEdt(() -> p.podaci.getCellEditor().cancelCellEditing());
		// Status '\0' shows the row was still unsaved before printing.
		assertEquals('\0', p.daoModel.getRowAt(0).getStatus());
		assertTrue(ispisi(p).replaceAll("\\s", "").contains("ArtiklB" + OZN));
		// The document is found by its mark, because the panel's key is not read before this.
		List<ValueObject> l = DAOFactory.getDAOObjekt("izdatnica").findAll(SearchCriteriaObject.getInstance("OZNAKA_DOKUMENTA", oznaka, Types.VARCHAR, 2));
		List<ValueObject> s = stavke(p, l.get(0).getSifra());
		assertEquals(1, s.size());
		// The stored item keeps CIJENA null rather than 0.
		assertNull(s.get(0).getValue("CIJENA"));
	}

	/**
	 * Racun: cijena koja nije broj se javlja i ne rusi unos (ni na specifikaciji); racun ciji tip
	 * zaglavlja se odbije ne ispisuje se; racun s retkom bez kolicine se ispisuje.
	 */
	@Order(2)
	@Test
	void racunNeispravniINepotpuniUnosi() throws Exception {
		// The type's key comes from the seconds modulo 1,000,000, so reruns insert a new key.
		novi("katalog.tip_racuna", "SIFRA", (int) (System.currentTimeMillis() / 1000 % 1000000), "NAZIV", "R1 " + OZN);
		NosiviObjektPanel p = spremi("Računi", DANAS);
		int sifra = p.nosiviVo.getSifra();
		celija(p, 0, "CIJENA", "abc");
		// Invalid text in the price cell must give this message rather than an exception.
		assertTrue(Okolina.poruke.contains("Neispravan iznos!"), "poruke: " + Okolina.poruke);
		Okolina.naEdt(() -> upisi(polje(p.nosiviObjektGuiPanel, "tip racuna"), "R1 " + OZN));
		Okolina.naEdt(() -> p.jbIspisi.doClick(0));
		// Which of the two refusals appears depends on the VAT setting in place.
		String odbijen = Okolina.poruke.get(Okolina.poruke.size() - 1); // izvan ili u sustavu PDV-a
		assertTrue(odbijen.startsWith("S obzirom da niste u sustavu PDV-a") || odbijen.startsWith("Tip računa ne odgovara"), odbijen);
		// The content pane still showing this panel means no print screen replaced it.
		assertSame(p, gf.getContentPane(), "racun se ne ispisuje");

		NosiviObjektPanel r = ucitaj("Računi", sifra);
		// Clears the quantity on the second row of the reloaded invoice, which must still print.
		celija(r, 1, "KOLICINA", "");
		assertTrue(ispisi(r).contains(OZN));
		// Invalid price text on a transport specification must also not break input.
		celija(spremljen("Specifikacije prijevoza"), 0, "CIJENA", "abc");
	}

	/** Racun: nova stavka s cijenom koja nije broj samo se javlja; pohrani se tek kad se cijena ispravi. */
	@Order(2)
	@Test
	void racunNovaStavkaSNeispravnomCijenom() throws Exception {
		NosiviObjektPanel p = (NosiviObjektPanel) otvori("Dokumenti", "Računi");
		upisiZaglavlje(p, DANAS);
		celija(p, 0, "SIFRA_ARTIKL", "Artikl A " + OZN);
		int poruka = Okolina.poruke.size();
		celija(p, 0, "CIJENA", "abc");
		// Exactly one new message is expected from the invalid price.
		assertEquals(List.of("Neispravan iznos!"), Okolina.poruke.subList(poruka, Okolina.poruke.size()));
		// The header must not be stored while the only item has an invalid price.
		assertNull(p.nosiviObjektGuiPanel.getVoObjekt().getSifra(), "nista nije pohranjeno");
		celija(p, 0, "CIJENA", "1250");
		// A valid price makes the item and its document stored.
		assertEquals(1, stavke(p, p.nosiviVo.getSifra()).size());
	}

	/** _ID2 je redni broj racuna unutar godine datuma racuna. */
	@Order(2)
	@Test
	void brojRacunaPoGodini() throws Exception {
		DAOObjekt racuni = DAOFactory.getDAOObjekt("racun");
		int godina = 1990;
		// Finds the first year from 1990 with no invoices, using a date range from 1 January to 31
		// December.
		for (;; godina++) {
			SearchCriteriaObject od = SearchCriteriaObject.getInstance("DATUM", new GregorianCalendar(godina, 0, 1), Types.DATE, 8);
			SearchCriteriaObject doo = SearchCriteriaObject.getInstance("DATUM", new GregorianCalendar(godina, 11, 31), Types.DATE, 7);
			doo.setConnectCriteriaParent(2);
			od.addAdditionalCriteria("DATUM", doo);
			if (racuni.findAll(od).isEmpty())
				break;
		}
		// a is today's invoice number within the current year.
		int a = id2(spremi("Računi", DANAS));
		// Postavke spremljene bez izmjene ne mijenjaju poslovnicu, ni kad je pohranjena druga
		int poslovnica = DAOFactory.getSifPoslovnice();
		// A different branch is stored in the database while the settings form is opened and saved
		// without changes; the finally block puts the original back even if the form throws.
		PostavkeBeanOpce.setIntPostavkaDb(PostavkeBeanOpce.TVRTKA_SIFRA_POSLOVNICE, poslovnica + 1);
		try {
			Okolina.naEdt(() -> {
				PostavkeFrame pf = new PostavkeFrame();
				pf.spremiPodatke();
				pf.dispose();
			});
		} finally {
			PostavkeBeanOpce.setIntPostavkaDb(PostavkeBeanOpce.TVRTKA_SIFRA_POSLOVNICE, poslovnica);
		}
		// Numbering must continue with a + 1, so the unchanged settings did not switch the branch.
		assertEquals(a + 1, id2(spremi("Računi", DANAS)));
		// The first invoice dated in an empty year must get number 1.
		assertEquals(1, id2(spremi("Računi", "15.06." + godina)));
	}

	static int id2(NosiviObjektPanel p) throws Exception {
		// Reads the header back from the database, so the stored _ID2 is checked rather than the
		// form.
		return ((Number) p.daoNosivi.read(p.nosiviVo.getSifra()).getValue("_ID2")).intValue();
	}

	/** Popis nade dokumente po oznaci upisanoj u trazilicu, a dvoklik otvara dokument. */
	@Order(3)
	@ParameterizedTest
	@CsvSource({ "Nalozi,Nalozi", "Normativi,Normativi", "Primke,Primke", "Izdatnice,Izdatnice", "Računi,Računi",
			"Ponude,Ponude", "Izvodi,Izvod", "Pack Slips,Packing slips" })
	void pretrazivanje(String popis, String dokument) throws Exception {
		// Creates the document when the earlier tests did not run.
		if (!spremljeni.containsKey(dokument))
			spremljen(dokument);
		int sifra = spremljeni.get(dokument);
		// The Search menu labels differ from the document labels, hence the CSV pairs.
		SamostalniObjektPanel sp = (SamostalniObjektPanel) otvori("Pretraživanje", popis);
		Okolina.naEdt(() -> upisi(polje(sp.zaglavlje, "oznaka dokumenta"), OZN));
		int red = -1;
		for (int i = 0; i < sp.daoModel.getRowCount(); i++) {
			ValueObject vo = sp.daoModel.getRowAt(i);
			// Every row found must carry OZN exactly, so the search really filters by mark.
			assertEquals(OZN, vo.getValue("OZNAKA_DOKUMENTA"));
			if (sifra == vo.getSifra())
				red = i;
		}
		assertTrue(red >= 0, popis + " nema " + sifra);
		int r = red;
		Okolina.naEdt(() -> {
			sp.podaci.setRowSelectionInterval(r, r);
			Point t = sp.podaci.getCellRect(r, 0, true).getLocation();
			// A left double-click on the selected row is expected to replace the content pane with
			// the document.
			sp.podaci.dispatchEvent(new MouseEvent(sp.podaci, MouseEvent.MOUSE_CLICKED, 0, 0, t.x + 2, t.y + 2, 2, false, MouseEvent.BUTTON1));
		});
		NosiviObjektPanel np = (NosiviObjektPanel) gf.getContentPane();
		assertEquals(sifra, np.nosiviObjektGuiPanel.getVoObjekt().getSifra(), popis);
		// At least one loaded row must be a real item, not the blank trailing row.
		assertTrue(np.daoModel.getData().stream().anyMatch(v -> v.getStatus() != '\0'), popis + " bez stavki");
	}
}
