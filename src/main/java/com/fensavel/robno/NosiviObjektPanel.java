/*
 * A Swing panel for editing a header record and its item rows, with helpers for looking up prices,
 * tax rates, partners and dates. The header comes from the DAO for nazivObjekta and the items from
 * stavkeObjekta, linked by fkKolonaPoveznica. An ID typed into jtSifra is read on focus loss,
 * which queues a load on the event thread: the header goes into the form, the matching items go
 * into the table model, and totals are recomputed. Before the table model saves an item row, it
 * calls back into this panel, which saves the header first and puts the header into the item's
 * link column. Printing saves the header, checks that there are items, fills an HTML template,
 * prints it and clears the form.
 */
package com.fensavel.robno;

import com.selvovia.dao.DAOFactory;
import com.selvovia.dao.DAOObjekt;
import com.selvovia.dao.Logger;
import com.selvovia.dao.SearchCriteriaObject;
import com.selvovia.dao.ValueObject;
import com.selvovia.dao.net.Kolona;
import com.selvovia.dao.net.Rezultat;
import com.selvovia.dao.net.Upit;
import com.selvovia.util.DAOObjectSortTableModel;
import com.selvovia.util.DAOObjektGUIPanel;
import com.selvovia.util.GUI;
import com.selvovia.util.HtmlPrintParser;
import com.selvovia.util.PretrazivanjeProzor;
import com.selvovia.util.Util;
import com.selvovia.util.beans.PostavkeBeanOpce;
import com.mysql.cj.util.StringUtils;
import com.fensavel.gui.EditorCelijeTablice;
import com.fensavel.gui.TableActionHandler;
import com.fensavel.gui.Tablica;
import com.fensavel.gui.TabliceDatumTextFieldEditor;
import com.fensavel.gui.TabliceTextFieldEditor;

import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.FocusEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.sql.Connection;
import java.sql.Date;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.sql.Types;
import java.time.Instant;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Vector;
import java.util.regex.Matcher;

import javax.swing.BorderFactory;
import javax.swing.DebugGraphics;
import javax.swing.DefaultCellEditor;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;
import javax.swing.table.TableColumn;

/**
 * Registers with the item table model as its listener, so the model asks this panel before it
 * inserts or updates a row and notifies it afterwards. It also listens for mouse clicks on the
 * item table.
 */
public class NosiviObjektPanel extends JPanel implements DAOObjectSortTableModel.SlusacDAOObjectSortTableModela, MouseListener {
	private static final long serialVersionUID = -6831676648551677538L;
	GridBagLayout gridBagLayout = new GridBagLayout();
	/**
	 * Form for the header record, built in the constructor over daoNosivi. Its getVoObjekt is the
	 * source of the header that is being edited.
	 */
	DAOObjektGUIPanel nosiviObjektGuiPanel;
	JScrollPane jspTablica = new JScrollPane();
	Tablica podaci = new Tablica();
	JButton jbIspisi = new JButton();
	JPanel sifraPanel = new JPanel();
	JLabel jlSifra = new JLabel();
	JTextField jtSifra = new JTextField();
	/**
	 * The table model for the item rows. It stays null until the constructor has built it, and
	 * nearly every instance method reads it.
	 */
	DAOObjectSortTableModel daoModel = null;
	/**
	 * DAO for the header records. ucitajNosiviObjekt refuses to load while this or daoStavke is
	 * still null.
	 */
	DAOObjekt daoNosivi = null;
	DAOObjekt daoStavke = null;
	FlowLayout flowLayout1 = new FlowLayout();
	/**
	 * Last header taken from the form. Most methods refresh it from nosiviObjektGuiPanel before
	 * using it, and isprazniFormu sets it back to null.
	 */
	ValueObject nosiviVo = null;
	/**
	 * These three defaults are replaced by the constructor's arguments before any DAO is created.
	 */
	String nazivObjekta = "nalog";
	String stavkeObjekta = "nalog_stavka";
	/**
	 * Column in the item rows that points to the header. It filters the items on load, is removed
	 * from the visible table, and receives the header object before each item is saved.
	 */
	String fkKolonaPoveznica = "SIFRA_NALOG";
	JButton jbPrebaci = new JButton();
	/**
	 * Action bound to the ENTER key in the table, in place of JTable's default move to the next
	 * row.
	 */
	TableActionHandler handler = null;

	/**
	 * Pressing Enter in jtSifra moves the focus on. The focus loss that follows is what loads the
	 * record for the typed ID.
	 */
	KeyAdapter adapter = new KeyAdapter() {
		public void keyPressed(KeyEvent ke) {
			if (ke.getKeyCode() == KeyEvent.VK_ENTER) {
				JComponent src = (JComponent) ke.getSource();
				src.transferFocus();
			}
		}
	};

	/**
	 * Shows the wait cursor on this panel and on the main frame. Every caller pairs it with idle
	 * in a finally block, so the cursor comes back even when the work throws.
	 */
	protected void busy() {
		setCursor(zauzet);
		GlavniFrame.getInstance().setCursor(zauzet);
	}

	protected void idle() {
		setCursor(obicni);
		GlavniFrame.getInstance().setCursor(obicni);
	}

	/**
	 * Puts the ID into jtSifra and queues the load. The read itself runs later on the event
	 * thread, so true only means the load was scheduled, not that it succeeded. The method returns
	 * false only while a DAO is missing.
	 */
	public boolean ucitajNosiviObjekt(int sifra) {
		try {
			busy();
			if (daoNosivi == null || daoStavke == null)
				return false;
			jtSifra.setText(sifra + "");
			izmjenaSifreNosivogObjekta();
		} finally {
			idle();
		}
		return true;
	}

	/**
	 * The header DAO and form must exist before jbInit, which lays the form out. The item DAO and
	 * table model come next, and the table is wired after that. Any exception is logged as fatal,
	 * and the panel is left built as far as it got.
	 */
	public NosiviObjektPanel(String nazivObjekta, String stavkeObjekta, String kolonaPoveznica) {
		try {
			busy();
			this.nazivObjekta = nazivObjekta;
			this.stavkeObjekta = stavkeObjekta;
			this.fkKolonaPoveznica = kolonaPoveznica;
			daoNosivi = DAOFactory.getDAOObjekt(this.nazivObjekta);
			daoNosivi.addDescriptor("SIFRA");
			nosiviObjektGuiPanel = new DAOObjektGUIPanel(null, true, GlavniFrame.getInstance(), daoNosivi);
			jbInit();

			daoStavke = DAOFactory.getDAOObjekt(stavkeObjekta);
			// dodajSlusaca below makes this panel the model's listener, which enables the save
			// callbacks further down.
			daoModel = new DAOObjectSortTableModel(daoStavke, GlavniFrame.getDAOFactory(), true, GlavniFrame.getInstance(), false);
			podaci.setModel(daoModel);
			podaci.setSortable(false);
			podaci.setAutoResizeMode(JTable.AUTO_RESIZE_ALL_COLUMNS);
			daoModel.dodajSlusaca(this);

			podaci.setShowGrid(false);
			podaci.setShowHorizontalLines(true);
			podaci.setCellSelectionEnabled(true);
			podaci.setSurrendersFocusOnKeystroke(true);
			podaci.setAutoResizeMode(JTable.AUTO_RESIZE_ALL_COLUMNS);
			podaci.addMouseListener(this);
			podaci.setAutoResizeMode(JTable.AUTO_RESIZE_ALL_COLUMNS);
			// Switches on automatic insertion for the partner lookup window in the header form, if
			// the form has one.
			PretrazivanjeProzor pp = nosiviObjektGuiPanel.getPretrazivac("katalog.partner");
			if (pp != null)
				pp.setAutomatskoInsertiranje(true);
			// ------- EDITOR CELIJE TABLICE ------
			daoModel.skiniKolonu(this.fkKolonaPoveznica);

			int kom = this.podaci.getColumnCount();
			String[] naziviKol = daoModel.getNaziviKolona();
			this.handler = new TableActionHandler(podaci, daoModel);
			// ENTER in the table goes to the shared TableActionHandler under the action name
			// handleEnter.
			this.podaci.getInputMap().put(KeyStroke.getKeyStroke("ENTER"), "handleEnter");
			this.podaci.getActionMap().put("handleEnter", handler);
			// DATE columns get a date editor with the dd.MM.yyyy format, and every other column
			// gets the text editor. Both start editing on a single click. When a column has a note
			// (napomena), it replaces the default tooltip.
			for (int i = 0; i < kom; i++) {
				String kol = this.podaci.getColumnName(i);
				TableColumn col = podaci.getColumn(kol);
				Kolona k = daoStavke.getKolona(naziviKol[i]);
				col.sizeWidthToFit();
				if (k.getTip() == Types.DATE) {
					TabliceDatumTextFieldEditor ce = new TabliceDatumTextFieldEditor(podaci);
					ce.setVerifyInputWhenFocusTarget(true);
					ce.setDateFormatString("dd.MM.yyyy");
					ce.setToolTipText("datum u formatu dd.mm.gggg");
					DefaultCellEditor dced = new DefaultCellEditor(ce);
					dced.setClickCountToStart(1);
					col.setCellEditor(dced);
					if (k.getNapomena() != null)
						ce.setToolTipText(k.getNapomena());
				} else {
					 TabliceTextFieldEditor ce = new TabliceTextFieldEditor(podaci);
					EditorCelijeTablice dced = new EditorCelijeTablice(ce, podaci);
					ce.setCed(dced);
					dced.setClickCountToStart(1);
					col.setCellEditor(dced);

					if (k.getNapomena() != null)
						ce.setToolTipText(k.getNapomena());
				}
			}

			// Automatic insertion from the lookup windows is switched off for SIFRA_ARTIKL and on
			// for SIFRA_PARTNER.
			this.daoModel.setTablica(podaci);
			this.daoModel.podesiAutomatskoInsertiranjePretrazivacProzora("SIFRA_ARTIKL", false);
			this.daoModel.podesiAutomatskoInsertiranjePretrazivacProzora("SIFRA_PARTNER", true);
			// Queued on the event thread, so it runs after the constructor has returned. It puts a
			// default header object into the form, hides jbPrebaci2 and resets the totals label.
			SwingUtilities.invokeLater(() -> {
				try {
					busy();
					nosiviObjektGuiPanel.postaviDefaultVoNaFormu(true);
					GUI.centrirajFrame(GlavniFrame.getInstance());
					jbPrebaci2.setVisible(false);
					jlTotali.setText("..");
				} finally {
					idle();
				}
			});

		} catch (Exception exception) {
			Logger.fatal("Izn. kod postavljanja nalog panela", exception, true);

			exception.printStackTrace();
		} finally {
			idle();
		}
	}

