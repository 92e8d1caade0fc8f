package com.fensavel.robno;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Forwards the menu action to the frame's specifikacijaUlazaRobe.
 */
class SpecifikacijaUlazaActListener implements ActionListener {
	GlavniFrame frame;
	
	public SpecifikacijaUlazaActListener(GlavniFrame frame){
	  this.frame=frame;
	}
	
	public void actionPerformed(ActionEvent e) {
		frame.specifikacijaUlazaRobe();
	} 
}
