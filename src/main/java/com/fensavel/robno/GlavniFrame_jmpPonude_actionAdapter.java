/*
 * Forwards each ActionEvent it receives, unchanged, to jmpPonude_actionPerformed on the
 * GlavniFrame given to its constructor, keeping no other state.
 */
package com.fensavel.robno;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Sends the menu item's action to jmpPonude_actionPerformed.
 */
class GlavniFrame_jmpPonude_actionAdapter implements ActionListener {
  private GlavniFrame adaptee;
  GlavniFrame_jmpPonude_actionAdapter(GlavniFrame adaptee) {
    this.adaptee = adaptee;
  }

  public void actionPerformed(ActionEvent e) {
    adaptee.jmpPonude_actionPerformed(e);
  }
}
