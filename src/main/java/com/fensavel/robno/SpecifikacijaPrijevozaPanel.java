/*
 * Shows a transport specification (a header plus rows) and lets the user print it or turn it into
 * an izdatnica. The header lives in nosiviObjektGuiPanel and the rows in daoModel; both are saved
 * before printing or copying. ispisDokumenta fills a print template with header, row, note and
 * system HTML, and stavkeSpecifikacijeToHtml supplies the rows. prebaciDokument refuses a second
 * izdatnica for the same specification, then inserts the header and copies the rows. Editing a
 * row's KILA cell calls postaviCijenu, which looks up the article's price for that quantity.
 */
package com.fensavel.robno;

import com.selvovia.dao.DAOFactory;
import com.selvovia.dao.DAOObjekt;
import com.selvovia.dao.Logger;
import com.selvovia.dao.SearchCriteriaObject;
import com.selvovia.dao.ValueObject;
import com.selvovia.util.GUI;
import com.selvovia.util.HtmlPrintParser;
import com.selvovia.util.PostavkeBean;
import com.selvovia.util.Util;
import com.selvovia.util.beans.PostavkeBeanOpce;

import java.awt.Cursor;
import java.math.BigDecimal;
import java.sql.Date;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.sql.Types;
import java.util.Calendar;
import java.util.Hashtable;
import java.util.List;
import java.util.Vector;
import java.util.regex.Matcher;

import javax.swing.SwingUtilities;

public class SpecifikacijaPrijevozaPanel extends NosiviObjektPanel {
	/** Creates new SpecifikacijaPrijevozaPanel */
	public SpecifikacijaPrijevozaPanel() {
		super("specifikacija_prijevoza","specifikacija_prijevoza_stavka","sifra_specifikacija_prijevoza");
		daoModel.setPostavljanjeDefaultnihVrijednostiUVO(true);
		jbPrebaci.setEnabled(true);
		jbPrebaci.setText("Prebaci u izdatnicu");
	}

