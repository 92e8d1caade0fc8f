/*
 * Forwards an action to the frame's specifikacijaPrimki on the GlavniFrame given at construction;
 * the event itself is not used.
 */
package com.fensavel.robno;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class SpecifikacijaPrimkiActListener implements ActionListener {
	GlavniFrame frame;
	
	/** Creates a new instance of SpecifikacijaPrimkiActListener */
	public SpecifikacijaPrimkiActListener(GlavniFrame frame) {
		this.frame = frame;
	}
	
	@Override
	public void actionPerformed(ActionEvent e) {
		frame.specifikacijaPrimki();	
	}	
}
