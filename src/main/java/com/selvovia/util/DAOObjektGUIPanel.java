/*
 * Builds a Swing form with a label and a text field for each DAO column, and keeps it in step with
 * one ValueObject. slozi() rebuilds the fields whenever the DAO or the removed or added columns
 * change. napuniFormu() copies VO values into text, and upisiUVo() parses the text back into the
 * VO only when it differs from what was last shown. A field is confirmed on Enter, on a lasting
 * focus loss, or on a pick in its foreign-key PretrazivanjeProzor; a real change is then reported
 * to SlusacDAOObjektGUIPanela listeners. CTRL+S or the save button confirms every field and then
 * notifies SlusacSpremnostiPodataka listeners.
 */
package com.selvovia.util;

import com.selvovia.dao.DAOFactory;
import com.selvovia.dao.DAOObjekt;
import com.selvovia.dao.Logger;
import com.selvovia.dao.SearchCriteriaObject;
import com.selvovia.dao.ValueObject;
import com.selvovia.dao.net.Kolona;
import com.toedter.calendar.JTextFieldDateEditor;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.sql.Timestamp;
import java.sql.Types;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

/**
 * Forma za unos i pretrazivanje jednog ValueObjekta: jedno polje s natpisom za svaku kolonu
 * DAO-a. Kolone sa stranim kljucem dobivaju PretrazivanjeProzor, datumi polje dd.MM.yyyy.
 * Izmjena polja se upisuje u VO i javlja slusacima; CTRL+S javlja da su podaci spremni.
 */
public class DAOObjektGUIPanel extends JPanel {
	private static final long serialVersionUID = 1L;

	/**
	 * Receives the VO and the column after a confirmed field has changed the VO; the column is
	 * null when a whole VO was set with obavijesti. fokusIzgubljen follows every lasting focus
	 * loss, changed or not.
	 */
	public interface SlusacDAOObjektGUIPanela {
		void izmjenjenAtributValueObjekta(ValueObject vo, String atribut);
		void fokusIzgubljen(String atribut);
	}

	/**
	 * Called after jbSpremi_actionPerformed has confirmed all fields, with this panel as the
	 * sender.
	 */
	public interface SlusacSpremnostiPodataka {
		void podaciSpremni(DAOObjektGUIPanel posiljatelj);
	}

	/** Jedno polje forme */
	class Polje {
		/**
		 * Upper-case column name as built by slozi; nadjiPolje matches it ignoring case.
		 */
		String kolona;
		/**
		 * A java.sql.Types code from the DAO's Kolona, or VARCHAR when the DAO does not describe
		 * the column.
		 */
		int tip;
		/**
		 * When true, the VO holds the amount in hundredths and the field shows it divided by 100.
		 */
		boolean novac;
		JLabel natpis;
		JTextField komponenta;
		/**
		 * Null unless the column has a foreign-key table and creating the window succeeded.
		 */
		PretrazivanjeProzor pretrazivac;
		/** tekst i izvornik koji odgovaraju vrijednosti u VO */
		String prikazano = "";
		/**
		 * For lookup fields, the record last written to the VO; upisiUVo compares it by identity.
		 */
		Object izvornik = null;
	}

	/**
	 * Used both to format and, non-leniently, to parse dates.
	 */
	static final String FORMAT_DATUMA = "dd.MM.yyyy";
	/** Najvise redaka polja u jednom stupcu forme; editor u prozoru ima jedan stupac */
	int redakaUStupcu = 5;

