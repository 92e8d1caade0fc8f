package com.selvovia.util;

import java.awt.image.BufferedImage;

/*
 * Utility klasa koja sadrzi konfiguracijske postavke
 */
public class Configuration {
	
    /*
     * Metoda koja vraca enkodiranje skupa znakova
     */
    public static final String getCharEncoding() {
        // Property set by the JVM at startup; it names the default charset.
        return System.getProperty("file.encoding");
    }
    /*
     * Metoda koja vraca verziju JVM-a
     */
    public static final String getJavaVersion() {
        return System.getProperty("java.vm.version");
    }
    /*
     * Metoda koja vraca podatke o OSU
     */
    public static final String getOS() {
    	// Result has the form "name:version", e.g. "Linux:5.15".
    	return System.getProperty("os.name")+":"+System.getProperty("os.version");
    }
    /*
     * Metoda koja vraca podatke o korisničkim postavkama
     */
    public static final String getUserLanguage() {
    	// Returns "user:language", e.g. "u:hr", not only the language.
    	return System.getProperty("user.name")+":"+System.getProperty("user.language");
    }

    /*
     * Metoda koja vraca puni naziv konfiguracijskog direktorija korisnika
     */
    public static final String vratiKonfiguracijskiDirektorijKorisnika() {
    	String uHome = System.getProperty("user.home");
    	String sep = System.getProperty("file.separator");
    	// Example: user.home "/home/u" gives "/home/u/.ansa_config".
    	return uHome+sep+".ansa_config";
    }
    
    /*
     * Metoda koja dohvaca ucitanu sliku, logo koji se na vrhu dokumenata;
     * prvo iz konfiguracijskog direktorija korisnika, zatim iz resursa
     */
    public static BufferedImage getZaglavljeDokumenata() {
    	BufferedImage slika = null;
    	// The logo in the user's config directory takes precedence; the bundled resource is used
    	// only when loading that one yields null.
    	slika = HtmlPrintParser.ucitajSlikuJPG(Configuration.getUrlLogoSlike());
    	if (slika!=null) return slika;
    	slika = HtmlPrintParser.ucitajSlikuJPG(Configuration.getUrlLogoSlikeResources());
    	return slika;
    }
    
    /*
     * Metoda koja vraca putanju slike iz resources direktorija
     */
    public static String getUrlLogoSlikeResources() {
    	// A resource name always uses '/', whatever the file separator. The path is resolved
    	// relative to HtmlPrintParser's package, not Configuration's.
    	String slika = "slike/logo.jpg";
    	return HtmlPrintParser.class.getResource(slika).getFile();
    }    

    /*
     * Metoda koja vraca putanju slike u konfiguracijskom direktoriju korisnika
     */
    public static String getUrlLogoSlike() {
    	String sep = System.getProperty("file.separator");
    	return Configuration.vratiKonfiguracijskiDirektorijKorisnika()+sep+"logo.jpg";
    }
}
