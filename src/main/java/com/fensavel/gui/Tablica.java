/*
 * JXTable subclass whose only constructor calls the JXTable no-argument constructor.
 */
package com.fensavel.gui;

import org.jdesktop.swingx.JXTable;

/**
 * Tablica stavki dokumenta.
 */
public class Tablica extends JXTable {
	private static final long serialVersionUID = 1L;

	public Tablica() {
		super();
	}
}
