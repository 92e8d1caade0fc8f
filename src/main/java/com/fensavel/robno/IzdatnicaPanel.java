package com.fensavel.robno;

/**
 * Dokument izdatnica: zaglavlje u tablici izdatnica, stavke u izdatnica_stavka, povezane kolonom SIFRA_IZDATNICA.
 */
public class IzdatnicaPanel extends NosiviObjektPanel {
	private static final long serialVersionUID = 1L;

	public IzdatnicaPanel() {
		super("izdatnica", "izdatnica_stavka", "SIFRA_IZDATNICA");
	}
}
