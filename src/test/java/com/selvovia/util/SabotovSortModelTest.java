/*
 * Inserts three units of measure that share a unique prefix, filters the list screen down to them
 * through the NAZIV field, and clicks the first column header twice. The test checks the order of
 * the model's own data rather than only the view, and expects each view row index to equal its
 * model row index. Sorting must therefore reorder the model itself, so that edit and delete act on
 * the row that is shown.
 */
package com.selvovia.util;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JTable;
import javax.swing.table.JTableHeader;

import org.junit.jupiter.api.Test;

import com.fensavel.robno.GlavniFrame;
import com.fensavel.robno.Okolina;
import com.selvovia.dao.DAOFactory;
import com.selvovia.dao.DAOObjekt;
import com.selvovia.dao.ValueObject;

/**
 * Klik na zaglavlje kolone popisa sortira retke modela, drugi klik obrnuto; redak na ekranu
 * ostaje redak modela (uredivanje i brisanje rade na oznacenom retku).
 */
class SabotovSortModelTest {

	@Test
	void klikNaZaglavljeSortiraRetke() throws Exception {
		GlavniFrame gf = Okolina.glavniFrame();
		String oznaka = "sort" + System.nanoTime();
		DAOObjekt dao = DAOFactory.getDAOObjekt("katalog.jedinica_mjere");
		// The insert order b, c, a differs from both the ascending and the descending order, so
		// each click has a visible effect.
		for (String s : new String[] { "b", "c", "a" }) {
			ValueObject vo = dao.createEmptyVo(true);
			vo.setValue("NAZIV", oznaka + s);
			dao.insert(vo);
		}
		Okolina.naEdt(() -> {
			gf.setVisible(true);
			gf.jmJediniceMjere_actionPerformed(null);
		});
		DAOObjektGUIPanel.Polje naziv = PretrazivanjeProzorTest.forma().nadjiPolje("NAZIV");
		Okolina.naEdt(() -> {
			naziv.komponenta.setText(oznaka);
			// Enter with the prefix filters the list to the three rows, which are expected first
			// in insertion order.
			naziv.komponenta.postActionEvent();
		});
		JTable tablica = PretrazivanjeProzorTest.nadji(gf.getContentPane(), JTable.class);
		DAOObjectSortTableModel model = (DAOObjectSortTableModel) tablica.getModel();
		assertEquals(List.of("b", "c", "a"), nazivi(model, oznaka));
		JTableHeader zaglavlje = tablica.getTableHeader();
		// Clicks 2 pixels inside header column 0, which the test expects to sort by name:
		// ascending on the first click and descending on the second.
		Rectangle r = zaglavlje.getHeaderRect(0);
		Runnable klik = () -> zaglavlje.dispatchEvent(new MouseEvent(zaglavlje, MouseEvent.MOUSE_CLICKED, System.currentTimeMillis(), 0,
				r.x + 2, r.y + 2, 1, false, MouseEvent.BUTTON1));
		Okolina.naEdt(klik);
		assertEquals(List.of("a", "b", "c"), nazivi(model, oznaka));
		Okolina.naEdt(klik);
		assertEquals(List.of("c", "b", "a"), nazivi(model, oznaka));
		for (int i = 0; i < tablica.getRowCount(); i++)
			assertEquals(i, tablica.convertRowIndexToModel(i), "redak na ekranu je redak modela");
	}

	/**
	 * Strips the shared prefix so that only the letter suffixes are compared. String.valueOf turns
	 * a missing name into "null".
	 */
	static List<String> nazivi(DAOObjectSortTableModel model, String oznaka) {
		List<String> n = new ArrayList<>();
		for (ValueObject vo : model.getData())
			n.add(String.valueOf(vo.getValue("NAZIV")).replace(oznaka, ""));
		return n;
	}
}
