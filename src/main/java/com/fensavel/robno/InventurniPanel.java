package com.fensavel.robno;

/**
 * Dokument inventura: zaglavlje u tablici inventura, stavke u inventura_stavka, povezane kolonom SIFRA_INVENTURA.
 */
public class InventurniPanel extends NosiviObjektPanel {
	private static final long serialVersionUID = 1L;

	public InventurniPanel() {
		super("inventura", "inventura_stavka", "SIFRA_INVENTURA");
	}
}
