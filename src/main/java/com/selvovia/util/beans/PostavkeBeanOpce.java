/*
 * Keeps settings in two places at once: static methods read and write named string or int values
 * through one lazily created shared PostavkeBean, while each instance holds form fields that
 * loadData fills and saveData writes back. loadData reads company values from the database layer,
 * then machine-level values from user Preferences, then lets config.properties files override
 * three keys. The static setters taking a userRelated choice fire a change event through the
 * static propSupp before storing, so a PostavkeBeanOpce must have been constructed first, because
 * only the constructor creates propSupp.
 */
package com.selvovia.util.beans;

import com.selvovia.dao.DAOFactory;
import com.selvovia.dao.Logger;
import com.selvovia.util.PostavkeBean;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.Properties;
import java.util.prefs.Preferences;

import javax.swing.JOptionPane;

/**
 * Stvarna klasa koja implementira spremanje i dohvat vrijednosti settings
 * postavki iz baze.
 * 
 */
public class PostavkeBeanOpce extends PostavkeBean implements PropertyChangeListener {
	/**
	 * Shared store behind every static accessor; created by whichever accessor runs first and
	 * never replaced, so static calls work on this object, not on any PostavkeBeanOpce instance.
	 */
	static PostavkeBean bean = null;

	// postavke opće naravi (podaci o tvrtki i sl.)
	public static String TVRTKA_NAZIV = "tvrtkaNaziv";
	public static String TVRTKA_MB = "tvrtkaMb";
	public static String TVRTKA_ADRESA = "tvrtkaAdresa";
	public static String TVRTKA_BANKA = "tvrtkaBanka";
	public static String TVRTKA_RACUN = "tvrtkaRacun";
	public static String TVRTKA_SWIFT = "tvrtkaSwift";
	public static String TVRTKA_IBAN = "tvrtkaIban";
	public static String TVRTKA_TELEFON = "tvrtkaTelefon";
	public static String TVRTKA_FAX = "tvrtka_fax";
	public static String TVRTKA_EMAIL = "tvrtkaEmail";
	public static String TVRTKA_SIFRA = "tvrtkaSifra";
	public static String TVRTKA_SIFRA_POSLOVNICE = "tvrtkaSifraPoslovnice";

	public static String TVRTKA_RACUN_IZDATNICA = "racunIzdatnica";
	public static String TIP_RACUNA = "tipRacuna";
	
	public static String TVRTKA_MJESTO_RADA = "tvrtkaMjestoRada";

	/**
	 * The server and rest-mode keys name entries in both user Preferences and config.properties;
	 * DB_POSLOVNICA and DB_KATALOG live only in Preferences, while DIREKTOR is stored through the
	 * database layer.
	 */
	public static String DB_SERVER_POSTAVKA = "ansa_db_server";
	public static String REST_MODE_POSTAVKA = "ansa_rest_mode";
	public static String DB_POSLOVNICA = "db_poslovnica";
	public static String DB_KATALOG = "db_katalog";
	public static String DIREKTOR = "direktor";

	private String tvrtkaNaziv = "";
	private String tvrtkaMB = "";
	private String tvrtkaAdresa = "";
	private String tvrtkaBanka = "";
	private String tvrtkaRacun = "";
	private String tvrtkaTelefon = "";
	private String tvrtkaFax = "";
	private String tvrtkaEmail = "";
	
	/**
	 * These defaults match the fallbacks loadData passes to Preferences, so an instance reports
	 * the same names before a load and after a load with no stored entry.
	 */
	private String dbPoslovnica = "poslovnica";
	private String dbKatalog = "katalog";
	private String direktor = "";
	private String iban = "";

	public String getIban() {
		return iban;
	}

	public void setIban(String iban) {
		this.iban = iban;
	}

	public String getSwift() {
		return swift;
	}

	public void setSwift(String swift) {
		this.swift = swift;
	}

	private String swift = "";
	
	private int sifraTvrtke = 0;
	private int sifraPoslovnice = 0;
	private boolean racunIzdatnica = false;
	private boolean restMode = false;
	
	
	private String mjestoRada = "";
	
	/**
	 * Assigned only in the constructor; each new instance replaces it, so the most recently built
	 * instance is the event source for all static setters.
	 */
	static PropertyChangeSupport propSupp;
	
	
	public static boolean setKorisnickaPostavka(String naziv, String vrijednost) {
		// The old value is read before the write so listeners hear the change while the store
		// still holds the previous value; PropertyChangeSupport skips the event when old and new
		// are equal and non-null, e.g. writing "x" over "x".
		propSupp.firePropertyChange(naziv, 
				getPostavka(naziv, null, true),
				vrijednost);		
		return setPostavka(naziv, vrijednost, true);
	}

