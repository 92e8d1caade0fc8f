/*
 * Forwards action events from the panel's code field to that panel's jtSifra_actionPerformed,
 * passing each event unchanged.
 */
package com.fensavel.robno;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class NosiviObjektSaStavkomPanel_jtSifra_actionAdapter implements ActionListener
{
 private NosiviObjektSaStavkomPanel adaptee;
 NosiviObjektSaStavkomPanel_jtSifra_actionAdapter(NosiviObjektSaStavkomPanel adaptee)
 {
  this.adaptee = adaptee;
 }
 @Override
 public void actionPerformed(ActionEvent e)
 {
  adaptee.jtSifra_actionPerformed(e);
 }
}
