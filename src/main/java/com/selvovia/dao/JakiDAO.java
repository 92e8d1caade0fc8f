package com.selvovia.dao;

/**
 * DAO s kontrolom konzistentnosti.
 */
public interface JakiDAO extends DAOSaKontrolomKonzistencije {}