	GridBagLayout gridBagLayout1 = new GridBagLayout();
	DAOObjekt dao = null;
	ValueObject vo = null;
	/**
	 * Preferred owner window for the lookup popups; see vlasnik().
	 */
	Window nosac = null;
	JFrame frame = null;
	/**
	 * When true, jbSpremi is never added to the layout. CTRL+S still works.
	 */
	boolean makniButton = true;
	boolean horizontala = false;
	/**
	 * When false, a text that fails to parse is dropped without a dialog and the VO keeps its old
	 * value.
	 */
	boolean prikazivanjeUpozorenja = true;
	List<Polje> polja = new ArrayList<Polje>();
	/**
	 * Upper-case names. These win over dodaneKolone, so a column listed in both is not shown.
	 */
	Set<String> skinuteKolone = new HashSet<String>();
	/**
	 * Upper-case names, appended after the DAO columns in insertion order; a name already shown is
	 * skipped.
	 */
	List<String> dodaneKolone = new ArrayList<String>();
	/**
	 * Keyed by upper-case column, so custom labels survive every rebuild in slozi.
	 */
	Map<String, String> natpisi = new HashMap<String, String>();
	/**
	 * Notified through a copy, so a listener may add or remove listeners while it is being called.
	 */
	Vector<SlusacDAOObjektGUIPanela> slusaci = new Vector<SlusacDAOObjektGUIPanela>();
	Vector<SlusacSpremnostiPodataka> slusaciSpremnosti = new Vector<SlusacSpremnostiPodataka>();
	JButton jbSpremi = new JButton();

	public DAOObjektGUIPanel(Window nosac) {
		this.nosac = nosac;
		// 100 rows per column keeps the form in practice to a single column. No DAO is set here,
		// so there are no fields until setDAOObjekt.
		this.redakaUStupcu = 100;
		jbInit();
	}

	public DAOObjektGUIPanel(ValueObject vo, boolean makniButton) {
		this(vo, makniButton, null, null);
	}

	public DAOObjektGUIPanel(ValueObject vo, boolean makniButton, JFrame roditelj, DAOObjekt dao) {
		this.makniButton = makniButton;
		this.frame = roditelj;
		// jbInit comes first so the layout exists. The DAO is set before the VO so that
		// napuniFormu has fields to fill.
		jbInit();
		if (dao != null) {
			setDAOObjekt(dao);
		}
		if (vo != null) {
			setVoObjekt(vo);
		}
	}

	private void jbInit() {
		setLayout(gridBagLayout1);
		jbSpremi.setText("Spremi");
		jbSpremi.addActionListener(new DAOObjektGUIPanel_jbSpremi_actionAdapter(this));
		// The binding applies while focus is anywhere inside the panel, so CTRL+S works even when
		// the button is not shown.
		getInputMap(WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).put(KeyStroke.getKeyStroke("control S"), "spremi");
		getActionMap().put("spremi", new AbstractAction() {
			private static final long serialVersionUID = 1L;
			public void actionPerformed(ActionEvent e) {
				jbSpremi_actionPerformed(e);
			}
		});
	}

	/**
	 * Kolone koje forma (i tablica) ne prikazuje: sistemske s _ na pocetku, kljuc, podaci o
	 * kreiranju i izmjeni te indVal.
	 */
	public static boolean trebaZaobiciKolonu(String kolona) {
		if (kolona == null) {
			return false;
		}
		// Comparison ignores case. For example, "created_by" and "_x" are skipped, but
		// "SIFRA_ARTIKLA" is kept because only an exact SIFRA matches.
		String k = kolona.toUpperCase();
		return k.startsWith("_") || k.equals("SIFRA") || k.equals("INDVAL") || k.equals("CREATED")
				|| k.equals("CREATED_BY") || k.equals("UPDATED") || k.equals("UPDATED_BY");
	}

	public void setDAOObjekt(DAOObjekt dao) {
		// Each call rebuilds all fields and disposes the old lookup windows.
		this.dao = dao;
		slozi();
	}

	/**
	 * @param horizontala sva polja u jednom retku
	 */
	public void setDAOObjekt(DAOObjekt dao, boolean horizontala) {
		// Must be set before setDAOObjekt, because slozi reads it while laying out.
		this.horizontala = horizontala;
		setDAOObjekt(dao);
	}

	public void setFrame(JFrame frame) {
		this.frame = frame;
	}

	public void setPrikazivanjeUpozorenja(boolean prikazivanjeUpozorenja) {
		this.prikazivanjeUpozorenja = prikazivanjeUpozorenja;
	}

	public void dodajSlusaca(SlusacDAOObjektGUIPanela slusac) {
		slusaci.add(slusac);
	}

