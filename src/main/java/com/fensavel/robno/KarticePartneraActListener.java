package com.fensavel.robno;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Forwards the menu action to the frame's karticePartnera.
 */
class KarticePartneraActListener implements ActionListener {
	GlavniFrame frame;
	
	public KarticePartneraActListener(GlavniFrame frame){
	  this.frame=frame;
	}
	
	public void actionPerformed(ActionEvent e) {
		frame.karticePartnera();
	} 
}