	/**
	 * Saves the header and the last edited row first, so the printout matches what is stored. It
	 * stops without printing when there are no rows, no template, or a row without an article.
	 * After printing, the form is cleared and refilled from the header object.
	 */
	@Override
	public void ispisDokumenta() {
		updateirajNosiviObjekt();
		daoModel.updateajPosljednjiEditiraniRedak();
		
		if(!imaLiBaremJednuStavku()) return;

		// The template comes from the parent panel; null means there is nothing to fill, so
		// nothing is printed.
		String ispis = pripremiZaglavljeDokumentaHtml();
		if (ispis == null) return;
		
		
		Vector stavke = daoModel.getDataVector();
		
		int sifraDjelatnika = GlavniFrame.getDAOFactory().getSifDjelatnika();
		
		//podaci o djelatniku koji je kreirao dokument
		ValueObject nosiviObjekt = nosiviObjektGuiPanel.getVoObjekt();
		// created_by and created feed both the seller line and the "Kreirao dokument" footer; the
		// creation time is formatted with the true flag.
		Integer sifraKreirao = (Integer)nosiviObjekt.getValue("created_by");
		Object dat = nosiviObjekt.getValue("created");
		Timestamp tst = (Timestamp)dat;
		
		Calendar c = Calendar.getInstance();
		c.setTimeInMillis(tst.getTime());
		String sDat = Util.convertCalendarToString(c,true);
		
		ValueObject djelatnik = null;
		ValueObject djelatnikIspisao = null;
		
		
		Object datRac = nosiviObjekt.getValue("datum");
		// sifra_tip_racuna can hold either a plain Integer or a selected ValueObject; both become
		// the number's text and are stored as the zadnji_tip_racuna setting. Any other value
		// stores null.
		Object sifraTipRacunaRaw = nosiviObjekt.getValue("sifra_tip_racuna");
		String defTipRn = null;
		if(sifraTipRacunaRaw instanceof Integer) {
			defTipRn = ""+(Integer)sifraTipRacunaRaw;
		} else if (sifraTipRacunaRaw instanceof ValueObject) {
			defTipRn = ""+((ValueObject)sifraTipRacunaRaw).getSifra().intValue();
		}
		PostavkeBeanOpce.setPostavkaDb("zadnji_tip_racuna",defTipRn);
		String sdatRac = null;
		// datum can be a java.sql.Date or a Calendar. Any other value leaves sdatRac null, and the
		// header then shows the word "null" through string concatenation.
		if(datRac != null && datRac instanceof Date) {
			sdatRac = Util.convertDateToString((Date)datRac,false);
		} else if(datRac != null && datRac instanceof Calendar) {
			sdatRac = Util.convertCalendarToString((Calendar)datRac,false);
		}
	
		
		// Reads the creator and the current user. An SQL error is only logged, so printing goes on
		// and lines that need a missing person are left out. If the first read fails, the second
		// is not tried. The log shows -1 when the creator code is null.
		try {
			djelatnik = DAOFactory.getDAOObjekt("katalog.djelatnik").read(sifraKreirao);
			djelatnikIspisao = DAOFactory.getDAOObjekt("katalog.djelatnik").read(new Integer(sifraDjelatnika));
		} catch(SQLException ex) {
			Logger.log("SQL izn kod SpecifikacijaPrijevozaPanel trazenje djelatnika pri ispisu dokumenta.(rn) cr_by:" + ((sifraKreirao!=null)?sifraKreirao.intValue():-1),ex);
		}
		if(stavke==null) {
			alert("Problem pri ispisu dokumenta - ne postoje stavke (rn)?!?");
			return;
		}
		PostavkeBean postavke = GlavniFrame.getPostavke();
		
		// Resolves the type code again, this time to an Integer key for the catalogue read. Any
		// other stored form becomes null.
		if(nosiviObjekt.getValue("sifra_tip_racuna") instanceof Integer)
			sifraTipRacunaRaw = nosiviObjekt.getValue("sifra_tip_racuna");
		else 
			if(nosiviObjekt.getValue("sifra_tip_racuna") instanceof ValueObject)
				sifraTipRacunaRaw = ((ValueObject)nosiviObjekt.getValue("sifra_tip_racuna")).getSifra();
			else sifraTipRacunaRaw = null;
		
		DAOObjekt tipRn = DAOFactory.getDAOObjekt("katalog.tip_racuna");
		ValueObject trnVo = null;
		try {
			trnVo = tipRn.read((Integer)sifraTipRacunaRaw);
		} catch(SQLException sqle) {
			Logger.log("SQLE kod trazenja tipa racuna (SpecifikacijaPrijevozaPanel)",sqle);
			trnVo = null;
		}
		// "?!?" is printed as the form name when the type is not found or the read failed.
		String tipRacuna = (trnVo!=null)?(String)trnVo.getValue("naziv"):"?!?";
		
		// The header table shows form name, document date, creator as seller, and the place of
		// sale from the tvrtkaMjestoRada setting.
		String zaglavlje = "<table width='250'>";
		zaglavlje+= "<tr><td align='right'>Obrazac: "+"<td><b>"+tipRacuna+"</b></tr>";
		zaglavlje+= "<tr><td align='right'>Datum: "+"<td>"+sdatRac;
		
		zaglavlje+= "<tr><td align='right'>Prodavač: "+"<td>"+((djelatnik!=null)?(djelatnik.toString()):"");
		zaglavlje+= "<tr><td align='right'>"+"Mjesto prodaje:"+"<td>"+postavke.getValueDb("tvrtkaMjestoRada");
		zaglavlje+= "</table>";
		// Each replaceFirst fills one placeholder comment in the template. The inserted text is
		// quoted, so any '$' or '\' in names or notes prints as it is. A placeholder missing from
		// the template leaves the text unchanged. Nothing prints when a row has no article.
		ispis = ispis.replaceFirst("<!--zaglavlje-podaci-->",Matcher.quoteReplacement(zaglavlje));

		String stavkeHtml = this.stavkeSpecifikacijeToHtml(stavke);
		if (stavkeHtml == null) return;
		ispis = ispis.replaceFirst("<!--stavke-->",Matcher.quoteReplacement(stavkeHtml));
		
		//napomena
		String napomenaHtml = "";
		// The note is added only when present, but "</p>" is always inserted, so the template's
		// paragraph is closed even without a note.
		if(nosiviObjekt.getValue("napomena")!=null) napomenaHtml+=" Napomena: <i>" + nosiviObjekt.getValue("napomena") + "</i>";
		ispis = ispis.replaceFirst("<!--napomena-->",Matcher.quoteReplacement(napomenaHtml+"</p>"));
		
		
		// The footer always shows the print time. The creator and creation time appear only if the
		// creator was read. The printing user and the document id appear only if that user was
		// read.
		String sustav = "<p class='sustav' style='font-size:8pt;' align='left'>";
		String dokIspisan = Util.convertCalendarToString(Calendar.getInstance(),true);
		
		if(djelatnik!=null) sustav+= "Kreirao dokument: <i>"+ djelatnik.toString() + "</i> " + sDat + " - ";
		sustav+=" dokument ispisan: "+dokIspisan;
		if(djelatnikIspisao!=null) sustav+= " - ispisao dokument: <i>"+ djelatnikIspisao.toString() + "</i>";
		if(djelatnikIspisao!=null) sustav+=" id:"+nosiviObjekt.getSifra().intValue();
		sustav+="</p>";
		ispis = ispis.replaceFirst("<!--sustav-->",Matcher.quoteReplacement(sustav));

		
		HtmlPrintParser.ispisHTMLDokumentaNaStampac(ispis);
		
		
		// Clearing and refilling the form after printing makes the panel show the stored state of
		// the header again.
		super.isprazniFormu();
		nosiviObjektGuiPanel.napuniFormu();
		
		return;
	
	
	}	//ispisDokumenta