	public void dodajSlusacaSpremnosti(SlusacSpremnostiPodataka slusac) {
		slusaciSpremnosti.add(slusac);
	}

	public void skiniKolonu(String kolona) {
		// Each call rebuilds the whole form, and the field texts are refilled from the VO.
		skinuteKolone.add(kolona.toUpperCase());
		slozi();
	}

	public void dodajKolonu(String kolona) {
		dodaneKolone.add(kolona.toUpperCase());
		slozi();
	}

	public void preimenujKolonu(String kolona, String natpis) {
		// Stored under the upper-case name so it also applies after later rebuilds. An existing
		// field's label changes at once.
		natpisi.put(kolona.toUpperCase(), natpis);
		Polje p = nadjiPolje(kolona);
		if (p != null) {
			p.natpis.setText(natpis);
		}
	}

	public void onemoguciKolonu(String kolona) {
		Polje p = nadjiPolje(kolona);
		if (p != null) {
			// Affects only the current field object; a later slozi creates new, enabled fields.
			p.komponenta.setEnabled(false);
		}
	}

	public PretrazivanjeProzor getPretrazivac(String tablica) {
		for (Polje p : polja) {
			// Compares with the key from kljucTablice, e.g. "katalog.artikl", or the bare table
			// name. The first matching field wins.
			if (p.pretrazivac != null && kljucTablice(kolona(p.kolona)).equalsIgnoreCase(tablica)) {
				return p.pretrazivac;
			}
		}
		return null;
	}

	public JComponent[] getFieldovi() {
		JComponent[] f = new JComponent[polja.size()];
		for (int i = 0; i < f.length; i++) {
			f[i] = polja.get(i).komponenta;
		}
		return f;
	}

	public int getBrojElemenata() {
		return polja.size();
	}

	public boolean isHorizontala() {
		return horizontala;
	}

	public void setVoObjekt(ValueObject vo) {
		setVoObjekt(vo, false);
	}

	/**
	 * @param obavijesti javlja slusacima da se VO promijenio
	 */
	public void setVoObjekt(ValueObject vo, boolean obavijesti) {
		// napuniFormu overwrites all field texts. With obavijesti, listeners get a null column,
		// meaning the whole VO changed.
		this.vo = vo;
		napuniFormu();
		if (obavijesti && vo != null) {
			javiIzmjenu(null);
		}
	}

	public ValueObject getVoObjekt() {
		// Writes each field's current text into the VO first, so edits not yet confirmed are
		// included. A parse failure warns and leaves that attribute as it was, and listeners are
		// not notified.
		if (vo != null) {
			for (Polje p : polja) {
				upisiUVo(p);
			}
		}
		return vo;
	}

	/**
	 * @param bezProvjere ne provjerava obavezne kolone; forma ih ni inace ne provjerava
	 */
	public ValueObject getVoObjekt(boolean bezProvjere) {
		return getVoObjekt();
	}

	/**
	 * Novi VO s defaultnim vrijednostima DAO-a.
	 */
	public void postaviDefaultVoNaFormu(boolean defaultne) {
		if (dao != null) {
			// Does nothing without a DAO. Otherwise the form is refilled from the new VO.
			setVoObjekt(dao.createEmptyVo(defaultne));
		}
	}

