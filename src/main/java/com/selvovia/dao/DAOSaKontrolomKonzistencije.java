package com.selvovia.dao;

/**
 * DAO koji provodi kontrolu konzistentnosti objekta.
 */
public interface DAOSaKontrolomKonzistencije extends DAO {
    /**
     * Kontrola konzistentnosti objekta.
     *
     * @param objekt obican ili složen objekt koji je potrebno provjeriti.
     * @return opis nekonzistentnosti objekta.
     */
    public String narusavaLiObjektKonzistentnost(ValueObject objekt);
}