	public static boolean setPostavkaSustava(String naziv, String vrijednost) {
		propSupp.firePropertyChange(naziv, 
				getPostavka(naziv, null, false),
				vrijednost);		
		return setPostavka(naziv, vrijednost, false);
	}

	public static boolean setIntKorisnickaPostavka(String naziv, int vrijednost) {
		// The old value is a String and the new one an Integer, so they never compare equal and
		// the event fires even when the number is unchanged, e.g. "5" against 5.
		propSupp.firePropertyChange(naziv, 
				getPostavka(naziv, null, true),
				Integer.valueOf(vrijednost));		
		return setIntPostavka(naziv, vrijednost, true);
	}

	public static boolean setIntPostavkaSustava(String naziv, int vrijednost) {
		propSupp.firePropertyChange(naziv, 
				getPostavka(naziv, null, false),
				Integer.valueOf(vrijednost));		
		return setIntPostavka(naziv, vrijednost, false);
	}

	public static String getKorisnickaPostavka(String naziv,
			String defaultVrijednost) {
		return getPostavka(naziv, defaultVrijednost, true);
	}

	public static String getPostavkaSustava(String naziv,
			String defaultVrijednost) {
		return getPostavka(naziv, defaultVrijednost, false);
	}

	public static int getIntKorisnickaPostavka(String naziv,
			int defaultVrijednost) {
		return getIntPostavka(naziv, defaultVrijednost, true);
	}

	public static int getIntPostavkaSustava(String naziv, int defaultVrijednost) {
		return getIntPostavka(naziv, defaultVrijednost, false);
	}

	public static boolean setIntPostavka(String naziv, int vrijednost,
			boolean userRelated) throws IllegalArgumentException {
		// Numbers are stored as decimal text, e.g. 42 becomes "42", and are parsed back by
		// getIntPostavka.
		return setPostavka(naziv, "" + vrijednost, userRelated);
	}

	public static boolean setIntPostavkaDb(String naziv, int vrijednost)
			throws IllegalArgumentException {
		return setPostavkaDb(naziv, "" + vrijednost);
	}

	public static boolean setPostavka(String naziv, String vrijednost,
			boolean userRelated) throws IllegalArgumentException {

		if (bean == null)
			bean = new PostavkeBean();

		bean.setValue(naziv, vrijednost, userRelated);

		// Returns true whenever setValue returns normally; a failure can only surface as an
		// exception.
		return true;
	}

	public static boolean setPostavkaDb(String naziv, String vrijednost)
			throws IllegalArgumentException {

		if (bean == null)
			bean = new PostavkeBean();

		bean.setValueDb(naziv, vrijednost);

		return true;
	}

	public static String getPostavka(String naziv, String defaultVrijednost,
			boolean userRelated) throws IllegalArgumentException {

		String vrijednost;

		if (bean == null)
			bean = new PostavkeBean();

		vrijednost = bean.getValue(naziv, userRelated);

		// Only a null result falls back to the caller's default; an empty stored string is
		// returned as is.
		return (vrijednost != null ? vrijednost : defaultVrijednost);
	}

	public static String getPostavkaDb(String naziv, String defaultVrijednost)
			throws IllegalArgumentException {

		String vrijednost;

		if (bean == null)
			bean = new PostavkeBean();
		vrijednost = null;
		// Any exception from the database read is logged and treated like a missing value, so
		// callers get the default instead of an error.
		try {
			vrijednost = bean.getValueDb(naziv);
		} catch (Exception e) {
			Logger.log("Izn kod citanja vrijednosti postavke iz db: ", e);
			vrijednost = null;
		}

		return (vrijednost != null ? vrijednost : defaultVrijednost);
	}

	public static int getIntPostavka(String naziv, int defaultVrijednost,
			boolean userRelated) throws IllegalArgumentException {
		// The placeholder is not a number, so a missing setting makes parseInt throw and the
		// default is returned; e.g. stored "12" gives 12, while a missing value or "12a" both give
		// defaultVrijednost.
		String vr = getPostavka(naziv, "(nema)", userRelated);
		int tmp = -1;

		try {
			tmp = Integer.parseInt(vr);
		} catch (NumberFormatException nfe) {
			return defaultVrijednost;
		}

		return tmp;
	}

