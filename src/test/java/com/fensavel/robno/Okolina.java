package com.fensavel.robno;

import java.awt.Window;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import com.selvovia.dao.DAOFactory;
import com.selvovia.dao.net.Korisnik;

/**
 * Zajednicka okolina testova: glavni prozor kako ga program pokrece, prijava prvog djelatnika
 * i "korisnik" koji odgovara na poruke (JOptionPane) da testovi ne stanu na modalnom prozoru.
 */
public final class Okolina {

	/** Poruke koje je program pokazao, redom. */
	public static final List<String> poruke = new ArrayList<>();
	/** Odgovor na sljedece pitanje (YES_OPTION, NO_OPTION...); CLOSED_OPTION zatvara prozor. */
	public static volatile int odgovor = JOptionPane.CLOSED_OPTION;

	private static GlavniFrame frame;

	private Okolina() {
	}

	/** Glavni prozor, stvoren kao u Robno.main, spojen na bazu i s prijavljenim djelatnikom. */
	public static synchronized GlavniFrame glavniFrame() throws Exception {
		if (frame == null) {
			SwingUtilities.invokeAndWait(() -> frame = new GlavniFrame());
			prijava();
			new javax.swing.Timer(100, e -> odgovoriNaPoruke()).start();
		}
		return frame;
	}

	/** Spoj na bazu bez dijaloga i prijava djelatnika "admin". */
	public static DAOFactory prijava() {
		DAOFactory f = GlavniFrame.getDAOFactory(false);
		if (DAOFactory.getSifDjelatnika() == -1) {
			Korisnik k = new Korisnik();
			k.setUsername("admin");
			k.setPassword("admin");
			f.logirajKorisnika(k);
		}
		return f;
	}

	/** Izvrsi na event threadu i pricekaj da se obrade i poslovi koje je on stavio u red. */
	public static void naEdt(Runnable r) throws Exception {
		SwingUtilities.invokeAndWait(r);
		pricekajEdt();
	}

	public static void pricekajEdt() throws Exception {
		for (int i = 0; i < 5; i++)
			SwingUtilities.invokeAndWait(() -> { });
	}

	static void odgovoriNaPoruke() {
		for (Window w : Window.getWindows()) {
			if (w instanceof JDialog && w.isShowing()) {
				JOptionPane op = nadjiOptionPane((JDialog) w);
				if (op != null) {
					synchronized (poruke) {
						poruke.add(String.valueOf(op.getMessage()));
					}
					op.setValue(Integer.valueOf(odgovor));
					w.dispose();
				}
			}
		}
	}

	private static JOptionPane nadjiOptionPane(JDialog d) {
		for (java.awt.Component c : d.getContentPane().getComponents())
			if (c instanceof JOptionPane)
				return (JOptionPane) c;
		return null;
	}
}
