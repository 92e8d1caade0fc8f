/*
 * Asks for a user name and password in a dialog and checks them through
 * DAOFactory.logirajKorisnika. The dialog closes on a successful login or on cancel. The
 * constructor builds the form, then packs the dialog and centres it over the owner, so the layout
 * has to be complete before pack runs. Enter triggers the login button because it is the root
 * pane's default button.
 */
package com.fensavel.robno;

import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;

import com.selvovia.dao.DAOFactory;
import com.selvovia.dao.net.Korisnik;

/**
 * Modal login window: name and password of an employee. A wrong password is refused with a
 * message and the window stays open for another try.
 */
public class LogiranjeFrame extends JDialog {

	private static final long serialVersionUID = -2316470128455360163L;

	JTextField jtKorisnik = new JTextField(15);
	JPasswordField jpLozinka = new JPasswordField(15);
	JButton jbPrijava = new JButton("Prijava");
	JButton jbOdustani = new JButton("Odustani");

	public LogiranjeFrame(Frame owner, String naslov, boolean modal) {
		super(owner, naslov, modal);
		jbInit();
		pack();
		setLocationRelativeTo(owner);
	}

	private void jbInit() {
		JPanel panel = new JPanel(new GridBagLayout());
		Insets in = new Insets(5, 5, 5, 5);
		// The grid puts the labels in column 0 and the fields across columns 1 and 2 with
		// horizontal weight 1, so the fields stretch when the dialog is widened. The two buttons
		// sit in row 2, under columns 1 and 2.
		panel.add(new JLabel("Korisničko ime:"), new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0,
				GridBagConstraints.EAST, GridBagConstraints.NONE, in, 0, 0));
		panel.add(jtKorisnik, new GridBagConstraints(1, 0, 2, 1, 1.0, 0.0,
				GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, in, 0, 0));
		panel.add(new JLabel("Lozinka:"), new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0,
				GridBagConstraints.EAST, GridBagConstraints.NONE, in, 0, 0));
		panel.add(jpLozinka, new GridBagConstraints(1, 1, 2, 1, 1.0, 0.0,
				GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, in, 0, 0));
		panel.add(jbPrijava, new GridBagConstraints(1, 2, 1, 1, 0.0, 0.0,
				GridBagConstraints.EAST, GridBagConstraints.NONE, in, 0, 0));
		panel.add(jbOdustani, new GridBagConstraints(2, 2, 1, 1, 0.0, 0.0,
				GridBagConstraints.WEST, GridBagConstraints.NONE, in, 0, 0));
		setContentPane(panel);
		jbPrijava.addActionListener(e -> jbPrijava_actionPerformed(e));
		jbOdustani.addActionListener(e -> dispose());
		getRootPane().setDefaultButton(jbPrijava);
		setDefaultCloseOperation(DISPOSE_ON_CLOSE);
	}

	/**
	 * Builds a Korisnik from the form. A null result from logirajKorisnika means the login is
	 * refused: the password field is cleared and refocused, and the dialog stays open. Any
	 * non-null result disposes the dialog.
	 */
	void jbPrijava_actionPerformed(ActionEvent e) {
		Korisnik k = new Korisnik();
		// Only the name is trimmed, so leading or trailing spaces in the password count as part of
		// it.
		k.setUsername(jtKorisnik.getText().trim());
		k.setPassword(new String(jpLozinka.getPassword()));
		if (DAOFactory.getInstance().logirajKorisnika(k) == null) {
			JOptionPane.showMessageDialog(this, "Pogrešno korisničko ime ili lozinka!", getTitle(),
					JOptionPane.WARNING_MESSAGE);
			jpLozinka.setText("");
			jpLozinka.requestFocusInWindow();
			return;
		}
		dispose();
	}
}
