package com.selvovia.util;

import java.awt.event.ActionEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

/**
 * Enter on the OK button saves once: the key is consumed so the default button does not fire again.
 */
class DAOObjektGUIEditor_jbOK_keyAdapter extends KeyAdapter {
	private DAOObjektGUIEditor adaptee;
	DAOObjektGUIEditor_jbOK_keyAdapter(DAOObjektGUIEditor adaptee) {
		this.adaptee = adaptee;
	}
	public void keyPressed(KeyEvent e) {
		if (e.getKeyCode() != KeyEvent.VK_ENTER) return;
		e.consume();
		adaptee.jbOK_actionPerformed(new ActionEvent(e.getSource(), ActionEvent.ACTION_PERFORMED, "OK"));
	}
}
