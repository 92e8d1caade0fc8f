/*
 * Drives the invoice actions of Pretraživanje > Racuni: entering a payment, sending a PDF or Excel
 * file by mail, and rejecting a bad e-mail address. Each test writes its own customer and invoices
 * with IzvjesceTest.upisi and picks an option on that invoice's row. It then polls until the
 * expected window, message or outbox file appears. Outbox file names carry the invoice key, so
 * tests can find their own mail. Messages shown by the program are read from Okolina.poruke.
 */
package com.fensavel.robno;

import static com.fensavel.robno.IzvjesceTest.dan;
import static com.fensavel.robno.IzvjesceTest.upisi;
import static org.junit.jupiter.api.Assertions.*;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.function.BooleanSupplier;

import javax.swing.AbstractButton;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.apache.pdfbox.Loader;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.text.PDFTextStripper;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import com.fensavel.gui.UplataIznosaDialog;
import com.selvovia.dao.DAOFactory;
import com.selvovia.dao.ValueObject;

/**
 * Akcije na Pretrazivanje > Racuni u REST modu, sa stand-inom REST servera (stubs/) u zasebnom
 * procesu kao u README-u: uplata, PDF mailom, Excel mailom, odbijen neispravan e-mail.
 */
class PretrazivanjeRacunaTest {

	static GlavniFrame f;
	/**
	 * Per-run suffix for all names written by this class.
	 */
	static String s = Long.toString(System.nanoTime(), 36);
	static ValueObject jm, skl, pdv, art;

	/**
	 * Polls up to 300 × 100 ms, about 30 s, then asserts once more so that a timeout fails with a
	 * message.
	 */
	static void cekaj(BooleanSupplier uvjet) throws Exception {
		for (int i = 0; i < 300 && !uvjet.getAsBoolean(); i++)
			Thread.sleep(100);
		assertTrue(uvjet.getAsBoolean(), "nije doslo do ocekivanog stanja");
	}

	/**
	 * Depth-first search over all nested components.
	 */
	static <T extends Component> T nadji(Container c, Class<T> vrsta, String tekst) {
		for (Component k : c.getComponents()) {
			// When tekst is given, any component of the requested type is cast to AbstractButton,
			// so vrsta must then be a button type.
			if (vrsta.isInstance(k) && (tekst == null || tekst.equals(((AbstractButton) k).getText())))
				return vrsta.cast(k);
			T t = k instanceof Container ? nadji((Container) k, vrsta, tekst) : null;
			if (t != null)
				return t;
		}
		return null;
	}

	/**
	 * Returns the first showing window of that type, or null.
	 */
	static Window prozor(Class<?> vrsta) {
		for (Window w : Window.getWindows())
			if (vrsta.isInstance(w) && w.isShowing())
				return w;
		return null;
	}

	static boolean poruka(String tekst) {
		// Locks the same list that Okolina's timer appends to.
		synchronized (Okolina.poruke) {
			return Okolina.poruke.contains(tekst);
		}
	}

	static File uOutboxu(int sifRacuna, String nastavak) {
		File[] l = Okolina.outbox.listFiles((d, n) -> n.startsWith("racun-" + sifRacuna + "-") && n.endsWith(nastavak));
		// listFiles returns null if the directory cannot be read. Both that case and no match give
		// null.
		return l != null && l.length > 0 ? l[0] : null;
	}

	/** Radnje trebaju REST mod (Okolina s -Drobno.rest=true, vidi pom.xml) i njegov stand-in. */
	@BeforeAll
	static void restPosluzitelj() throws Exception {
		f = Okolina.glavniFrame();
		jm = upisi("katalog.jedinica_mjere", "naziv", "kom" + s);
		skl = upisi("katalog.skladiste", "naziv", "Skl" + s);
		// stope poreza program ucita jednom (NosiviObjektPanel.vratiPorezneStope), pa postojeca ako je ima
		List<ValueObject> stope = DAOFactory.getDAOObjekt("katalog.porezna_stopa").findAll(null);
		// Uses an existing tax rate if there is one, and creates one only when the table is empty.
		pdv = stope.isEmpty() ? upisi("katalog.porezna_stopa", "naziv", "PDV" + s, "stopa", 25.0) : stope.get(0);
		art = upisi("katalog.artikl", "naziv", "Art" + s, "sifra_jedinica_mjere", jm, "sifra_porezna_stopa", pdv);
	}

