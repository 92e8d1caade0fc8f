/*
 * Non-modal about dialog over the main frame, with the frame's icon on the left when there is one
 * and two fixed lines of text in the centre.
 */
package com.fensavel.robno;

import java.awt.BorderLayout;
import java.awt.GridLayout;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * O Programu: the program's name and an OK button.
 */
public class GlavniFrame_AboutBox extends JDialog {

	private static final long serialVersionUID = -6000419913623208474L;

	JButton jbOK = new JButton("OK");

	public GlavniFrame_AboutBox(GlavniFrame parent) {
		super(parent);
		setTitle("O Programu");
		JPanel panel = new JPanel(new BorderLayout(10, 10));
		panel.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
		ImageIcon slika = GlavniFrame.getImageIcon();
		// The icon label is added only when GlavniFrame.getImageIcon returns a non-null icon.
		if (slika != null) panel.add(new JLabel(slika), BorderLayout.WEST);
		JPanel tekst = new JPanel(new GridLayout(2, 1));
		tekst.add(new JLabel("Fensavel*Robno"));
		tekst.add(new JLabel("Robno poslovanje"));
		panel.add(tekst, BorderLayout.CENTER);
		JPanel gumbi = new JPanel();
		gumbi.add(jbOK);
		panel.add(gumbi, BorderLayout.SOUTH);
		setContentPane(panel);
		jbOK.addActionListener(e -> dispose());
		// Enter presses OK, and both OK and the window's close box dispose the dialog.
		getRootPane().setDefaultButton(jbOK);
		setDefaultCloseOperation(DISPOSE_ON_CLOSE);
	}
}
