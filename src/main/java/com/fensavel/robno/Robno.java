package com.fensavel.robno;

import java.io.File;

import javax.swing.SwingUtilities;

import com.selvovia.util.GUI;

/**
 * Start class: shows the main window. The window connects to the database once shown; the first
 * screen that needs the data asks for the login.
 */
public class Robno {

	public static void main(String[] args) {
		// The connection pool writes its log into this directory.
		new File(GlavniFrame.vratiKonfiguracijskiDirektorijKorisnika()).mkdirs();
		SwingUtilities.invokeLater(() -> {
			GlavniFrame frame = new GlavniFrame();
			frame.setSize(800, 600);
			frame.validate();
			GUI.centrirajFrame(frame);
			frame.setVisible(true);
		});
	}
}