	/**
	 * brutto and placeno are in hundredths, so 5000 is 50.00.
	 */
	static ValueObject racun(ValueObject kupac, int brutto, int placeno) throws Exception {
		ValueObject r = upisi("racun", "datum", dan(-1), "sifra_kupac", kupac, "sifra_fakturirao", DAOFactory.getSifDjelatnika(),
				"sifra_skladiste", skl, "_id2", 1, "_brutto_iznos", brutto, "_placen_iznos", placeno);
		upisi("racun_stavka", "sifra_racun", r, "sifra_artikl", art, "sifra_jedinica_mjere", jm, "kolicina", 3.0, "cijena",
				1500L, "_prosnc", 1000, "_sifra_porezna_stopa", pdv);
		return r;
	}

	/** Otvara Pretrazivanje > Racuni i bira opciju iz popupa na retku racuna. */
	static void opcija(String opcija, ValueObject racun) throws Exception {
		Okolina.naEdt(f.jmpRacuni::doClick);
		opcija((PretrazivanjeRacunaPanel) f.getContentPane(), opcija, racun);
	}

	/** Opcija na retku racuna u vec otvorenom popisu. */
	static void opcija(PretrazivanjeRacunaPanel p, String opcija, ValueObject racun) throws Exception {
		// Keeps the last row whose key matches the invoice. The assert fails if the invoice is not
		// in the list.
		int red = -1;
		for (int i = 0; i < p.daoModel.getData().size(); i++)
			if (racun.getSifra().equals(p.daoModel.getRowAt(i).getSifra()))
				red = i;
		assertTrue(red >= 0);
		final int r = red;
		// invokeLater lets the option open dialogs without blocking the test thread.
		SwingUtilities.invokeLater(() -> p.opcijaOdabrana(opcija, r));
	}

	@Test
	void uplataSeRasporedjujePoOtvorenimRacunima() throws Exception {
		ValueObject kupac = upisi("katalog.partner", "naziv", "Platisa" + s, "email", "platisa." + s + "@example.com");
		ValueObject r1 = racun(kupac, 5000, 0);
		ValueObject r2 = racun(kupac, 3000, 1000);
		// r1 owes 50.00 and r2 owes 30.00 − 10.00 = 20.00, 70.00 open in total.
		opcija("Enter payment", r2);
		cekaj(() -> prozor(UplataIznosaDialog.class) != null);
		Window d = prozor(UplataIznosaDialog.class);
		SwingUtilities.invokeAndWait(() -> {
			// The decimal comma is the format the dialog accepts.
			nadji(d, JTextField.class, null).setText("60,00");
			nadji(d, AbstractButton.class, "OK").doClick();
		});
		// The message text has to match the program's text character for character.
		cekaj(() -> poruka("2 invoices succesfully updated with new amount!"));
		ValueObject n1 = DAOFactory.getDAOObjekt("racun").read(r1.getSifra());
		ValueObject n2 = DAOFactory.getDAOObjekt("racun").read(r2.getSifra());
		// 60.00 covers r1's 50.00 in full and puts the remaining 10.00 on r2, which goes from
		// 10.00 to 20.00 paid.
		assertEquals(5000, n1.getValue("_PLACEN_IZNOS"));
		assertEquals(2000, n2.getValue("_PLACEN_IZNOS"));
		// Both invoices point to the same payment record, which holds the whole 60.00 for this
		// customer.
		ValueObject uplata = DAOFactory.getDAOObjekt("sustav.uplata").read(n2.getValue("_SIFRA_UPLATA"));
		assertEquals(n1.getValue("_SIFRA_UPLATA"), uplata.getSifra());
		assertEquals(6000, uplata.getValue("IZNOS"));
		assertEquals(kupac.getSifra(), uplata.getValue("SIFRA_PARTNER"));
		// popis odmah pokazuje uplatu, a PDF mailom iz istog popisa je ne ponistava
		PretrazivanjeRacunaPanel p = (PretrazivanjeRacunaPanel) f.getContentPane();
		// Waits until the open list shows r2's new paid amount before the mail is sent from that
		// list.
		cekaj(() -> p.daoModel.getData().stream().anyMatch(v -> r2.getSifra().equals(v.getSifra()) && Integer.valueOf(2000).equals(v.getValue("_PLACEN_IZNOS"))));
		opcija(p, "Send mail with PDF", r2);
		cekaj(() -> prozor(SlanjeEmailaFrame.class) != null);
		Window mail = prozor(SlanjeEmailaFrame.class);
		SwingUtilities.invokeAndWait(() -> nadji(mail, AbstractButton.class, "Send").doClick());
		cekaj(() -> uOutboxu(r2.getSifra(), ".pdf") != null);
		Okolina.pricekajEdt(); // slanje na event threadu zavrsi kad server odgovori
		n2 = DAOFactory.getDAOObjekt("racun").read(r2.getSifra());
		// Sending the PDF must leave r2's paid amount and payment link as they were.
		assertEquals(2000, n2.getValue("_PLACEN_IZNOS"));
		assertEquals(uplata.getSifra(), n2.getValue("_SIFRA_UPLATA"));
		// poslani racun je oznacen u ponovno ucitanom popisu
		Okolina.naEdt(f.jmpRacuni::doClick);
		PretrazivanjeRacunaPanel q = (PretrazivanjeRacunaPanel) f.getContentPane();
		// A freshly loaded list marks r2 as mailed with "D".
		assertTrue(q.daoModel.getData().stream().anyMatch(v -> r2.getSifra().equals(v.getSifra()) && "D".equals(v.getValue("_EMAIL_RACUNA_POSLAN"))));
	}

