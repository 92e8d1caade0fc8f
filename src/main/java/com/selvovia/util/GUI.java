/*
 * Static helpers that centre a window, frame or dialog on the screen area of its own graphics
 * configuration. Each keeps the component's size and changes only its position; a component
 * without a graphics configuration is left where it is.
 */
package com.selvovia.util;

import java.awt.GraphicsConfiguration;

import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JWindow;

/**
 * Class with static utility methods for GUI
 * (static)
 */
public class GUI {
	
	/**
	 * Subtracts half the size from the screen centre, using integer halves. Example: on a
	 * 1920x1080 screen the centre is 960,540, so a 400x300 window moves to 760,390. A null window
	 * is ignored.
	 */
	public static void centrirajFrame(JWindow frame) {
		if (frame==null) return;
		int sir = (int) frame.getSize().getWidth();
		int duz = (int) frame.getSize().getHeight();
		double cx=0,cy=0;
		GraphicsConfiguration gc = frame.getGraphicsConfiguration();
		if (gc==null) return;
		cx = gc.getBounds().getCenterX();
		cy = gc.getBounds().getCenterY();
		cx -=sir/2;
		cy -=duz/2;
		frame.setBounds((int)cx,(int)cy, sir, duz);
	}
	
	public static void centrirajFrame(JFrame frame) {
		int sir = (int) frame.getSize().getWidth();
		int duz = (int) frame.getSize().getHeight();
		double cx=0,cy=0;
		GraphicsConfiguration gc = frame.getGraphicsConfiguration();
		if (gc==null) return;
		cx = gc.getBounds().getCenterX();
		cy = gc.getBounds().getCenterY();
		cx -=sir/2;
		cy -=duz/2;
		frame.setBounds((int)cx,(int)cy, sir, duz);
	}

	public static void centrirajDialog(JDialog dialog) {
		int sir = (int) dialog.getSize().getWidth();
		int duz = (int) dialog.getSize().getHeight();
		double cx=0,cy=0;
		GraphicsConfiguration gc = dialog.getGraphicsConfiguration();
		if (gc==null) return;
		cx = gc.getBounds().getCenterX();
		cy = gc.getBounds().getCenterY();
		cx -=sir/2;
		cy -=duz/2;
		dialog.setBounds((int)cx,(int)cy, sir, duz);
	}
}
