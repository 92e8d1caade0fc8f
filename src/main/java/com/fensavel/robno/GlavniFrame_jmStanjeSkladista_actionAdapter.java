/*
 * Forwards each ActionEvent it receives, unchanged, to jmStanjeSkladista_actionPerformed on the
 * GlavniFrame given to its constructor, keeping no other state.
 */
package com.fensavel.robno;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Sends the menu item's action to jmStanjeSkladista_actionPerformed.
 */
class GlavniFrame_jmStanjeSkladista_actionAdapter implements ActionListener {
  private GlavniFrame adaptee;
  GlavniFrame_jmStanjeSkladista_actionAdapter(GlavniFrame adaptee) {
    this.adaptee = adaptee;
  }

  public void actionPerformed(ActionEvent e) {
    adaptee.jmStanjeSkladista_actionPerformed(e);
  }
}