	@Test
	void pdfMailomKupcu() throws Exception {
		String email = "kupac." + s + "@example.com";
		ValueObject r = racun(upisi("katalog.partner", "naziv", "PdfKupac" + s, "email", email), 5625, 0);
		opcija("Send mail with PDF", r);
		cekaj(() -> prozor(SlanjeEmailaFrame.class) != null);
		Window mail = prozor(SlanjeEmailaFrame.class);
		SwingUtilities.invokeAndWait(() -> nadji(mail, AbstractButton.class, "Send").doClick());
		cekaj(() -> uOutboxu(r.getSifra(), ".pdf") != null);
		// The .txt file holds the mail headers, and the first line must address the customer.
		assertTrue(Files.readString(uOutboxu(r.getSifra(), ".txt").toPath()).startsWith("To: " + email + "\n"));
		try (PDDocument pdf = Loader.loadPDF(uOutboxu(r.getSifra(), ".pdf"))) {
			String tekst = new PDFTextStripper().getText(pdf);
			assertTrue(tekst.contains("Art" + s), tekst);
			assertTrue(tekst.contains("PdfKupac" + s), tekst);
		}
	}

	@Test
	void excelMailomSaStavkama() throws Exception {
		ValueObject r = racun(upisi("katalog.partner", "naziv", "XlsKupac" + s, "email", "xls." + s + "@example.com"), 5625, 0);
		opcija("Send Excel with invoice details", r);
		cekaj(() -> uOutboxu(r.getSifra(), ".xlsx") != null);
		try (XSSFWorkbook wb = new XSSFWorkbook(uOutboxu(r.getSifra(), ".xlsx"))) {
			// Row index 7 is where the first invoice line appears in the sheet.
			Row stavka = wb.getSheetAt(0).getRow(7);
			assertEquals("Art" + s, stavka.getCell(1).getStringCellValue());
			assertEquals(3.0, stavka.getCell(3).getNumericCellValue());
			assertEquals(15.0, stavka.getCell(4).getNumericCellValue());
			// Line total 45.0 = 3 units × 15.00.
			assertEquals(45.0, stavka.getCell(6).getNumericCellValue());
		}
	}

	@Test
	void neispravanEmailSeOdbija() throws Exception {
		ValueObject r = racun(upisi("katalog.partner", "naziv", "LosKupac" + s, "email", "nije-adresa"), 5625, 0);
		opcija("Send mail with PDF", r);
		// An invalid address is rejected before a mail window opens.
		cekaj(() -> poruka("Client's email: 'nije-adresa' is not a valid email address!!! Sending cancelled"));
		// No window and no outbox file means nothing was sent.
		assertNull(prozor(SlanjeEmailaFrame.class));
		assertNull(uOutboxu(r.getSifra(), ".txt"));
	}
}
