/*
 * Lists a customer's invoices that are not fully paid and takes an amount, date and note. On OK it
 * spreads the amount over those invoices in list order by raising each _PLACEN_IZNOS (in
 * hundredths) up to its _BRUTTO_IZNOS, and builds a new, unsaved sustav.uplata record. The caller
 * should check isOkClicked first, then read the changed invoices from getRacuni, their earlier
 * paid amounts from getOriginalIznosi, and the record from getUplata.
 */
package com.fensavel.gui;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.sql.SQLException;
import java.sql.Types;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.table.DefaultTableModel;

import com.selvovia.dao.DAOFactory;
import com.selvovia.dao.Logger;
import com.selvovia.dao.SearchCriteriaObject;
import com.selvovia.dao.ValueObject;
import com.selvovia.util.Util;
import com.toedter.calendar.JDateChooser;

/**
 * Modalni unos uplate kupca: otvoreni racuni kupca, iznos uplate koji se na potvrdu rasporedjuje
 * po racunima od najstarijeg (_PLACEN_IZNOS, stotinke) i redak sustav.uplata koji jos nije
 * spremljen. U bazu ne pise: pozivatelj sprema uplatu i racune.
 */
public class UplataIznosaDialog extends JDialog {

	private static final long serialVersionUID = 1L;

	private final ValueObject kupac;
	private final List<ValueObject> racuni = new ArrayList<ValueObject>();
	/**
	 * Paid amount in hundredths of each invoice at load time, at the same index as its invoice in
	 * racuni.
	 */
	private final List<Integer> originalIznosi = new ArrayList<Integer>();
	private ValueObject uplata;
	/**
	 * Set only at the end of a successful OK; Cancel, the close box and failed checks leave it
	 * false.
	 */
	private boolean okClicked = false;

	JTextField jtIznos = new JTextField(12);
	JDateChooser jdcDatum = new JDateChooser(Calendar.getInstance().getTime(), "dd.MM.yyyy");
	JTextField jtNapomena = new JTextField(30);
	JButton jbOk = new JButton("OK");
	JButton jbOdustani = new JButton("Cancel");

