/*
 * Static helpers turn dates, calendars, timestamps and numbers into display or SQL text. Each
 * public method except formatNumber hands off to one of the two private formatiraj overloads or to
 * formatNumber. A null argument gives an empty string rather than an exception. A new formatter is
 * built on every call, so calls share no formatter state.
 */
package com.selvovia.util;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Formati datuma, novca i brojeva. Datumi na ekranu su dd.MM.yyyy, novac ima dvije decimale
 * s tockom i bez grupiranja.
 */
public class Util {

	private static final String DATUM = "dd.MM.yyyy";
	private static final String DATUM_VRIJEME = "dd.MM.yyyy HH:mm";
	private static final String DATUM_IRSKI = "dd/MM/yyyy";
	private static final String DATUM_SQL = "yyyy-MM-dd HH:mm:ss";

	private static String formatiraj(Date d, String uzorak) {
		// SimpleDateFormat here uses the JVM default locale and time zone.
		return d == null ? "" : new SimpleDateFormat(uzorak).format(d);
	}

	private static String formatiraj(Calendar c, String uzorak) {
		// getTime keeps only the instant, so the Calendar's own time zone is ignored and the
		// default zone is used.
		return c == null ? "" : formatiraj(c.getTime(), uzorak);
	}

	public static String formatCurrency(Number iznos) {
		return formatNumber(iznos, "0.00");
	}

	public static String formatNumber(Number broj, String uzorak) {
		if (broj == null) {
			return "";
		}
		// Locale.ROOT keeps '.' as the decimal separator whatever the default locale is.
		DecimalFormat df = new DecimalFormat(uzorak, DecimalFormatSymbols.getInstance(Locale.ROOT));
		// HALF_UP rounds ties away from zero, so with pattern "0.00" the value 0.125 becomes
		// "0.13" instead of the default HALF_EVEN "0.12".
		df.setRoundingMode(java.math.RoundingMode.HALF_UP);
		return df.format(broj);
	}

	public static String convertCalendarToString(Calendar c) {
		return formatiraj(c, DATUM);
	}

	public static String convertCalendarToString(Calendar c, boolean saVremenom) {
		return formatiraj(c, saVremenom ? DATUM_VRIJEME : DATUM);
	}

	public static String convertDateToString(Date d) {
		return formatiraj(d, DATUM);
	}

	public static String convertDateToString(Date d, boolean saVremenom) {
		return formatiraj(d, saVremenom ? DATUM_VRIJEME : DATUM);
	}

	public static String convertCalendarToStringIrish(Calendar c) {
		return formatiraj(c, DATUM_IRSKI);
	}

	public static String convertDateToStringIrish(Date d) {
		return formatiraj(d, DATUM_IRSKI);
	}

	public static String convertTimestampToString(java.sql.Timestamp t) {
		// Timestamp extends Date, so the Date overload formats it and drops the time and
		// nanoseconds.
		return formatiraj(t, DATUM);
	}

	public static String convertCalendarToStringForSQLQuery(Calendar c) {
		return formatiraj(c, DATUM_SQL);
	}
}
