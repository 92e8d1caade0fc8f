package com.fensavel.robno;

import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

/**
 * Forwards focus loss of the code field, which loads the document.
 */
class NalogPanel_jtSifra_focusAdapter extends FocusAdapter
{
 private NosiviObjektPanel adaptee;
 NalogPanel_jtSifra_focusAdapter(NosiviObjektPanel adaptee)
 {
  this.adaptee = adaptee;
 }
 @Override
 public void focusLost(FocusEvent e)
 {
  adaptee.jtSifra_focusLost(e);
 }
}
