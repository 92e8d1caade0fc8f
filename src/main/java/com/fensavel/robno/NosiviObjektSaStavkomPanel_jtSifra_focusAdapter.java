/*
 * Forwards focus-lost events from the panel's code field to jtSifra_focusLost, which validates the
 * typed code and loads the document.
 */
package com.fensavel.robno;

import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

class NosiviObjektSaStavkomPanel_jtSifra_focusAdapter extends FocusAdapter
{
 private NosiviObjektSaStavkomPanel adaptee;
 NosiviObjektSaStavkomPanel_jtSifra_focusAdapter(NosiviObjektSaStavkomPanel adaptee)
 {
  this.adaptee = adaptee;
 }
 @Override
 public void focusLost(FocusEvent e)
 {
  adaptee.jtSifra_focusLost(e);
 }
}
