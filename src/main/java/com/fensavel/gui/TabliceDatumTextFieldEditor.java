package com.fensavel.gui;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import com.toedter.calendar.JTextFieldDateEditor;

/**
 * Polje za datum u celiji tablice: Enter pohranjuje celiju i prelazi na slijedecu.
 */
public class TabliceDatumTextFieldEditor extends JTextFieldDateEditor {
	private static final long serialVersionUID = 1L;

	Tablica tablica;

	public TabliceDatumTextFieldEditor(Tablica tablica) {
		super();
		this.tablica = tablica;
	}

	/**
	 * Datum iz trenutnog teksta: editor celije ga cita prije nego sto ga polje samo obradi.
	 */
	public Date getDate() {
		String tekst = getText().trim();
		if (tekst.length() == 0) {
			return null;
		}
		try {
			SimpleDateFormat sdf = new SimpleDateFormat(getDateFormatString());
			sdf.setLenient(false);
			return sdf.parse(tekst);
		} catch (ParseException e) {
			return super.getDate();
		}
	}

	public void postActionEvent() {
		super.postActionEvent();
		TabliceTextFieldEditor.prijediNaSlijedecu(tablica);
	}
}