	/**
	 * Puni polja iz VO-a.
	 */
	public void napuniFormu() {
		for (Polje p : polja) {
			// Without a VO every field is cleared.
			Object v = vo != null ? vo.getValue(p.kolona) : null;
			String tekst = "";
			if (p.pretrazivac != null) {
				Object izvornik = v;
				// A Number is read as a key, e.g. 42 becomes dao.read(42) through the popup. A
				// ValueObject is used as it is, and any other non-null value is read as an id.
				if (v instanceof Number) {
					izvornik = p.pretrazivac.nadjiObjektPoSifri(((Number) v).intValue());
				} else if (v != null && !(v instanceof ValueObject)) {
					izvornik = p.pretrazivac.nadjiObjektPoIDu(v);
				}
				p.izvornik = izvornik;
				p.pretrazivac.setOznaceniIzvornik(izvornik);
				tekst = izvornik != null ? izvornik.toString() : "";
			} else if (v != null && jeDatum(p.tip)) {
				// A Number is taken as epoch milliseconds. A value of any other type is shown with
				// toString.
				Date d = v instanceof Calendar ? ((Calendar) v).getTime() : v instanceof Date ? (Date) v
						: v instanceof Number ? new Date(((Number) v).longValue()) : null;
				tekst = d != null ? new SimpleDateFormat(FORMAT_DATUMA).format(d) : v.toString();
			} else if (v != null && p.novac) {
				try {
					// Stored hundredths are divided by 100 before formatting, e.g. 12345 is shown
					// as 123.45 in Util.formatCurrency's form. Non-numeric text is shown raw.
					tekst = Util.formatCurrency(Double.valueOf(Double.parseDouble(v.toString()) / 100));
				} catch (NumberFormatException e) {
					tekst = v.toString();
				}
			} else if (v != null) {
				tekst = v.toString();
			}
			// Trimmed, because upisiUVo compares it with the trimmed field text; an untouched
			// field is then never rewritten.
			p.prikazano = tekst.trim();
			p.komponenta.setText(tekst);
		}
	}

	/**
	 * Upisuje vrijednost polja u VO ako se promijenila.
	 * @return true ako je vrijednost u VO izmijenjena
	 */
	boolean upisiUVo(Polje p) {
		if (vo == null) {
			return false;
		}
		// Without a VO nothing is written.
		String tekst = p.komponenta.getText().trim();
		if (p.pretrazivac != null) {
			Object izvornik = p.pretrazivac.getOznaceniIzvornik();
			// A selected record whose text no longer matches the field is dropped, so edited text
			// that selects nothing writes null.
			if (izvornik != null && !izvornik.toString().trim().equals(tekst)) {
				izvornik = null;
			}
			if (tekst.equals(p.prikazano) && izvornik == p.izvornik) {
				return false;
			}
			p.prikazano = tekst;
			p.izvornik = izvornik;
			// Writes the record object itself, or null, into the VO, not its key.
			return postavi(p, izvornik);
		}
		// Unchanged text is not parsed again, so a warning does not repeat on every focus change.
		if (tekst.equals(p.prikazano)) {
			return false;
		}
		Object nova = null;
		try {
			nova = pretvori(p, tekst);
		} catch (Exception e) {
			// prikazano is left as it was, so the same bad text warns again at the next
			// confirmation.
			upozori("'" + tekst + "' nije ispravna vrijednost za " + p.natpis.getText()
					+ (jeDatum(p.tip) ? " (datum u formatu dd.mm.gggg)" : ""));
			return false;
		}
		p.prikazano = tekst;
		return postavi(p, nova);
	}

	private boolean postavi(Polje p, Object nova) {
		// Objects.equals, so a parsed value equal to the stored one counts as no change and no
		// listener is called.
		if (Objects.equals(vo.getValue(p.kolona), nova)) {
			return false;
		}
		vo.setValue(p.kolona, nova);
		return true;
	}