	/**
	 * Creates one izdatnica from this specification. The steps run in order: save the header,
	 * require at least one row, refuse if an izdatnica already points here through sifra_specifikacija_prijevoza,
	 * insert the header to get its number, insert the rows, then open the izdatnica.
	 */
	@Override
    protected void prebaciDokument() {
		DAOObjekt izdatnice = DAOFactory.getDAOObjekt("izdatnica");
		DAOObjekt stavkeIzdatnice = DAOFactory.getDAOObjekt("izdatnica_stavka");
		ValueObject izdatnica = null;
		
		// Stops when the header cannot be saved, so an izdatnica is never built from unsaved data.
		boolean uspjeh = updateirajNosiviObjekt();
		if(!uspjeh) return;
		
		if(!imaLiBaremJednuStavku()) return;

		
		//ovdje je original objekt
		ValueObject specifikacija = nosiviObjektGuiPanel.getVoObjekt();
		//provjerimo prvo dal vec postoji izdatnica na temelju ovog dokumenta
		SearchCriteriaObject kriterij = SearchCriteriaObject.getInstance("sifra_specifikacija_prijevoza", specifikacija.getSifra(), Types.INTEGER, 2);
		List arlIzd = null;
		// The first izdatnica found with this specification's key is reported by number, or by -1
		// if it has no key. A failed search also aborts, so nothing is created while it is unknown
		// whether one exists. The finally block clears the list on every path, including the
		// returns.
		try {
			arlIzd = izdatnice.findAll(kriterij);
			if(arlIzd!=null && arlIzd.size()>0) {
				ValueObject vo = (ValueObject)arlIzd.get(0);
				int sifraPostojece = (vo!=null && vo.getSifra()!=null)?(vo.getSifra().intValue()):(-1); 
				alert("Već postoji izdatnica (br. "+sifraPostojece+") za dotičnu specifikaciju!");
				return;
			}
		} catch(SQLException exFind) {
			Logger.log("SQL izn kod SpecifikacijaPrijevozaPanel trazenja postoji li izdatnica za ovu specifikaciju",exFind);
			alert("greška kod traženja izdatnice za dotični nalog");
			return;
		} finally {
			if(arlIzd!=null) arlIzd.clear();
			arlIzd = null;
		}
		
		//ok, inicijaliziramo izdatnicu te stavke te ih pohranimo u bazu
		izdatnica = new ValueObject(izdatnice.getKolone(),izdatnice.getTipoviKolona());
		
		//kopiramo elementarna polja nosivog objekta
		String polja[] = {"sifra_kupac","oznaka_dokumenta","sifra_skladiste"};
		// Copies customer, document mark and warehouse, links back to the specification, and sets
		// today's date, the note and the branch from settings. Any exception here aborts before
		// anything is written.
		try {
			for(int i=0;i<polja.length;i++) izdatnica.setValue(polja[i],specifikacija.getValue(polja[i]));
			izdatnica.setValue("sifra_specifikacija_prijevoza", specifikacija.getSifra());
			izdatnica.setValue("datum", Calendar.getInstance());
			izdatnica.setValue("napomena", specifikacija.getValue("napomena"));
			izdatnica.setValue("_sifra_poslovnica", new Integer(PostavkeBeanOpce.getSifPoslovnice()));
		} catch (Exception ex) {
			Logger.log("Izn kod prekopiravanja vrijednosti specifikacije u izdatnicu",ex);
			alert("Specifikacija se nije uspjela prebaciti u izdatnicu. Provjerite poruke sustava!");
			return;
		}


		//pohranimo je u bazu da dobijemo broj
		try {
			// The insert must leave the object with status 'I'. Only then is its key, read right
			// after, used for the rows.
			izdatnice.insert(izdatnica);
			if(izdatnica.getStatus() != 'I') {
				alert("Nova izdatnica  se nije uspjela pohraniti. Razlog nepoznat. Kontaktirajte administratora sustava");
				return;
			}
		} catch (SQLException exInsert) {
			Logger.log("SQL izn. kod pokusaja pohranjivanja izdatnice u bazu podataka (SpecifikacijaPrijevozaPanel)",exInsert);
			alert("Nova izdatnica se nije uspjela pohraniti. Provjerite poruke sustava!");
			return;
		}
		
		//pohranili smo izdatnicu u bazu... sada mozemo pokusati pohraniti i pripadajuce stavke
		Integer sifraIzdatnice = izdatnica.getSifra();
		// The rows come from the table model, not from the database.
		Vector stavke = daoModel.getDataVector();
		
		boolean stavkaUnesena = false;
		// The grupiranje_pri_prijenosu_dokumenta setting defaults to "false"; when it is "true",
		// grupirajStavke merges the rows before they are copied.
		Boolean grupiranje = new Boolean(PostavkeBeanOpce.getPostavkaDb("grupiranje_pri_prijenosu_dokumenta","false"));
		//grupiranje stavki prema postavci
		if(grupiranje) stavke = grupirajStavke(stavke);
		
		try {
			
			for(int i=0;i<stavke.size();i++) {
				ValueObject stavka = (ValueObject)stavke.get(i);
				// Rows with status '\0' or 'D' are not copied.
				if(stavka.getStatus()=='\0' || stavka.getStatus()=='D') continue;
				// Each row object taken from stavke is changed in place, not copied. It is
				// re-pointed to the izdatnica_stavka columns so that insert writes it to that
				// table.
				stavka.setKolone(stavkeIzdatnice.getKolone());
				stavka.setTipoviKolona(stavkeIzdatnice.getTipoviKolona());
				
				//ovdje cemo uzeti cijenu artikla umjesto da je "gurnemo" iz narudzbe...
				Object sifraArtiklaObj = stavka.getValue("SIFRA_ARTIKL");
				Integer sifraArtikla = null;
				
				// The article code may be an Integer or an article ValueObject. Otherwise it stays
				// null and is shown as -1 in the warning and the log.
				if(sifraArtiklaObj!=null && sifraArtiklaObj instanceof Integer) sifraArtikla = (Integer)sifraArtiklaObj;
				else if (sifraArtiklaObj !=null && sifraArtiklaObj instanceof ValueObject) sifraArtikla = ((ValueObject)sifraArtiklaObj).getSifra();

				try {
					// The price comes from nadjiCijenu, not from the specification row. With no
					// price found, price and discount are set to 0 and the user is warned. An
					// exception here is only logged, and the row is still inserted with the values
					// it already had.
					ValueObject cijena = nadjiCijenu(stavka);
					if(cijena == null) {
						alert("Cijena za sifru artikla: " + ((sifraArtikla!=null)?sifraArtikla.intValue():-1) + " nije odredjena!\nStavit cemo cijenu 0,00kn u izdatnicu, obavezno promijenite!");
						stavka.setValue("CIJENA", new Integer(0));
						stavka.setValue("RABAT", new Float(0));
					} else {
						stavka.setValue("CIJENA", cijena.getValue("CIJENA"));
						stavka.setValue("RABAT", cijena.getValue("RABAT"));
					}
					
				} catch(Exception ex) {
					Logger.log("Izn. kod SpecifikacijaPrijevozaPanel traženja cijene za artikl " + ((stavka!=null && stavka.getSifra()!=null)?stavka.getSifra().intValue():-1),ex);
				}
					

				
				// Links the row to the new izdatnica. kila becomes the quantity, pozicija becomes
				// the serial number, and sifra_nalog is cleared before the insert.
				stavka.setValue("sifra_izdatnica", sifraIzdatnice);
				
				//prekopirajmo kilu u kolicinu i napunimo serijski broj
				stavka.setValue("kolicina", stavka.getValue("kila"));
				stavka.setValue("serijski_broj", stavka.getValue("pozicija"));
					
				//sifru naloga ne prenosimo u stavku izdatnice
				stavka.setValue("sifra_nalog", null);

				
				//pokusaj pohraniti novu stavku
				stavkeIzdatnice.insert(stavka);
				
				// Set only after an insert succeeds; the catch block uses it to decide whether the
				// new header may be deleted.
				stavkaUnesena = true;
			}//for stavke preuzete iz specifikacije

		} catch (Exception e) {
			int specifikacijaSifra = (specifikacija!=null && specifikacija.getSifra()!=null)?specifikacija.getSifra().intValue():-1;
			int izdatnicaSifra = (sifraIzdatnice!=null)?sifraIzdatnice.intValue():-1;
			Logger.log("Izn. kod prebacivanja stavki naloga u stavke izdatnice iz naloga br. " + specifikacijaSifra + " u izdatnicu br. " + izdatnicaSifra,e);
			alert("Problem prilikom prebacivanja stavki iz naloga br. " + specifikacijaSifra + " u izdatnicu br. " + izdatnicaSifra + "!");
			
			// The header is deleted only when no row was inserted. If some rows went in before the
			// failure, the izdatnica and those rows stay in the database.
			if(stavkaUnesena == false) {
				//nije unesena niti jedna stavka... na ovu izdatnicu mozemo pokusati napraviti fizicko brisanje
				izdatnica.setStatus('X');
				try {
					izdatnice.delete(izdatnica);
				} catch (SQLException exDelete) {
					Logger.log("Neuspješno fizičko brisanje izdatnice br. " + izdatnicaSifra + " iz db.", exDelete);
					alert("Za upravo stvorenu  izd. br." + izdatnicaSifra + " nije uspio upis niti jedne stavke, \npokušaj brisanja te izdatnice nije uspio! \nKontaktirajte administratora sustava!");
				}
			}
			
			return;
		}
		
		//sve ok... prebacimo korisnika u dokument izdatnica
		SwingUtilities.invokeLater(new Thread() {
			@Override
			public void run() {
				GlavniFrame gf = GlavniFrame.getInstance();
				try {
					gf.setCursor(new Cursor(Cursor.WAIT_CURSOR));
					IzdatnicaPanel ip = new IzdatnicaPanel();
					gf.getContentPane().removeAll();
					gf.setContentPane(ip);
					gf.validate();
					gf.pack();
					GUI.centrirajFrame(gf);
					if(sifraIzdatnice!=null) ip.ucitajNosiviObjekt(sifraIzdatnice);
				} finally {
					gf.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
				}
			}//run
		});


	}//prebaciDokument


