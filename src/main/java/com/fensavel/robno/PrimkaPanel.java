package com.fensavel.robno;

/**
 * Primka robe: zaglavlje u tablici primka, stavke u primka_stavka, povezane kolonom SIFRA_PRIMKA.
 */
public class PrimkaPanel extends NosiviObjektPanel {
	private static final long serialVersionUID = 1L;

	public PrimkaPanel(Integer sifra) {
		this();
		if (sifra != null)
			ucitajNosiviObjekt(sifra);
	}

	public PrimkaPanel() {
		super("primka", "primka_stavka", "SIFRA_PRIMKA");
	}
}
