/*
 * Forwards each ActionEvent it receives, unchanged, to jmPartneri_actionPerformed on the
 * GlavniFrame given to its constructor, keeping no other state.
 */
package com.fensavel.robno;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Sends the menu item's action to jmPartneri_actionPerformed.
 */
class GlavniFrame_jmPartneri_actionAdapter implements ActionListener {
  private GlavniFrame adaptee;
  GlavniFrame_jmPartneri_actionAdapter(GlavniFrame adaptee) {
    this.adaptee = adaptee;
  }

  public void actionPerformed(ActionEvent e) {
    adaptee.jmPartneri_actionPerformed(e);
  }
}
