/*
 * A non-focusable popup under an anchor text field offers DAO records as the user types. Document
 * changes are merged through invokeLater into one pretrazi() per burst, which queries by the
 * descriptor criterion and lists the results below the field. odaberi() stores the record and
 * writes its text with the programski flag raised, so the window's own listeners ignore that
 * write. potvrdiTekst() resolves free text on Enter or on a lasting focus loss. Listeners sit on
 * the anchor only between setSidro and removeSidro.
 */
package com.selvovia.util;

import com.selvovia.dao.DAOFactory;
import com.selvovia.dao.DAOObjekt;
import com.selvovia.dao.Logger;
import com.selvovia.dao.SearchCriteriaObject;
import com.selvovia.dao.ValueObject;

import java.awt.Point;
import java.awt.Window;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.sql.SQLException;
import java.sql.Types;
import java.util.ArrayList;
import java.util.List;

import javax.swing.DefaultListModel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.JWindow;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

/**
 * Prozor za pretrazivanje (lookup) ispod tekstualnog polja - sidra. Dok korisnik tipka
 * pretrazuje DAO po prvom deskriptoru i nudi pronadene zapise; odabrani zapis postaje
 * oznaceniIzvornik, a njegov toString() tekst polja. Strelice biraju, Enter potvrduje,
 * Escape zatvara. S automatskim insertiranjem tekst koji ne odgovara nijednom zapisu
 * postaje, uz potvrdu korisnika, novi zapis tog kataloga.
 */
public class PretrazivanjeProzor extends JWindow {
	private static final long serialVersionUID = 1L;

	/**
	 * May be null; lookups and searches then find nothing.
	 */
	DAOObjekt dao = null;
	JTextField sidro = null;
	Window vlasnik = null;
	DefaultListModel<ValueObject> rezultati = new DefaultListModel<ValueObject>();
	JList<ValueObject> lista = new JList<ValueObject>(rezultati);
	/**
	 * While set and matching the anchor text, no search runs.
	 */
	Object oznaceniIzvornik = null;
	/**
	 * Template only: its column, SQL type and mode are reused with the typed text as the value.
	 */
	SearchCriteriaObject soKriterij = null;
	int maksimumZaPretrazivanje = 20;
	int minimumZnakovaZaPretrazivanje = 1;
	boolean selekcijaTekstaPriFokusu = true;
	boolean automatskoInsertiranje = false;
	/** tekst sidra postavlja sam prozor, pa to nije tipkanje */
	boolean programski = false;
	/**
	 * setText fires a remove and then an insert; this flag makes them start a single deferred
	 * check.
	 */
	boolean pretragaNaCekanju = false;
	/** tekst za koji je korisnik odbio novi zapis, da se ne pita ponovno */
	String odbijeniTekst = null;

	DocumentListener slusacTeksta = new DocumentListener() {
		public void insertUpdate(DocumentEvent e) {
			tekstIzmjenjen();
		}
		public void removeUpdate(DocumentEvent e) {
			tekstIzmjenjen();
		}
		public void changedUpdate(DocumentEvent e) {
		}
	};

	KeyAdapter slusacTipki = new KeyAdapter() {
		public void keyPressed(KeyEvent e) {
			tipkaPritisnuta(e);
		}
	};

	FocusAdapter slusacFokusa = new FocusAdapter() {
		public void focusGained(FocusEvent e) {
			if (selekcijaTekstaPriFokusu && sidro != null) {
				sidro.selectAll();
			}
		}
		public void focusLost(FocusEvent e) {
			// Hides on any focus loss. Only a lasting loss resolves the typed text.
			setVisible(false);
			if (!e.isTemporary()) {
				potvrdiTekst();
			}
		}
	};