	/**
	 * The value checked is always the row's "cijena" field. An edit to KILA (any case) reprices
	 * the row through postaviCijenu. An edit to any column whose name contains CIJENA turns a text
	 * price into a whole Long written to that column, so "12.7" becomes 12.
	 */
	@Override
	public void celijaIzmjenjena(Object staraVrijednost, Object novaVrijednost, int redak, int kolona) {
		
		ValueObject red = daoModel.getRowAt(redak);
		String nazivKolone = daoModel.getNaziviKolona()[kolona];
		
		Object cijenaArtikla = red.getValue("cijena");
		Long cje = null;
		if(cijenaArtikla!=null && cijenaArtikla instanceof Long) {
			cje = (Long)cijenaArtikla;
		} else if (cijenaArtikla!=null && cijenaArtikla instanceof String) {
			try {
				cje = new Long((String)cijenaArtikla);
			} catch (NumberFormatException nfe) {
				// text that is not a whole number is truncated, or left as it is, below
			}
		}

		//promjena kile povlaci novu cijenu, upisana cijena se pretvara u long
		if(nazivKolone!=null && nazivKolone.equalsIgnoreCase("KILA")) {
			postaviCijenu(redak);
		} else if(nazivKolone!=null && nazivKolone.toUpperCase().indexOf("CIJENA")!=-1) {
			if(cijenaArtikla!=null && cijenaArtikla instanceof String) {
				try {
					Float f = new Float((String)cijenaArtikla);
					Long novaCijena = new Long((long)f.floatValue());
					red.setValue(nazivKolone,novaCijena);
				} catch (Exception e) {
					Logger.log("Izn kod postavljanja long vrijed. cijene (SpecifikacijaPrijevozaPanel)",e);
				}
			}
		}
	}
	
