package com.fensavel.gui;

import java.awt.Component;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

import com.selvovia.util.DAOObjectSortTableModel;

/**
 * Enter u tablici: prelazi na slijedecu celiju u retku i pocinje je editirati; nakon kolone
 * za novi red (zadano zadnje) prelazi u prvu kolonu slijedeceg retka, a iza zadnjeg retka
 * model dodaje novi redak.
 */
public class TableActionHandler extends AbstractAction {
	private static final long serialVersionUID = 1L;

	Tablica tablica;
	DAOObjectSortTableModel model;
	/** Kolona nakon koje Enter prelazi u novi red; -1 zadnja kolona */
	int kolonaZaNoviRed = -1;

	public TableActionHandler(Tablica tablica, DAOObjectSortTableModel model) {
		this.tablica = tablica;
		this.model = model;
	}

	public void setKolonaZaNoviRed(int kolona) {
		this.kolonaZaNoviRed = kolona;
	}

	public void actionPerformed(ActionEvent e) {
		if (tablica.isEditing() && !tablica.getCellEditor().stopCellEditing()) {
			return;
		}
		int red = Math.max(tablica.getSelectedRow(), 0);
		int kol = tablica.getSelectedColumn();
		int zadnja = tablica.getColumnCount() - 1;
		if (kolonaZaNoviRed >= 0 && kolonaZaNoviRed < zadnja) {
			zadnja = kolonaZaNoviRed;
		}
		if (kol < zadnja) {
			kol++;
		} else {
			red++;
			kol = 0;
		}
		if (red >= tablica.getRowCount()) {
			if (!model.isInsertiranje()) {
				return;
			}
			// citanje retka iza zadnjeg pohranjuje novi redak i dodaje slijedeci prazni
			model.getValueAt(red, 0);
			if (red >= tablica.getRowCount()) {
				return;
			}
		}
		tablica.changeSelection(red, kol, false, false);
		if (tablica.editCellAt(red, kol)) {
			Component c = tablica.getEditorComponent();
			if (c != null) {
				c.requestFocusInWindow();
			}
		}
	}
}
