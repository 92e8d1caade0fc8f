/*
 * Runs every Katalog screen the way a user would, opening it from the menu. Each run adds a record
 * through New, filtering, editing by double-click and deleting from the popup menu. Records that
 * need a foreign key pick a prepared record through the search window. Mouse events are sent
 * straight to the table, and all Swing work goes through Okolina.naEdt so that each step's queued
 * jobs finish before the next check.
 */
package com.fensavel.robno;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.Component;
import java.awt.Container;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.AbstractButton;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.CsvSource;

import com.selvovia.dao.DAOFactory;
import com.selvovia.dao.DAOObjekt;
import com.selvovia.dao.ValueObject;
import com.selvovia.util.DAOObjektGUIEditor;
import com.selvovia.util.DAOObjektGUIPanel;
import com.selvovia.util.PretrazivanjeProzor;

/**
 * Svaki ekran Kataloga kako ga otvara izbornik: popis, filtar iz zaglavlja, New (s odabirom
 * zapisa za strani kljuc), uredivanje dvoklikom i brisanje iz popup menija.
 */
class KatalogTest {

	/**
	 * Shared main frame; each screen replaces its content pane.
	 */
	static GlavniFrame f;
	/** zapisi koje nude lookupi, po natpisu polja */
	static Map<String, ValueObject> ponuda = new HashMap<>();

	@BeforeAll
	static void pripremi() throws Exception {
		// The frame is made visible so the popup and search windows can actually show.
		f = Okolina.glavniFrame();
		Okolina.naEdt(() -> f.setVisible(true));
		for (String t : new String[] { "artikl", "jedinica_mjere" }) {
			DAOObjekt dao = DAOFactory.getDAOObjekt("katalog." + t);
			ValueObject vo = dao.createEmptyVo(true);
			vo.setValue("NAZIV", t + System.nanoTime());
			dao.insert(vo);
			// Keyed by the label text, with the underscore turned into a space ("jedinica mjere"),
			// to match the second CSV column.
			ponuda.put(t.replace('_', ' '), vo);
		}
	}

	/**
	 * An empty second CSV value arrives as null, which means the screen has no foreign-key field
	 * to fill.
	 */
	@ParameterizedTest
	@CsvSource({ "Partneri,", "Djelatnici,", "Artikli,jedinica mjere", "Barcodes,artikl", "Grupe proizvoda,", "Klase proizvoda,",
			"Jedinice mjere,", "Porezne stope,", "Poslovnice,", "Skladišta,", "Proizvođači,", "Države,", "Banke,",
			"Žiro računi,", "Cjenik,artikl" })
	void ekranKataloga(String stavka, String fk) throws Exception {
		// A nanoTime-based name keeps the filter result down to this run's single row.
		String naziv = "K" + System.nanoTime();
		Okolina.naEdt(() -> ProzoriTest.stavka(f, "Katalog", stavka).doClick());
		SamostalniObjektPanel p = (SamostalniObjektPanel) f.getContentPane();
		// Checks that the event thread's priority is not MIN_PRIORITY once the screen has loaded.
		Okolina.naEdt(() -> assertNotEquals(Thread.MIN_PRIORITY, Thread.currentThread().getPriority(), "event thread nakon ucitavanja"));

		Okolina.naEdt(() -> p.jbNovi.doClick());
		DAOObjektGUIEditor novi = ProzoriTest.prozor(DAOObjektGUIEditor.class);
		Okolina.naEdt(() -> polje(novi, "naziv").setText(naziv));
		// Typing the prepared record's name opens the search window, and odaberi picks its first
		// entry.
		if (fk != null) odaberi(novi, fk, ponuda.get(fk).getValue("NAZIV").toString());
		Okolina.naEdt(() -> ProzoriTest.nadji(novi, AbstractButton.class, "OK").doClick());
		assertTrue(nazivi(p).contains(naziv), stavka + ": novi redak na popisu");

		JTextField filtar = polje(p.zaglavlje, "naziv");
		// A filter text that matches nothing must empty the list. The exact name then brings back
		// only the new row.
		Okolina.naEdt(() -> { filtar.setText("nema" + naziv); filtar.postActionEvent(); });
		assertEquals(List.of(), nazivi(p));
		Okolina.naEdt(() -> { filtar.setText(naziv); filtar.postActionEvent(); });
		assertEquals(List.of(naziv), nazivi(p));

		// Selects row 0 (the only one left after filtering) and double-clicks it to open the
		// editor.
		Okolina.naEdt(() -> { p.podaci.setRowSelectionInterval(0, 0); klik(p.podaci, MouseEvent.BUTTON1, 2); });
		DAOObjektGUIEditor uredi = ProzoriTest.prozor(DAOObjektGUIEditor.class);
		Okolina.naEdt(() -> {
			polje(uredi, "naziv").setText(naziv + "b");
			ProzoriTest.nadji(uredi, AbstractButton.class, "OK").doClick();
		});
		assertEquals(List.of(naziv + "b"), nazivi(p));
		// The foreign-key column is read as SIFRA_ plus the label with spaces turned into
		// underscores. sifra accepts either a value object or a number.
		if (fk != null)
			assertEquals(ponuda.get(fk).getSifra(), sifra(p.daoModel.getRowAt(0).getValue("SIFRA_" + fk.replace(' ', '_'))),
					stavka + ": odabrani " + fk + " ostaje");

		// A right-click is sent as a popup trigger, which must show the panel's popup menu.
		Okolina.naEdt(() -> klik(p.podaci, MouseEvent.BUTTON3, 1));
		assertTrue(p.popup.isShowing());
		Okolina.naEdt(() -> { p.jmBrisi.doClick(); p.popup.setVisible(false); });
		assertEquals(List.of(), nazivi(p));
		// Reloading from the database proves the delete reached storage and not just the model.
		Okolina.naEdt(() -> p.daoModel.osvjeziPodatke());
		assertEquals(List.of(), nazivi(p), stavka + ": obrisan i u bazi");
	}

