/*
 * A bare holder of one result's text fields with no behaviour; every field starts null.
 */
package cn.renvarel.infoplatform.gzhtcm.schtool.library.model;

/**
 * One row of the catalogue's search results, filled by OpacClient cell by cell.
 */
public class BookItem {
	public String id, name, author, publisher, publishDate, index, holdingCount, availableCount;
}
