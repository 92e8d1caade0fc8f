/*
 * Forwards each ActionEvent it receives, unchanged, to jMenuFileExit_actionPerformed on the
 * GlavniFrame given to its constructor, keeping no other state.
 */
package com.fensavel.robno;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Sends the menu item's action to jMenuFileExit_actionPerformed.
 */
class GlavniFrame_jMenuFileExit_ActionAdapter implements ActionListener {
  private GlavniFrame adaptee;
  GlavniFrame_jMenuFileExit_ActionAdapter(GlavniFrame adaptee) {
    this.adaptee = adaptee;
  }

  public void actionPerformed(ActionEvent e) {
    adaptee.jMenuFileExit_actionPerformed(e);
  }
}
