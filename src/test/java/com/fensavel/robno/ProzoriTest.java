/*
 * Checks the windows the main frame opens: start-up through Robno.main, login, password change,
 * settings and the About box. Shared helpers find windows, components and menu items, and
 * KatalogTest uses them too. Tests that touch shared state restore it afterwards: the frame
 * instance, the password, the saved settings and the invoice type.
 */
package com.fensavel.robno;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;

import javax.swing.AbstractButton;
import javax.swing.JCheckBox;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

import com.selvovia.dao.DAOFactory;
import com.selvovia.dao.DAOObjekt;
import com.selvovia.dao.ValueObject;
import com.selvovia.dao.net.Korisnik;
import com.selvovia.util.beans.PostavkeBeanOpce;

/**
 * Start, prijava, izmjena lozinke, postavke i "O Programu", kako ih otvara glavni prozor.
 */
class ProzoriTest {

	/**
	 * Keeps the last showing window of the type in Window.getWindows order, or returns null.
	 */
	static <T extends Window> T prozor(Class<T> vrsta) {
		T zadnji = null;
		for (Window w : Window.getWindows())
			if (vrsta.isInstance(w) && w.isShowing())
				zadnji = vrsta.cast(w);
		return zadnji;
	}

	/**
	 * Depth-first search. tekst can only match AbstractButton components, so a non-button never
	 * matches a non-null tekst.
	 */
	static <T extends Component> T nadji(Container c, Class<T> vrsta, String tekst) {
		for (Component k : c.getComponents()) {
			if (vrsta.isInstance(k) && (tekst == null || (k instanceof AbstractButton && tekst.equals(((AbstractButton) k).getText()))))
				return vrsta.cast(k);
			if (k instanceof Container) {
				T t = nadji((Container) k, vrsta, tekst);
				if (t != null) return t;
			}
		}
		return null;
	}

	static JMenuItem stavka(GlavniFrame f, String izbornik, String tekst) {
		JMenuBar mb = f.getJMenuBar();
		for (int i = 0; i < mb.getMenuCount(); i++) {
			JMenu m = mb.getMenu(i);
			if (!izbornik.equals(m.getText())) continue;
			// getItem returns null for entries that are not menu items, such as separators, so
			// those are skipped.
			for (int j = 0; j < m.getItemCount(); j++)
				if (m.getItem(j) != null && tekst.equals(m.getItem(j).getText()))
					return m.getItem(j);
		}
		throw new AssertionError("nema stavke " + izbornik + " > " + tekst);
	}

	/**
	 * Read under the list's lock, since Okolina's timer adds to it. Returns null when no message
	 * has been shown.
	 */
	static String zadnjaPoruka() {
		synchronized (Okolina.poruke) {
			return Okolina.poruke.isEmpty() ? null : Okolina.poruke.get(Okolina.poruke.size() - 1);
		}
	}

	@Test
	void startnaKlasaPokazujeGlavniProzorSIzbornicima() throws Exception {
		// Saves the shared instance, because Robno.main replaces it with a new frame.
		GlavniFrame prije = GlavniFrame.getInstance();
		Robno.main(new String[0]);
		Okolina.pricekajEdt();
		GlavniFrame f = GlavniFrame.getInstance();
		try {
			assertNotSame(prije, f);
			assertTrue(f.isShowing());
			JMenuBar mb = f.getJMenuBar();
			String[] izbornici = { "Datoteka", "Dokumenti", "Katalog", "Pretraživanje", "Izvješća", "Administracija", "Pomoć" };
			// Exactly seven menus, in this order.
			assertEquals(izbornici.length, mb.getMenuCount());
			for (int i = 0; i < izbornici.length; i++)
				assertEquals(izbornici[i], mb.getMenu(i).getText());
		} finally {
			SwingUtilities.invokeAndWait(f::dispose);
			// Restores the shared frame so later tests keep using it.
			GlavniFrame.instanca = prije;
		}
	}

	@Test
	void prijavaOdbijaKrivuLozinkuIPrimaPravu() throws Exception {
		Okolina.glavniFrame();
		// Resetting the employee key to -1 makes getDAOFactory ask for a login again.
		DAOFactory.setSifDjelatnika(-1);
		// invokeLater is used because the login window keeps getDAOFactory from returning until
		// someone logs in.
		SwingUtilities.invokeLater(() -> GlavniFrame.getDAOFactory());
		Okolina.pricekajEdt();
		LogiranjeFrame lf = prozor(LogiranjeFrame.class);
		assertNotNull(lf);
		Okolina.naEdt(() -> {
			lf.jtKorisnik.setText("admin");
			lf.jpLozinka.setText("kriva");
			lf.jbPrijava.doClick();
		});
		// A wrong password keeps the window open and leaves nobody logged in.
		assertEquals("Pogrešno korisničko ime ili lozinka!", zadnjaPoruka());
		assertTrue(lf.isShowing());
		assertEquals(-1, DAOFactory.getSifDjelatnika());
		Okolina.naEdt(() -> {
			lf.jpLozinka.setText("admin");
			lf.jbPrijava.doClick();
		});
		assertFalse(lf.isShowing());
		assertNotEquals(-1, DAOFactory.getSifDjelatnika());
	}

