/*
 * Invoice search panel that adds amount, payment and email-status columns and three popup actions
 * on a row: record a payment, email the invoice as a PDF, or send its items as an Excel file. Each
 * email action reads the customer and checks the address. It then builds the attachment in memory
 * and posts it to the REST endpoint, and only the reply "true" counts as success. Both email
 * actions run later on the event queue between busy() and idle(). The payment action shows a
 * dialog, inserts the payment and then updates each invoice whose paid amount changed.
 */
package com.fensavel.robno;

import com.selvovia.dao.DAOFactory;
import com.selvovia.dao.DAOObjekt;
import com.selvovia.dao.Logger;
import com.selvovia.dao.SearchCriteriaObject;
import com.selvovia.dao.ValueObject;
import com.selvovia.dao.net.EmailDTO;
import com.selvovia.dao.net.RestInterface;
import com.selvovia.util.GUI;
import com.selvovia.util.HtmlPrintParser;
import com.fensavel.gui.UplataIznosaDialog;
import com.fensavel.robno.generatori.ExcelFileWriter;

import java.awt.EventQueue;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.sql.SQLException;
import java.sql.Types;
import java.util.List;

import javax.swing.JDialog;
import javax.swing.SwingUtilities;

import org.apache.commons.validator.routines.EmailValidator;

public class PretrazivanjeRacunaPanel extends PretrazivanjePanel {

	private static final long serialVersionUID = -3625665473902415343L;

	/**
	 * Shared validator; an invalid or null customer address stops either email action before any
	 * file is built.
	 */
	private static EmailValidator emailValidator = EmailValidator.getInstance();
	
	public PretrazivanjeRacunaPanel() {
		super("racun");
		zaglavlje.preimenujKolonu("_ID2", "inv. nr.");
		zaglavlje.dodajKolonu("_ID2");
		daoModel.dodajKolonu("_BRUTTO_IZNOS");
		zaglavlje.preimenujKolonu("_BRUTTO_IZNOS", "value");
		daoModel.dodajKolonu("_PLACEN_IZNOS");
		zaglavlje.preimenujKolonu("_PLACEN_IZNOS", "paid amt.");
		daoModel.dodajKolonu("_EMAIL_RACUNA_POSLAN");
		zaglavlje.preimenujKolonu("_EMAIL_RACUNA_POSLAN", "email sent");
		daoModel.dodajKolonu("CREATED");
		daoModel.dodajKolonu("CREATED_BY");
		daoModel.dodajKolonu("UPDATED");
		daoModel.dodajKolonu("UPDATED_BY");
		// These texts must match the strings compared in opcijaOdabrana; any other option text is
		// ignored there.
		dodajPopupOpciju("Enter payment");
		dodajPopupOpciju("Send mail with PDF");
		dodajPopupOpciju("Send Excel with invoice details");

	}


	@Override
	public void podaciSpremni() {
		azurirajKolone();
	}

	
	@Override
	public void opcijaOdabrana(String opcija, int redak) {
		if (opcija.equals("Enter payment"))
			otvoriFormuZaPlacanje(redak);
		else if (opcija.equals("Send mail with PDF"))
			sendEmailPdf(redak);
		else if (opcija.equals("Send Excel with invoice details"))
			sendEmailExcel(redak);
	}
	
