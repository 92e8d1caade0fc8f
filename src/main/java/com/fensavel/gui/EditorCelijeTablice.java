/*
 * Cell editor that edits through the TabliceTextFieldEditor given to the DefaultCellEditor
 * constructor and keeps a reference to its Tablica.
 */
package com.fensavel.gui;

import javax.swing.DefaultCellEditor;

/**
 * Editor celije tablice s tekstualnim poljem TabliceTextFieldEditor.
 */
public class EditorCelijeTablice extends DefaultCellEditor {
	private static final long serialVersionUID = 1L;

	Tablica tablica;

	public EditorCelijeTablice(TabliceTextFieldEditor polje, Tablica tablica) {
		super(polje);
		this.tablica = tablica;
	}
}
