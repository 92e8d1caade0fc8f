/*
 * Forwards an action to the frame's specifikacijaRacuna on the GlavniFrame given at construction;
 * the event itself is not used.
 */
package com.fensavel.robno;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class SpecifikacijaRacunaActListener implements ActionListener {
	GlavniFrame frame;
	
	/** Creates a new instance of SpecifikacijaRacunaActListener */
	public SpecifikacijaRacunaActListener(GlavniFrame frame) {
		this.frame = frame;
	}
	@Override
	public void actionPerformed(ActionEvent e) {
		frame.specifikacijaRacuna();
	}	
}