	/** Obavijest s vremenom zatvara timer, pa ekran radi dok je prikazana. */
	@Test
	void obavijestNeZaustavljaEkran() throws Exception {
		Okolina.naEdt(() -> ProzoriTest.stavka(f, "Katalog", "Banke").doClick());
		SamostalniObjektPanel p = (SamostalniObjektPanel) f.getContentPane();
		// invokeLater keeps the test thread free while the notice is showing.
		SwingUtilities.invokeLater(() -> p.info("Spremljeno", 5000));
		Thread.sleep(300);
		long od = System.currentTimeMillis();
		// An empty job on the event thread must finish well inside the notice's 5000 ms, so the
		// notice is not holding the thread.
		Okolina.naEdt(() -> { });
		assertTrue(System.currentTimeMillis() - od < 2500, "event thread je stajao");
	}

	/** Polje forme uz natpis. */
	static JTextField polje(Container c, String natpis) {
		// Uses c when it is itself the form, otherwise the first form nested inside it.
		DAOObjektGUIPanel forma = c instanceof DAOObjektGUIPanel ? (DAOObjektGUIPanel) c
				: ProzoriTest.nadji(c, DAOObjektGUIPanel.class, null);
		Component[] k = forma.getComponents();
		// Stops one short of the end so k[i + 1] is always in range. It relies on each label being
		// directly followed by its field.
		for (int i = 0; i < k.length - 1; i++)
			if (k[i] instanceof JLabel && natpis.equals(((JLabel) k[i]).getText()))
				return (JTextField) k[i + 1];
		throw new AssertionError("nema polja " + natpis);
	}

	/** Tipka tekst u polje stranog kljuca i klikne prvi ponudeni zapis. */
	static void odaberi(DAOObjektGUIEditor ed, String natpis, String tekst) throws Exception {
		// Setting the text is what opens the PretrazivanjeProzor search window.
		Okolina.naEdt(() -> polje(ed, natpis).setText(tekst));
		PretrazivanjeProzor pp = ProzoriTest.prozor(PretrazivanjeProzor.class);
		JList<?> l = ProzoriTest.nadji(pp, JList.class, null);
		Okolina.naEdt(() -> {
			// getCellBounds returns null when the list is empty, which would fail here with a
			// NullPointerException.
			Rectangle r = l.getCellBounds(0, 0);
			l.dispatchEvent(new MouseEvent(l, MouseEvent.MOUSE_CLICKED, System.currentTimeMillis(), 0, r.x + 1, r.y + 1, 1,
					false, MouseEvent.BUTTON1));
		});
	}

	static void klik(Component c, int gumb, int puta) {
		// Half a row height lands the click on row 0.
		int y = ((javax.swing.JTable) c).getRowHeight() / 2;
		// The popup-trigger flag is set only for the right button.
		c.dispatchEvent(new MouseEvent(c, MouseEvent.MOUSE_CLICKED, System.currentTimeMillis(), 0, 5, y, puta,
				gumb == MouseEvent.BUTTON3, gumb));
	}

	static List<String> nazivi(SamostalniObjektPanel p) {
		List<String> n = new ArrayList<>();
		// Reads the model's data rather than the table view, so it reflects the model's current
		// filter.
		for (ValueObject vo : p.daoModel.getData())
			n.add(String.valueOf(vo.getValue("NAZIV")));
		return n;
	}

	static Integer sifra(Object v) {
		// A value of any type other than ValueObject, Number or null throws ClassCastException.
		return v instanceof ValueObject ? ((ValueObject) v).getSifra() : v == null ? null : ((Number) v).intValue();
	}
}