	/**
	 * Tekst polja u vrijednost tipa kolone; prazno je null.
	 */
	private Object pretvori(Polje p, String tekst) throws ParseException {
		// Empty text clears the attribute.
		if (tekst.length() == 0) {
			return null;
		}
		if (jeDatum(p.tip)) {
			SimpleDateFormat sdf = new SimpleDateFormat(FORMAT_DATUMA);
			// Non-lenient: an impossible day such as 31 in February throws instead of rolling into
			// the next month.
			sdf.setLenient(false);
			Date d = sdf.parse(tekst);
			// TIMESTAMP columns get a Timestamp at local midnight; DATE columns get a Calendar.
			if (p.tip != Types.DATE) {
				return new Timestamp(d.getTime());
			}
			Calendar c = Calendar.getInstance();
			c.setTime(d);
			return c;
		}
		// A comma is accepted as the decimal separator, e.g. "12,5" becomes "12.5". "1.234,5"
		// becomes "1.234.5", which fails to parse and warns.
		String broj = tekst.replace(',', '.');
		if (p.novac) {
			// Rounds half away from zero into hundredths. For example, "3,456" gives 345.6 + 0.5,
			// cast to 346; "-3,456" gives -345.6 - 0.5, cast to -346.
			long stotinke = (long) (Double.parseDouble(broj) * 100 + (broj.startsWith("-") ? -0.5 : 0.5));
			// BIGINT columns get a Long; every other money column gets an Integer.
			return p.tip == Types.BIGINT ? (Object) Long.valueOf(stotinke) : (Object) Integer.valueOf((int) stotinke);
		}
		// Integer.valueOf rejects fractional text such as "1.5" for an INTEGER column, which leads
		// to the warning. The default case returns the original text, with any comma kept.
		switch (p.tip) {
		case Types.INTEGER:
		case Types.SMALLINT:
		case Types.TINYINT:
			return Integer.valueOf(broj);
		case Types.BIGINT:
			return Long.valueOf(broj);
		case Types.REAL:
		case Types.FLOAT:
			return Float.valueOf(broj);
		case Types.DOUBLE:
		case Types.DECIMAL:
		case Types.NUMERIC:
			return Double.valueOf(broj);
		default:
			return tekst;
		}
	}

	private static boolean jeDatum(int tip) {
		return tip == Types.DATE || tip == Types.TIMESTAMP;
	}

	private void upozori(String poruka) {
		if (prikazivanjeUpozorenja) {
			JOptionPane.showMessageDialog(this, poruka, "Upozorenje", JOptionPane.WARNING_MESSAGE);
		}
	}

	/**
	 * Korisnik je potvrdio polje (Enter, gubitak fokusa, odabir u pretrazivacu).
	 */
	void poljePotvrdeno(Polje p) {
		// Listeners are called only when the VO really changed.
		if (upisiUVo(p)) {
			javiIzmjenu(p.kolona);
		}
	}

	private void javiIzmjenu(String kolona) {
		for (SlusacDAOObjektGUIPanela s : new ArrayList<SlusacDAOObjektGUIPanela>(slusaci)) {
			s.izmjenjenAtributValueObjekta(vo, kolona);
		}
	}

	/**
	 * CTRL+S ili gumb: potvrduje polja i javlja da su podaci spremni.
	 */
	public void jbSpremi_actionPerformed(ActionEvent e) {
		// potvrdiTekst runs before the field is written, so typed lookup text resolves to a record
		// first. Ready listeners are notified even if some fields failed to parse.
		for (Polje p : polja) {
			if (p.pretrazivac != null) {
				p.pretrazivac.potvrdiTekst();
			}
			poljePotvrdeno(p);
		}
		for (SlusacSpremnostiPodataka s : new ArrayList<SlusacSpremnostiPodataka>(slusaciSpremnosti)) {
			s.podaciSpremni(this);
		}
	}

	Polje nadjiPolje(String kolona) {
		for (Polje p : polja) {
			if (p.kolona.equalsIgnoreCase(kolona)) {
				return p;
			}
		}
		return null;
	}

	private Kolona kolona(String naziv) {
		// Case-insensitive lookup of column metadata. Returns null without a DAO or for an unknown
		// column.
		Set<Kolona> kolone = dao != null ? dao.getListaKolona() : null;
		if (kolone != null) {
			for (Kolona k : kolone) {
				if (k.getNaziv().equalsIgnoreCase(naziv)) {
					return k;
				}
			}
		}
		return null;
	}

	/** Kljuc tablice stranog kljuca: baza.tablica, bez baze poslovnica */
	private static String kljucTablice(Kolona k) {
		if (k == null || k.getFkTablica() == null) {
			return "";
		}
		// Example: fkBaza "katalog" and fkTablica "artikl" give "katalog.artikl"; fkBaza
		// "poslovnica" or null gives just "artikl".
		return ((k.getFkBaza() != null && !k.getFkBaza().equals("poslovnica")) ? k.getFkBaza() + "." : "") + k.getFkTablica();
	}

