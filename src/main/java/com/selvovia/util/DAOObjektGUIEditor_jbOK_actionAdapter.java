/*
 * Forwards OK button action events to the editor's jbOK_actionPerformed, keeping the listener
 * wiring outside the window class.
 */
package com.selvovia.util;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class DAOObjektGUIEditor_jbOK_actionAdapter implements java.awt.event.ActionListener {
	private DAOObjektGUIEditor adaptee;
	DAOObjektGUIEditor_jbOK_actionAdapter(DAOObjektGUIEditor adaptee) {
		this.adaptee = adaptee;
	}
	public void actionPerformed(ActionEvent e) {
		adaptee.jbOK_actionPerformed(e);
	}
}
