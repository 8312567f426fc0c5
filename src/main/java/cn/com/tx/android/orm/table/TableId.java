/*
 * Subclass of this package's Property, adding no fields or methods.
 */
package cn.com.tx.android.orm.table;

public class TableId extends Property {

}
