package com.selvovia.util;

import com.openhtmltopdf.outputdevice.helper.BaseRendererBuilder.FontStyle;
import com.openhtmltopdf.pdfboxout.PdfRendererBuilder;
import com.selvovia.dao.Logger;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

import javax.imageio.ImageIO;
import javax.print.PrintService;
import javax.print.PrintServiceLookup;
import javax.print.attribute.HashPrintRequestAttributeSet;
import javax.print.attribute.PrintRequestAttributeSet;
import javax.print.attribute.standard.JobName;
import javax.swing.JEditorPane;

import org.jsoup.Jsoup;
import org.jsoup.helper.W3CDom;

/**
 * Predlosci dokumenata s classpatha, ispis HTML dokumenta na sistemski pisac i ispis u PDF.
 */
public class HtmlPrintParser {

	/** Font za znakove kojih nema u osnovnim PDF fontovima (predlosci ga navode iza sans-serif), ako ga sustav ima. */
	static final String PDF_FONT = "/usr/share/fonts/truetype/dejavu/DejaVuSans.ttf";
	static final String PDF_FONT_NAZIV = "DejaVu Sans";

	public HtmlPrintParser() {
	}

	/**
	 * Ucitava predlozak s classpatha (npr. "com/fensavel/robno/obrasci/racun.html") kao UTF-8.
	 * Vraca null ako predloska nema.
	 */
	public String ucitajHtmlPredlozak(String putanja) {
		ClassLoader cl = HtmlPrintParser.class.getClassLoader();
		try (InputStream is = cl.getResourceAsStream(putanja)) {
			if (is == null)
				return null;
			return new String(is.readAllBytes(), StandardCharsets.UTF_8);
		} catch (Exception e) {
			Logger.log("Izn. kod ucitavanja predloska " + putanja, e);
			return null;
		}
	}

	public static void ispisHTMLDokumentaNaStampac(String html) {
		ispisHTMLDokumentaNaStampac(html, "Fensavel*Robno");
	}

	/**
	 * Ispisuje HTML na zadani pisac sustava, bez dijaloga. Naziv dokumenta postaje naziv posla
	 * ispisa.
	 */
	public static void ispisHTMLDokumentaNaStampac(String html, String nazivDokumenta) {
		if (html == null)
			return;
		PrintService pisac = PrintServiceLookup.lookupDefaultPrintService();
		if (pisac == null) {
			Logger.log("Nema zadanog pisaca za ispis dokumenta " + nazivDokumenta);
			return;
		}
		try {
			JEditorPane ep = new JEditorPane("text/html", html);
			PrintRequestAttributeSet atr = new HashPrintRequestAttributeSet();
			atr.add(new JobName(nazivDokumenta, null));
			ep.print(null, null, false, pisac, atr, false);
		} catch (Exception e) {
			Logger.log("Izn. kod ispisa dokumenta " + nazivDokumenta, e);
		}
	}

	/**
	 * Pretvara HTML (ociscen jsoupom) u privremenu PDF datoteku. Vraca null ako ne uspije.
	 */
	public static File ispisDokumentaUPdf(String html, String naslov) {
		try {
			File pdf = File.createTempFile("robno", ".pdf");
			org.jsoup.nodes.Document doc = Jsoup.parse(html);
			doc.title(naslov);
			try (OutputStream os = new FileOutputStream(pdf)) {
				PdfRendererBuilder b = new PdfRendererBuilder();
				File font = new File(PDF_FONT);
				File bold = new File(PDF_FONT.replace(".ttf", "-Bold.ttf"));
				if (font.exists())
					b.useFont(font, PDF_FONT_NAZIV);
				if (bold.exists())
					b.useFont(bold, PDF_FONT_NAZIV, 700, FontStyle.NORMAL, true);
				b.withW3cDocument(W3CDom.convert(doc), null);
				b.toStream(os);
				b.run();
			}
			return pdf;
		} catch (Exception e) {
			Logger.log("Izn. kod ispisa dokumenta u PDF: " + naslov, e);
			return null;
		}
	}

	/** Ucitava sliku iz datoteke; null ako ne uspije. */
	public static BufferedImage ucitajSlikuJPG(String putanja) {
		try {
			return ImageIO.read(new File(putanja));
		} catch (Exception e) {
			return null;
		}
	}
}
