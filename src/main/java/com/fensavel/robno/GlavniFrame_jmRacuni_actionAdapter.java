/*
 * Forwards each ActionEvent it receives, unchanged, to jmRacuni_actionPerformed on the GlavniFrame
 * given to its constructor, keeping no other state.
 */
package com.fensavel.robno;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Sends the menu item's action to jmRacuni_actionPerformed.
 */
class GlavniFrame_jmRacuni_actionAdapter implements ActionListener {
  private GlavniFrame adaptee;
  GlavniFrame_jmRacuni_actionAdapter(GlavniFrame adaptee) {
    this.adaptee = adaptee;
  }

  public void actionPerformed(ActionEvent e) {
    adaptee.jmRacuni_actionPerformed(e);
  }
}
