/*
 * Changes a password. The dialog pre-fills the logged-in employee's username and checks locally
 * that the new password is non-empty and typed the same twice. It then passes the username with
 * the old and new passwords in a Korisnik to izmjeniLozinku on GlavniFrame's DAO factory. Save
 * closes the dialog only when that call returns true; any failure shows a warning and leaves the
 * dialog open.
 */
package com.fensavel.robno;

import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.sql.SQLException;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;

import com.selvovia.dao.DAOFactory;
import com.selvovia.dao.Logger;
import com.selvovia.dao.ValueObject;
import com.selvovia.dao.net.Korisnik;

/**
 * Modal window that changes an employee's password: name, old password, new password twice.
 */
public class IzmjenaLozinkeDialog extends JDialog {

	private static final long serialVersionUID = 4617704215599270541L;

	JTextField jtKorisnik = new JTextField(15);
	JPasswordField jpStara = new JPasswordField(15);
	JPasswordField jpNova = new JPasswordField(15);
	JPasswordField jpPotvrda = new JPasswordField(15);
	JButton jbSpremi = new JButton("Spremi");
	JButton jbOdustani = new JButton("Odustani");

	public IzmjenaLozinkeDialog(Frame owner, String naslov, boolean modal) {
		super(owner, naslov, modal);
		// setLocationRelativeTo runs after jbInit, so the centring uses the 370x250 size set
		// there.
		jbInit();
		ucitajKorisnika();
		setLocationRelativeTo(owner);
	}

	/** Offers the name of the logged-in employee. */
	private void ucitajKorisnika() {
		// When getSifDjelatnika returns -1, no employee is read and the name field stays empty.
		if (DAOFactory.getSifDjelatnika() == -1) return;
		try {
			ValueObject djelatnik = DAOFactory.getDAOObjekt("katalog.djelatnik").read(DAOFactory.getSifDjelatnika());
			if (djelatnik != null && djelatnik.getValue("USERNAME") != null)
				jtKorisnik.setText(djelatnik.getValue("USERNAME").toString());
		} catch (SQLException e) {
			// A failed read is only logged, and the dialog still opens with an empty name.
			Logger.log("Izn. kod IzmjenaLozinkeDialog citanja djelatnika", e);
		}
	}

	private void jbInit() {
		JPanel panel = new JPanel(new GridBagLayout());
		String[] labele = { "Korisničko ime:", "Stara lozinka:", "Nova lozinka:", "Potvrda lozinke:" };
		// JPasswordField extends JTextField, so all four fields fit one array, and index i pairs
		// each field with labele[i].
		JTextField[] polja = { jtKorisnik, jpStara, jpNova, jpPotvrda };
		Insets in = new Insets(4, 5, 4, 5);
		for (int i = 0; i < polja.length; i++) {
			panel.add(new JLabel(labele[i]), new GridBagConstraints(0, i, 1, 1, 0.0, 0.0,
					GridBagConstraints.EAST, GridBagConstraints.NONE, in, 0, 0));
			// Each field sits in column 1, spans two columns and takes all extra width; the
			// buttons below share those two columns.
			panel.add(polja[i], new GridBagConstraints(1, i, 2, 1, 1.0, 0.0,
					GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, in, 0, 0));
		}
		panel.add(jbSpremi, new GridBagConstraints(1, 4, 1, 1, 0.0, 0.0,
				GridBagConstraints.EAST, GridBagConstraints.NONE, in, 0, 0));
		panel.add(jbOdustani, new GridBagConstraints(2, 4, 1, 1, 0.0, 0.0,
				GridBagConstraints.WEST, GridBagConstraints.NONE, in, 0, 0));
		setContentPane(panel);
		setSize(370, 250);
		jbSpremi.addActionListener(e -> jbSpremi_actionPerformed(e));
		jbOdustani.addActionListener(e -> dispose());
		// Enter in any field triggers Spremi.
		getRootPane().setDefaultButton(jbSpremi);
		setDefaultCloseOperation(DISPOSE_ON_CLOSE);
	}

	void jbSpremi_actionPerformed(ActionEvent e) {
		String nova = new String(jpNova.getPassword());
		// An empty new password is rejected the same way as a mismatch; the old password is not
		// checked here.
		if (nova.isEmpty() || !nova.equals(new String(jpPotvrda.getPassword()))) {
			JOptionPane.showMessageDialog(this, "Nova lozinka i potvrda nisu iste!", getTitle(),
					JOptionPane.WARNING_MESSAGE);
			return;
		}
		Korisnik k = new Korisnik();
		// Only the username is trimmed; the passwords are sent exactly as typed.
		k.setUsername(jtKorisnik.getText().trim());
		k.setOldPassword(new String(jpStara.getPassword()));
		k.setPassword(nova);
		if (!GlavniFrame.getDAOFactory(false).izmjeniLozinku(k)) {
			JOptionPane.showMessageDialog(this, "Lozinka nije promijenjena: provjerite korisničko ime i staru lozinku.",
					getTitle(), JOptionPane.WARNING_MESSAGE);
			return;
		}
		JOptionPane.showMessageDialog(this, "Lozinka je promijenjena.", getTitle(), JOptionPane.INFORMATION_MESSAGE);
		dispose();
	}
}