	/**
	 * The row and its key are read now, so the queued task works on the row chosen at click time;
	 * a null row does nothing.
	 */
	private void sendEmailExcel(int redak) {
		ValueObject vo = daoModel.getRowAt(redak);
		if(vo==null)
			return;
		final int sifRacuna = vo.getSifra();
		
		EventQueue.invokeLater(()->{
			try {
				busy();
				DAOObjekt daoPartner = DAOFactory.getDAOObjekt("katalog.partner");
				// The customer key comes from the invoice's SIFRA_KUPAC value through
				// RacunPanel.vratiSifru; a missing partner stops the action with an alert.
				ValueObject kupac = daoPartner.read(RacunPanel.vratiSifru(vo.getValue("SIFRA_KUPAC")));
				if(kupac==null) {
					alert("No customer for Excel invoice?!?");
					return;
				}
				String email = (String) kupac.getValue("EMAIL");
				if(!emailValidator.isValid(email)) {
					alert("Client's email: '"+email+"' is not a valid email address!!! Sending Excel cancelled");
					return;
				}
				List<ValueObject> stavke = getStavkeRacuna(sifRacuna);
				// Items must be enriched exactly once before writing, so the writer receives
				// articles, units and tax rates as objects instead of their integer codes.
				enrichArticles(vo, stavke);
				final File excelFile = ExcelFileWriter.writeInvoiceExcelFile(vo, kupac, stavke);
				System.out.println("Excel file kreiran: "+excelFile.getAbsolutePath());
				String res = null;
				try
				(FileInputStream fins = new FileInputStream(excelFile);
						ByteArrayOutputStream bs = new ByteArrayOutputStream()){
					// Copies the file into memory in 2048-byte chunks; the loop ends when read
					// returns 0 or -1.
					byte[] buffer = new byte[2048];
					int read = -1;
					while ((read = fins.read(buffer, 0, buffer.length)) > 0) {
						bs.write(buffer, 0, read);
					}
					buffer = null;
					// The raw Excel bytes are the request body and the invoice key goes in the
					// query, for example ?id=42 for invoice 42.
					res = RestInterface.restPost(bs.toByteArray(), DAOFactory.getRestEndpoint() + "/robno-rest/v1/mail/sendInvoiceExcelRRP?id=" 
							+ sifRacuna);
				} catch (IOException ioe) {
					// An I/O failure is only logged and leaves res null, which the check below
					// reports as not sent. Other exceptions are printed and rethrown out of the
					// queued task, which skips the alerts but still reaches idle().
					Logger.log("Problem oko prebacivanja CSV podataka u byte array", ioe);
				}catch(Exception ex){
					System.out.println("Exception while sending pdf to email through rest: "+ex);
					throw ex;
				}
				// Only the exact reply text true counts as success; null or any other reply shows
				// the failure alert.
				if(!"true".equals(res)){
					System.out.println("Problem while sending email through rest - Res: " +res);
					alert("Invoice NOT sent!");
				}else{
					info("Invoice Excel succesfully sent...", 3000);
				}
			} catch (SQLException sqle) {
				Logger.log("SQL iznimka kod pripreme emaila za racun", sqle);
			}finally {
				idle();
			}
		});	
	}


	
	/**
	 * Loads every racun_stavka row whose SIFRA_RACUN equals the given invoice key, which is passed
	 * as an SQL INTEGER.
	 */
	private List<ValueObject> getStavkeRacuna(int sifRacuna) throws SQLException {
		DAOObjekt daoRacunStavke = DAOFactory.getDAOObjekt("racun_stavka");
		SearchCriteriaObject sco = SearchCriteriaObject.getInstance("SIFRA_RACUN", sifRacuna, Types.INTEGER, 2); 
		return daoRacunStavke.findAll(sco);
	}

	/**
	 * Mutates each item in place: sifra_artikl, sifra_jedinica_mjere and _sifra_porezna_stopa
	 * change from Integer codes to ValueObjects. A second call would fail on the Integer casts. An
	 * SQLException is logged and passed on, so the half-converted items are not written.
	 */
	private void enrichArticles(ValueObject racun, List<ValueObject> stavke) throws SQLException {
		DAOObjekt daoArtikl = DAOFactory.getDAOObjekt("katalog.artikl");
		try {
			Integer sifRacuna = racun.getSifra();
			Integer sifKupca = RacunPanel.vratiSifru(racun.getValue("sifra_kupac"));
			for(ValueObject stavka:stavke) {
				Integer sifArt = (Integer) stavka.getValue("sifra_artikl");
				Integer sifJmj = (Integer) stavka.getValue("sifra_jedinica_mjere");
				ValueObject jmj = RacunPanel.vratiJedinicuMjere(sifJmj);
				stavka.setValue("sifra_jedinica_mjere", jmj);
				ValueObject art = daoArtikl.read(sifArt);
				stavka.setValue("sifra_artikl", art);
				ValueObject poreznaStopa = RacunPanel.vratiPoreznuStopu((Integer) stavka.getValue("_sifra_porezna_stopa"));
				stavka.setValue("_sifra_porezna_stopa", poreznaStopa);
			}
		} catch (SQLException sqle) {
			Logger.log("Iznimka kod dohvata podataka", sqle);
			throw sqle;
		}
	}