	public static int getIntPostavkaDb(String naziv, int defaultVrijednost)
			throws IllegalArgumentException {
		// Same fallback as getIntPostavka, over the database read, which already maps read
		// failures to the placeholder.
		String vr = getPostavkaDb(naziv, "(nema)");
		int tmp = -1;

		try {
			if(vr == null)
				return defaultVrijednost;
			tmp = Integer.parseInt(vr);
		} catch (NumberFormatException nfe) {
			return defaultVrijednost;
		}

		return tmp;
	}

	private String dbServer;
	private String restServer;

	/**
	 * Loading runs inside the constructor, so building an instance touches the database layer,
	 * Preferences and the config files, and may show an error dialog.
	 */
	public PostavkeBeanOpce() {
		super();
		propSupp = new PropertyChangeSupport(this);
		loadData();
	}

	public String getDbServer() {
		return dbServer;
	}

	public void setDbServer(String dbServer) {
		this.dbServer = dbServer;
	}
	@Override
	public void saveData() {

		try {
			Preferences userPrefs = Preferences.userRoot().node(
					LINK_NA_POSTAVKE);
			// The screen has no branch field: the data layer keeps the branch code of this run.
			DAOFactory.setSifPoslovnice(getSifPoslovnice());
			// Server address and rest mode are per-user Preferences entries, not database
			// settings.
			userPrefs.put(DB_SERVER_POSTAVKA, getDbServer());
			userPrefs.putBoolean(REST_MODE_POSTAVKA, isRestMode());
			
			// Null text fields are written as empty strings, except the name and work place, which
			// get the "?!?!" marker; direktor, IBAN and SWIFT are passed through unchanged.
			setValueDb(TVRTKA_NAZIV, getTvrtkaNaziv() != null?getTvrtkaNaziv():"?!?!");
			setValueDb(TVRTKA_ADRESA, getTvrtkaAdresa() != null?getTvrtkaAdresa():"");
			setValueDb(TVRTKA_BANKA, getTvrtkaBanka() != null?getTvrtkaBanka():"");
			setValueDb(TVRTKA_RACUN, getTvrtkaRacun() != null?getTvrtkaRacun():"");
			setValueDb(TVRTKA_MB, getTvrtkaMB() != null?getTvrtkaMB():"");
			setValueDb(TVRTKA_MJESTO_RADA, getMjestoRada() != null?getMjestoRada():"?!?!");
			setValueDb(TVRTKA_TELEFON, getTvrtkaTelefon() != null?getTvrtkaTelefon():"");
			setValueDb(TVRTKA_FAX, getTvrtkaFax() != null?getTvrtkaFax():"");
			setValueDb(TVRTKA_EMAIL, getTvrtkaEmail() != null?getTvrtkaEmail():"");
			setValueDb(DIREKTOR, getDirektor());
			setValueDb(TVRTKA_IBAN, getIban());
			setValueDb(TVRTKA_SWIFT, getSwift());

			// Int values go through the static helper and so through the shared bean, while the
			// text values above use this instance's inherited setValueDb.
			setIntPostavkaDb(TVRTKA_SIFRA, getSifraTvrtke());
			setIntPostavkaDb(TVRTKA_SIFRA_POSLOVNICE, getSifraPoslovnice());
			// The boolean is stored as 1 or 0; loadData treats only 1 as true.
			setIntPostavkaDb(TVRTKA_RACUN_IZDATNICA, isRacunIzdatnica()?1:0);
			
			userPrefs.put(DB_KATALOG, getDbKatalog());
			userPrefs.put(DB_POSLOVNICA, getDbPoslovnica());
	
			
		} catch (Exception ex) {
			// A failure stops the remaining writes, but values already written stay; the user then
			// sees a blocking error dialog.
			Logger.fatal("Ne ide zapisivanje podataka kod PostavkeBean.saveData(): ",
					ex);
			alert("Ne ide zapisivanje podataka!");
		}

	}