	private Window vlasnik() {
		// Owner order: nosac, then frame, then the nearest window ancestor, which is null while
		// the panel is not in a window.
		if (nosac != null) {
			return nosac;
		}
		return frame != null ? frame : SwingUtilities.getWindowAncestor(this);
	}

	/**
	 * Slaze polja prema kolonama DAO-a.
	 */
	private void slozi() {
		// Old popups are detached from their text fields and disposed before the fields are
		// dropped, so none stays listening to a removed field.
		for (Polje p : polja) {
			if (p.pretrazivac != null) {
				p.pretrazivac.removeSidro();
				p.pretrazivac.dispose();
			}
		}
		polja.clear();
		removeAll();
		List<String> kolone = new ArrayList<String>();
		String[] sve = dao != null ? dao.getKolone() : null;
		// DAO columns keep the DAO's order, upper-cased, minus skipped and removed ones.
		for (int i = 0; sve != null && i < sve.length; i++) {
			String k = sve[i].toUpperCase();
			if (!trebaZaobiciKolonu(k) && !skinuteKolone.contains(k)) {
				kolone.add(k);
			}
		}
		for (String k : dodaneKolone) {
			if (!kolone.contains(k) && !skinuteKolone.contains(k)) {
				kolone.add(k);
			}
		}
		for (String k : kolone) {
			polja.add(napraviPolje(k));
		}
		int i = 0;
		for (Polje p : polja) {
			// Vertical example with redakaUStupcu 5: field index 7 gets x = (7/5)*2 = 2 and y = 2,
			// so the label goes in grid column 2 and the text field in column 3. Horizontal:
			// labels go in row 0 and fields in row 1, at column i.
			int x = horizontala ? i : (i / redakaUStupcu) * 2;
			int y = horizontala ? 0 : i % redakaUStupcu;
			add(p.natpis, new GridBagConstraints(x, y, 1, 1, 0.0, 0.0, horizontala ? GridBagConstraints.WEST
					: GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(1, 4, 1, 2), 0, 0));
			add(p.komponenta, new GridBagConstraints(horizontala ? x : x + 1, horizontala ? 1 : y, 1, 1, 0.0, 0.0,
					GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(1, 2, 1, 4), 0, 0));
			i++;
		}
		// prazni prostor desno i dolje drzi polja u gornjem lijevom kutu
		add(new JLabel(), new GridBagConstraints(2 * redakaUStupcu + i, redakaUStupcu + 2, 1, 1, 1.0, 1.0,
				GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
		if (!makniButton) {
			// Vertical: first column, in the row after the last possible field row. Horizontal:
			// the column after the last field, in the fields' row.
			add(jbSpremi, new GridBagConstraints(horizontala ? i : 0, horizontala ? 1 : redakaUStupcu, 1, 1, 0.0,
					0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(1, 2, 1, 2), 0, 0));
		}
		napuniFormu();
		revalidate();
		repaint();
	}

	private Polje napraviPolje(String naziv) {
		final Polje p = new Polje();
		p.kolona = naziv;
		Kolona k = kolona(naziv);
		p.tip = k != null ? k.getTip() : Types.VARCHAR;
		// Matched on the upper-case name, e.g. "JEDINICNA_CIJENA" is a money field.
		p.novac = naziv.contains("CIJENA") || naziv.contains("IZNOS") || naziv.contains("TROSAK");
		String natpis = natpisi.get(naziv);
		// Default label: lower case, "sifra_" removed, underscores turned into spaces, e.g.
		// "SIFRA_VRSTA_ROBE" becomes "vrsta robe".
		p.natpis = new JLabel(natpis != null ? natpis : naziv.toLowerCase().replaceAll("sifra_", "").replaceAll("_", " "));
		if (jeDatum(p.tip)) {
			// JTextFieldDateEditor sizes itself to the pattern text, which cuts off the first digit
			JTextFieldDateEditor datum = new JTextFieldDateEditor() {
				public java.awt.Dimension getPreferredSize() {
					return new JTextField(12).getPreferredSize();
				}
			};
			datum.setDateFormatString(FORMAT_DATUMA);
			datum.setToolTipText("datum u formatu dd.mm.gggg");
			p.komponenta = datum;
		} else {
			p.komponenta = new JTextField(12);
		}
		// The column note becomes the tooltip of both the label and the field, replacing the date
		// hint.
		if (k != null && k.getNapomena() != null && k.getNapomena().length() > 0) {
			p.komponenta.setToolTipText(k.getNapomena());
			p.natpis.setToolTipText(k.getNapomena());
		}
		if (k != null && k.getFkTablica() != null) {
			// If creation fails, the field stays null and behaves as plain text.
			p.pretrazivac = napraviPretrazivac(k, p.komponenta);
		}
		// slusaci pretrazivaca su prije ovih, pa on stigne odabrati zapis prije potvrde polja
		p.komponenta.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				poljePotvrdeno(p);
				p.komponenta.transferFocus();
			}
		});
		p.komponenta.addFocusListener(new FocusAdapter() {
			public void focusLost(FocusEvent e) {
				// A temporary loss, such as switching to another window, neither confirms the
				// field nor notifies listeners.
				if (e.isTemporary()) {
					return;
				}
				poljePotvrdeno(p);
				for (SlusacDAOObjektGUIPanela s : new ArrayList<SlusacDAOObjektGUIPanela>(slusaci)) {
					s.fokusIzgubljen(p.kolona);
				}
			}
		});
		if (p.pretrazivac != null) {
			// odabir u pretrazivacu upisuje tekst; potvrda kad se dogadaji obrade
			p.komponenta.getDocument().addDocumentListener(new DocumentListener() {
				public void insertUpdate(DocumentEvent e) {
					// Deferred so the popup has already set oznaceniIzvornik. The field is
					// confirmed only when a record other than the last one written is selected.
					// Removals are ignored because a pick always inserts new text.
					SwingUtilities.invokeLater(() -> {
						Object o = p.pretrazivac.getOznaceniIzvornik();
						if (o != null && o != p.izvornik) {
							poljePotvrdeno(p);
						}
					});
				}
				public void removeUpdate(DocumentEvent e) {
				}
				public void changedUpdate(DocumentEvent e) {
				}
			});
		}
		return p;
	}

	private PretrazivanjeProzor napraviPretrazivac(Kolona k, JTextField sidro) {
		try {
			String tablica = kljucTablice(k);
			DAOObjekt fkDao = DAOFactory.getDAOObjekt(tablica);
			// Starts 150x120 at 0,0; pretrazi() moves it under the field each time it shows
			// results.
			PretrazivanjeProzor pp = new PretrazivanjeProzor(vlasnik(), fkDao, 0, 0, 150, 120, sidro);
			pp.setMaksimumZaPretrazivanje(18);
			pp.setMinimumZnakovaZaPretrazivanje(1);
			if (fkDao != null && fkDao.getDescriptori() != null && fkDao.getDescriptori().size() > 0) {
				// Searches by the first descriptor of the foreign-key DAO as VARCHAR with mode 1.
				// At most 18 results are shown, and a single character already searches.
				pp.setSoKriterij(SearchCriteriaObject.getInstance(fkDao.getDescriptori().iterator().next(), null, Types.VARCHAR, 1));
			}
			// Only this table lets typed text create a new record.
			if (tablica.equalsIgnoreCase("katalog.artikl")) {
				pp.setAutomatskoInsertiranje(true);
			}
			return pp;
		} catch (Exception e) {
			// The failure is logged and the field works without a lookup.
			Logger.log("Iznimka kod postavljanja PretrazivanjeProzor u DAOObjektGUIPanel", e);
			return null;
		}
	}
}

/**
 * Forwards the save button's click to jbSpremi_actionPerformed.
 */
class DAOObjektGUIPanel_jbSpremi_actionAdapter implements ActionListener {
	private DAOObjektGUIPanel adaptee;

	DAOObjektGUIPanel_jbSpremi_actionAdapter(DAOObjektGUIPanel adaptee) {
		this.adaptee = adaptee;
	}

	public void actionPerformed(ActionEvent e) {
		adaptee.jbSpremi_actionPerformed(e);
	}
}