	public UplataIznosaDialog(JFrame vlasnik, String naslov, String poruka, double dug, ValueObject kupac) {
		super(vlasnik, naslov, true);
		this.kupac = kupac;
		// Read-only table in which row i shows racuni.get(i), with amounts converted from
		// hundredths to currency.
		DefaultTableModel tm = new DefaultTableModel(new Object[] { "inv. nr.", "date", "value", "paid", "open" }, 0) {
			private static final long serialVersionUID = 1L;

			public boolean isCellEditable(int r, int c) {
				return false;
			}
		};
		if (kupac != null) {
			try {
				// An SQLException here is only logged, and the dialog still opens with whatever
				// rows were added before it.
				SearchCriteriaObject sco = SearchCriteriaObject.getInstance("SIFRA_KUPAC", kupac.getSifra(), Types.INTEGER, 2);
				for (ValueObject racun : DAOFactory.getDAOObjekt("racun").findAll(sco)) {
					int brutto = uStotinke(racun.getValue("_BRUTTO_IZNOS"));
					int placeno = uStotinke(racun.getValue("_PLACEN_IZNOS"));
					// Fully paid or overpaid invoices are skipped, e.g. brutto 1000 with paid
					// 1000.
					if (placeno >= brutto)
						continue;
					// Writes the paid amount back as an Integer, so a missing or non-numeric value
					// becomes 0 for the later reads in jbOk_actionPerformed.
					racun.setValue("_PLACEN_IZNOS", Integer.valueOf(placeno));
					racuni.add(racun);
					originalIznosi.add(Integer.valueOf(placeno));
					Object datum = racun.getValue("DATUM");
					tm.addRow(new Object[] { racun.getValue("_ID2"),
							datum instanceof Calendar ? Util.convertCalendarToString((Calendar) datum)
									: datum instanceof java.util.Date ? Util.convertDateToString((java.util.Date) datum) : datum,
							Util.formatCurrency(brutto / 100D), Util.formatCurrency(placeno / 100D),
							Util.formatCurrency((brutto - placeno) / 100D) });
				}
			} catch (SQLException e) {
				Logger.log("Iznimka kod dohvata otvorenih racuna kupca", e);
			}
		}
		jtIznos.setText(Util.formatCurrency(dug));
		// OK stays disabled unless at least one open invoice was loaded, which also requires a
		// non-null kupac.
		jbOk.setEnabled(!racuni.isEmpty());

		JPanel polja = new JPanel(new GridLayout(0, 2, 4, 4));
		polja.add(new JLabel("Customer:"));
		polja.add(new JLabel(kupac != null ? kupac.toString() : "-"));
		polja.add(new JLabel("Amount:"));
		polja.add(jtIznos);
		polja.add(new JLabel("Date:"));
		polja.add(jdcDatum);
		polja.add(new JLabel("Note:"));
		polja.add(jtNapomena);
		JTable jtRacuni = new JTable(tm);
		JScrollPane jsp = new JScrollPane(jtRacuni);
		jsp.setPreferredSize(new Dimension(500, 150));
		JPanel gumbi = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		gumbi.add(jbOk);
		gumbi.add(jbOdustani);
		JPanel sredina = new JPanel(new BorderLayout());
		sredina.add(jsp, BorderLayout.CENTER);
		sredina.add(polja, BorderLayout.SOUTH);
		getContentPane().add(new JLabel(poruka), BorderLayout.NORTH);
		getContentPane().add(sredina, BorderLayout.CENTER);
		getContentPane().add(gumbi, BorderLayout.SOUTH);

		jbOk.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				jbOk_actionPerformed();
			}
		});
		jbOdustani.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				dispose();
			}
		});
		getRootPane().setDefaultButton(jbOk);
		pack();
	}

	void jbOk_actionPerformed() {
		int iznos;
		try {
			// A comma is accepted as the decimal separator: "12,50" becomes 12.5 * 100 = 1250.
			// Text that does not parse becomes 0 and is rejected below.
			iznos = (int) Math.round(Double.parseDouble(jtIznos.getText().trim().replace(',', '.')) * 100);
		} catch (NumberFormatException nfe) {
			iznos = 0;
		}
		if (iznos <= 0 || jdcDatum.getCalendar() == null) {
			JOptionPane.showMessageDialog(this, "Enter a valid amount and date!");
			return;
		}
		// Uplata se rasporedjuje po racunima redom (findAll ide po sifri, od najstarijeg).
		int preostalo = iznos;
		for (ValueObject racun : racuni) {
			int placeno = uStotinke(racun.getValue("_PLACEN_IZNOS"));
			// Each invoice takes at most its open balance: 1500 against open 1000 and 800 gives
			// 1000, then 500.
			int dio = Math.min(preostalo, uStotinke(racun.getValue("_BRUTTO_IZNOS")) - placeno);
			if (dio <= 0)
				break;
			racun.setValue("_PLACEN_IZNOS", Integer.valueOf(placeno + dio));
			preostalo -= dio;
		}
		uplata = DAOFactory.getDAOObjekt("sustav.uplata").createEmptyVo(true);
		// When reached through the OK button, kupac is non-null because that button is enabled
		// only after invoices were loaded.
		uplata.setValue("SIFRA_PARTNER", kupac.getSifra());
		uplata.setValue("DATUM", jdcDatum.getCalendar());
		// IZNOS holds the whole amount entered, including any part above the total open balance.
		uplata.setValue("IZNOS", Integer.valueOf(iznos));
		uplata.setValue("NAPOMENA", jtNapomena.getText().trim());
		uplata.setCreatedBy(Integer.valueOf(DAOFactory.getSifDjelatnika()));
		okClicked = true;
		dispose();
	}

	/**
	 * Null or any non-Number counts as 0, and fractional Numbers are truncated to int.
	 */
	private static int uStotinke(Object o) {
		return o instanceof Number ? ((Number) o).intValue() : 0;
	}

	public boolean isOkClicked() {
		return okClicked;
	}

	public List<ValueObject> getRacuni() {
		return racuni;
	}

	public List<Integer> getOriginalIznosi() {
		return originalIznosi;
	}

	public ValueObject getUplata() {
		return uplata;
	}
}
