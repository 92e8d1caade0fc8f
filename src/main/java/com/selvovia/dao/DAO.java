/*
 * Contract for reading and writing the rows of one table as ValueObjects: lookup by key, search by
 * criterion, insert, update, delete and update-or-insert. Each operation may throw SQLException.
 */
package com.selvovia.dao;

import java.sql.SQLException;
import java.util.List;

/**
 * Pristup objektima jedne tablice.
 */
public interface DAO {
	public String getNaziv();

	public ValueObject read(Object kljuc) throws SQLException;

	public List<ValueObject> findAll(SearchCriteriaObject kriterij) throws SQLException;

	public boolean insert(ValueObject vo) throws SQLException;

	public boolean update(ValueObject vo) throws SQLException;

	public boolean delete(ValueObject vo) throws SQLException;

	public boolean updateOrInsertObject(ValueObject vo) throws SQLException;
}
