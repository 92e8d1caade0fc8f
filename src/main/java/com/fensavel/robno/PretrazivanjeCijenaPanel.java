/*
 * Price-list screen over the katalog.cjenik table. At construction it adds the four audit columns,
 * for creation and last change, to the table model. It refreshes the visible columns each time the
 * data is ready.
 */
package com.fensavel.robno;

/**
 * Cjenik: the price-list screen over katalog.cjenik, with the created/updated columns shown.
 */
public class PretrazivanjeCijenaPanel extends SamostalniObjektPanel {

    private static final long serialVersionUID = 5412938113247763121L;

    private static final String nazivObjekta = "katalog.cjenik";

    public PretrazivanjeCijenaPanel() {
        super(nazivObjekta);
        daoModel.dodajKolonu("CREATED");
        daoModel.dodajKolonu("CREATED_BY");
        daoModel.dodajKolonu("UPDATED");
        daoModel.dodajKolonu("UPDATED_BY");
    }

    /**
     * Calls azurirajKolone once the data has arrived.
     */
    @Override
    public void podaciSpremni() {
        azurirajKolone();
    }
}
