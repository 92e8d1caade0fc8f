/*
 * Binds the nalog header table to its nalog_stavka rows through SIFRA_NALOG and adds a conversion
 * into an izdatnica. prebaciDokument first saves the header and refuses a second izdatnica for the
 * same nalog. It then inserts a new header copied from the nalog and inserts each live item under
 * it. Finally it switches the main frame to an IzdatnicaPanel that shows the result.
 */
package com.fensavel.robno;

import com.selvovia.dao.DAOFactory;
import com.selvovia.dao.DAOObjekt;
import com.selvovia.dao.Logger;
import com.selvovia.dao.SearchCriteriaObject;
import com.selvovia.dao.ValueObject;
import com.selvovia.util.GUI;
import com.selvovia.util.beans.PostavkeBeanOpce;

import java.sql.Types;
import java.util.Calendar;
import java.util.Vector;

import javax.swing.SwingUtilities;

/**
 * Nalog: zaglavlje u tablici nalog, stavke u nalog_stavka, povezane kolonom SIFRA_NALOG. Nalog se
 * prebacuje u izdatnicu.
 */
public class NalogPanel extends NosiviObjektPanel {
	private static final long serialVersionUID = 1L;

	public NalogPanel() {
		super("nalog", "nalog_stavka", "SIFRA_NALOG");
		// Turns on the inherited transfer button and relabels it for this conversion.
		jbPrebaci.setEnabled(true);
		jbPrebaci.setText("Prebaci u izdatnicu");
	}

	/**
	 * Stvara izdatnicu iz naloga (jednu po nalogu, izdatnica.sifra_nalog pokazuje na nalog).
	 * Cijene stavki uzimaju se iz cjenika, a gdje je nema ostaje cijena naloga.
	 */
	@Override
	protected void prebaciDokument() {
		DAOObjekt izdatnice = DAOFactory.getDAOObjekt("izdatnica");
		DAOObjekt stavkeIzdatnice = DAOFactory.getDAOObjekt("izdatnica_stavka");
		// Both checks come from NosiviObjektPanel. A false result from either ends the transfer
		// before anything is written.
		if (!updateirajNosiviObjekt() || !imaLiBaremJednuStavku())
			return;
		ValueObject nalog = nosiviObjektGuiPanel.getVoObjekt();
		ValueObject izdatnica = new ValueObject(izdatnice.getKolone(), izdatnice.getTipoviKolona());
		try {
			// Looks for izdatnica rows whose sifra_nalog equals this nalog's key. When the data is
			// read straight from the database, findAll leaves out logically deleted rows, so a
			// deleted izdatnica does not block a new one.
			if (izdatnice.findAll(SearchCriteriaObject.getInstance("sifra_nalog", nalog.getSifra(), Types.INTEGER, 2)).size() > 0) {
				alert("Već postoji izdatnica za dotični nalog!");
				return;
			}
			for (String polje : new String[] { "sifra_kupac", "oznaka_dokumenta", "sifra_skladiste", "napomena" })
				izdatnica.setValue(polje, nalog.getValue(polje));
			izdatnica.setValue("sifra_nalog", nalog.getSifra());
			izdatnica.setValue("datum", Calendar.getInstance());
			izdatnica.setValue("_sifra_poslovnica", Integer.valueOf(PostavkeBeanOpce.getSifPoslovnice()));
			// insert writes the generated key back into this VO. The items below and the screen
			// switch then read it through getSifra.
			izdatnice.insert(izdatnica);

			Vector<ValueObject> stavke = daoModel.getDataVector();
			// When the database setting grupiranje_pri_prijenosu_dokumenta is true, grupirajStavke
			// merges the items before they are copied. Otherwise the rows are taken as they stand
			// in the table model.
			if (Boolean.parseBoolean(PostavkeBeanOpce.getPostavkaDb("grupiranje_pri_prijenosu_dokumenta", "false")))
				stavke = grupirajStavke(stavke);
			for (ValueObject stavka : stavke) {
				// Skips rows with status '\0' (an empty VO, as createEmptyVo makes) and rows with
				// status 'D' (deleted).
				if (stavka.getStatus() == '\0' || stavka.getStatus() == 'D')
					continue;
				ValueObject cijena = nadjiCijenu(stavka);
				// The item VO itself is reused. Clearing its key and switching it to the
				// izdatnica_stavka columns makes insert create a new row linked to the new
				// izdatnica.
				stavka.setSifra(null);
				stavka.setKolone(stavkeIzdatnice.getKolone());
				stavka.setTipoviKolona(stavkeIzdatnice.getTipoviKolona());
				stavka.setValue("SIFRA_IZDATNICA", izdatnica.getSifra());
				// The price-list CIJENA and RABAT replace the nalog values only when nadjiCijenu
				// finds an entry.
				if (cijena != null) {
					stavka.setValue("CIJENA", cijena.getValue("CIJENA"));
					stavka.setValue("RABAT", cijena.getValue("RABAT"));
				}
				stavkeIzdatnice.insert(stavka);
			}
		} catch (Exception e) {
			// Logs the error with both keys, where the izdatnica key may still be null, and tells
			// the user to check the system messages. The screen stays on the nalog.
			Logger.log("Izn. kod prebacivanja naloga " + nalog.getSifra() + " u izdatnicu " + izdatnica.getSifra(), e);
			alert("Nalog se nije uspio prebaciti u izdatnicu. Provjerite poruke sustava!");
			return;
		}
		final Integer sifraIzdatnice = izdatnica.getSifra();
		// Runs later on the event thread, after this handler returns. It replaces the frame
		// content with an IzdatnicaPanel and loads the new key into it.
		SwingUtilities.invokeLater(() -> {
			GlavniFrame gf = GlavniFrame.getInstance();
			IzdatnicaPanel ip = new IzdatnicaPanel();
			gf.getContentPane().removeAll();
			gf.setContentPane(ip);
			gf.validate();
			gf.pack();
			GUI.centrirajFrame(gf);
			ip.ucitajNosiviObjekt(sifraIzdatnice);
		});
	}
}