	/**
	 * Finds a price-list entry for the row's article and KILA and writes CIJENA and RABAT into the
	 * row. Unparsable KILA text or a missing article leaves the row unchanged.
	 */
	@Override
	public void postaviCijenu(int redak) {
		ValueObject red = daoModel.getRowAt(redak);
		String nazivKolone = "sifra_artikl";
		ValueObject vo = (ValueObject)((red!=null?red.getValue(nazivKolone):null));

		//kolicina
		Object kolicinaObj = red.getValue("KILA");
		Float kolicina = null;
		if(kolicinaObj!=null && kolicinaObj instanceof String) {
			try {
				kolicina = new Float((String)kolicinaObj);
			} catch (NumberFormatException nfe) {
				return;
			}
		} else if (kolicinaObj!=null && kolicinaObj instanceof Number) {
			kolicina = (Float)kolicinaObj;
		}
			
		
		if(vo==null) return;
		
		//tu negdje spada provjera je li ova cijena vec zadana ili ne ? ne spada... kolicinu mogu mjenjati
		//bez obzira na to dal je cijena zadana...
		
		SearchCriteriaObject sco =  SearchCriteriaObject.getInstance("sifra_artikl", vo.getSifra(), Types.INTEGER, 2);
		// The quantity bounds are attached as additional criteria so they can be dropped below
		// when no range matches.
		SearchCriteriaObject scoMin =  SearchCriteriaObject.getInstance("komada_minimum", kolicina, Types.FLOAT, 7);
		sco.addAdditionalCriteria("komada_minimum", scoMin);
		SearchCriteriaObject scoMax =  SearchCriteriaObject.getInstance("komada_maksimum", kolicina, Types.FLOAT, 8);
		sco.addAdditionalCriteria("komada_maksimum", scoMax);

	
		boolean cijenaZaKomad = false;
		List arl = null;
		try {

			//ako nije pronadjeno, izvadimo cijenu za komad
			arl = cjenik.findAll(sco);
			if(arl==null || arl.size()==0) {
				sco.removeAllAdditionalCriteria();
				arl = cjenik.findAll(sco);
				cijenaZaKomad = true;
			}
			
			if(arl!=null && arl.size()>0) {
				ValueObject cijena = (ValueObject)arl.get(0);
				Long cjKom = ((Number)cijena.getValue("CIJENA")).longValue();
				if(!cijenaZaKomad) {
					double jedCje = cjKom.doubleValue()/kolicina.doubleValue();
					jedCje+=0.005;
					cjKom = new Long((int)(jedCje));
				}
				
				red.setValue("CIJENA", cjKom);
				red.setValue("RABAT", cijena.getValue("RABAT"));
				// Notifying the model makes the table redraw the changed row.
				daoModel.fireTableRowsUpdated(redak,redak);
			}
			if(arl!=null) arl.clear();
			arl = null;
		} catch (SQLException ex) {
			Logger.log("SQL Izn. kod SpecifikacijaPrijevozaPanel traženja cijene za artikl " + ((vo!=null && vo.getSifra()!=null)?vo.getSifra().intValue():-1),ex);
		} catch (Exception ex) {
			Logger.log("Izn. kod SpecifikacijaPrijevozaPanel traženja cijene za artikl " + ((vo!=null && vo.getSifra()!=null)?vo.getSifra().intValue():-1),ex);
		}

	}//postaviCijenu
	
	
	
	
	
