/*
 * String keys under a db. prefix for database call properties such as type, type name, variable
 * count, output registration, result set, table and cursor, plus a placeholder pattern and a map
 * for FreeMarker templates.
 */
package org.obnelor.core.db;

import java.util.HashMap;
import java.util.Map;

public class DBConst {
	public static final String TYPE = "db.type";
	public static final String TYPE_NAME = "db.typeName";
	public static final String USE_TYPE_NAME = "db.useTypeName";
	public static final String NUMBER_OF_VARIABLES = "db.numberOfVariables";
	public static final String REGISTER_OUTPUT_PARAMETER = "db.registerOutputParameter";

	/**
	 * Regex-escaped question mark, so passing it to String.split or replaceAll matches a literal ?
	 * instead of acting as a quantifier.
	 */
	public static final String SYMBOL = "\\?";

	public static final String RESULT_SET = "db.resultSet";
	public static final String TABLE = "db.table";
	public static final String CURSOR = "db.cursor";
	public static final String RESULT_SET_COLUMN = "db.result_Set_column";

	public static final String ITEM_TYPE_NAME = "db.itemTypeName";

	public static final int IS_RESULT_SET = -1;

	/**
	 * Maps each db. key to the source expression naming its constant, for example db.table to
	 * DBConst.TABLE, built with getSimpleName so the text follows a rename of this class. Keys are
	 * written as literals rather than the constants, so changing a constant above needs its entry
	 * changed here too. Double-brace initialisation creates an anonymous HashMap subclass, and the
	 * map stays mutable.
	 */
	public static final Map<String, String> FREEMARKER_VALUES = new HashMap<String, String>() {
		{
			put("db.type", DBConst.class.getSimpleName() + ".TYPE");
			put("db.typeName", DBConst.class.getSimpleName() + ".TYPE_NAME");
			put("db.useTypeName", DBConst.class.getSimpleName() + ".USE_TYPE_NAME");
			put("db.numberOfVariables", DBConst.class.getSimpleName() + ".NUMBER_OF_VARIABLES");
			put("db.registerOutputParameter", DBConst.class.getSimpleName() + ".REGISTER_OUTPUT_PARAMETER");
			put("db.resultSet", DBConst.class.getSimpleName() + ".RESULT_SET");
			put("db.table", DBConst.class.getSimpleName() + ".TABLE");
			put("db.cursor", DBConst.class.getSimpleName() + ".CURSOR");
			put("db.result_Set_column", DBConst.class.getSimpleName() + ".RESULT_SET_COLUMN");
			put("db.itemTypeName", DBConst.class.getSimpleName() + ".ITEM_TYPE_NAME");
		}
	};
}