	public PretrazivanjeProzor(Window vlasnik, DAOObjekt dao, int x, int y, int sirina, int visina, JTextField sidro) {
		super(vlasnik);
		this.vlasnik = vlasnik;
		this.dao = dao;
		setBounds(x, y, sirina, visina);
		// The window and the list cannot take focus, so typing stays in the anchor. Arrow keys
		// reach the list through the anchor's key listener.
		setFocusableWindowState(false);
		lista.setFocusable(false);
		lista.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		lista.addMouseListener(new MouseAdapter() {
			public void mouseClicked(MouseEvent e) {
				int i = lista.locationToIndex(e.getPoint());
				// A negative index is ignored.
				if (i >= 0) {
					odaberi(rezultati.get(i));
				}
			}
		});
		getContentPane().add(new JScrollPane(lista));
		if (sidro != null) {
			setSidro(sidro);
		}
	}

	public void setSidro(JTextField sidro) {
		// The same anchor again is a no-op, which avoids registering the listeners twice.
		if (this.sidro == sidro) {
			return;
		}
		// The previous anchor is detached and the popup hidden first.
		removeSidro();
		this.sidro = sidro;
		if (sidro != null) {
			sidro.getDocument().addDocumentListener(slusacTeksta);
			sidro.addKeyListener(slusacTipki);
			sidro.addFocusListener(slusacFokusa);
		}
	}

	public void removeSidro() {
		setVisible(false);
		if (sidro != null) {
			sidro.getDocument().removeDocumentListener(slusacTeksta);
			sidro.removeKeyListener(slusacTipki);
			sidro.removeFocusListener(slusacFokusa);
		}
		sidro = null;
	}

	public void setOznaceniIzvornik(Object izvornik) {
		this.oznaceniIzvornik = izvornik;
		// The text is written only when it differs, and through postaviTekst, so no search starts.
		// Null clears the selection and leaves the text as it is.
		if (izvornik != null && sidro != null && !izvornik.toString().equals(sidro.getText())) {
			postaviTekst(izvornik.toString());
		}
	}

	public Object getOznaceniIzvornik() {
		return oznaceniIzvornik;
	}

	public ValueObject nadjiObjektPoSifri(Integer sifra) {
		return nadjiObjektPoIDu(sifra);
	}

	public ValueObject nadjiObjektPoIDu(Object id) {
		if (dao == null || id == null) {
			return null;
		}
		try {
			return dao.read(id);
		} catch (Exception e) {
			// Read errors are logged and give null.
			Logger.log("Izn. kod trazenja " + id + " u " + dao.getNaziv(), e);
			return null;
		}
	}

	/**
	 * Predodabire zapis (npr. defaultnu vrijednost novog retka) samo dok korisnik nista nije
	 * odabrao ni upisao.
	 */
	public void oznaciElementPoSifri(Object sifra) {
		// Preselects only while nothing is selected and the anchor is blank; sifra may be a
		// ValueObject or a key.
		if (sifra == null || oznaceniIzvornik != null || (sidro != null && sidro.getText().trim().length() > 0)) {
			return;
		}
		setOznaceniIzvornik(sifra instanceof ValueObject ? sifra : nadjiObjektPoIDu(sifra));
	}

	public void setSoKriterij(SearchCriteriaObject soKriterij) {
		this.soKriterij = soKriterij;
	}

	public void setMaksimumZaPretrazivanje(int maksimum) {
		this.maksimumZaPretrazivanje = maksimum;
	}

	public void setMinimumZnakovaZaPretrazivanje(int minimum) {
		this.minimumZnakovaZaPretrazivanje = minimum;
	}

	public void setSelekcijaTekstaPriFokusu(boolean selekcija) {
		this.selekcijaTekstaPriFokusu = selekcija;
	}

	public void setAutomatskoInsertiranje(boolean automatskoInsertiranje) {
		this.automatskoInsertiranje = automatskoInsertiranje;
	}

	public DAOObjekt getDAO() {
		return dao;
	}

	private void postaviTekst(String tekst) {
		programski = true;
		try {
			sidro.setText(tekst);
		} finally {
			// Reset in finally, so a failing setText cannot leave the listeners muted.
			programski = false;
		}
	}

