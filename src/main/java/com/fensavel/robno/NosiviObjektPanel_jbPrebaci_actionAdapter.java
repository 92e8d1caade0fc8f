/*
 * Relays each action event to jbPrebaci_actionPerformed on the NosiviObjektPanel passed to the
 * constructor. The adapter holds only that reference.
 */
package com.fensavel.robno;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Sends the action to jbPrebaci_actionPerformed of the NosiviObjektPanel.
 */
class NosiviObjektPanel_jbPrebaci_actionAdapter implements ActionListener {
  private NosiviObjektPanel adaptee;
  NosiviObjektPanel_jbPrebaci_actionAdapter(NosiviObjektPanel adaptee) {
    this.adaptee = adaptee;
  }

  public void actionPerformed(ActionEvent e) {
    adaptee.jbPrebaci_actionPerformed(e);
  }
}
