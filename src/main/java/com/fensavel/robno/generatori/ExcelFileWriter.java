/*
 * Writes one invoice to a new temporary .xlsx workbook. Header rows hold the number, date,
 * customer, e-mail and total. A column-title row follows, then one row per item with quantity,
 * price, discount, line amount, VAT rate and serial number. Amounts kept in hundredths go through
 * NosiviObjektPanel.vratiCijenu. The file is returned and not deleted here, and IO errors are
 * rethrown unchecked.
 */
package com.fensavel.robno.generatori;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.sql.SQLException;
import java.util.Calendar;
import java.util.List;

import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;

import com.fensavel.robno.NosiviObjektPanel;
import com.selvovia.dao.ValueObject;
import com.selvovia.util.Util;

/**
 * Racun s kupcem i stavkama u .xlsx datoteku (privremena datoteka).
 */
public class ExcelFileWriter {

	/**
	 * Stavke dolaze obogacene: sifra_artikl, sifra_jedinica_mjere i _sifra_porezna_stopa su
	 * ValueObjecti (porezna stopa moze biti null). Cijene su u stotinkama, u datoteci u valuti.
	 */
	public static File writeInvoiceExcelFile(ValueObject racun, ValueObject kupac, List<ValueObject> stavke) throws SQLException {
		try (XSSFWorkbook wb = new XSSFWorkbook()) {
			Sheet sheet = wb.createSheet("Invoice");
			// DATUM may be a Calendar (the type DAOObjekt uses for DATE columns) or a Date, and
			// both become text through Util. Any other value is written as it is.
			Object datum = racun.getValue("DATUM");
			red(sheet, 0, "Invoice nr.", racun.getValue("_ID2"));
			red(sheet, 1, "Date", datum instanceof Calendar ? Util.convertCalendarToString((Calendar) datum)
					: datum instanceof java.util.Date ? Util.convertDateToString((java.util.Date) datum) : datum);
			red(sheet, 2, "Customer", kupac != null ? kupac.getValue("NAZIV") : null);
			red(sheet, 3, "E-mail", kupac != null ? kupac.getValue("EMAIL") : null);
			red(sheet, 4, "Value", NosiviObjektPanel.vratiCijenu(racun.getValue("_BRUTTO_IZNOS")));
			// Row 5 is left out to give a blank line between the header block and the item table.
			red(sheet, 6, "Code", "Article", "Unit", "Quantity", "Price", "Discount %", "Amount", "VAT %", "Serial nr.");
			int r = 7;
			for (ValueObject stavka : stavke) {
				ValueObject art = vo(stavka.getValue("SIFRA_ARTIKL"));
				ValueObject jmj = vo(stavka.getValue("SIFRA_JEDINICA_MJERE"));
				ValueObject stopa = vo(stavka.getValue("_SIFRA_POREZNA_STOPA"));
				double kol = broj(stavka.getValue("KOLICINA"));
				double cijena = NosiviObjektPanel.vratiCijenu(stavka.getValue("CIJENA"));
				double rabat = broj(stavka.getValue("RABAT"));
				// Rounds the line amount to cents. For example, 3 × 9.99 with a 15 % discount
				// gives 25.4745; times 100 that is 2547.45, which rounds to 2547 and becomes
				// 25.47. A missing quantity or discount counts as 0.
				double iznos = Math.round(kol * cijena * (1 - rabat / 100) * 100) / 100D;
				red(sheet, r++, art != null ? art.getSifra() : null, art != null ? art.getValue("NAZIV") : null,
						jmj != null ? jmj.getValue("NAZIV") : null, kol, cijena, rabat, iznos,
						stopa != null ? stopa.getValue("STOPA") : null, stavka.getValue("SERIJSKI_BROJ"));
			}
			// The prefix carries the invoice key. createTempFile adds a unique part, so repeated
			// calls do not overwrite each other's files.
			File f = File.createTempFile("racun_" + racun.getSifra() + "_", ".xlsx");
			try (FileOutputStream fos = new FileOutputStream(f)) {
				wb.write(fos);
			}
			return f;
		} catch (IOException ioe) {
			throw new UncheckedIOException(ioe);
		}
	}

	/**
	 * Fills cells from column 0 in order. Numbers become numeric cells and other objects are
	 * written with toString. A null creates no cell, but the column position still moves on, so
	 * later values keep their columns.
	 */
	private static void red(Sheet sheet, int r, Object... vrijednosti) {
		Row row = sheet.createRow(r);
		for (int i = 0; i < vrijednosti.length; i++) {
			Object v = vrijednosti[i];
			if (v instanceof Number)
				row.createCell(i).setCellValue(((Number) v).doubleValue());
			else if (v != null)
				row.createCell(i).setCellValue(v.toString());
		}
	}

	/** Stavka zadrzava sifru umjesto objekta kad ga pozivatelj nije uspio dohvatiti. */
	private static ValueObject vo(Object o) {
		// Any value that is not a ValueObject, including null, yields null. The row then gets
		// blank code, name, unit or rate cells.
		return o instanceof ValueObject ? (ValueObject) o : null;
	}

	private static double broj(Object o) {
		// Null and non-numeric values count as 0.
		return o instanceof Number ? ((Number) o).doubleValue() : 0;
	}
}
