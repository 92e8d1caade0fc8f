package com.fensavel.gui;

import java.awt.event.ActionEvent;

import javax.swing.Action;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;

/**
 * Tekstualno polje editora celije: Enter pohranjuje celiju i prelazi na slijedecu kao Enter
 * u samoj tablici.
 */
public class TabliceTextFieldEditor extends JTextField {
	private static final long serialVersionUID = 1L;

	Tablica tablica;
	EditorCelijeTablice ced;

	public TabliceTextFieldEditor(Tablica tablica) {
		this.tablica = tablica;
	}

	public void setCed(EditorCelijeTablice ced) {
		this.ced = ced;
	}

	public void postActionEvent() {
		super.postActionEvent();
		prijediNaSlijedecu(tablica);
	}

	/**
	 * Nakon sto editor pohrani celiju izvodi akciju tablice za Enter.
	 */
	static void prijediNaSlijedecu(Tablica tablica) {
		if (tablica == null) {
			return;
		}
		Object kljuc = tablica.getInputMap().get(KeyStroke.getKeyStroke("ENTER"));
		final Action a = kljuc != null ? tablica.getActionMap().get(kljuc) : null;
		if (a == null) {
			return;
		}
		final ActionEvent ae = new ActionEvent(tablica, ActionEvent.ACTION_PERFORMED, "handleEnter");
		SwingUtilities.invokeLater(() -> a.actionPerformed(ae));
	}
}