	/**
	 * Same flow as the Excel action, except that the user edits the message in a form before the
	 * PDF is made, and a null result from that form ends the action without sending.
	 */
	private void sendEmailPdf(int redak) {
		final ValueObject racunVo = daoModel.getRowAt(redak);
		if(racunVo==null)
			return;
		final int sifRacuna = racunVo.getSifra();
		
		EventQueue.invokeLater(()->{
			try {
				busy();
				DAOObjekt daoPartner = DAOFactory.getDAOObjekt("katalog.partner");
				ValueObject kupac = daoPartner.read(RacunPanel.vratiSifru(racunVo.getValue("SIFRA_KUPAC")));
				if(kupac==null) {
					alert("No customer for invoice?!?");
					return;
				}
				String email = (String) kupac.getValue("EMAIL");
				if(!emailValidator.isValid(email)) {
					alert("Client's email: '"+email+"' is not a valid email address!!! Sending cancelled");
					return;
				}
				List<ValueObject> stavkeRacuna = getStavkeRacuna(sifRacuna);
				// The email body starts from a classpath HTML template, while the invoice itself
				// is rendered to HTML from the invoice row and its items.
				String adresaObrasca = "com/fensavel/robno/obrasci/email_pdf_predlozak.html";
				HtmlPrintParser parser = new HtmlPrintParser();
				String emailHtml = parser.ucitajHtmlPredlozak(adresaObrasca);
				String racunHtml = RacunPanel.generirajDokumentHtml(racunVo, stavkeRacuna);
				ValueObject emailVo = new ValueObject();
				emailVo.setValue("to", email);
				emailVo.setValue("message", emailHtml);
				// The subject carries the invoice key, for example Invoice 42.
				emailVo.setValue("subject", "Invoice " + sifRacuna);
				SlanjeEmailaFrame slFrame = new SlanjeEmailaFrame(GlavniFrame.getInstance(), "PDF email sending form", true);
				slFrame.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
				slFrame.setEmail(emailVo);
				// The form is modal, so setVisible blocks until it closes and getEmail then
				// returns the values the user left in it.
				slFrame.setVisible(true);
				emailVo = slFrame.getEmail();
				if(emailVo==null)
					return;
				// The PDF is only made after the form returns a result, so a cancelled send
				// produces no file.
				final File pdfFile = HtmlPrintParser.ispisDokumentaUPdf(racunHtml, "Ispis u PDF");
				System.out.println("PDF file kreiran: "+pdfFile.getAbsolutePath());
				String res = null;
				try
				(FileInputStream fins = new FileInputStream(pdfFile);
						ByteArrayOutputStream bs = new ByteArrayOutputStream()){
					byte[] buffer = new byte[2048];
					int read = -1;
					while ((read = fins.read(buffer, 0, buffer.length)) > 0) {
						bs.write(buffer, 0, read);
					}
					// Unlike the Excel action, the edited email fields travel together with the
					// attachment in one EmailDTO body.
					EmailDTO emailDTO = new EmailDTO();
					emailDTO.setMeta(emailVo);
					emailDTO.setAttachment(bs.toByteArray());
					res = RestInterface.restPost(emailDTO, DAOFactory.getRestEndpoint() + "/robno-rest/v1/mail/sendInvoice?id=" 
							+ sifRacuna);
				} catch (IOException ioe) {
					Logger.log("Problem oko prebacivanja podataka u byte array", ioe);
				}catch(Exception ex){
					System.out.println("Exception while sending PDF to email through rest: "+ex);
					throw ex;
				}
				if(!"true".equals(res)){
					System.out.println("Problem while sending email through rest - Res: " +res);
					alert("Invoice NOT sent!");
				}else{
					info("Invoice succesfully sent...", 3000);
				}
			} catch (SQLException sqle) {
				Logger.log("SQL iznimka kod pripreme emaila za racun", sqle);
			}finally {
				idle();
			}
		});		
	}

	
	/**
	 * Returns false when the payment insert fails or an invoice update returns false, and true
	 * otherwise. Because the dialog is modal, the code after setVisible runs only once it closes,
	 * and closing without OK returns true with nothing saved.
	 */
	private boolean otvoriFormuZaPlacanje(int redak) {
		ValueObject vo = daoModel.getRowAt(redak);
		Object bruttoIznos = vo.getValue("_BRUTTO_IZNOS");
		// The invoice's gross amount is parsed into the amount owed and passed to the dialog
		// together with the customer.
		double dugRn = RacunPanel.vratiCijenu(bruttoIznos);

		int sifKupca = NosiviObjektPanel.vratiSifruPartnera(vo);
		ValueObject kupacVo = NosiviObjektPanel.vratiPartnera(sifKupca);
		UplataIznosaDialog dialog = new UplataIznosaDialog(GlavniFrame.getInstance(), 
				"New payment", "Enter payment information", dugRn, kupacVo);
		dialog.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
		GUI.centrirajDialog(dialog);
		dialog.setVisible(true);
		boolean rez = true;
		int paidAmountInt = 0;
		// racuni and originalIznosi are read as parallel lists: the i-th original amount belongs
		// to the i-th invoice.
		if (dialog.isOkClicked()) {
			List<ValueObject> racuni = dialog.getRacuni();
			List<Integer> originalUplate = dialog.getOriginalIznosi();
			ValueObject uplata = dialog.getUplata();
			int updateano = 0;
			DAOObjekt uplataDao = DAOFactory.getDAOObjekt("sustav.uplata");
			try {
				// The payment is inserted first so its key can be written into each changed
				// invoice's _SIFRA_UPLATA; if the insert fails, no invoice is touched.
				uplataDao.insert(uplata);
			} catch (SQLException sqle) {
				alert("Cannot insert payment into system. Please try again later!");
				Logger.log("insert uplate ne prolazi", sqle);
				return false;
			}
			for(int i=0; i<racuni.size(); i++) {
				ValueObject racun = racuni.get(i);
				Integer iznos = NosiviObjektPanel.vratiInteger(racun.getValue("_PLACEN_IZNOS"));
				// Only invoices whose paid amount differs from the original are linked and
				// updated; for example, an original of 0 that is now 150 is updated, while 150
				// left at 150 is skipped. A false update stops the loop, but an SQLException is
				// logged and shown and the loop moves on.
				if(!iznos.equals(originalUplate.get(i)))
					try {
						racun.setValue("_SIFRA_UPLATA", uplata.getSifra());
						rez = DAOFactory.getDAOObjekt("racun").update(racun);
						if(!rez) {
							alert("Invoices could not be updated at this moment. Please try again!");
							break;
						}
						++updateano;
					}catch(SQLException e) {
						Logger.log("Problem while updating invoice nr. "
								+ vo.getSifra() + " with paid amount: " + paidAmountInt, e);
						alert("Problem updating invoice. Please check system log!");
					}
			}
			// Copied into a final local so the delayed message lambda can use it.
			final int nr = updateano;
			// The table is refreshed and the count shown only when the last update result was
			// true.
			if(rez) {
				// the rows then hold the paid invoices, so later actions work on current invoices
				daoModel.osvjeziPodatke();
				SwingUtilities.invokeLater(()->info(nr + " invoices succesfully updated with new amount!", 3000));
			} else				
				return rez;
		}
		return rez;
	}
	

}
