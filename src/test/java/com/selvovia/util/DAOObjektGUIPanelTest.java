/*
 * Drives the real Swing screens of a shared GlavniFrame, which is made visible once before all
 * tests. Each test opens a screen through a menu action handler and finds the form with
 * PretrazivanjeProzorTest.forma. It then changes fields on the event thread through Okolina.naEdt
 * and checks the ValueObject behind the form, the listener notifications, or what a key binding
 * writes to the database.
 */
package com.selvovia.util;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.Window;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;

import javax.swing.JComponent;
import javax.swing.JTextField;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import com.fensavel.robno.GlavniFrame;
import com.fensavel.robno.Okolina;
import com.fensavel.robno.SamostalniObjektPanel;
import com.selvovia.dao.DAOFactory;
import com.selvovia.dao.SearchCriteriaObject;
import com.selvovia.dao.ValueObject;

/**
 * Forma: datum upisan u zaglavlje naloga je Calendar u VO-u; potvrda polja javlja izmjenu,
 * postavljanje VO-a bez obavijesti ne; CTRL+S u editoru sprema zapis.
 */
class DAOObjektGUIPanelTest {

	static GlavniFrame gf;

	@BeforeAll
	static void pripremi() throws Exception {
		gf = Okolina.glavniFrame();
		Okolina.naEdt(() -> gf.setVisible(true));
	}

	@Test
	void upisaniDatumJeCalendar() throws Exception {
		Okolina.naEdt(() -> gf.jmNalozi_actionPerformed(null));
		DAOObjektGUIPanel forma = PretrazivanjeProzorTest.forma();
		DAOObjektGUIPanel.Polje datum = forma.nadjiPolje("DATUM");
		Okolina.naEdt(() -> {
			// Typing and then postActionEvent act like pressing Enter in the field. "03.04.2024"
			// is read day first and must become a Calendar for 3 April 2024; Calendar months start
			// at zero, so the check uses APRIL.
			datum.komponenta.setText("03.04.2024");
			datum.komponenta.postActionEvent();
		});
		Calendar c = (Calendar) forma.getVoObjekt().getValue("DATUM");
		assertEquals(2024, c.get(Calendar.YEAR));
		assertEquals(Calendar.APRIL, c.get(Calendar.MONTH));
		assertEquals(3, c.get(Calendar.DAY_OF_MONTH));
	}

	@Test
	void potvrdaPoljaJavljaIzmjenuAPostavljanjeVoaNe() throws Exception {
		Okolina.naEdt(() -> gf.jmJediniceMjere_actionPerformed(null));
		DAOObjektGUIPanel forma = PretrazivanjeProzorTest.forma();
		List<String> izmjene = new ArrayList<>();
		// The listener records each change as "attribute=value", so the test can compare both
		// which field changed and its value.
		forma.dodajSlusaca(new DAOObjektGUIPanel.SlusacDAOObjektGUIPanela() {
			public void izmjenjenAtributValueObjekta(ValueObject vo, String atribut) {
				izmjene.add(atribut + "=" + vo.getValue(atribut));
			}
			public void fokusIzgubljen(String atribut) {
			}
		});
		// Setting a new ValueObject with false as the second argument must send no notification.
		// Confirming the NAZIV field afterwards must send exactly one, carrying the new value kg.
		Okolina.naEdt(() -> forma.setVoObjekt(DAOFactory.getDAOObjekt("katalog.jedinica_mjere").createEmptyVo(false), false));
		assertEquals(List.of(), izmjene);
		DAOObjektGUIPanel.Polje naziv = forma.nadjiPolje("NAZIV");
		Okolina.naEdt(() -> {
			naziv.komponenta.setText("kg");
			naziv.komponenta.postActionEvent();
		});
		assertEquals(List.of("NAZIV=kg"), izmjene);
	}

	@Test
	void ctrlSUEditoruSpremaZapis() throws Exception {
		String naziv = "jm" + System.nanoTime();
		Okolina.naEdt(() -> gf.jmJediniceMjere_actionPerformed(null));
		// New opens an editor window, and the loop takes the last showing DAOObjektGUIEditor that
		// Window.getWindows lists.
		Okolina.naEdt(() -> ((SamostalniObjektPanel) gf.getContentPane()).jbNovi_actionPerformed(null));
		DAOObjektGUIEditor editor = null;
		for (Window w : Window.getWindows())
			if (w instanceof DAOObjektGUIEditor && w.isShowing())
				editor = (DAOObjektGUIEditor) w;
		DAOObjektGUIPanel forma = editor.panel;
		JComponent polje = forma.nadjiPolje("NAZIV").komponenta;
		Okolina.naEdt(() -> {
			((JTextField) polje).setText(naziv);
			// The CTRL+S key press is sent straight to the name field. The test expects the editor
			// to close and exactly one row with that name to be saved.
			polje.dispatchEvent(new KeyEvent(polje, KeyEvent.KEY_PRESSED, System.currentTimeMillis(), InputEvent.CTRL_DOWN_MASK,
					KeyEvent.VK_S, KeyEvent.CHAR_UNDEFINED));
		});
		assertFalse(editor.isShowing());
		// 12 is the value of java.sql.Types.VARCHAR, and mode 2 matches the whole name.
		assertEquals(1, DAOFactory.getDAOObjekt("katalog.jedinica_mjere")
				.findAll(SearchCriteriaObject.getInstance("NAZIV", naziv, 12, 2)).size());
	}
}
