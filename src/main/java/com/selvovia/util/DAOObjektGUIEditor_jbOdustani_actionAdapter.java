/*
 * Forwards Cancel button action events to the editor's jbOdustani_actionPerformed, which closes
 * the editor without saving anything.
 */
package com.selvovia.util;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class DAOObjektGUIEditor_jbOdustani_actionAdapter implements java.awt.event.ActionListener {
	private DAOObjektGUIEditor adaptee;
	DAOObjektGUIEditor_jbOdustani_actionAdapter(DAOObjektGUIEditor adaptee) {
		this.adaptee = adaptee;
	}
	public void actionPerformed(ActionEvent e) {
		adaptee.jbOdustani_actionPerformed(e);
	}
}
