/*
 * Forwards each ActionEvent it receives, unchanged, to jmpPrimke_actionPerformed on the
 * GlavniFrame given to its constructor, keeping no other state.
 */
package com.fensavel.robno;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Sends the menu item's action to jmpPrimke_actionPerformed.
 */
class GlavniFrame_jmpPrimke_actionAdapter implements ActionListener {
  private GlavniFrame adaptee;
  GlavniFrame_jmpPrimke_actionAdapter(GlavniFrame adaptee) {
    this.adaptee = adaptee;
  }

  public void actionPerformed(ActionEvent e) {
    adaptee.jmpPrimke_actionPerformed(e);
  }
}
