/*
 * Forwards each action event from the New button to the panel's jbNovi_actionPerformed, which
 * opens an editor on a new empty record.
 */
package com.fensavel.robno;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class SamostalniObjektPanel_jbNovi_actionAdapter implements ActionListener {
  private SamostalniObjektPanel adaptee;
  SamostalniObjektPanel_jbNovi_actionAdapter(SamostalniObjektPanel adaptee) {
    this.adaptee = adaptee;
  }

  public void actionPerformed(ActionEvent e) {
    adaptee.jbNovi_actionPerformed(e);
  }
}