	/**
	 * Uses a GridBag layout with all weights at zero. Row 0 holds the ID field and row 2 the
	 * header form, spanning seven columns. Row 3 holds the item table. Row 4 holds the print
	 * button, both transfer buttons and the totals label.
	 */
	private void jbInit() throws Exception {
		this.setLayout(gridBagLayout);
		nosiviObjektGuiPanel.setMaximumSize(new Dimension(3000, 400));
		nosiviObjektGuiPanel.setMinimumSize(new Dimension(400, 50));
		nosiviObjektGuiPanel.setPreferredSize(new Dimension(1000, 150));
		nosiviObjektGuiPanel.setToolTipText(nazivObjekta + " zaglavlje");
		jspTablica.setViewportBorder(BorderFactory.createRaisedBevelBorder());
		jspTablica.setMinimumSize(new Dimension(795, 400));
		jspTablica.setPreferredSize(new Dimension(1000, 400));
		jspTablica.setMaximumSize(new Dimension(3000, 400));
		jspTablica.setToolTipText("podaci");
		jbIspisi.setText("Ispiši");
		jbIspisi.addActionListener(new NalogPanel_jbIspisi_actionAdapter(this));
		sifraPanel.setMinimumSize(new Dimension(300, 20));
		sifraPanel.setPreferredSize(new Dimension(300, 20));
		sifraPanel.setToolTipText(nazivObjekta + " broj, ako upišete željeni broj dobit ćete podatke o dotičnom");
		sifraPanel.setLayout(flowLayout1);
		jlSifra.setFont(new java.awt.Font("Dialog", Font.BOLD, 12));
		jlSifra.setIconTextGap(0);
		jlSifra.setText(nazivObjekta + " ID: ");
		jtSifra.setMinimumSize(new Dimension(100, 20));
		jtSifra.setPreferredSize(new Dimension(100, 20));
		jtSifra.setText("");
		jtSifra.addKeyListener(adapter);
		// Losing focus is what triggers loading the typed ID. The action listener that follows
		// ends in an empty method.
		jtSifra.addFocusListener(new NalogPanel_jtSifra_focusAdapter(this));
		jtSifra.addActionListener(new NalogPanel_jtSifra_actionAdapter(this));
		flowLayout1.setAlignment(FlowLayout.LEFT);
		flowLayout1.setHgap(0);
		flowLayout1.setVgap(0);

		// Starts disabled, and its handler calls prebaciDokument, which does nothing in this
		// class.
		jbPrebaci.setEnabled(false);
		jbPrebaci.setText("Prebaci");
		jbPrebaci
				.addActionListener(new com.fensavel.robno.NosiviObjektPanel_jbPrebaci_actionAdapter(this));
		// jbPrebaci2 and jlTotali are field initialisers declared further down. They already exist
		// here because field initialisers run before the constructor body.
		jbPrebaci2.setText("Prebaci2");
		jlTotali.setFont(new java.awt.Font("Dialog", Font.BOLD, 11));
		jlTotali.setMaximumSize(new Dimension(355, 15));
		jlTotali.setMinimumSize(new Dimension(219, 15));
		jlTotali.setPreferredSize(new Dimension(280, 15));
		jlTotali.setText("tot");
		this.setDebugGraphicsOptions(DebugGraphics.NONE_OPTION);
		this.setMinimumSize(new Dimension(800, 550));

		jspTablica.getViewport().add(podaci);
		sifraPanel.add(jlSifra);
		sifraPanel.add(jtSifra);
		this.add(sifraPanel,
				new GridBagConstraints(0, 0, 3, 1, 0.0, 0.0, GridBagConstraints.WEST,
						GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
		this.add(jbIspisi, new GridBagConstraints(0, 4, 1, 1, 0.0, 0.0,
				GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0,
				0));
		this.add(jbPrebaci, new GridBagConstraints(1, 4, 1, 1, 0.0, 0.0,
				GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0,
				0));
		this.add(nosiviObjektGuiPanel, new GridBagConstraints(0, 2, 7, 1, 0.0, 0.0,
				GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(2, 0, 0, 0), 0, 0));
		this.add(jspTablica, new GridBagConstraints(0, 3, 7, 1, 0.0, 0.0,
				GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
		this.add(jbPrebaci2, new GridBagConstraints(2, 4, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
				GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
		this.add(jlTotali, new GridBagConstraints(3, 4, 4, 1, 0.0, 0.0, GridBagConstraints.WEST,
				GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
	}

	/**
	 * Does nothing. Enter in this field is handled by the key adapter, which moves the focus on.
	 */
	public void jtSifra_actionPerformed(ActionEvent e) {

	}

	/**
	 * Loads whatever ID the field holds. Reloading the ID already in the form is skipped inside
	 * izmjenaSifreNosivogObjekta.
	 */
	public void jtSifra_focusLost(FocusEvent e) {
		izmjenaSifreNosivogObjekta();
	}

	public void jbIspisi_actionPerformed(ActionEvent e) {
		ispisDokumenta();
	}

	/**
	 * Totals are recomputed later on the event thread, after the model has finished handling the
	 * insert.
	 */
	public void voInserted(ValueObject rs) {
		EventQueue.invokeLater(() -> srediTotale());
	}

	/**
	 * Mod-11 check digit of a digit string. Weights start at 2 on the rightmost digit and increase
	 * by one per digit to the left. A remainder of 0 or 1 gives 0, otherwise the result is 11
	 * minus the remainder. Example "123": 3·2 + 2·3 + 1·4 = 16, 16 % 11 = 5, result 6. Each
	 * character is taken as its char code minus 48.
	 */
	protected static int izracunajFINAKontrolniBroj(String broj) {
		int sp = 2;
		int zbroj = 0;
		for (int i = broj.length() - 1; i >= 0; i--) {
			int br = broj.charAt(i) - 48;
			zbroj = zbroj + br * sp;
			sp++;
		}
		int mod = zbroj % 11;
		if (mod < 2) {
			mod = 0;
		} else
			mod = 11 - mod;
		return mod;
	}

	/**
	 * Returns the DATUM of the current header as a Calendar. It gives null when there is no header
	 * or no date, and throws for a date type it does not handle.
	 */
	public Calendar vratiDatumDokumenta() {
		ValueObject vo = nosiviObjektGuiPanel.getVoObjekt();
		if (vo == null)
			return null;
		Object ddok = vo != null ? vo.getValue("DATUM") : null;
		return vratiDatumIzObjekta(ddok);

	}

	/**
	 * A Calendar input comes back as the same instance. Date, Long (taken as epoch milliseconds)
	 * and Timestamp inputs become a new Calendar in the default time zone. Null gives null, and
	 * any other type throws a RuntimeException.
	 */
	public static Calendar vratiDatumIzObjekta(Object odat) {
		Calendar dat = null;
		if (odat == null)
			return null;
		if (odat instanceof Calendar) {
			dat = (Calendar) odat;
		} else if (odat instanceof java.sql.Date) {
			java.sql.Date d = (java.sql.Date) odat;
			dat = Calendar.getInstance();
			dat.setTime(d);
		} else if (odat instanceof Long) {
			Long l = (Long) odat;
			dat = Calendar.getInstance();
			dat.setTimeInMillis(l.longValue());
		} else if (odat instanceof Timestamp) {
			Timestamp ts = (Timestamp) odat;
			dat = Calendar.getInstance();
			dat.setTimeInMillis(ts.getTime());
		} else {
			throw new RuntimeException(
					"Problem sa konverzijom datumskog objekta, nepoznat model: " + odat);
		}
		return dat;

	}

	public int vratiSifruPartnera() {
		ValueObject vo = nosiviObjektGuiPanel.getVoObjekt();
		return vratiSifruPartnera(vo);
	}

	/**
	 * SIFRA_KUPAC wins over SIFRA_DOBAVLJAC. The value goes through dajBroj, so an Integer, a
	 * numeric String or a ValueObject all yield a code. Example: no buyer and supplier "42" give
	 * 42. The result is -1 when there is no object or neither column is set.
	 */
	public static int vratiSifruPartnera(ValueObject vo) {
		if (vo == null)
			return -1;
		Object part = vo != null ? vo.getValue("SIFRA_KUPAC") : null;
		part = part == null ? vo.getValue("SIFRA_DOBAVLJAC") : part;
		return part != null ? dajBroj(part).intValue() : -1;
	}

	/**
	 * Partner DAO shared by all instances and created on first use in vratiPartnera.
	 */
	static DAOObjekt part = null;

	/**
	 * Reads one partner by code. A failure is logged as fatal and yields null.
	 */
	public static ValueObject vratiPartnera(int sifraPartnera) {
		ValueObject partner = null;
		try {
			if (part == null)
				part = DAOFactory.getDAOObjekt("katalog.partner");
			partner = part.read(sifraPartnera);
		} catch (Exception e) {
			Logger.fatal("Iznimka kod trazenja partnera u NosiviObjektPanel, SFP: " + sifraPartnera, e);
		}
		return partner;
	}

	/**
	 * Per-instance DAOs, created on first use in vratiMjesto and vratiDrzavu.
	 */
	DAOObjekt mje = null;

	/**
	 * Reads a place by code, or returns null after logging a failure.
	 */
	public ValueObject vratiMjesto(int sifraMjesta) {
		ValueObject mjesto = null;
		try {
			if (mje == null)
				mje = DAOFactory.getDAOObjekt("katalog.mjesto");
			mjesto = mje.read(sifraMjesta);
		} catch (Exception e) {
			Logger.fatal("Iznimka kod trazenja mjesta u NosiviObjektPanel, SFM: " + sifraMjesta, e);
		}
		return  mjesto;
	}

	DAOObjekt drz = null;

	/**
	 * Reads a country by code, or returns null after logging a failure.
	 */
	public ValueObject vratiDrzavu(int sifraDrzave) {
		ValueObject drzava = null;
		try {
			if (drz == null)
				drz = DAOFactory.getDAOObjekt("katalog.drzava");
			drzava = drz.read(sifraDrzave);
		} catch (Exception e) {
			Logger.fatal("Iznimka kod trazenja drzave u NosiviObjektPanel", e);
		}
		return  drzava;
	}

	/**
	 * Static cache of tax rate rows keyed by their code. vratiPorezneStope fills it once, and
	 * nothing in this class clears it.
	 */
	private static Map<Integer, ValueObject> stope = null;

	/**
	 * Loads the cache on first use. It returns null for a code that has no tax rate row.
	 */
	protected static ValueObject vratiPoreznuStopu(Integer sfp) {
		if (stope == null)
			vratiPorezneStope();

		return stope.get(sfp);
	}

	private static DAOObjekt jmjDao;

	/**
	 * Loads every row of katalog.porezna_stopa once. The map is assigned before the query runs. If
	 * the query throws, the error is logged and a RuntimeException is raised, but stope remains
	 * the empty map, so later calls return it without querying again.
	 */
	protected static Map<Integer, ValueObject> vratiPorezneStope() {

		if (stope != null)
			return stope;
		stope = new HashMap<>(); // an article without a tax rate looks up a null code
		DAOObjekt pstope = DAOFactory.getDAOObjekt("katalog.porezna_stopa");
		List<ValueObject> arlStope = null;
		try {
			arlStope = pstope.findAll(null);
			for (int i = 0; i < arlStope.size(); i++) {
				ValueObject ps = arlStope.get(i);
				stope.put(ps.getSifra(), ps);
			}
		} catch (SQLException ex) {
			Logger.log("SQL izn. kod PrimkaPanel - trazenje poreznih stopa", ex);
			throw new RuntimeException();
		} finally {
			// The list is only emptied once its rows have been copied into the map, whether the
			// loop finished or not.
			if (arlStope != null)
				arlStope.clear();
			arlStope = null;
		}
		return stope;
	}

	/**
	 * Searches katalog.tecaj for rows matching both the currency code and the date, joined with
	 * AND. It returns the srednji value of the first row, or null when no row is found or the
	 * search throws. The value is cast to Float.
	 */
	public static Float vratiTecaj(int sifraValute,  Calendar datumRacuna) {
		SearchCriteriaObject sco = SearchCriteriaObject.getInstance("SIFRA_VALUTA", sifraValute, Types.INTEGER, 5);
		SearchCriteriaObject scodat = SearchCriteriaObject.getInstance("DATUM", datumRacuna, Types.DATE, 10);
		scodat.setConnectCriteriaParent(SearchCriteriaObject.I);
		sco.addAdditionalCriteria("DATUM", scodat);
		List<ValueObject> l = null;
		DAOObjekt tecajnica = DAOFactory.getDAOObjekt("katalog.tecaj");
		try {
			l = tecajnica.findAll(sco);
			ValueObject tecaj = l != null && l.size() > 0 ? l.get(0) : null;
			return (Float) (tecaj != null ? tecaj.getValue("srednji") : null);
		} catch (Exception e) {
			Logger.log("Izn. kod trazenja tecaja za valutu " + sifraValute, e);
		}
		return null;
	}

	/**
	 * Sums every item row into the totals label. Prices are whole hundredths, and RABAT is a
	 * percentage. Example: KOLICINA 2, CIJENA 1250, RABAT 10 give a net of 2·1250·0.9/100 = 22.5.
	 * With a 25 rate the tax is 25·22.5/100 = 5.625, so the gross is 28.125. Rows that are null or
	 * have status '\0' are skipped and not counted.
	 */
	public void srediTotale() {
		try {
			busy();
			// Before the label is valid (laid out), no totals are computed, though the finally
			// block still restores the cursor.
			if (!jlTotali.isValid())
				return;
			Vector<ValueObject> stavke = daoModel.getDataVector();
			if (stavke == null || stavke.size() == 0) {
				jlTotali.setText("..");
				return;
			}
			float totKolicina = 0;
			float totIznos = 0;
			float totPorez = 0;
			int stavki = stavke.size();
			int brStavki = 0;
			boolean racunanjePDVa = true;
			// Used only when an item holds an article code instead of an article object.
			DAOObjekt artikli = DAOFactory.getDAOObjekt("katalog.artikl");
			for (int i = 0; i < stavki; i++) {
				ValueObject st = stavke.get(i);
				if (st == null || st.getStatus() == '\0')
					continue;
				Long cje = null;
				Object ocje = st.getValue("CIJENA");
				Object okol = st.getValue("KOLICINA");
				Object orabat = st.getValue("RABAT");
				Number rabat = dajBroj(orabat);
				// KOLICINA may be a String, Float or Double. Any other type is logged, and such a
				// row then adds nothing to the quantity or the amounts.
				Double kol = null;
				if (okol != null && okol instanceof String)
					kol = Double.valueOf((String) okol);
				else if (okol != null && okol instanceof Float)
					kol = (double) (Float) okol;
				else if (okol != null && okol instanceof Double)
					kol = (Double) okol;
				else if (okol != null)
					Logger.log("NosObjPan - neispravan format za kolicina parametar!");
				// CIJENA may be a String, Long or Integer, and is kept as a Long of hundredths.
				// Any other type is logged, and the row then adds no amount.
				if (ocje != null && ocje instanceof String)
					cje = new Long((String) ocje);
				else if (ocje != null && ocje instanceof Long)
					cje = (Long) ocje;
				else if (ocje != null && ocje instanceof Integer)
					cje = new Long(((Integer) ocje).intValue());
				else if (ocje != null) {
					Logger.log("NosObjPan - neispravan format za cijena parametar!" + ocje.getClass() + ":" + ocje);
				}
				// The tax rate is found through the row's article: either the article object in
				// SIFRA_ARTIKL, or one read by its code, then its SIFRA_POREZNA_STOPA looked up in
				// the static tax rate cache.
				if (racunanjePDVa && cje != null) {
					ValueObject art = null;
					Object oart = st.getValue("SIFRA_ARTIKL");
					if (oart instanceof ValueObject)
						art = (ValueObject) oart;
					else {
						Integer sifArt = vratiSifru(oart);
						try {
							art = artikli.read(sifArt);
						} catch (SQLException ex) {
							Logger.log("SQLEx kod citanja artikla " + oart, ex);
						}
					}
					ValueObject stopa = null;
					try {
						Integer sfp = vratiSifru(art.getValue("SIFRA_POREZNA_STOPA"));
						if (sfp == null) {
							Logger.log("SFP kod trazenja porezne stope nije ispravan. NosiviObjektPanel sfp:'" + sfp + "'");
						}else {
						stopa = vratiPoreznuStopu(sfp);}
					} catch (Exception sqle) {
						Logger.log("SQLEX kod trazenja porezne stope", sqle);
					}
					// an article without a (readable) tax rate adds no tax
					Double iznPdv = stopa != null ? (Double) stopa.getValue("STOPA") : 0d;
					if (cje != null && kol != null)
						totPorez += iznPdv.floatValue() * (kol.floatValue() * cje.longValue() * ((100F - rabat.floatValue()) / 100F) / 100F) / 100F;
				}
				// Rows without a price still count towards the number of items and the total
				// quantity.
				totKolicina += kol != null ? kol.floatValue() : 0;
				if (cje != null && kol != null)
					totIznos += (kol.floatValue() * cje.longValue() * ((100F - rabat.floatValue()) / 100F)) / 100F;
				brStavki++;
			}
			// The label shows the number of items, the quantity to two decimals, the net amount
			// and the net amount plus tax. The table columns are then resized to their contents.
			jlTotali.setText("stavki:" + brStavki + " kol:" + Util.formatNumber(new Double(totKolicina), "#0.00") + " netto:" + Util.formatCurrency(new Double(totIznos)) + " brutto: " + Util.formatCurrency(new Double(totIznos + totPorez)));
			if (podaci != null)
				podaci.packAll();
		} finally {
			idle();
		}
		return;
	}

	/**
	 * Estimates an article's average purchase price as of a date. One row per receipt, oldest
	 * first, gives the article's unit price on that receipt plus its share of dependent costs
	 * (zavtro_art). The quantity sold up to the date is taken off the oldest receipts first. The
	 * rest is averaged by remaining quantity. Example: receipts of 10 at 100 and 10 at 120 with 15
	 * sold leave 0 and 5, so the result is 120. Any failure is logged, and null is returned.
	 */
	public static final Integer nadjiProsjecnuNabavnuCijenuZaArtikl(Integer sifArtikla, Calendar datum) {
		Integer prosnc = null;
		if (sifArtikla == null) return null;

		int sifart = sifArtikla.intValue();
		String dat = Util.convertCalendarToStringForSQLQuery(datum);
		try {
			String upit = "select sum(ps.kolicina*ps.nabavna_cijena) as vr_primke, sum(ps.kolicina) as primka_kolicina, p.zavisni_trosak as zavtro,"
					+ " ifnull(sum(ps.kolicina*ps.nabavna_cijena)/p.zavisni_trosak,0) as zavtropokn,"
					+ " (select sum(ps3.kolicina*ps3.nabavna_cijena)/sum(ps3.kolicina) from primka_stavka ps3" +
					 " where ps3.sifra_primka=p.sifra and ps3.indVal!='D' and ps3.sifra_artikl="
					+ sifart
					+ ") as prosncbzt,"
					+ " (select sum(ps4.kolicina) from primka_stavka ps4 where ps4.sifra_primka=p.sifra and ps4.indVal!='D' and ps4.sifra_artikl="
					+ sifart
					+ ") as kolicart,"
					+ " round( ((select sum(ps3.kolicina*ps3.nabavna_cijena)/sum(ps3.kolicina) from primka_stavka ps3 where ps3.sifra_primka=p.sifra and ps3.indVal!='D' and"
					+ " ps3.sifra_artikl="
					+ sifart
					+ ")/ifnull(sum(ps.kolicina*ps.nabavna_cijena)/p.zavisni_trosak,null)),0) as zavtro_art"
					+ " ,ifnull((select sum(rs.kolicina) from racun_stavka rs, racun r where rs.sifra_racun=r.sifra and rs.sifra_artikl="
					+ sifart
					+ " and r.datum<='"
					+ dat
					+ "'"
					+ " and rs.indVal!='D' and r.indVal!='D'),0) as prod_kol"
					+ " from primka p, primka_stavka ps"
					+ " where ps.sifra_primka=p.sifra and p.indVal!='D' and ps.indVal!='D' and p.datum<='"+dat+"'"
					+ " group by p.sifra"
					+ " having p.sifra in (select ps2.sifra_primka from primka_stavka ps2 where ps2.sifra_artikl="
					+ sifart
					+ ")"
			        + " order by p.datum";

			Upit upitVo = new Upit();
			upitVo.setUpit(upit);
			 Rezultat rez = DAOFactory.performQuery(upitVo);
			int prosncbzt = 0;
			double kolicartprimke = 0;
			int zavtro_art = 0;
			int prosncart = 0;
			float prodano = -1;
			float sumaVrijednosti = 0.0F;
			float sumaArtikala = 0.0F;

			boolean inicijaliziranoKolProdanog = false;
			List<ValueObject> data = rez.getPodaci();
			for(ValueObject vo : data) {
				double vr_primke = ((Double) vo.getValue("vr_primke")).doubleValue();
				double primka_kolicina = ((Double) vo.getValue("primka_kolicina")).doubleValue();
				int zavtro = vo.getIntValue("zavtro");
				int zavtropokn = vo.getIntValue("zavtropokn");
				prosncbzt = vo.getIntValue("prosncbzt");
				// an article whose line on this receipt is deleted has no quantity there
				kolicartprimke = vo.getValue("kolicart") != null ? (Double) vo.getValue("kolicart") : 0;
	
				zavtro_art = vo.getIntValue("zavtro_art");
				// prod_kol depends only on the article and the date, not on the receipt, so it is
				// the same on every row and is read once.
				if (!inicijaliziranoKolProdanog) {
					prodano = vo.getIntValue("prod_kol");
					inicijaliziranoKolProdanog = true;
				}
	
				prosncart = prosncbzt + zavtro_art;
	
				// prodana kolicina se skida redom s najstarijih primki
				if (kolicartprimke <= prodano) {
					prodano -= kolicartprimke;
					kolicartprimke = 0;
				} else if (prodano > 0) {
					kolicartprimke -= prodano;
					prodano = 0;
				}
				sumaVrijednosti += prosncart * kolicartprimke;
				sumaArtikala += kolicartprimke;
			}
			// When nothing is left, either because no rows came back or because everything was
			// sold, the result falls back to the last receipt's unit price. With no rows at all
			// that is 0. The float is then truncated to an int.
			float total = sumaArtikala != 0 ? sumaVrijednosti / sumaArtikala : prosncart;
			prosnc = new Float(total).intValue();
		} catch (Exception sqle) {
			Logger.fatal("Iznimka kod trazenja pros. nab. cijene za artikl " + sifArtikla + " na datum: " + dat, sqle);
		}
		return prosnc;
	}

	/**
	 * Same calculation as nadjiProsjecnuNabavnuCijenuZaArtikl, but the article is matched through
	 * pos_artikl, and the sold quantity comes from POS ticket lines up to the date. A SQL failure
	 * is logged, and null is returned.
	 */
	public static final Integer nadjiProsjecnuNabavnuCijenuZaPOSArtikl(String idArtikla, Calendar datum) {
		Integer prosnc = null;
		if (idArtikla == null)
			return null;

		String upit = " select sum(ps.kolicina*ps.nabavna_cijena) as vr_primke, sum(ps.kolicina) as primka_kolicina, p.zavisni_trosak as zavtro," 
				+ "ifnull(sum(ps.kolicina*ps.nabavna_cijena)/p.zavisni_trosak,0) as zavtropokn,"
				+ "(select sum(ps3.kolicina*ps3.nabavna_cijena)/sum(ps3.kolicina) "
				+ "from primka_stavka ps3,katalog.artikl a where ps3.sifra_primka=p.sifra and ps3.indVal!='D' and ps3.sifra_artikl=a.sifra and a.pos_artikl=?) as prosncbzt,"
				+ " (select sum(ps4.kolicina) from primka_stavka ps4,katalog.artikl a4 where ps4.sifra_primka=p.sifra and ps4.indVal!='D' and ps4.sifra_artikl=a4.sifra and a4.pos_artikl=?) as kolicart,"
				+ "round( ((select sum(ps3.kolicina*ps3.nabavna_cijena)/sum(ps3.kolicina) from primka_stavka ps3,katalog.artikl a3 where ps3.sifra_primka=p.sifra and ps3.indVal!='D'  and ps3.sifra_artikl=a3.sifra and a3.pos_artikl=?) /"
				+ "ifnull(sum(ps.kolicina*ps.nabavna_cijena)/p.zavisni_trosak,null)),0) as zavtro_art ,"
				+ "ifnull((select SUM(tl.units) from pos.TICKETLINES tl, pos.RECEIPTS rp where tl.ticket=rp.id and tl.product=? and rp.datenew<=?),0) as prodano, ps.sifra_artikl from primka p, primka_stavka ps where ps.sifra_primka=p.sifra and p.indVal!='D' and ps.indVal!='D' "
				+ "and p.datum<=?"
				+ "group by p.sifra having p.sifra in (select ps2.sifra_primka from primka_stavka ps2, katalog.artikl a2 where ps2.sifra_artikl=a2.sifra and a2.pos_artikl=?) order by p.datum ";

		Connection con = null;
		PreparedStatement ps = null;
		ResultSet rs = null;
		try {
			con = DAOFactory.getConnection();
			ps = con.prepareStatement(upit);
			// Parameters in order of their placeholders: 1 to 4 are the article id, 5 and 6 are
			// the date (sold-up-to and receipt date), and 7 is the article id in the HAVING
			// subquery.
			ps.setString(1, idArtikla);
			ps.setString(2, idArtikla);
			ps.setString(3, idArtikla);
			ps.setString(4, idArtikla);

			Date d = new java.sql.Date(datum.getTimeInMillis());
			ps.setDate(5, d);
			ps.setDate(6, d);
			ps.setString(7, idArtikla);
			rs = ps.executeQuery();
			float prodano = -1;
			float sumaVrijednosti = 0.0F;
			float sumaArtikala = 0.0F;
			int prosncbzt = 0;
			float kolicart = 0;
			int zavtro_art = 0;
			int prosncart = 0;
			int sifraArtikla = -1;
			boolean inicijaliziranoKolProdanog = false;

			while (rs.next()) {
				int vr_primke = rs.getInt(1);
				double primka_kolicina = rs.getFloat(2);
				int zavtro = rs.getInt(3);
				int zavtropokn = rs.getInt(4);
				prosncbzt = rs.getInt(5);
				kolicart = rs.getFloat(6);
				zavtro_art = rs.getInt(7);
				// Column 9 is the sifra_artikl that the query appends after the sold quantity.
				sifraArtikla = rs.getInt(9);
				if (!inicijaliziranoKolProdanog) {
					prodano = rs.getFloat(8);
					inicijaliziranoKolProdanog = true;

				}

				prosncart = prosncbzt + zavtro_art;

				if (kolicart <= prodano) {
					prodano -= kolicart;
					kolicart = 0;
				} else if (prodano > 0) {
					kolicart -= prodano;
					prodano = 0;
				}
				sumaVrijednosti += prosncart * kolicart;
				sumaArtikala += kolicart;
			}
			float total = sumaArtikala != 0 ? sumaVrijednosti / sumaArtikala : prosncart;
			prosnc = new Integer(new Float(total).intValue());

		} catch (SQLException sqle) {
			Logger.fatal("SQL iznimka kod trazenja pros. nab. cijene za POS artikl '" + idArtikla + "'", sqle);
		} finally {
			// The result set, statement and connection are released even when the query fails.
			DAOFactory.closeResultSet(rs);
			DAOFactory.closePreparedStatement(ps);
			DAOFactory.freeConnIgnoreException(con);
		}
		return prosnc;
	}

	/**
	 * Empties the header form, the item table, the ID field and the totals label.
	 */
	protected void isprazniFormu() {
		nosiviVo = null;
		nosiviObjektGuiPanel.setVoObjekt(nosiviVo);
		this.daoModel.setDataVector(null);
		jtSifra.setText("");
		jlTotali.setText("..");
	}

	/**
	 * Returns an HTML table for the partner's address. The delivery address is used when it can be
	 * read, otherwise the office address. The place comes from the address and the country from
	 * the place. A SQL failure is logged, and the lookups not yet done stay empty. A null partner
	 * gives an empty string.
	 */
	public static String pripremiHtmlAdresaPartnera(ValueObject partner, String nazivObjekta) {

		ValueObject adresaDostave = null;
		ValueObject mjesto = null;
		ValueObject drzava = null;
		if (partner == null)
			return "";

		try {
			adresaDostave = partner.getValue("ADRESA_DOSTAVE") == null ? null : DAOFactory.getDAOObjekt("katalog.adresa_partnera")
					.read(partner.getValue("ADRESA_DOSTAVE"));
			if (adresaDostave == null)
				adresaDostave = partner.getValue("ADRESA_UREDA") == null ? null : DAOFactory.getDAOObjekt("katalog.adresa_partnera").read(
						partner.getValue("ADRESA_UREDA"));
			mjesto = adresaDostave == null || adresaDostave.getValue("SIFRA_MJESTO") == null ? null : DAOFactory.getDAOObjekt(
					"katalog.mjesto").read(adresaDostave.getValue("SIFRA_MJESTO"));
			if (mjesto != null) {
				drzava = DAOFactory.getDAOObjekt("katalog.drzava").read(mjesto.getValue("SIFRA_DRZAVA"));
			}
		} catch (SQLException ex) {
			Logger.fatal("SQLEx kod tra\u017eenja mjesta partnera u " + nazivObjekta
					+ " panelu. Partner: " + partner, ex);
		}

		String zip = null;
		if (mjesto != null) {
			// ZIP may be stored as an Integer or as a String. A missing value or "0" prints as
			// nothing.
			zip = adresaDostave.getValue("ZIP") instanceof Integer ? adresaDostave.getValue("ZIP") + "" : (String) adresaDostave
					.getValue("ZIP");
		}
		if (zip == null || zip.equals("0"))
			zip = "";
		String strMjesto = mjesto != null ? zip + " " + mjesto.getValue("NAZIV") : "";

		String html = "<table class='ValueObject' width='300' align='right'>\n";
		html += "<tr>" + "<td height='10'></td>" + "<td></td>" + "</tr>";
		html += "<tr style='font-size:13pt'>" + "<td><b>" + partner.getValue("NAZIV") + "</b></td>" + "</tr>";
		html += "<tr>" + "<td height='10'></td>" + "</tr>";
		html += "<tr style='font-size:11pt'>" + "<td><i>" + (adresaDostave == null ? "" : adresaDostave.getValue("ulica1")) + "</i></td>" + "</tr>";
		if (adresaDostave != null && !(StringUtils.isEmptyOrWhitespaceOnly((String) (adresaDostave.getValue("ulica2"))))) {
			html += "<tr style='font-size:11pt'>" + "<td><i>" + adresaDostave.getValue("ulica2") + "</i></td>" + "</tr>";
		}
		html += "<tr style='font-family:Arial,SansSerif; font-size:13pt'>" + "<td><b>" + strMjesto + "</b></td>" + "</tr>";
		html += "<tr style='font-family:Arial,SansSerif; font-size:13pt'>" + "<td><b>" + (drzava != null ? drzava.getValue("ENGLESKI_NAZIV") : "")
				+ "</b></td>" + "</tr>";

		// The foreign registration number, when present and not blank, is appended after a line
		// break with an ID: prefix. If only it exists, it is printed alone.
		String mb = (String) partner.getValue("MATICNI_BROJ");
		String mbStranci = "";
		if (partner.imaKolonu("MATICNI_BROJ_STRANCI")) {
			mbStranci = (String) partner.getValue("MATICNI_BROJ_STRANCI");
		}
		if (mbStranci != null && !mbStranci.trim().equals("")) {
			mbStranci = "<br/>ID:" + mbStranci.trim();
		} else
			mbStranci = "";
		if (mb == null)
			mb = mbStranci;
		else if (mb != null) {
			mb += mbStranci;
		}
		if (mb != null && !mb.trim().equals("")) {
			html += "<tr style='font-size:10pt'>" + "<td>Comp. reg. nr.:" + mb + "</td>" + "</tr>";
		}

		html += "</table>" + "</td></tr>";
		// Every occurrence of the text null is removed, which blanks out any missing values that
		// were concatenated above.
		return html.replaceAll("null", "");
	}

	/**
	 * Reads the lowercase sifra key and returns "?!?" when it is missing.
	 */
	protected static String vratiSifruDokumenta(ValueObject nosiviObjekt) {
		Integer sf = null;
		sf = (Integer) nosiviObjekt.getValue("sifra");

		return sf != null ? sf.intValue() + "" : "?!?";
	}

	/**
	 * Accepts an Integer, a numeric String or a ValueObject (its code). Any other type, and null,
	 * gives null. A non-numeric String throws NumberFormatException.
	 */
	protected static Integer vratiSifru(Object obj) {
		if (obj == null)
			return null;
		if (obj instanceof Integer)
			return (Integer) obj;
		if (obj instanceof String)
			return Integer.valueOf((String) obj);
		if (obj instanceof ValueObject) {
			ValueObject vob = (ValueObject) obj;
			return vob.getSifra();
		}
		return null;
	}

	/**
	 * Double and Float are truncated. Conversion errors are logged and give null, as does an
	 * unhandled type.
	 */
	protected static Integer vratiInteger(Object number) {
		Integer kol = null;
		if (number != null) {
			try {
				if (number instanceof Integer) {
					kol = (Integer) number;
				} else if (number instanceof String) {
					kol = Integer.parseInt((String) number);
				} else if (number instanceof Double) {
					kol = ((Double) number).intValue();
				} else if (number instanceof Float) {
					kol = ((Float) number).intValue();
				} else if (number instanceof ValueObject) {
					kol = ((ValueObject) number).getSifra();
				}
			} catch (Exception nfe) {
				Logger.log("Problem prilikom konverzije objekta u integer: " + number);
			}
		}
		return kol;
	}

	/**
	 * Returns 0 for null, for an unparseable String and for a type that is not a Number.
	 */
	protected static double vratiDouble(Object number) {
		Double kol = 0d;
		if (number != null) {
			try {
				if (number instanceof String)
					kol = Double.parseDouble((String) number);
				else if (number instanceof Double)
					kol = (Double) number;
				else if (number instanceof Number)
					kol = ((Number) number).doubleValue();
			} catch (Exception nfe) {
				Logger.log("Problem prilikom konverzije broja u double: " + number);
			}
		}
		return kol;
	}

	/**
	 * Integer and Long hold hundredths and are divided by 100, so 1250 becomes 12.5. A String is
	 * parsed as already in whole units, and an unparseable one gives -1. Null gives 0, and any
	 * other type fails its cast to Long.
	 */
	public static double vratiCijenu(Object scje) {
		double cje = 0.0D;
		if (scje != null) {
			try {
				if (scje instanceof String)
					cje = Double.parseDouble((String) scje);
				else if (scje instanceof Integer)
					cje = Double.valueOf(((Integer) scje).intValue()) / 100D;
				else
					cje = ((Long) scje).longValue() / 100D;
			} catch (NumberFormatException nfe) {
				cje = -1D;
			}
		}
		return cje;
	}

	/**
	 * Long is taken as epoch milliseconds. Null and any other type throw a RuntimeException.
	 */
	public static Timestamp vratiTimestamp(Object dat) {
		Timestamp tst = null;
		if (dat instanceof Long)
			tst = new Timestamp(((Long) dat).longValue());
		else if (dat instanceof Calendar)
			tst = new Timestamp(((Calendar) dat).getTimeInMillis());
		else if (dat instanceof Timestamp) {
			tst = (Timestamp) dat;
		} else {
			throw new RuntimeException("Date column in unknown format: " + dat);
		}
		return tst;
	}

	/**
	 * Null gives null. An unparseable String is logged and gives null.
	 */
	protected static java.lang.Float vratiFloat(Object number) {
		Float fVal = null;
		try {
			if (number instanceof String)
				fVal = Float.parseFloat((String) number);
			else if (number instanceof Double)
				fVal = ((Double) number).floatValue();
			else if (number != null)
				fVal = ((Number) number).floatValue();
		} catch (NumberFormatException nfe) {
			Logger.log("Problem prilikom konverzije broja u float: " + number);
		}
		return fVal;
	}

	/**
	 * Static cache of units of measure keyed by code, used by vratiJedinicuMjere.
	 */
	private static Map<Integer, ValueObject> jmjCache = new HashMap<>();

	/**
	 * Merges rows of the same article and sums their KOLICINA into the first row found, which is
	 * changed in place. Example: two rows for article 7 with 2 and 3 become one row with 5. Rows
	 * with status '\0' are dropped. The result follows the HashMap's key order, not the input
	 * order.
	 */
	protected Vector<ValueObject> grupirajStavke(Vector<ValueObject> stavke) {
		if (stavke == null)
			return null;
		HashMap<Integer, ValueObject> h = new HashMap<>(stavke.size());
		Vector<ValueObject> v = new Vector<>(stavke.size());
		for (int i = 0; i < stavke.size(); i++) {
			ValueObject stavka = stavke.get(i);
			ValueObject artikl = (ValueObject) stavka.getValue("SIFRA_ARTIKL");
			if (stavka.getStatus() == '\0')
				continue;
			ValueObject postojeca = h.get(artikl.getSifra());
			if (postojeca != null) {
				Object okol = postojeca.getValue("KOLICINA");
				Float kol;
				if (okol instanceof String)
					kol = new Float((String) okol);
				else
					kol = (Float) okol;
				okol = stavka.getValue("KOLICINA");
				Float kolNova;
				if (okol instanceof String)
					kolNova = new Float((String) okol);
				else
					kolNova = (Float) okol;
				kol = new Float(kol.floatValue() + kolNova.floatValue());
				try {
					postojeca.setValue("KOLICINA", kol);
				} catch (Exception e) {
					Logger.log("Ex kod postavljanja vr. u noop", e);
				}
				h.put(artikl.getSifra(), postojeca);
			} else {
				h.put(artikl.getSifra(), stavka);
			}
		}

		Set<Integer> el = h.keySet();

		for (Integer sif : el) {
			v.add(h.get(sif));
		}
		return v;
	}

	/**
	 * Null gives 0, a String becomes a Float, and a ValueObject gives its code. An unhandled type
	 * is logged and gives null.
	 */
	public static Number dajBroj(Object ulaz) {
		if (ulaz == null)
			return Integer.valueOf(0);
		else if (ulaz instanceof Number)
			return (Number) ulaz;
		else if (ulaz instanceof String)
			return new Float((String) ulaz);
		else if (ulaz instanceof ValueObject) {
			return ((ValueObject) ulaz).getSifra();
		} else {
			Logger.log("nepredvidjen ulaz u dajBroj: " + ulaz);
			return null;
		}

	}

	/**
	 * Reads a unit of measure by code, checking the static cache first and storing each read. A
	 * SQL failure is logged and gives null.
	 */
	public static ValueObject vratiJedinicuMjere(Integer sifjmj) {
		if (sifjmj == null)
			return null;
		if (jmjDao == null)
			jmjDao = DAOFactory.getDAOObjekt("katalog.jedinica_mjere");
		ValueObject jmj = null;
		try {
			jmj = jmjCache.get(sifjmj);
			if (jmj == null) {
				jmj = jmjDao.read(sifjmj);
				jmjCache.put(sifjmj, jmj);
			}
		} catch (SQLException ex1) {
			Logger.log("SQLEx kod trazenja jedinice mjere (rn) " + (sifjmj != null ? sifjmj.intValue() : -1),
					ex1);
		}
		return jmj;
	}

	static ValueObject mjestoRada = null;

	/**
	 * Finds a place whose NAZIV matches the configured place of work and returns the first match.
	 * It returns null when none is found or the search fails.
	 */
	protected static ValueObject vratiMjestoRada() {
		if (mjestoRada != null)
			return mjestoRada;
		ValueObject mjRada = null;
		try {
			PostavkeBeanOpce p = new PostavkeBeanOpce();
			DAOObjekt mjDao = DAOFactory.getDAOObjekt("katalog.mjesto");
			SearchCriteriaObject sco = SearchCriteriaObject.getInstance("NAZIV", p.getMjestoRada(), Types.VARCHAR, 2);
			List<ValueObject> rez = mjDao.findAll(sco);

			mjRada = rez.size() > 0 ? rez.get(0) : null;

		} catch (SQLException ex1) {
			Logger.log("SQLEx kod trazenja mjesta rada ", ex1);
		}
		return mjRada;
	}

	/**
	 * Reads a key column as an Integer whether it holds an Integer, a numeric String or a
	 * ValueObject. For a ValueObject it uses its SIFRA value. Other types are logged and give
	 * null.
	 */
	protected Integer extractKey(ValueObject vo, String key) {
		Integer sifra = null;
		Object obj = vo.getValue(key);
		if (obj == null)
			return null;
		if (obj instanceof Integer)
			sifra = (Integer) obj;
		else if (obj instanceof String)
			sifra = Integer.parseInt((String) obj);
		else if (obj instanceof ValueObject)
			sifra = (Integer) (((ValueObject) obj).getValue("SIFRA"));
		else {
			Logger.log("Ne mozemo izvuci ID iz kolone: " + key + " object: " + obj);
		}
		return sifra;
	}

	/**
	 * Finds the price-list row for the item's article and unit, with the item's quantity as the
	 * value for both komada_minimum and komada_maksimum. If nothing is found, every extra
	 * criterion is dropped and the search is repeated on the article alone. That price is already
	 * per unit. It returns null when nothing is found, the quantity text is not a number, or the
	 * search throws.
	 */
	public ValueObject nadjiCijenu(ValueObject stavka) {
		ValueObject red = stavka;
		String nazivKolone = "SIFRA_ARTIKL";
		ValueObject vo = (ValueObject) (red != null ? red.getValue(nazivKolone) : null);
		Object okol = red.getValue("KOLICINA");
		Float kolicina = null;
		if (okol != null && okol instanceof String) {
			try {
				kolicina = new Float((String) okol);
			} catch (NumberFormatException nfe) {
				return null;
			}
		} else if (okol != null && okol instanceof Double) {
			kolicina = ((Double) okol).floatValue();
		} else if (okol != null && okol instanceof Number) {
			kolicina = (Float) okol;
		}
		if (vo == null)
			return null;

		SearchCriteriaObject sco = SearchCriteriaObject.getInstance("SIFRA_ARTIKL", vo.getSifra(), Types.INTEGER, 2);
		SearchCriteriaObject scojmj = SearchCriteriaObject.getInstance("SIFRA_JEDINICA_MJERE", red.getValue("SIFRA_JEDINICA_MJERE"),
				Types.INTEGER, 2);
		sco.addAdditionalCriteria("SIFRA_JEDINICA_MJERE", scojmj);
		SearchCriteriaObject scomin = SearchCriteriaObject.getInstance("komada_minimum", kolicina, Types.FLOAT, 7);
		sco.addAdditionalCriteria("komada_minimum", scomin);
		SearchCriteriaObject scomax = SearchCriteriaObject.getInstance("komada_maksimum", kolicina, Types.FLOAT, 8);
		sco.addAdditionalCriteria("komada_maksimum", scomax);
		boolean cijenaZaKomad = false;

		List<ValueObject> arl = null;
		try {
			busy();
			arl = cjenik.findAll(sco);
			if (arl == null || arl.size() == 0) {
				sco.removeAllAdditionalCriteria();
				arl = cjenik.findAll(sco);
				cijenaZaKomad = true;
			}

			if (arl == null || arl.size() <= 0)
				return null;
			ValueObject cijena = arl.get(0);
			Integer cjKom = (Integer) cijena.getValue("CIJENA");
			if (arl != null)
				arl.clear();
			arl = null;
			// cijena iz raspona kolicina preracunava se na cijenu po komadu
			if (!cijenaZaKomad) {
				double jedCje = cjKom.doubleValue() / (kolicina == null ? 1 : kolicina.doubleValue());
				jedCje += 0.005;
				cjKom = (int) jedCje;
				cijena.setValue("CIJENA", cjKom);
			}
			return cijena;
		} catch (SQLException ex) {
			Logger.log("SQL Izn. kod NosiviObjektPanel tra\u017eenja cijene za artikl " + (vo != null && vo.getSifra() != null ? vo.getSifra().intValue() : -1),
					ex);
			return null;
		} catch (Exception ex) {
			Logger.log("Izn. kod NosiviObjektPanel tra\u017eenja cijene za artikl " + (vo != null && vo.getSifra() != null ? vo.getSifra().intValue() : -1),
					ex);
			return null;
		} finally {
			idle();
		}
	}

	ValueObject kupac = null;

	/**
	 * Uses nosiviVo, which is the header as last read from the form.
	 */
	protected String pripremiZaglavljeDokumentaHtml() {
		return pripremiZaglavljeDokumentaHtml(nazivObjekta, nosiviVo);
	}

	/**
	 * Fills the header template loaded from com/fensavel/robno/obrasci/<nazivObjekta>.html. It
	 * returns null after an alert when the template cannot be loaded or there is no buyer or
	 * supplier. The inserted values are quoted, so $ and \ in them print as they are.
	 */
	protected static String pripremiZaglavljeDokumentaHtml(String nazivObjekta, ValueObject nosiviObjekt) {
		String adresaObrasca = "com/fensavel/robno/obrasci/" + nazivObjekta + ".html";
		HtmlPrintParser parser = new HtmlPrintParser();
		String ispis = parser.ucitajHtmlPredlozak(adresaObrasca);
		if (ispis == null) {
			alert("Ne možemo učitati predložak za ispis dokumenta: " + adresaObrasca);
			return null;
		}
		PostavkeBeanOpce p = new PostavkeBeanOpce();

		Integer sfk = null;
		// kupcu treba dobaviti adrese i broj mjesta
		Object o = nosiviObjekt.getValue("SIFRA_KUPAC");
		if (o == null)
			o = nosiviObjekt.getValue("SIFRA_DOBAVLJAC");
		// The buyer or supplier column may hold the partner object or its Integer code.
		if (o != null && o instanceof ValueObject)
			sfk = ((ValueObject) o).getSifra();
		else
			sfk = (Integer) o;

		Object dat = nosiviObjekt.getValue("DATUM");
		String sDat = null;
		// The date is formatted from a Timestamp, a Calendar or epoch milliseconds in a Long.
		if (dat instanceof java.sql.Timestamp)
			sDat = Util.convertTimestampToString((java.sql.Timestamp) dat);
		else if (dat instanceof Calendar)
			sDat = Util.convertCalendarToString((Calendar) dat);
		else if (dat instanceof Long)
			sDat = Util.convertTimestampToString(new java.sql.Timestamp((Long) dat));

		String vezaniDokument = (String) nosiviObjekt.getValue("OZNAKA_DOKUMENTA");

		String napomena = (String) nosiviObjekt.getValue("NAPOMENA");
		String izjava = (String) nosiviObjekt.getValue("IZJAVA");

		ValueObject kupac = null;

		if (sfk == null) {
			alert("Kupac/dobavljac nije definiran?!?");
			return null;
		}
		try {
			kupac = DAOFactory.getDAOObjekt("katalog.partner").read(sfk);
		} catch (SQLException ex) {
			Logger.fatal("SQLEx kod tra\u017eenja kupca u ispisu dokumenta " + nazivObjekta
					+ " panel", ex);
		}

		ispis = ispis.replaceFirst("<!--partner-->", Matcher.quoteReplacement(pripremiHtmlAdresaPartnera(kupac, nazivObjekta)));
		// Static methods are not overridden, so the invoice's mark is asked of RacunPanel by name.
		ispis = ispis.replaceFirst("<!--sifra-->", ("racun".equals(nazivObjekta) ? RacunPanel.vratiSifruDokumenta(nosiviObjekt) : vratiSifruDokumenta(nosiviObjekt)) + "");
		ispis = ispis.replaceFirst("<!--mjesto-->", Matcher.quoteReplacement(p.getMjestoRada() + ""));
		ispis = ispis.replaceFirst("<!--datum-->", sDat);
		if (vezaniDokument != null)
			ispis = ispis.replaceFirst("<!--vezani_dokument-->", Matcher.quoteReplacement("Connected document: " + vezaniDokument));
		if (napomena != null)
			ispis = ispis.replaceFirst("<!--napomena-->", Matcher.quoteReplacement(napomena + "<!--napomena-->"));
		if (izjava != null)
			ispis = ispis.replaceFirst("<!--izjava-->", Matcher.quoteReplacement(izjava));
		return ispis;
	}

	/**
	 * Prepares the printout and hands it to ispisDokumenta, which prints nothing and keeps the
	 * form when the preparation returned null.
	 */
	public void ispisDokumenta() {
		String ispis = pripremaDokumentaZaIspis();
		ispisDokumenta(ispis);
	}

	/**
	 * After printing, the form is cleared and a new empty header object is shown, ready for the
	 * next document. Nothing is printed or cleared when the printout could not be prepared.
	 */
	protected void ispisDokumenta(String ispis) {
		if (ispis == null)
			return;
		HtmlPrintParser.ispisHTMLDokumentaNaStampac(ispis);

		isprazniFormu();
		nosiviObjektGuiPanel.setVoObjekt(daoNosivi.createEmptyVo(true));
	}
	

	/**
	 * The header is saved first, though its result is not checked. The last edited table row is
	 * committed next, so that the item check and the HTML see it. Then the header template is
	 * filled, and the item rows are inserted as HTML from the model.
	 */
	protected String pripremaDokumentaZaIspis() {
		try {
			busy();
			updateirajNosiviObjekt();
			daoModel.updateajPosljednjiEditiraniRedak();
			if (!imaLiBaremJednuStavku())
				return null;
			String ispis = pripremiZaglavljeDokumentaHtml();
			if (ispis == null)
				return null;
			ispis = ispis.replaceFirst("<!--stavke-->", Matcher.quoteReplacement(this.daoModel.toHtml()));
			ValueObject nosiviObjekt = nosiviObjektGuiPanel.getVoObjekt();
			Integer created_by = (Integer) nosiviObjekt.getValue("CREATED_BY");
			Object dat = nosiviObjekt.getValue("created");
			// created may be epoch milliseconds in a Long or already a Timestamp. Either way it
			// ends up as a Calendar for formatting.
			java.sql.Timestamp tst = (Timestamp) (dat instanceof Long ? java.sql.Timestamp.from(Instant.ofEpochMilli((Long) dat)) : dat);
			Calendar c = Calendar.getInstance();
			c.setTimeInMillis(tst.getTime());
			String sDat = Util.convertCalendarToString(c, true);
			ValueObject djelatnik = null;
			ValueObject djelatnikIspisao = null;
			String sustav = "";
			String dokIspisan = Util.convertCalendarToString(Calendar.getInstance(), true);
			int sfd = DAOFactory.getSifDjelatnika();

			try {
				djelatnik = created_by.intValue() < 1 ? null : DAOFactory.getDAOObjekt("katalog.djelatnik").read(created_by);
				djelatnikIspisao = DAOFactory.getDAOObjekt("katalog.djelatnik").read(sfd);
				if (djelatnik != null) {
					sustav += "Kreirao dokument: " + (djelatnik == null ? "?!?" : (djelatnik.toString())) + " u " + sDat;
				}
				sustav += " - dokument ispisan: " + dokIspisan;
				if (djelatnikIspisao != null)
					sustav += "ispisao dokument: " + djelatnikIspisao.toString();
				sustav = "";
			} catch (SQLException ex) {
				Logger.log("SQL izn kod NosiviObjektPanel trazenje djelatnika pri ispisu dokumenta. cr_by:"
						+ (created_by != null ? created_by.intValue() : -1), ex);

			}
			ispis = ispis.replaceFirst("<!--sustav-->", sustav);
			return ispis;
		} finally {
			idle();
		}
	}

	/**
	 * Null or non-positive IDs are ignored. Otherwise the ID goes into the field and is loaded the
	 * usual way.
	 */
	protected void izmjenaSifreNosivogObjekta(Integer id) {
		if (id == null || id.intValue() <= 0) {
			return;
		}
		jtSifra.setText(id + "");
		izmjenaSifreNosivogObjekta();
	}

	/**
	 * Runs on the event thread. Empty text is ignored. Text that is not a positive integer raises
	 * an alert. An ID equal to the form's current header is skipped, so the form's object is not
	 * replaced by a fresh read. Otherwise the header is read, the items linked through
	 * fkKolonaPoveznica replace the table's rows, and totals are queued.
	 */
	protected void izmjenaSifreNosivogObjekta() {
		EventQueue.invokeLater(() -> {
			try {
				busy();
				int sifra = -1;
				String txt = jtSifra.getText().trim();
				if (txt.equals(""))
					return;
				try {
					sifra = Integer.parseInt(txt);
				} catch (NumberFormatException nfe) {
					sifra = -1;
				}

				if (sifra < 1) {
					alert("Kao šifru možete unijeti jedino cjelobrojni pozitivni broj!");
					return;
				}
				nosiviVo = nosiviObjektGuiPanel.getVoObjekt();
				if (nosiviVo != null && nosiviVo.getSifra() != null && nosiviVo.getSifra().intValue() == sifra)
					return;
				try {

					nosiviObjektGuiPanel.setVoObjekt(daoNosivi.read(Integer.valueOf(sifra)));

					nosiviVo = nosiviObjektGuiPanel.getVoObjekt();

					SearchCriteriaObject sco = SearchCriteriaObject.getInstance(this.fkKolonaPoveznica, sifra, Types.INTEGER, 2);
					List<ValueObject> arl = daoStavke.findAll(sco);

					Vector<ValueObject> temp = new Vector<>(arl.size());
					if (arl != null) {
						for (ValueObject vo1 : arl) {
							temp.add(vo1);
						}
						arl.clear();
						arl = null;
					}

					this.daoModel.setDataVector(temp);
					EventQueue.invokeLater(() -> srediTotale());
				} catch (SQLException ex) {
					Logger.log("SQL izn. kod izmjene šifre na formi " + nazivObjekta, ex);
					alert("Nastao je problem pri u\u010ditavanju podataka za " + nazivObjekta + " - provjerite poruke sustava!");
				}

			} finally {
				idle();
			}

		});
	}

	/**
	 * Shows a modal warning over the main frame.
	 */
	public static void alert(String poruka) {
		JOptionPane.showMessageDialog(GlavniFrame.getInstance(), poruka, "Upozorenje!", JOptionPane.WARNING_MESSAGE);
	}

	/**
	 * Requires a buyer, a warehouse and an article only when the header has those columns. It
	 * stops at the first missing one with an alert.
	 */
	protected boolean provjeriIspravnostNosivogObjekta() {

		nosiviVo = nosiviObjektGuiPanel.getVoObjekt();
		if (nosiviVo == null) {
			alert("Greška sustava!");
			return false;
		}
		if (nosiviVo.imaKolonu("SIFRA_KUPAC") && nosiviVo.getValue("SIFRA_KUPAC") == null) {
			alert("Niste označili kupca!");
			return false;
		}

		if (nosiviVo.imaKolonu("SIFRA_SKLADISTE") && nosiviVo.getValue("SIFRA_SKLADISTE") == null) {
			alert("Niste označili skladište!");
			return false;
		}

		if (nosiviVo.imaKolonu("SIFRA_ARTIKL") && nosiviVo.getValue("SIFRA_ARTIKL") == null) {
			alert("Niste označili artikl!");
			return false;
		}
		return true;
	}

	protected boolean imaLiBaremJednuStavku() {

		Vector stavke = this.daoModel.getDataVector();
		if (stavke != null && stavke.size() == 1 || stavke == null || stavke.size() == 0) {
			ValueObject st = null;
			if (stavke != null && stavke.size() > 0)
				st = (ValueObject) stavke.get(0);
			if (st == null || st.getStatus() == '\0' || st.getStatus() != 'I' && st.getStatus() != 'U') {
				alert(nazivObjekta + " dokument ne može biti unešen bez ijedne stavke!");
				return false;
			}
		}
		return true;
	}

	/**
	 * Sets CREATED_BY only when it is empty, and writes the branch on every save. Returns false
	 * when there is no header, validation fails or saving throws.
	 */
	protected boolean updateirajNosiviObjekt() {
		boolean updateOrInsertObject;
		try {
			// Sets the cursor only on this panel, not on the main frame as busy does.
			setCursor(zauzet);
			nosiviVo = nosiviObjektGuiPanel.getVoObjekt();
			if (nosiviVo == null)
				return false;
			if (!provjeriIspravnostNosivogObjekta())
				return false;
			try {
				if (nosiviVo.getValue("CREATED_BY") == null) {
					nosiviVo.setValue("CREATED_BY", DAOFactory.getSifDjelatnika());
				}
				nosiviVo.setValue("_SIFRA_POSLOVNICA", PostavkeBeanOpce.getSifPoslovnice());
				updateOrInsertObject = daoNosivi.updateOrInsertObject(nosiviVo);
			} catch (SQLException sqle) {
				Logger.log("SQL izn. kod updateiranja nosivog objekta (" + nazivObjekta + ")", sqle, Logger.FATAL, false);
				alert(nazivObjekta + " nije ispravno popunjen!");
				return false;
			} catch (Exception e) {
				Logger.log("Izn. kod updateiranja nosivog objekta (" + nazivObjekta + ")", e);
				alert("Općenita pogreška kod pokušaja pohranjivanja (" + nazivObjekta + ")!");
				return false;
			}
		} finally {
			setCursor(obicni);
		}
		return updateOrInsertObject;
	}

	/**
	 * Called by the table model before it inserts an item. The header is saved first, so that it
	 * has a code. The header object is then put into the item's link column, the ID field shows
	 * the header code, and CREATED_BY and CREATED are set on the item. It returns false when the
	 * header is not saved or has no code.
	 */
	public boolean pokusajInsertiranjaVo(ValueObject vo) {
		try {
			busy();
			boolean rez = updateirajNosiviObjekt();
			if (!rez)
				return rez;
			if (nosiviVo.getSifra() != null) {
				Integer sfn = nosiviVo.getSifra();
				try {
					vo.setValue(fkKolonaPoveznica, nosiviVo);
				} catch (Exception ex) {
					Logger.log("NosObjPan - izn. kod postavljanja vrijednosti u vo u nalogPanelu", ex);
					rez = false;
				}
				this.jtSifra.setText(sfn.intValue() + "");
				vo.setValue("CREATED_BY", DAOFactory.getSifDjelatnika());
				vo.setValue("CREATED", Calendar.getInstance());
				return rez;
			}

			Logger.log("NosObjPan - (" + nazivObjekta + ") je null?!?");
			alert("Greška sustava!");
		} finally {
			idle();
		}
		return false;
	}

	/**
	 * Collects the reasons it can find for a failed insert. The warning is shown only when at
	 * least one reason was found. KOLICINA is read as a String.
	 */
	public void pokusajInsertiranjaVoNeuspjesan(ValueObject vo, SQLException sqle) {
		String ob = "";
		if (vo == null)
			ob += " Redak u tablici nije ispravan \n";
		String kol = (String) (vo != null ? vo.getValue("KOLICINA") : null);
		if (kol != null) {
			try {
				Double.parseDouble(kol);
			} catch (NumberFormatException nfe) {
				ob += " Koli\u010dina nije u ispravnom formatu!\n";
			}
		}
		if (vo != null && vo.imaKolonu("SIFRA_ARTIKL") && vo.getValue("SIFRA_ARTIKL") == null)
			ob += " Artikal nije une\u0161en!\n";
		if (vo != null && vo.imaKolonu("KOLICINA") && (kol == null || kol.trim().equals("")))
			ob += " Koli\u010dina nije une\u0161ena!\n";
		if (ob.length() > 0)
			alert(nazivObjekta + " dokument se nije uspješno pohranio!\n" + ob);

	}

	/**
	 * Called by the table model before it updates an item. It saves the header but continues
	 * whatever the save returned. Only a missing header or a failure to set the link column gives
	 * false.
	 */
	public boolean pokusajUpdateanjaVo(ValueObject vo) {
		try {
			busy();
			updateirajNosiviObjekt();
			if (nosiviVo == null)
				return false;

			try {
				vo.setValue(fkKolonaPoveznica, nosiviVo);
			} catch (Exception ex) {
				Logger.log("Izn. kod postavljanja vrijednosti u vo u NosiviObjektPanelu", ex);
				return false;
			}
		} finally {
			idle();
		}
		return true;
	}

	/**
	 * Unlike the insert case, this always shows the warning, even when none of the checks found a
	 * reason.
	 */
	public void pokusajUpdateanjaVoNeuspjesan(ValueObject vo, SQLException sqle) {
		String ob = "";
		if (vo == null)
			ob += " Redak u tablici nije ispravan \n";
		String kol = (String) (vo != null ? vo.getValue("KOLICINA") : null);
		if (kol != null) {
			try {
				Double.parseDouble(kol);
			} catch (NumberFormatException nfe) {
				ob += " Koli\u010dina nije u ispravnom formatu!\n";
			}
		}
		if (vo != null && vo.getValue("SIFRA_ARTIKL") == null)
			ob += " Artikal nije une\u0161en!\n";
		if (kol == null || kol.trim().equals(""))
			ob += " Koli\u010dina nije une\u0161ena!\n";

		alert(nazivObjekta + " - stavka se nije uspješno izmjenila!\n" + ob);

	}

	/**
	 * Totals are recomputed later on the event thread, after the model has finished handling the
	 * update.
	 */
	public void voUpdated(ValueObject vo) {
		EventQueue.invokeLater(() -> srediTotale());
	}

	public void voPostavljen(int redak, int kolona) {
	}

	/**
	 * Handler for jbPrebaci. It does nothing in this class.
	 */
	protected void prebaciDokument() {
	}

	public void jbPrebaci_actionPerformed(ActionEvent e) {
		prebaciDokument();
	}

	// dvostruki klik desnom tipkom brise redak
	protected void podaciMisKliknut(MouseEvent e) {
		// Only a double click with the third mouse button deletes a row, namely the row under the
		// pointer.
		if (podaci != null && e.getClickCount() == 2 && (e.getButton() & MouseEvent.BUTTON3) == MouseEvent.BUTTON3) {
			int redak = podaci.rowAtPoint(e.getPoint());
			daoModel.pobrisiRedak(redak);
		}
	}

	/**
	 * Price-list DAO created by the field initialiser for each panel, before the constructor body
	 * runs. provjeriPostojiLiCijena creates it again if it is null.
	 */
	protected DAOObjekt cjenik = DAOFactory.getDAOObjekt("katalog.cjenik");

	JButton jbPrebaci2 = new JButton();
	JLabel jlTotali = new JLabel();

	/**
	 * Same as the three-argument form with no default price.
	 */
	protected final ValueObject provjeriPostojiLiCijena(ValueObject vo, boolean podigniUpitZaNovuCijenu) {
		return provjeriPostojiLiCijena(vo, null, podigniUpitZaNovuCijenu);

	}

	/**
	 * Asks for a new, unsaved price row when none exists.
	 */
	protected final ValueObject provjeriPostojiLiCijena(ValueObject vo) {
		return provjeriPostojiLiCijena(vo, true);
	}

	/**
	 * Returns the first price-list row for the article and unit. When none exists and
	 * podigniUpitZaNovuCijenu is set, it returns an unsaved new row holding the article, the unit
	 * and either defaultCijena or the item's current CIJENA (0 when absent, not a number or of an
	 * unhandled type). Otherwise it returns null.
	 */
	protected final ValueObject provjeriPostojiLiCijena(ValueObject vo, Long defaultCijena, boolean podigniUpitZaNovuCijenu) {
		try {
			busy();
			if (cjenik == null)
				cjenik = DAOFactory.getDAOObjekt("katalog.cjenik");

			if (vo == null)
				return null;
			ValueObject voArt = (ValueObject) vo.getValue("SIFRA_ARTIKL");
			Integer sifJmj = vratiSifru(vo.getValue("SIFRA_JEDINICA_MJERE"));
			if (voArt == null || sifJmj == null) {
				return null;
			}
			if (voArt == null)
				return null;
			Object cijenaArtikla = vo.getValue("CIJENA");
			Long cje = null;
			if (cijenaArtikla != null && cijenaArtikla instanceof Long)
				cje = (Long) cijenaArtikla;
			else if (cijenaArtikla != null && cijenaArtikla instanceof String) {
				try {
					cje = Long.valueOf((String) cijenaArtikla);
				} catch (NumberFormatException nfe) {
					cje = Long.valueOf(0L);
				}
			} else if (cijenaArtikla != null && cijenaArtikla instanceof Integer) {
				cje = Long.valueOf(((Integer) cijenaArtikla).longValue());
			} else
				cje = Long.valueOf(0L);

			SearchCriteriaObject sco = SearchCriteriaObject.getInstance("SIFRA_ARTIKL", voArt.getSifra(), Types.INTEGER, 5);
			SearchCriteriaObject scojmj = SearchCriteriaObject.getInstance("SIFRA_JEDINICA_MJERE", sifJmj, Types.INTEGER, 2);
			sco.addAdditionalCriteria("SIFRA_JEDINICA_MJERE", scojmj);

			List<ValueObject> arl = null;

			ValueObject cijena = null;
			try {

				arl = cjenik.findAll(sco);
				if (arl != null && arl.size() == 0 && podigniUpitZaNovuCijenu) {
					cijena = new ValueObject(cjenik.getKolone(), cjenik.getTipoviKolona());
					cjenik.postaviDefaultneVrijednostiUVo(cijena);
					cijena.setValue("SIFRA_ARTIKL", voArt);
					cijena.setValue("SIFRA_JEDINICA_MJERE", sifJmj);
					{
						if (defaultCijena == null)
							cijena.setValue("CIJENA", cje);
						else
							cijena.setValue("CIJENA", defaultCijena);
					}
				} else if (arl != null && arl.size() > 0) {
					cijena = arl.get(0);
				}
				return cijena;

			} catch (Exception ex) {
				Logger.log("izn. kod trazenja cijene za artikl " + (voArt != null && voArt.getSifra() != null ? voArt.getSifra().intValue() : -1)
						+ " u NosiviObjektPanelu", ex);
				return null;
			}
		} finally {
			idle();
		}
	}

	/**
	 * Sets CIJENA and RABAT on a table row from the price list, then repaints that row. It
	 * searches by article, unit and quantity range first. If nothing matches, it searches by
	 * article and unit only, and that price is taken as per unit. A range price is divided by the
	 * quantity, as in nadjiCijenu. Rows without an article, a unit or a parseable quantity are
	 * left alone.
	 */
	public void postaviCijenu(int redak) {
		ValueObject red = this.daoModel.getRowAt(redak);
		String nazivKolone = "SIFRA_ARTIKL";
		ValueObject artiklVo = (ValueObject) (red != null ? red.getValue(nazivKolone) : null);
		Object okol = red.getValue("KOLICINA");
		Double kolicina = null;
		if (okol != null && okol instanceof String) {
			try {
				kolicina = Double.parseDouble((String) okol);
			} catch (NumberFormatException nfe) {
				return;
			}
		} else if (okol != null && okol instanceof Number) {
			kolicina = ((Number) okol).doubleValue();
		}
		if (artiklVo == null || artiklVo.getSifra() == null)
			return;

		Integer sifJmj = vratiSifru(red.getValue("SIFRA_JEDINICA_MJERE"));
		if (sifJmj == null) {
			return;
		}

		SearchCriteriaObject sco = SearchCriteriaObject.getInstance("SIFRA_ARTIKL", artiklVo.getSifra(), Types.INTEGER, 2);
		SearchCriteriaObject scojmj = SearchCriteriaObject.getInstance("SIFRA_JEDINICA_MJERE", sifJmj, Types.INTEGER, 2);
		sco.addAdditionalCriteria("SIFRA_JEDINICA_MJERE", scojmj);

		SearchCriteriaObject scomin = SearchCriteriaObject.getInstance("komada_minimum", kolicina, Types.FLOAT, 7);
		sco.addAdditionalCriteria("komada_minimum", scomin);
		SearchCriteriaObject scomax = SearchCriteriaObject.getInstance("komada_maksimum", kolicina, Types.FLOAT, 8);
		sco.addAdditionalCriteria("komada_maksimum", scomax);
		boolean cijenaZaKomad = false;

		List<ValueObject> arl = null;
		try {
			arl = cjenik.findAll(sco);
			if (arl == null || arl.size() == 0) {

				sco.removeAllAdditionalCriteria();
				sco.addAdditionalCriteria("SIFRA_JEDINICA_MJERE", scojmj);
				arl = cjenik.findAll(sco);
				cijenaZaKomad = true;
			}

			if (arl != null && arl.size() > 0) {
				ValueObject cijena = arl.get(0);
				Long cjKom = null;
				Object cj = cijena.getValue("CIJENA");
				// The price may come back as an Integer, a Long or a Double. A Double is rounded.
				if (cj instanceof Integer) {
					cjKom = Long.valueOf(((Integer) cj).intValue());
				} else if (cj instanceof Long)
					cjKom = (Long) cj;
				else if (cj instanceof Double)
					cjKom = Long.valueOf(Math.round((Double) cj));
				if (!cijenaZaKomad && cjKom != null && kolicina != null) {
					double jedCje = cjKom.doubleValue() / kolicina;
					jedCje += 0.005;
					cjKom = new Long((int) jedCje);
				}
				red.setValue("CIJENA", cjKom);
				red.setValue("RABAT", cijena.getValue("RABAT"));
				this.daoModel.fireTableRowsUpdated(redak, redak);
			}
			if (arl != null)
				arl.clear();
			arl = null;
		} catch (SQLException ex) {
			Logger.log("SQL Izn. kod NosiviObjektPanel tra\u017eenja cijene za artikl " + (artiklVo != null && artiklVo.getSifra() != null ? artiklVo.getSifra().intValue() : -1),
					ex);

		} catch (Exception ex) {
			Logger.log("Izn. kod NosiviObjektPanel tra\u017eenja cijene za artikl " + (artiklVo != null && artiklVo.getSifra() != null ? artiklVo.getSifra().intValue() : -1),
					ex);
		}
	}

	@Override
	public void celijaIzmjenjena(Object staraVrijednost, Object novaVrijednost, int redak, int kolona) {
	}

	/**
	 * Cursors shared by all panels and used by busy and idle.
	 */
	static Cursor zauzet = Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR);
	static Cursor obicni = Cursor.getDefaultCursor();

	/**
	 * Passes every click on the table to podaciMisKliknut, which reacts only to a double click
	 * with the third button.
	 */
	@Override
	public void mouseClicked(MouseEvent e) {
		podaciMisKliknut(e);

	}

	@Override
	public void mousePressed(MouseEvent e) {
	}

	@Override
	public void mouseReleased(MouseEvent e) {
	}

	@Override
	public void mouseEntered(MouseEvent e) {
	}

	@Override
	public void mouseExited(MouseEvent e) {
	}

}