	@Test
	void izmjenaLozinke() throws Exception {
		GlavniFrame f = Okolina.glavniFrame();
		SwingUtilities.invokeLater(() -> stavka(f, "Datoteka", "Izmjena lozinke").doClick());
		Okolina.pricekajEdt();
		IzmjenaLozinkeDialog d = prozor(IzmjenaLozinkeDialog.class);
		assertEquals("admin", d.jtKorisnik.getText());
		Okolina.naEdt(() -> {
			d.jpStara.setText("admin");
			d.jpNova.setText("nova");
			// A confirmation that differs from the new password must be rejected.
			d.jpPotvrda.setText("druga");
			d.jbSpremi.doClick();
		});
		assertTrue(d.isShowing(), "razlicita potvrda se odbija");
		Okolina.naEdt(() -> {
			d.jpPotvrda.setText("nova");
			d.jbSpremi.doClick();
		});
		// Changing from "nova" back to "admin" both proves the new password works and restores the
		// one other tests log in with.
		Korisnik k = new Korisnik();
		k.setUsername("admin");
		k.setOldPassword("nova");
		k.setPassword("admin");
		assertEquals("Lozinka je promijenjena.", zadnjaPoruka());
		assertFalse(d.isShowing());
		assertTrue(DAOFactory.getInstance().izmjeniLozinku(k), "nova lozinka vrijedi (i vraca se)");
	}

	@Test
	void postavkeSeUcitavajuISpremaju() throws Exception {
		GlavniFrame f = Okolina.glavniFrame();
		String naziv = "Tvrtka " + System.nanoTime();
		// Loads the current settings so the finally block can save them back.
		PostavkeBeanOpce prije = new PostavkeBeanOpce();
		String tipPrije = PostavkeBeanOpce.getTipRacuna();
		DAOObjekt tipovi = DAOFactory.getDAOObjekt("katalog.tip_racuna");
		ValueObject tip = tipovi.createEmptyVo(true);
		tip.setValue("SIFRA", 77);
		tip.setValue("NAZIV", "Veleprodaja");
		// Makes sure invoice type 77 exists before the settings point to it.
		tipovi.updateOrInsertObject(tip);
		PostavkeBeanOpce.setTipRacuna("77");
		try {
			Okolina.naEdt(() -> f.jmPostavke_actionPerformed(null));
			PostavkeFrame pf = prozor(PostavkeFrame.class);
			JCheckBox rest = nadji(pf, JCheckBox.class, "Rest Mode");
			boolean bio = prije.isRestMode();
			assertEquals(bio, rest.isSelected());
			// Content pane child 1 is taken to be the company name field.
			Okolina.naEdt(() -> {
				((JTextField) pf.getContentPane().getComponent(1)).setText(naziv);
				rest.setSelected(!bio);
				nadji(pf, AbstractButton.class, "Spremi").doClick();
			});
			assertFalse(pf.isShowing());
			assertEquals(!bio, new PostavkeBeanOpce().isRestMode());
			assertEquals("77", PostavkeBeanOpce.getTipRacuna(), "tip racuna ostaje");
			Okolina.naEdt(() -> f.jmPostavke_actionPerformed(null));
			PostavkeFrame pf2 = prozor(PostavkeFrame.class);
			assertEquals(naziv, ((JTextField) pf2.getContentPane().getComponent(1)).getText());
			assertEquals(!bio, nadji(pf2, JCheckBox.class, "Rest Mode").isSelected());
			Okolina.naEdt(pf2::dispose);
		} finally {
			// Restores the saved settings and the invoice type even if an assertion failed.
			prije.saveData();
			PostavkeBeanOpce.setTipRacuna(tipPrije);
		}
	}

	@Test
	void oProgramu() throws Exception {
		GlavniFrame f = Okolina.glavniFrame();
		// invokeLater is used because the About box is modal and would block invokeAndWait.
		SwingUtilities.invokeLater(() -> f.jMenuHelpAbout_actionPerformed(null));
		Okolina.pricekajEdt();
		GlavniFrame_AboutBox ab = prozor(GlavniFrame_AboutBox.class);
		assertTrue(ab.isModal());
		Okolina.naEdt(() -> ab.jbOK.doClick());
		assertFalse(ab.isShowing());
	}
}
