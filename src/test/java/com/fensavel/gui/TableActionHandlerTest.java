/*
 * Drives the order-items table in the main frame to check Enter navigation. Typing a seeded
 * article's name into the first cell and pressing Enter should resolve the SIFRA_ARTIKL value and
 * move editing to the second column. Enter on the last column should select a new second row and
 * leave the first row with status 'I'. Catalog records get a nanoTime-based name, so each run
 * finds its own. Swing work goes through Okolina.naEdt, and the test polls focus between steps.
 */
package com.fensavel.gui;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.Component;
import java.awt.Container;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

import javax.swing.JTextField;
import javax.swing.KeyStroke;

import org.junit.jupiter.api.Test;

import com.fensavel.robno.GlavniFrame;
import com.fensavel.robno.Okolina;
import com.selvovia.dao.DAOFactory;
import com.selvovia.dao.DAOObjekt;
import com.selvovia.dao.ValueObject;
import com.selvovia.util.DAOObjectSortTableModel;
import com.selvovia.util.DAOObjektGUIPanel;

/**
 * Enter u tablici stavki naloga ide na slijedecu kolonu, a iza zadnje u novi redak (prethodni
 * se pri tome pohrani).
 */
class TableActionHandlerTest {

	/**
	 * Searches depth-first and returns the first component of the requested type, or null when the
	 * container holds none.
	 */
	static <T> T nadji(Container c, Class<T> vrsta) {
		for (Component k : c.getComponents()) {
			if (vrsta.isInstance(k)) return vrsta.cast(k);
			if (k instanceof Container && nadji((Container) k, vrsta) != null) return nadji((Container) k, vrsta);
		}
		return null;
	}

	/**
	 * Takes alternating column-name and value arguments; an odd count would index past the array
	 * end.
	 */
	static ValueObject novi(String tablica, Object... vrijednosti) throws Exception {
		DAOObjekt dao = DAOFactory.getDAOObjekt(tablica);
		ValueObject vo = dao.createEmptyVo(true);
		for (int i = 0; i < vrijednosti.length; i += 2)
			vo.setValue((String) vrijednosti[i], vrijednosti[i + 1]);
		dao.insert(vo);
		return vo;
	}

	@Test
	void enterIdeDuzRetkaIUNoviRedak() throws Exception {
		GlavniFrame gf = Okolina.glavniFrame();
		// A unique name per run means the article lookup by name can match only the records
		// inserted below.
		String oznaka = "TAH" + System.nanoTime();
		ValueObject stopa = novi("katalog.porezna_stopa", "NAZIV", oznaka, "STOPA", 25.0);
		ValueObject artikl = novi("katalog.artikl", "NAZIV", oznaka, "SIFRA_POREZNA_STOPA", stopa.getSifra());
		ValueObject kupac = novi("katalog.partner", "NAZIV", oznaka);
		ValueObject skladiste = novi("katalog.skladiste", "NAZIV", oznaka);
		Okolina.naEdt(() -> gf.setVisible(true));
		// Polls for at most 30 × 100 ms = 3 s and then continues even without focus.
		for (int i = 0; i < 30 && !gf.isFocused(); i++) Thread.sleep(100);
		Okolina.naEdt(() -> gf.jmNalozi_actionPerformed(null));
		DAOObjektGUIPanel zaglavlje = nadji(gf.getContentPane(), DAOObjektGUIPanel.class);
		Tablica t = nadji(gf.getContentPane(), Tablica.class);
		DAOObjectSortTableModel model = (DAOObjectSortTableModel) t.getModel();
		int zadnja = t.getColumnCount() - 1;
		Okolina.naEdt(() -> {
			// Header values are set on the value object directly, and napuniFormu then shows them
			// in the form before the items are edited.
			zaglavlje.getVoObjekt().setValue("SIFRA_KUPAC", kupac);
			zaglavlje.getVoObjekt().setValue("SIFRA_SKLADISTE", skladiste);
			zaglavlje.napuniFormu();
			t.changeSelection(0, 0, false, false);
			t.editCellAt(0, 0);
			t.getEditorComponent().requestFocusInWindow();
		});
		// The key event below goes to the editor, so the test waits for it to own focus.
		for (int i = 0; i < 30 && !t.getEditorComponent().isFocusOwner(); i++) Thread.sleep(100);
		Okolina.naEdt(() -> {
			JTextField celija = (JTextField) t.getEditorComponent();
			celija.setText(oznaka);
			// Setting the text and dispatching KEY_PRESSED Enter mimics typing and confirming a
			// cell.
			celija.dispatchEvent(new KeyEvent(celija, KeyEvent.KEY_PRESSED, System.currentTimeMillis(), 0, KeyEvent.VK_ENTER, '\n'));
		});
		// The name typed into the first cell must resolve to the seeded article's key.
		assertEquals(artikl.getSifra(), ((ValueObject) model.getRowAt(0).getValue("SIFRA_ARTIKL")).getSifra());
		assertEquals(0, t.getSelectedRow());
		assertEquals(1, t.getSelectedColumn());
		assertTrue(t.isEditing());
		// Selecting the last column first means the Enter action below is the one that moves past
		// the row's end.
		Okolina.naEdt(() -> t.changeSelection(0, zadnja, false, false));
		// The action bound to ENTER in the table's input map is run directly, with no key event
		// dispatched.
		Okolina.naEdt(() -> t.getActionMap().get(t.getInputMap().get(KeyStroke.getKeyStroke("ENTER")))
				.actionPerformed(new ActionEvent(t, ActionEvent.ACTION_PERFORMED, null)));
		assertEquals(1, t.getSelectedRow());
		assertEquals(0, t.getSelectedColumn());
		assertEquals(2, t.getRowCount());
		// After the move, the first row is expected to have status 'I'.
		assertEquals('I', model.getRowAt(0).getStatus());
	}
}
