/*
 * Maps objects of a subclass-defined type to rows of one SQLite table, and subclasses supply the
 * table name, the columns and the conversions in both directions. Each public operation opens a
 * connection through the helper only when the held database is null or closed. It closes the
 * helper afterwards only if it opened it, so a database passed to the constructor stays open
 * across calls. Reads build a column-index map once per cursor and hand each row to fromCursor,
 * while delete matches rows with a literal where clause built from toColumnMap.
 */
package db.cache;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.lanrilor.core.ArgumentChecks;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;

/**
 *	Helper class for keeping SQLite data for class objects
 */public abstract class DatabaseTable<T>
{
	/**
	 * Starting value of insert's result; SQLiteDatabase.insert itself returns -1 when the row
	 * cannot be inserted, so callers see the same value in both cases.
	 */
	public final static long INVALID_ID = -1;
	
	private final SQLiteOpenHelper	helper;
	/**
	 * May be null or closed; openConnection replaces it in either case, so a reference to a
	 * database the helper has since closed is reopened on the next call.
	 */
	private SQLiteDatabase database;
	
	protected abstract String getTableName();
	protected abstract ContentValues toContentValues(T t);
	protected abstract String[] getColumns();	//** Cannot contain duplicates
	protected abstract T fromCursor(Cursor cursor, HashMap<String, Integer> columnIndices);
	protected abstract HashMap<String, Object> toColumnMap(T t);
	
	public DatabaseTable(SQLiteOpenHelper helper) {
		this(helper, null);
	}
	
	public DatabaseTable(SQLiteOpenHelper helper, SQLiteDatabase database) {
		this.helper = helper;
		this.database = database;
	}
	
	/**
	 * Queries the specified database for rows on this specified
	 * table
	 */
	private Cursor queryRows(SQLiteDatabase database, String where, String orderBy, String limit){
		ArgumentChecks.requireNonNull(database);
		
		// A closed database yields null, which both find methods treat as no rows.
		if(!database.isOpen()){
			return null;
		}
		
		return database.query(false, getTableName(), getColumns(), where, null, null, null, orderBy, limit);
	}
	
	/**
	 * Generates a basic where clause that matches all of the given
	 * column values.
	 */
	private String buildWhereClause(HashMap<String, Object> values){
		StringBuilder builder = new StringBuilder();
		for(Map.Entry<String, Object> entry : values.entrySet()){
			// Each pair becomes column = literal AND; for example {id=5, name=O'Neil} gives id = 5
			// AND name = 'O''Neil' AND, in HashMap iteration order.
			builder.append(entry.getKey()).append(" = ").append(toSqlLiteral(entry.getValue())).append(" AND ");
		}
		
		// Cuts off the trailing separator; for an empty map lastIndexOf returns -1 and substring
		// throws StringIndexOutOfBoundsException.
		return builder.substring(0, builder.lastIndexOf(" AND "));
	}
	
	private boolean openConnection(boolean forWrite) {
		// True only when this call opened the database, which tells the caller that it must close
		// the helper afterwards.
		boolean openConnection = false;
		if(database == null || !database.isOpen()) {
			database = forWrite ? helper.getWritableDatabase() : helper.getReadableDatabase();
			openConnection = true;
		}
		return openConnection;
	}
	
	private String escapeQuotes(String input){
		// quoteReplacement keeps the replacement literal, so each single quote becomes two, as SQL
		// string literals need.
		return input.replaceAll("'",Matcher.quoteReplacement("''"));
	}
	
	private String toSqlLiteral(Object input){
		if(input instanceof String){
			return String.format("'%s'", escapeQuotes((String)input));
		}
		else if (input instanceof Short) {
			return String.valueOf((Short) input);
		}
		else if (input instanceof Integer) {
			return String.valueOf((Integer) input);
		}
		else if (input instanceof Long) {
			return String.valueOf((Long) input);
		}
		// Other types fall back to toString, and a null value throws NullPointerException here.
		return input.toString();
	}
	
	public long delete(T model) {
		ArgumentChecks.requireNonNull(model);
		String where = buildWhereClause(toColumnMap(model));
		boolean openedConnection = false;
		try {
			openedConnection = openConnection(true);
			return database.delete(getTableName(), where, null);
		}
		finally {
			// Closing only a connection this call opened leaves a database supplied by the caller
			// open.
			if(openedConnection && database != null && database.isOpen()) {
				helper.close();
			}
		}
	}
	
	/**
	 * Returns all fields in a list
	 */
	public ArrayList<T> findAll(){
		return findWhereOrdered((String)null, (String)null);
	}
	
	/**
	 * Returns all fields matching specified "where" clause
	 */
	public ArrayList<T> findWhere(String where){
		return findWhereOrdered(where, null);
	}
	
	/**
	 * Returns all fields matching specified "where" clause, sorted with the specified orderBy parameter.
	 */
	public ArrayList<T> findWhereOrdered(String where, String orderBy){
		return findWhereOrdered(where, orderBy, null);
	}
	
	/**
	 * Returns all fields matching specified "where" clause, sorted with the specified orderBy parameter
	 * and limited by the limit parameter.
	 */
	public ArrayList<T> findWhereOrdered(String where, String orderBy, String limit){
		ArrayList<T> rv = new ArrayList<>();
		boolean openedConnection = false;
		try {
			openedConnection = openConnection(false);
			Cursor cursor = queryRows(database, where, orderBy, limit);
			if(cursor != null) {
				HashMap<String, Integer> columnIndices = columnIndexMap(cursor);
				while(cursor.moveToNext()){
					rv.add(fromCursor(cursor, columnIndices));
				}
				cursor.close();
			}
		}
		finally {
			if(openedConnection && database != null && database.isOpen()) {
				helper.close();
			}
		}
		return rv;
	}
	
	public HashMap<String, Integer> columnIndexMap(Cursor c){
		HashMap<String, Integer> rv = new HashMap<String, Integer>();
		String[] columns = getColumns();
		for(String columnName : columns){
			// getColumnIndex gives -1 for a name the cursor lacks, and fromCursor receives that -1
			// as it is.
			rv.put(columnName, c.getColumnIndex(columnName));
		}
		return rv;
	}
	
	/**
	 * Returns number of rows in the table.
	 */
	public int count(){
		int rv = 0;
	  	// The count comes from the cursor's row count over every row of the table, not from SELECT
	  	// COUNT(*).
	  	String countQuery = "SELECT * FROM " + getTableName();
	  	boolean openedConnection = false;
		try {
		  	openedConnection = openConnection(false);
		  	Cursor cursor = database.rawQuery(countQuery, null);
		  	if(cursor != null){
		  		rv = cursor.getCount();
		  		cursor.close();
		  	}
		}
		finally {
			if(openedConnection && database != null && database.isOpen()) {
				helper.close();
			}
		}
		
	  	return rv;
	}
	
	public long insert(T model) {
		ArgumentChecks.requireNonNull(model);
		long rv = INVALID_ID;
		boolean openedConnection = false;
		try {
			openedConnection = openConnection(true);
			ContentValues values = toContentValues(model);
			rv = database.insert(getTableName(), null, values);
		}
		finally {
			if(openedConnection && database != null && database.isOpen()) {
				helper.close();
			}
		}
		return rv;
	}
	
	/**
	 * @return List containing all entries, limited by limit param
	 */
	public ArrayList<T> findLimited(String limit){
		ArrayList<T> rv = new ArrayList<T>();
		boolean openedConnection = false;
		try {
			openedConnection = openConnection(false);
			Cursor cursor = queryRows(database, null, null, limit);
			if(cursor != null) {
				HashMap<String, Integer> columnIndices = columnIndexMap(cursor);
				while(cursor.moveToNext()){
					rv.add(fromCursor(cursor, columnIndices));
				}
				cursor.close();
			}
		}
		finally {
			if(openedConnection && database != null && database.isOpen()) {
				helper.close();
			}
		}
		return rv;
	}
}
