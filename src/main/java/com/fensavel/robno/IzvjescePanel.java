package com.fensavel.robno;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.util.Vector;

import javax.swing.JPanel;
import javax.swing.JScrollPane;

import org.jdesktop.swingx.JXTable;

import com.selvovia.dao.ValueObject;
import com.selvovia.util.DAOObjectSortTableModel;

/**
 * Izvjesce: rezultat upita ili zadani retci u tablici samo za citanje.
 * Iznosi u kolonama s CIJENA/TROSAK/VRIJEDNOST/IZNOS u nazivu su u stotinkama i model ih
 * prikazuje kao novac.
 */
public class IzvjescePanel extends JPanel {

	private static final long serialVersionUID = 1L;

	JXTable tablica = new JXTable();
	DAOObjectSortTableModel model;

	/**
	 * Izvrsava upit (nakon konstruktora, na event threadu) i prikazuje rezultat.
	 */
	public IzvjescePanel(String upit) {
		model = new DAOObjectSortTableModel(upit, GlavniFrame.getDAOFactory());
		model.setNosac(GlavniFrame.getInstance());
		jbInit();
	}

	/**
	 * Prikazuje zadane retke; kolone su nazivi kolona u ValueObjectima.
	 */
	public IzvjescePanel(Vector<ValueObject> podaci, Vector<String> kolone) {
		model = new DAOObjectSortTableModel(podaci, kolone);
		model.setInsertiranje(false);
		model.setEditable(false);
		jbInit();
	}

	private void jbInit() {
		setLayout(new BorderLayout());
		tablica.setModel(model);
		tablica.setEditable(false);
		tablica.setColumnControlVisible(true);
		JScrollPane jsp = new JScrollPane(tablica);
		// Podaci upita stizu nakon pack(), pa velicina ne smije ovisiti o njima.
		jsp.setPreferredSize(new Dimension(1024, 500));
		add(jsp, BorderLayout.CENTER);
	}
}
