/*
 * Parallel arrays: spinner label i pairs with search key i, so their order and length must match.
 */
package cn.renvarel.infoplatform.gzhtcm.schtool.library.constants;

public final class SearchTypes {
    public static final String[] displayNames = new String[]{"书名","ISBN", "作者"};
    public static final String[] searchKeys = new String[]{"anywords", "isbn_f", "author"};
}
