/*
 * Passes each action event of the code field to jtSifra_actionPerformed on the NosiviObjektPanel
 * held from construction. It adds no logic of its own.
 */
package com.fensavel.robno;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Sends the action to jtSifra_actionPerformed of the NosiviObjektPanel.
 */
class NalogPanel_jtSifra_actionAdapter implements ActionListener {
  private NosiviObjektPanel adaptee;
  NalogPanel_jtSifra_actionAdapter(NosiviObjektPanel adaptee) {
    this.adaptee = adaptee;
  }

  public void actionPerformed(ActionEvent e) {
    adaptee.jtSifra_actionPerformed(e);
  }
}
