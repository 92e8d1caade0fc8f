package com.selvovia.util.tablice.sort;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.text.Collator;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Vector;

import javax.swing.JTable;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.JTableHeader;

/**
 * Tablicni model sa svojim vektorom podataka (redak je jedan objekt, ne Vector) koji se
 * sortira klikom na zaglavlje kolone. Sortira se sam dataVector, pa redak u tablici
 * odgovara retku u vektoru.
 */
public abstract class SabotovSortModel extends AbstractTableModel {
	private static final long serialVersionUID = 1L;

	/** Podaci: jedan objekt po retku */
	protected Vector dataVector;
	/** Nazivi kolona */
	protected Vector columnIdentifiers;
	/** Kolona po kojoj je zadnje sortirano, -1 nijedna */
	protected int sortKolona = -1;
	/** Smjer zadnjeg sortiranja */
	protected boolean uzlazno = true;

	private final MouseAdapter slusacZaglavlja = new MouseAdapter() {
		public void mouseClicked(MouseEvent me) {
			misKliknut(me);
		}
	};

	/**
	 * @param sortiraj sortira odmah po prvoj koloni ako je true
	 */
	public SabotovSortModel(boolean sortiraj) {
		addTableModelListener(new TableModelListener() {
			public void tableChanged(TableModelEvent e) {
				tablicaIzmjenjena(e);
			}
		});
		if (sortiraj) {
			sortKolona = 0;
		}
	}

	public Vector getDataVector() {
		return dataVector;
	}

	/**
	 * Tablica koja dobije ovaj model slusa ga; njeno zaglavlje se tada spaja na sortiranje.
	 */
	public void addTableModelListener(TableModelListener l) {
		super.addTableModelListener(l);
		if (l instanceof JTable) {
			JTableHeader zaglavlje = ((JTable) l).getTableHeader();
			if (zaglavlje != null) {
				zaglavlje.removeMouseListener(slusacZaglavlja);
				zaglavlje.addMouseListener(slusacZaglavlja);
			}
		}
	}

	public void removeTableModelListener(TableModelListener l) {
		super.removeTableModelListener(l);
		if (l instanceof JTable && ((JTable) l).getTableHeader() != null) {
			((JTable) l).getTableHeader().removeMouseListener(slusacZaglavlja);
		}
	}

	/**
	 * Klik na zaglavlje: sortira po toj koloni, drugi klik na istu kolonu okrece smjer.
	 */
	public void misKliknut(MouseEvent me) {
		if (me == null || !(me.getSource() instanceof JTableHeader) || me.getButton() != MouseEvent.BUTTON1) {
			return;
		}
		JTableHeader zaglavlje = (JTableHeader) me.getSource();
		JTable tablica = zaglavlje.getTable();
		int vKol = zaglavlje.columnAtPoint(me.getPoint());
		if (tablica == null || vKol < 0) {
			return;
		}
		if (tablica.isEditing()) {
			tablica.getCellEditor().cancelCellEditing();
		}
		int kol = tablica.convertColumnIndexToModel(vKol);
		uzlazno = kol == sortKolona ? !uzlazno : true;
		sortKolona = kol;
		sortiraj();
	}

	/**
	 * Sortira dataVector po sortKolona (tekst kolone, prazno prvo). Retci bez vrijednosti u
	 * prvoj koloni na kraju vektora (novi, neuneseni redak) ostaju na kraju.
	 */
	protected void sortiraj() {
		if (dataVector == null || sortKolona < 0 || sortKolona >= getColumnCount()) {
			return;
		}
		final Collator kolator = Collator.getInstance();
		final int kol = sortKolona;
		int n = dataVector.size();
		while (n > 0 && getValueAt(n - 1, 0) == null && getValueAt(n - 1, kol) == null) {
			n--;
		}
		List<Object[]> retci = new ArrayList<Object[]>(n);
		for (int i = 0; i < n; i++) {
			Object v = getValueAt(i, kol);
			retci.add(new Object[] { v == null ? null : v.toString(), dataVector.get(i) });
		}
		Comparator<Object[]> usporedba = new Comparator<Object[]>() {
			public int compare(Object[] a, Object[] b) {
				int r;
				if (a[0] == null) {
					r = b[0] == null ? 0 : -1;
				} else {
					r = b[0] == null ? 1 : kolator.compare(a[0], b[0]);
				}
				return uzlazno ? r : -r;
			}
		};
		retci.sort(usporedba);
		for (int i = 0; i < n; i++) {
			dataVector.set(i, retci.get(i)[1]);
		}
		fireTableDataChanged();
	}

	/**
	 * Poziva se za svaku izmjenu modela; ne smije opet javljati izmjene.
	 */
	public void tablicaIzmjenjena(TableModelEvent e) {
	}
}