	/**
	 * Tekst sidra se promijenio; provjera se radi kad se obrade svi dogadaji (setText prvo
	 * brise pa upisuje tekst).
	 */
	private void tekstIzmjenjen() {
		if (programski || sidro == null || pretragaNaCekanju) {
			return;
		}
		pretragaNaCekanju = true;
		SwingUtilities.invokeLater(() -> {
			pretragaNaCekanju = false;
			// If the text still equals the selected record's text, the selection is kept;
			// otherwise it is cleared and a search runs.
			if (!odgovaraOznacenom()) {
				oznaceniIzvornik = null;
				pretrazi();
			}
		});
	}

	/** Tekst sidra je tekst oznacenog zapisa */
	private boolean odgovaraOznacenom() {
		return sidro != null && oznaceniIzvornik != null && oznaceniIzvornik.toString().trim().equals(sidro.getText().trim());
	}

	private List<ValueObject> nadji(String tekst) {
		List<ValueObject> nadeni = new ArrayList<ValueObject>();
		String kolona = deskriptor();
		if (dao == null || kolona == null) {
			return nadeni;
		}
		SearchCriteriaObject so = soKriterij != null
				? SearchCriteriaObject.getInstance(soKriterij.getKolona(), tekst, soKriterij.getSqlTip(), soKriterij.getMode())
				: SearchCriteriaObject.getInstance(kolona, tekst, Types.VARCHAR, 1);
		try {
			List<ValueObject> l = dao.findAll(so);
			// Truncated to maksimumZaPretrazivanje; a null list gives an empty result. SQL errors
			// are logged and also give an empty result.
			for (int i = 0; l != null && i < l.size() && i < maksimumZaPretrazivanje; i++) {
				nadeni.add(l.get(i));
			}
		} catch (SQLException e) {
			Logger.log("SQL izn. kod pretrazivanja " + dao.getNaziv(), e);
		}
		return nadeni;
	}

	private String deskriptor() {
		if (soKriterij != null) {
			return soKriterij.getKolona();
		}
		if (dao != null && dao.getDescriptori() != null && dao.getDescriptori().size() > 0) {
			return dao.getDescriptori().iterator().next();
		}
		// Fallback column when there is neither a criterion nor a descriptor.
		return "NAZIV";
	}

	/**
	 * Pretrazuje DAO po tekstu sidra i prikazuje rezultate ispod sidra.
	 */
	void pretrazi() {
		// No search while a record is selected or the anchor is not on screen, since
		// getLocationOnScreen needs a showing component.
		if (sidro == null || !sidro.isShowing() || oznaceniIzvornik != null) {
			setVisible(false);
			return;
		}
		String tekst = sidro.getText().trim();
		// The minimum is at least 1, so blank text never searches even if 0 was set.
		if (tekst.length() < Math.max(minimumZnakovaZaPretrazivanje, 1)) {
			setVisible(false);
			return;
		}
		List<ValueObject> nadeni = nadji(tekst);
		rezultati.clear();
		for (ValueObject vo : nadeni) {
			rezultati.addElement(vo);
		}
		if (rezultati.isEmpty()) {
			setVisible(false);
			return;
		}
		Point p = sidro.getLocationOnScreen();
		// Placed directly under the anchor, at least as wide as it, keeping its own height.
		setBounds(p.x, p.y + sidro.getHeight(), Math.max(getWidth(), sidro.getWidth()), getHeight());
		setVisible(true);
	}

