package com.fensavel.robno;

import java.awt.Window;
import java.io.File;
import java.io.IOException;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.prefs.Preferences;

import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import com.selvovia.dao.DAOFactory;
import com.selvovia.dao.net.Korisnik;
import com.selvovia.util.PostavkeBean;
import com.selvovia.util.beans.PostavkeBeanOpce;

/**
 * Zajednicka okolina testova: glavni prozor kako ga program pokrece, prijava prvog djelatnika
 * i "korisnik" koji odgovara na poruke (JOptionPane) da testovi ne stanu na modalnom prozoru.
 * Sa -Drobno.rest=true program radi u REST modu: pokrece se REST stand-in (stubs/) kao zaseban
 * proces, a postavke ansa_rest_mode/ansa_db_server pokazuju na njega, kao kod korisnika.
 */
public final class Okolina {

	/** Poruke koje je program pokazao, redom. */
	public static final List<String> poruke = new ArrayList<>();
	/** Odgovor na sljedece pitanje (YES_OPTION, NO_OPTION...); CLOSED_OPTION zatvara prozor. */
	public static volatile int odgovor = JOptionPane.CLOSED_OPTION;

	private static GlavniFrame frame;
	/** Mapa u koju REST stand-in sprema poslane poruke (samo u REST modu). */
	public static File outbox;

	private Okolina() {
	}

	/** Glavni prozor, stvoren kao u Robno.main, spojen na bazu i s prijavljenim djelatnikom. */
	public static synchronized GlavniFrame glavniFrame() throws Exception {
		if (frame == null) {
			if (Boolean.getBoolean("robno.rest"))
				restPosluzitelj();
			SwingUtilities.invokeAndWait(() -> frame = new GlavniFrame());
			prijava();
			new javax.swing.Timer(100, e -> odgovoriNaPoruke()).start();
		}
		return frame;
	}

	static void restPosluzitelj() throws Exception {
		outbox = Files.createTempDirectory("outbox").toFile();
		int port;
		try (ServerSocket ss = new ServerSocket(0)) {
			port = ss.getLocalPort();
		}
		Process server = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/java").getPath(), "-cp",
				System.getProperty("java.class.path"), "-Drobno.outbox=" + outbox, "com.fensavel.robnorest.RobnoRestServer",
				"" + port).inheritIO().start();
		Runtime.getRuntime().addShutdownHook(new Thread(server::destroy));
		for (int i = 0; i < 300; i++) {
			try (Socket so = new Socket("127.0.0.1", port)) {
				break;
			} catch (IOException e) {
				Thread.sleep(100);
			}
		}
		Preferences p = Preferences.userRoot().node(PostavkeBean.LINK_NA_POSTAVKE);
		p.put(PostavkeBeanOpce.DB_SERVER_POSTAVKA, "http://127.0.0.1:" + port);
		p.putBoolean(PostavkeBeanOpce.REST_MODE_POSTAVKA, true);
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