	@Override
	public void loadData() {
		try {
			Preferences userPrefs = Preferences.userRoot().node(LINK_NA_POSTAVKE);

			// Each read falls back to an empty string or 0, since getPostavkaDb already turns
			// database errors into the default.
			String tvrtNaz = getPostavkaDb(TVRTKA_NAZIV, "");
			String tvrtAdr = getPostavkaDb(TVRTKA_ADRESA, "");
			String tvrtBan = getPostavkaDb(TVRTKA_BANKA, "");
			String tvrtRac = getPostavkaDb(TVRTKA_RACUN, "");
			String tvrtMB = getPostavkaDb(TVRTKA_MB, "");
			String mjProd = getPostavkaDb(TVRTKA_MJESTO_RADA, "");
			String tvrtTel = getPostavkaDb(TVRTKA_TELEFON, "");
			String tvrtFax = getPostavkaDb(TVRTKA_FAX, "");
			String tvrtEmail = getPostavkaDb(TVRTKA_EMAIL, "");
			int racIzd = getIntPostavkaDb(TVRTKA_RACUN_IZDATNICA, 0);			
			
			setRacunIzdatnica(racIzd == 1);
			setTvrtkaNaziv(tvrtNaz);
			setTvrtkaAdresa(tvrtAdr);
			setTvrtkaBanka(tvrtBan);
			setTvrtkaRacun(tvrtRac);
			setTvrtkaMB(tvrtMB);
			setMjestoRada(mjProd);
			setTvrtkaTelefon(tvrtTel);
			setTvrtkaFax(tvrtFax);
			setTvrtkaEmail(tvrtEmail);

			setSifraTvrtke(getIntPostavkaDb(TVRTKA_SIFRA, 0));

			setDirektor(getPostavkaDb(DIREKTOR, ""));
			setIban(getPostavkaDb(TVRTKA_IBAN, ""));
			setSwift(getPostavkaDb(TVRTKA_SWIFT, ""));
			setSifraPoslovnice(getIntPostavkaDb(TVRTKA_SIFRA_POSLOVNICE, 0));
			
			// Preferences are read after the database values, so a failure here leaves the company
			// fields already set.
			setDbKatalog(userPrefs.get(DB_KATALOG, "katalog"));
			setDbPoslovnica(userPrefs.get(DB_POSLOVNICA, "poslovnica"));
			setDbServer(userPrefs.get(DB_SERVER_POSTAVKA, "127.0.0.1"));
			setRestMode(userPrefs.getBoolean(REST_MODE_POSTAVKA, false));


		} catch (Exception ex) {
			Logger.fatal("Ne ide citanje podataka kod PostavkeBean.load(): ", ex);
			alert("Ne ide citanje podataka!");

		}
		
		// config.properties iz user.home pa iz user.dir nadjačava postavke
		try {
			// A missing file raises FileNotFoundException, an IOException, so only a note is
			// printed and earlier values stand; the user.dir file is applied second and wins on
			// any key both files define.
			Properties p = loadFromConfigFile(System.getProperty("user.home") + "/config.properties");
			setProperties(p);
		} catch (IOException ioe) {
			System.out.println("Cannot load properties from user.home config.properties file");
		}
		try {
			Properties p = loadFromConfigFile(System.getProperty("user.dir") + "/config.properties");
			setProperties(p);
		} catch (IOException ioe) {
			System.out.println("Cannot load properties from user.dir config.properties file");
		}
		
	
	}

	private void setProperties(Properties p) {
		// Only keys present in the file change anything; absent keys keep the values from
		// Preferences or the database.
		if (p.getProperty(DB_SERVER_POSTAVKA) != null) {
			setDbServer(p.getProperty(DB_SERVER_POSTAVKA));
		}
		if (p.getProperty(REST_MODE_POSTAVKA) != null) {
			// Boolean.valueOf gives true only for "true" in any letter case; any other present
			// value turns rest mode off.
			setRestMode(Boolean.valueOf(p.getProperty(REST_MODE_POSTAVKA)));
		}
		
		if (p.getProperty(TVRTKA_SIFRA_POSLOVNICE) != null) {
			// A non-numeric value throws NumberFormatException, which the IOException handlers in
			// loadData do not catch, so it propagates out of loadData and the constructor.
			setSifraPoslovnice(Integer.valueOf(p.getProperty(TVRTKA_SIFRA_POSLOVNICE)));
		}
	}

	private Properties loadFromConfigFile( String fileName) throws IOException {
		Properties p = new Properties();
		// try-with-resources closes the stream even when load fails.
		try (FileInputStream fins = new FileInputStream(new File(fileName))) {
			p.load(fins);
		}
		return p;
		
	}

