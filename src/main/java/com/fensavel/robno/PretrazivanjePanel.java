/*
 * Search panel for one kind of document that can't create new rows and opens the chosen row in a
 * full document panel. urediVo reads the selected table row and picks a panel by the object name.
 * It then replaces the main frame's content with that panel and, in a later event-queue pass, asks
 * it to load the row's key.
 */
package com.fensavel.robno;

import com.selvovia.dao.ValueObject;
import com.selvovia.util.GUI;

import javax.swing.SwingUtilities;

public class PretrazivanjePanel extends SamostalniObjektPanel {


	static final long serialVersionUID = 6153747801360878259L;

	public PretrazivanjePanel(final String objekt) {
		super(objekt);
		busy();
		// Turned off on both the model and the New button, so this panel only browses and edits
		// existing rows.
		daoModel.setInsertiranje(false);
		jbNovi.setEnabled(false);
		idle();
	}

	@Override
	protected void urediVo() {
		final SamostalniObjektPanel self = this;
		SwingUtilities.invokeLater(() -> {
			final GlavniFrame gf = GlavniFrame.getInstance();
			try {
				busy();
				final int red = podaci.getSelectedRow();
				if (red < 0) {
					alert("Prvo lijevim klikom miša označite željeni redak!");
					return;
				}
				final ValueObject vo = daoModel.getRowAt(red);
				if (null == vo) {
					alert("Nije moguće urediti željeni podatak!");
					return;
				}
				final String n = self.nazivObjekta;
				final NosiviObjektPanel nosivi;
				// Known names get their own panels. Any other name falls back to a generic panel
				// whose item table is the name plus _stavka and whose key column uses the part
				// after the last dot, so a name a.b gives sifra_b.
				if (n.equalsIgnoreCase("ponuda"))
					nosivi = new PonudaPanel();
				else if (n.equalsIgnoreCase("izdatnica"))
					nosivi = new IzdatnicaPanel();
				else if (n.equalsIgnoreCase("racun"))
					nosivi = new RacunPanel();
				else if (n.equalsIgnoreCase("primka"))
					nosivi = new PrimkaPanel();
				else if (n.equalsIgnoreCase("packing_slip"))
					nosivi = new PackingSlipPanel();
				else if (n.equalsIgnoreCase("nalog"))
					nosivi = new NalogPanel();
				else if (n.equalsIgnoreCase("specifikacija_prijevoza"))
					nosivi = new SpecifikacijaPrijevozaPanel();
				else if (n.equalsIgnoreCase("sustav.izvod"))
					nosivi = new IzvodPanel();
				else
					nosivi = new NosiviObjektPanel(n, n + "_stavka", "sifra_" + n.substring(n.lastIndexOf('.') + 1));
				gf.getContentPane().removeAll();
				gf.setContentPane(nosivi);
				gf.validate();
				gf.pack();
				GUI.centrirajFrame(gf);
				SwingUtilities.invokeLater(() -> nosivi.ucitajNosiviObjekt(vo.getSifra()));
			} finally {
				idle();

			}
		});

	}

}
