/*
 * Action listener that calls specifikacijaIzlazaRobe on the GlavniFrame given at construction for
 * every event it receives.
 */
package com.fensavel.robno;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class SpecifikacijaIzlazaActListener implements ActionListener {
	GlavniFrame frame;
	
	public SpecifikacijaIzlazaActListener(GlavniFrame frame){
	  this.frame=frame;
	}
	
	public void actionPerformed(ActionEvent e) {
		frame.specifikacijaIzlazaRobe();
	} 
}