	private void tipkaPritisnuta(KeyEvent e) {
		int kod = e.getKeyCode();
		if (isVisible()) {
			int i = lista.getSelectedIndex();
			if (kod == KeyEvent.VK_DOWN) {
				// With nothing selected (-1), DOWN goes to 0. It stops at the last row.
				i = Math.min(i + 1, rezultati.size() - 1);
			} else if (kod == KeyEvent.VK_UP) {
				// UP from -1 or 0 stays at 0.
				i = Math.max(i - 1, 0);
			} else if (kod == KeyEvent.VK_ESCAPE) {
				setVisible(false);
				e.consume();
				return;
			} else if (kod == KeyEvent.VK_ENTER && i >= 0) {
				// Consumed so the field's own Enter action does not also run; the panel's document
				// listener picks up the selection.
				odaberi(rezultati.get(i));
				e.consume();
				return;
			} else {
				if (kod == KeyEvent.VK_ENTER) {
					// nista oznaceno na popisu: Enter potvrduje tekst kao i bez otvorenog popisa
					potvrdiTekst();
				}
				// Other keys are not consumed, so typing goes on normally.
				return;
			}
			lista.setSelectedIndex(i);
			lista.ensureIndexIsVisible(i);
			e.consume();
		} else if (kod == KeyEvent.VK_ENTER) {
			// bez otvorenog popisa Enter potvrduje tekst i ide dalje polju (npr. celiji tablice)
			potvrdiTekst();
		}
	}

	private void odaberi(ValueObject vo) {
		setVisible(false);
		// Set before the text is written, so listeners reacting to the text see the new record.
		oznaceniIzvornik = vo;
		if (sidro != null) {
			postaviTekst(vo.toString());
		}
	}

	/**
	 * Tekst bez odabira: jednaki zapis se odabire, bez automatskog insertiranja i jedini
	 * pronadeni; inace se uz automatsko insertiranje i potvrdu korisnika stvara novi zapis.
	 */
	void potvrdiTekst() {
		setVisible(false);
		// Nothing to do when the text already matches the selected record.
		if (sidro == null || dao == null || odgovaraOznacenom()) {
			return;
		}
		oznaceniIzvornik = null;
		String tekst = sidro.getText().trim();
		// Blank text, or text already refused, selects nothing and never prompts.
		if (tekst.length() == 0 || tekst.equals(odbijeniTekst)) {
			return;
		}
		List<ValueObject> nadeni = nadji(tekst);
		for (ValueObject vo : nadeni) {
			// An exact toString match, ignoring case, wins over every other match.
			if (vo.toString().trim().equalsIgnoreCase(tekst)) {
				odaberi(vo);
				return;
			}
		}
		if (!automatskoInsertiranje) {
			// Without automatic inserting, a partial match is adopted only when it is the only
			// result; with several results nothing is selected.
			if (nadeni.size() == 1) {
				odaberi(nadeni.get(0));
			}
			return;
		}
		int odgovor = JOptionPane.showConfirmDialog(vlasnik, "'" + tekst + "' ne postoji (" + dao.getNaziv()
				+ "). Želite li ga dodati?", "Novi zapis", JOptionPane.YES_NO_OPTION);
		if (odgovor != JOptionPane.YES_OPTION) {
			odbijeniTekst = tekst;
			return;
		}
		ValueObject novi = dao.createEmptyVo(true);
		// The new record gets the DAO defaults, with the typed text in the descriptor column.
		novi.setValue(deskriptor(), tekst);
		if (novi.imaKolonu("CREATED_BY") && novi.getValue("CREATED_BY") == null) {
			// The current employee's key is filled in only if the column exists and has no
			// default.
			novi.setValue("CREATED_BY", Integer.valueOf(DAOFactory.getSifDjelatnika()));
		}
		try {
			dao.insert(novi);
			// Adopted only when the insert produced a key.
			if (novi.getSifra() != null) {
				odaberi(novi);
			}
		} catch (SQLException ex) {
			Logger.log("SQL izn. kod automatskog insertiranja u " + dao.getNaziv(), ex);
			// The user is told; the text stays with nothing selected.
			JOptionPane.showMessageDialog(vlasnik, "Novi zapis nije pohranjen - provjerite poruke sustava!");
		}
	}
}