	/**
	 * Created the first time rows are rendered and reused after that.
	 */
	DAOObjekt artikli = null;
	/**
	 * Returns an HTML table of the rows, or only an empty table when the list is null. Rows
	 * without a key or with status '\0' are skipped. Numbering uses the list position, so skipped
	 * rows leave gaps, e.g. 1., 3. It returns null after an alert when an article cannot be found,
	 * and ispisDokumenta then prints nothing.
	 */
	private String stavkeSpecifikacijeToHtml(List<ValueObject> dataVector) {
		
		String podaci = "<table class='stavke' align='center' width='100%' cellspacing='0' cellpadding='1' border=>";
		if(dataVector==null) return podaci+"</table>";
		
		// Used as the colspan of the separator rows.
		int brojKolona = 8;
		podaci+= "<thead style='font-weight:bold;border-bottom:1px;'><tr>";
		podaci+= "<td>rbr.<td width='250'>pozicija<td>koleta<td>kila<td align='right'>cijena<td width='200' align='right'></td>";
		podaci+="</thead>";
		podaci+= "<tr><td colspan='"+brojKolona+"'><hr WIDTH='100%'></td></tr>";
		
		List arlStope = null;

		
		double totalBezPDVa=0;
		double totalRabat = 0;
		Hashtable<BigDecimal, BigDecimal> pdvStope = new Hashtable<BigDecimal, BigDecimal>();
		double porez = 0;
		Hashtable<BigDecimal, Double> poreznaOsnovica = new Hashtable<BigDecimal, Double>();
		
		
		if(artikli==null) artikli = DAOFactory.getDAOObjekt("katalog.artikl");
		
		for(int i=0;i<dataVector.size();i++) {
			ValueObject vo = dataVector.get(i);
			
			if(vo!=null && (vo.getSifra()!=null && vo.getStatus()!='\0')) {//moze postojati i nova_stavka/pusti je
				podaci += "<tr style='border-bottom: 1px black solid'>";
				podaci += "<td>" + (i+1) + ".";

				Object artiklObj = vo.getValue("SIFRA_ARTIKL");
				Integer sifraArtikla = null;
				ValueObject artikl = null;
				
				// An Integer code is read from the article catalogue. An article ValueObject is
				// used directly, without a read.
				if(artiklObj instanceof Integer) {
					sifraArtikla = (Integer)artiklObj;
				} else if (artiklObj != null) {
					sifraArtikla = ((ValueObject)artiklObj).getSifra();
					artikl = (ValueObject)artiklObj;
				}
				//procitajmo sa baze objekt...ako nije dohvacen
				if(artikl==null) try {
					artikl = artikli.read(sifraArtikla);
				} catch (SQLException ex2) {
					Logger.log("SQLEX kod citanja art (SpecifikacijaPrijevozaPanel.ispisDokumenta)",ex2);
				}
	
		
				// The log shows the header key, or -1 when there is no header object.
				if(artikl==null) {
					int sifraZaLog = -1;
					try {
						sifraZaLog = nosiviObjektGuiPanel.getVoObjekt().getSifra();
					} catch (NullPointerException npe) {
						sifraZaLog = -1;
					}
					Logger.log("U stavki računa artikl ne postoji?!?" + sifraZaLog);
					alert("Artikl nije unešen u stavci!");
					return null;
				}
				
				Integer sifra = (artikl!=null)?artikl.getSifra():null;
				String nazivArtikla = (String)artikl.getValue("NAZIV");
				
				Object poz = vo.getValue("pozicija");
				
				Object koletaVrijednost = vo.getValue("koleta");
				Object kilaVrijednost = vo.getValue("kila");
				Object cijenaVrijednost = vo.getValue("cijena");
				double cje = 0;
				float kila = 0;
				
				int koleta = 0;
				// koleta may be text or an Integer; anything that cannot be read prints as 0.
				if(koletaVrijednost!=null) {
					try {
						if(koletaVrijednost instanceof String) koleta = Integer.parseInt((String)koletaVrijednost);
						else koleta = ((Integer)koletaVrijednost).intValue();
					} catch(Exception nfe) {
						koleta = 0;
					}				
				}
				

				if(cijenaVrijednost!=null) {
					try {
						// A text price is taken as written; a number is in hundredths, e.g. 1250
						// prints as 12.50. Unparsable text prints as -1.
						if(cijenaVrijednost instanceof String) cje = Double.parseDouble((String)cijenaVrijednost);
						else cje = ((Number)cijenaVrijednost).longValue()/100.00;
					} catch (NumberFormatException nfe) {
						cje=-1;
					}
				}
				
				
				// kila may be text or a Float; unparsable text prints as 0.
				if(kilaVrijednost!=null) {
					try {
						if(kilaVrijednost instanceof String) kila = Float.parseFloat((String)kilaVrijednost);
						else kila = (Float)kilaVrijednost;
					} catch (NumberFormatException nfe) {
						kila = 0;
					}
				}
			
				podaci+= "<td>"+poz;
				podaci+= "<td>"+koleta;
				// kila prints with four decimals, so 2.5 becomes 2.5000; the price prints with
				// two.
				podaci+= "<td>"+Util.formatNumber(new Double(kila),"#0.0000");
				podaci+= "<td align='right'>"+Util.formatNumber(new Double(cje),"#0.00");

				// The last column is left as an empty cell.
				podaci+= "<td align='right'>";
	
				
				podaci+= "</td>";
				podaci += "</tr>";
			}//if sifra!=null
		}//for

		podaci += "<tr><td colspan='"+brojKolona+"'><hr WIDTH='100%'></td></tr>";

		podaci += "</table>";
		
		
		
		
		return podaci;
		
		
		
		
	}//stavkeSpecifikacijeToHtml()
	
}