	private void alert(String poruka) {
		// Modal dialog with no parent window; the calling thread waits until the user closes it.
		JOptionPane.showMessageDialog(null, poruka, "Upozorenje",
				JOptionPane.ERROR_MESSAGE);
	}

	@SuppressWarnings("unused")
	private void info(String poruka) {
		JOptionPane.showMessageDialog(null, poruka, "Obavijest",
				JOptionPane.INFORMATION_MESSAGE);
	}

	public void setDbPoslovnica(String poslovnica) {
		this.dbPoslovnica = poslovnica;
	}

	public String getDbPoslovnica() {
		return dbPoslovnica;
	}

	public void setDbKatalog(String katalog) {
		this.dbKatalog = katalog;
	}

	public String getDbKatalog() {
		return dbKatalog;
	}

	public void setTvrtkaNaziv(String tvrtkaNaziv) {
		this.tvrtkaNaziv = tvrtkaNaziv;
	}

	public void setTvrtkaAdresa(String adresa) {
		tvrtkaAdresa = adresa;
	}

	public void setTvrtkaBanka(String banka) {
		tvrtkaBanka = banka;
	}

	public void setTvrtkaMB(String MB) {
		tvrtkaMB = MB;
	}

	public void setTvrtkaRacun(String brojRacuna) {
		tvrtkaRacun = brojRacuna;
	}

	public void setMjestoRada(String mjesto) {
		this.mjestoRada = mjesto;
	}

	public String getTvrtkaNaziv() {
		return tvrtkaNaziv;
	}

	public String getTvrtkaAdresa() {
		return tvrtkaAdresa;
	}

	public String getTvrtkaBanka() {
		return tvrtkaBanka;
	}

	public String getTvrtkaMB() {
		return tvrtkaMB;
	}

	public String getTvrtkaRacun() {
		return tvrtkaRacun;
	}

	public String getMjestoRada() {
		return this.mjestoRada;
	}

	public String getTvrtkaEmail() {
		return tvrtkaEmail;
	}

	public String getTvrtkaFax() {
		return tvrtkaFax;
	}

	public String getTvrtkaTelefon() {
		return tvrtkaTelefon;
	}

	public void setTvrtkaEmail(String string) {
		tvrtkaEmail = string;
	}

	public void setTvrtkaFax(String string) {
		tvrtkaFax = string;
	}

	public void setTvrtkaTelefon(String string) {
		tvrtkaTelefon = string;
	}

	public int getSifraPoslovnice() {
		return sifraPoslovnice;
	}

	public int getSifraTvrtke() {
		return sifraTvrtke;
	}

	public void setSifraPoslovnice(int i) {
		sifraPoslovnice = i;
	}

	public void setSifraTvrtke(int i) {
		sifraTvrtke = i;
	}

	public void setDirektor(String direktor) {
		this.direktor = direktor;
		
	}
	
	public String getDirektor(){
		return direktor; 
	}

	/**
	 * Process-wide cache, with -1 meaning not yet read.
	 */
	static int sifPoslovnice = -1;
	public static int getSifPoslovnice() {
		// The database is read once, so later changes to the stored branch code are not seen; a
		// missing value caches 0, while a stored -1 never fills the cache and every call reads
		// again.
		if (sifPoslovnice == -1) {
			sifPoslovnice = getIntPostavkaDb(
					PostavkeBeanOpce.TVRTKA_SIFRA_POSLOVNICE, 0);				
		}
		return sifPoslovnice;
	}

	public void setRacunIzdatnica(boolean racunIzdatnica) {
		this.racunIzdatnica = racunIzdatnica;
	}

	public boolean isRacunIzdatnica() {
		return racunIzdatnica;
	}
	
	public static String getTipRacuna(){ 
		// Read and written through the shared static bean, giving an empty string when unset or
		// unreadable.
		return getPostavkaDb(TIP_RACUNA, "");
	}
	public static void setTipRacuna(String tip){ 
		 setPostavkaDb(TIP_RACUNA, tip);
	}

	@Override
	public void propertyChange(PropertyChangeEvent evt) {
		// Re-fires an event received from elsewhere to this class's listeners, keeping the event's
		// original source and values.
		propSupp.firePropertyChange(evt);
		
	}

	public String getRestServer() {
		return restServer;
	}

	public boolean isRestMode() {
		return restMode;
	}

	public  void setRestServer(String restServer) {
		this.restServer = restServer;
	}

	public void setRestMode(boolean restMode) {
		this.restMode = restMode;
	}

}
