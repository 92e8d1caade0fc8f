/*
 * Forwards each ActionEvent it receives, unchanged, to jMenuHelpAbout_actionPerformed on the
 * GlavniFrame given to its constructor, keeping no other state.
 */
package com.fensavel.robno;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Sends the menu item's action to jMenuHelpAbout_actionPerformed.
 */
class GlavniFrame_jMenuHelpAbout_ActionAdapter implements ActionListener {
  private GlavniFrame adaptee;
  GlavniFrame_jMenuHelpAbout_ActionAdapter(GlavniFrame adaptee) {
    this.adaptee = adaptee;
  }

  public void actionPerformed(ActionEvent e) {
    adaptee.jMenuHelpAbout_actionPerformed(e);
  }
}
