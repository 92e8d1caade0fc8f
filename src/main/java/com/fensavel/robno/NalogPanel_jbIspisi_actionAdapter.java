/*
 * Forwards each action of the print button to jbIspisi_actionPerformed on the NosiviObjektPanel
 * given to the constructor. It keeps no other state.
 */
package com.fensavel.robno;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Sends the action to jbIspisi_actionPerformed of the NosiviObjektPanel.
 */
class NalogPanel_jbIspisi_actionAdapter implements ActionListener {
  private NosiviObjektPanel adaptee;
  NalogPanel_jbIspisi_actionAdapter(NosiviObjektPanel adaptee) {
    this.adaptee = adaptee;
  }

  public void actionPerformed(ActionEvent e) {
    adaptee.jbIspisi_actionPerformed(e);
  }
}
