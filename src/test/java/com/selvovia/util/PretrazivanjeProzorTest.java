/*
 * Checks the lookup popup on foreign key fields. Typing shows matching rows, Down and Enter pick a
 * row into the form, and an unknown customer name becomes a new partner only when the confirmation
 * answer is YES. The class also holds the helpers that the other GUI tests use: forma, nadji and
 * tipka.
 */
package com.selvovia.util;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.Component;
import java.awt.Container;
import java.awt.event.KeyEvent;

import javax.swing.JOptionPane;
import javax.swing.JTextField;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import com.fensavel.robno.GlavniFrame;
import com.fensavel.robno.Okolina;
import com.selvovia.dao.DAOFactory;
import com.selvovia.dao.DAOObjekt;
import com.selvovia.dao.SearchCriteriaObject;
import com.selvovia.dao.ValueObject;

/**
 * Lookup polja forme: tipkanje nudi zapise, strelica i Enter biraju; u zaglavlju naloga
 * nepoznati kupac postaje novi partner samo kad korisnik to potvrdi.
 */
class PretrazivanjeProzorTest {

	static GlavniFrame gf;

	@BeforeAll
	static void pripremi() throws Exception {
		gf = Okolina.glavniFrame();
		Okolina.naEdt(() -> gf.setVisible(true));
	}

	/**
	 * Returns the first DAOObjektGUIPanel found in the main frame's content pane, or null when no
	 * form is open.
	 */
	static DAOObjektGUIPanel forma() throws Exception {
		return nadji(Okolina.glavniFrame().getContentPane(), DAOObjektGUIPanel.class);
	}

	/**
	 * Searches depth first in component order and returns the first component of the wanted class,
	 * or null.
	 */
	static <T> T nadji(Container c, Class<T> vrsta) {
		for (Component k : c.getComponents()) {
			if (vrsta.isInstance(k)) return vrsta.cast(k);
			if (k instanceof Container && nadji((Container) k, vrsta) != null) return nadji((Container) k, vrsta);
		}
		return null;
	}

	static void tipka(JTextField tf, int kod) {
		// Sends a KEY_PRESSED event with no modifiers straight to the field. dispatchEvent handles
		// it at once rather than queuing it, so the caller sees the effect as soon as the call
		// returns.
		tf.dispatchEvent(new KeyEvent(tf, KeyEvent.KEY_PRESSED, System.currentTimeMillis(), 0, kod, KeyEvent.CHAR_UNDEFINED));
	}

	@Test
	void tipkanjeNudiZapisIStrelicaSEnteromGaBira() throws Exception {
		String naziv = "jm" + System.nanoTime();
		DAOObjekt dao = DAOFactory.getDAOObjekt("katalog.jedinica_mjere");
		ValueObject jm = dao.createEmptyVo(true);
		jm.setValue("NAZIV", naziv);
		dao.insert(jm);
		Okolina.naEdt(() -> gf.jmArtikli_actionPerformed(null));
		DAOObjektGUIPanel.Polje p = forma().nadjiPolje("SIFRA_JEDINICA_MJERE");
		// Typing all but the last two characters of the unique name must open the popup with
		// exactly this one row.
		Okolina.naEdt(() -> p.komponenta.setText(naziv.substring(0, naziv.length() - 2)));
		assertTrue(p.pretrazivac.isVisible());
		assertEquals(1, p.pretrazivac.rezultati.size());
		Okolina.naEdt(() -> {
			// Down selects the first result and Enter takes it. The popup must then close, the
			// field must show the full name, and the form's ValueObject must hold the same object
			// as the popup's selection.
			tipka(p.komponenta, KeyEvent.VK_DOWN);
			tipka(p.komponenta, KeyEvent.VK_ENTER);
		});
		assertFalse(p.pretrazivac.isVisible());
		assertEquals(jm.getSifra(), ((ValueObject) p.pretrazivac.getOznaceniIzvornik()).getSifra());
		assertEquals(naziv, p.komponenta.getText());
		assertSame(p.pretrazivac.getOznaceniIzvornik(), forma().getVoObjekt().getValue("SIFRA_JEDINICA_MJERE"));
	}

	@Test
	void nepoznatiKupacPostajeNoviPartnerKadKorisnikPotvrdi() throws Exception {
		Okolina.naEdt(() -> gf.jmNalozi_actionPerformed(null));
		DAOObjektGUIPanel.Polje p = forma().nadjiPolje("SIFRA_KUPAC");
		DAOObjekt partneri = DAOFactory.getDAOObjekt("katalog.partner");
		try {
			// Answers NO and then YES. Each time Okolina.odgovor is preset to answer the
			// confirmation dialog, and a new unknown name is sent with Enter.
			for (int odgovor : new int[] { JOptionPane.NO_OPTION, JOptionPane.YES_OPTION }) {
				String naziv = "kupac" + System.nanoTime();
				Okolina.odgovor = odgovor;
				Okolina.naEdt(() -> {
					p.komponenta.setText(naziv);
					tipka(p.komponenta, KeyEvent.VK_ENTER);
				});
				int nadeno = partneri.findAll(SearchCriteriaObject.getInstance("NAZIV", naziv, 12, 2)).size();
				ValueObject odabrani = (ValueObject) p.pretrazivac.getOznaceniIzvornik();
				if (odgovor == JOptionPane.YES_OPTION) {
					assertEquals(1, nadeno);
					assertEquals(naziv, odabrani.getValue("NAZIV"));
					assertNotNull(odabrani.getSifra());
				} else {
					// With NO, no partner may be created and nothing is selected. With YES,
					// exactly one partner with that name and a key must exist and be the
					// selection.
					assertEquals(0, nadeno);
					assertNull(odabrani);
				}
			}
		} finally {
			// The dialog answer is reset so that later dialogs are not answered automatically.
			Okolina.odgovor = JOptionPane.CLOSED_OPTION;
		}
	}
}
