/*
 * Robolectric tests that drive the library screens: a search started from the welcome screen,
 * paging of the results, the book detail and the favourites list. Searches and detail loads are
 * awaited with waitUntil on a view condition rather than taken as done after a tap. Favourites are
 * read and preset directly as one '^'-separated string under LIBRARY_FAVORITE/BookList, so a test
 * can check exactly what the screens stored.
 */
package cn.renvarel.infoplatform.gzhtcm.schtool.library;

import static cn.renvarel.infoplatform.gzhtcm.Ui.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import cn.renvarel.infoplatform.gzhtcm.R;
import cn.renvarel.infoplatform.gzhtcm.main.activity.WelcomeAty;
import cn.renvarel.infoplatform.gzhtcm.schtool.library.activity.LibraryDetail;
import cn.renvarel.infoplatform.gzhtcm.schtool.library.activity.LibraryHome;
import cn.renvarel.infoplatform.gzhtcm.schtool.library.activity.LibraryLocalFavorite;
import cn.renvarel.infoplatform.gzhtcm.schtool.library.activity.LibrarySearch;
import cn.renvarel.infoplatform.gzhtcm.schtool.library.c.OpacClient;
import cn.renvarel.infoplatform.gzhtcm.schtool.library.model.BookItem;

@RunWith(RobolectricTestRunner.class)
public class LibraryTest {

	@Before
	public void stubs() throws Exception {
		startStubs();
	}

	/**
	 * Reaches the results as a user would; the spinner position picks the search field, and the
	 * LibrarySearch returned is the one the search button started.
	 */
	private static LibrarySearch search(String keyword, int type) throws Exception {
		WelcomeAty welcome = Robolectric.buildActivity(WelcomeAty.class).setup().get();
		tap(welcome, R.id.welcome_library_btn);
		LibraryHome home = next(welcome, LibraryHome.class);
		((Spinner) home.findViewById(R.id.spin_library_search_type)).setSelection(type);
		((EditText) home.findViewById(R.id.library_search_et)).setText(keyword);
		tap(home, R.id.library_search_btn);
		final LibrarySearch search = next(home, LibrarySearch.class);
		// The wait ends either when the list is hidden, the no-hit case, or when the adapter holds
		// more than one entry, since its count can include a footer view.
		waitUntil(() -> !search.getListView().isShown() || search.getListView().getAdapter().getCount() > 1);
		return search;
	}

	/**
	 * Robolectric does not scroll, so this selects the last entry and calls the list's own scroll
	 * listener with state 0 (SCROLL_STATE_IDLE), which is what asks the screen for the next page.
	 */
	private static void scrollToEnd(ListView list) {
		list.setSelection(list.getAdapter().getCount() - 1);
		shadowOf(list).getOnScrollListener().onScrollStateChanged(list, 0);
	}

	/**
	 * Joins the six cells of a freshly built row, each followed by '/'; the call number H31/228
	 * carries its own slash, so the result is only for comparing, not for splitting.
	 */
	private static String row(ListView list, int position) {
		View row = list.getAdapter().getView(position, null, list);
		StringBuilder text = new StringBuilder();
		for (int id : new int[] { R.id.library_search_listview_item_book_name, R.id.library_search_listview_item_author,
				R.id.library_search_listview_item_publisher, R.id.library_search_listview_item_publishtime,
				R.id.library_search_listview_item_searchnum, R.id.library_search_listview_item_collection }) {
			text.append(((TextView) row.findViewById(id)).getText()).append('/');
		}
		return text.toString();
	}

	/**
	 * Whitespace-only input counts as blank: it gives a toast and starts no activity.
	 */
	@Test
	public void searchFormRefusesABlankKeywordAndOpensFavorites() {
		LibraryHome home = Robolectric.buildActivity(LibraryHome.class).setup().get();
		((EditText) home.findViewById(R.id.library_search_et)).setText("   ");
		tap(home, R.id.library_search_btn);
		assertEquals("请输入要搜索的内容", toast());
		assertNull(shadowOf(home).getNextStartedActivity());
		tap(home, R.id.library_home_title_right_favorite_layout);
		next(home, LibraryLocalFavorite.class);
		tap(home, R.id.library_home_title_left_back_layout);
		assertTrue(home.isFinishing());
	}

	@Test
	public void resultsPageOnToTheEndAndOpenTheDetail() throws Exception {
		LibrarySearch search = search("中医", 0);
		ListView list = search.getListView();
		assertEquals("共搜到图书27本", ((TextView) search.findViewById(R.id.library_search_title_search_result_tv)).getText());
		// 20 book rows plus the footer: a ListView with a footer wraps its adapter, and the
		// wrapped count includes footer views.
		assertEquals(21, list.getAdapter().getCount());
		assertEquals("中医英语/李照国/上海科学技术出版社/2023/H31/228/馆藏3，可借2/", row(list, 0));

		scrollToEnd(list);
		// The second page adds the last 7 books, so 27 rows plus the footer make 28.
		waitUntil(() -> list.getAdapter().getCount() == 28);
		assertEquals(1, list.getFooterViewsCount());
		scrollToEnd(list);
		// With nothing left, a further scroll only toasts and drops the footer, so the count falls
		// back to the 27 book rows.
		assertEquals("已加载完所有数据", toast());
		assertEquals(0, list.getFooterViewsCount());
		assertEquals(27, list.getAdapter().getCount());

		shadowOf(list).performItemClick(2);
		Intent detail = shadowOf(search).getNextStartedActivity();
		assertEquals("中医体质学", detail.getStringExtra("name"));
		assertEquals("000001313", detail.getStringExtra("id"));
		assertEquals("2021", detail.getStringExtra("publishDate"));
	}

	@Test
	public void searchKeysSelectTheFieldAndNoHitShowsTheWarning() throws Exception {
		// Spinner position 2 searches by author and 1 by ISBN, which is typed here with hyphens.
		LibrarySearch byAuthor = search("王琦", 2);
		assertEquals("共搜到图书1本", ((TextView) byAuthor.findViewById(R.id.library_search_title_search_result_tv)).getText());
		LibrarySearch byIsbn = search("978-7-117-12096-6", 1);
		assertTrue(row(byIsbn.getListView(), 0).startsWith("中医体质学/"));
		LibrarySearch none = search("不存在的书", 0);
		assertTrue(none.findViewById(R.id.library_search_warn_layout).isShown());
		assertFalse(none.getListView().isShown());
	}

	@Test
	public void parsedResultsFillEveryCellOfTheBook() {
		// Parses a search without any screen; totalNum comes back as a string and list holds
		// BookItem objects, hence the raw casts.
		Map result = OpacClient.searchBooks(0, "中医内科学", "anywords");
		assertEquals("1", result.get("totalNum"));
		BookItem book = (BookItem) ((List) result.get("list")).get(0);
		assertEquals("000001215 中医内科学 周仲瑛 中国中医药出版社 2014 R25/41 3 2",
				String.join(" ", book.id, book.name, book.author, book.publisher, book.publishDate, book.index,
						book.holdingCount, book.availableCount));
	}

	private static LibraryDetail detail(String id, String name) throws Exception {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), LibraryDetail.class);
		intent.putExtra("id", id);
		intent.putExtra("name", name);
		LibraryDetail detail = Robolectric.buildActivity(LibraryDetail.class, intent).setup().get();
		// Waits for either outcome: a toast, as an unknown id gives, or the first holdings row.
		waitUntil(() -> toast() != null || ((LinearLayout) detail.findViewById(R.id.library_detail_book_list_layout)).getChildCount() > 0);
		return detail;
	}

	@Test
	public void detailShowsTheBookAndSavesItOnce() throws Exception {
		LibraryDetail detail = detail("000001215", "中医内科学");
		String screen = screen(detail);
		assertTrue(screen, screen.contains("中医内科学\n"));
		assertTrue(screen, screen.contains("978-7-5132-10262-2\n本书是中医内科学课程的教材"));
		assertTrue(screen, screen.contains("大学城分馆二楼\nR25/41\n借出\n"));
		// One holdings row per copy, and this book has three.
		assertEquals(3, ((LinearLayout) detail.findViewById(R.id.library_detail_book_list_layout)).getChildCount());
		// A card that ends on its ISBN, and one with no ISBN, still give the summary and holdings.
		String isbnLast = screen(detail("000001390", "方剂学"));
		assertTrue(isbnLast, isbnLast.contains("\n978-7-5132-13537-7\n本书是方剂学"));
		String noIsbn = screen(detail("000001383", "针灸学"));
		assertTrue(noIsbn, noIsbn.contains("\n本书是针灸学课程的教材，系统介绍了针灸学的基本知识与临床应用。\n总馆三楼中文图书借阅室\nR245/21\n"));

		tap(detail, R.id.library_detail_title_right_favorite_layout);
		assertEquals("收藏成功!", toast());
		// A second tap must not store the book again.
		tap(detail, R.id.library_detail_title_right_favorite_layout);
		assertEquals("该书已收藏!", toast());
		assertTrue(favorites().startsWith("000001215|中医内科学|"));
	}

	@Test
	public void unknownBookToastsAndAFullFavoritesListRefuses() throws Exception {
		// 21 entries, 1 and then 2 to 21, joined by '^'; adding one more must be refused with the
		// full toast and leave the string unchanged.
		StringBuilder full = new StringBuilder("1|a|b|c||2026-01-01");
		for (int i = 2; i <= 21; i++) {
			full.append("^").append(i).append("|a|b|c||2026-01-01");
		}
		setFavorites(full.toString());
		LibraryDetail detail = detail("999999999", "无");
		assertEquals("网络异常,请检查网络设置或稍后再试", toast());
		tap(detail, R.id.library_detail_title_right_favorite_layout);
		assertEquals("收藏夹已满!", toast());
		assertEquals(full.toString(), favorites());
	}

	private static String favorites() {
		return RuntimeEnvironment.getApplication().getSharedPreferences("LIBRARY_FAVORITE", Context.MODE_PRIVATE)
				.getString("BookList", "");
	}

	/**
	 * commit writes synchronously, so an activity built right after reads the preset list.
	 */
	private static void setFavorites(String books) {
		RuntimeEnvironment.getApplication().getSharedPreferences("LIBRARY_FAVORITE", Context.MODE_PRIVATE).edit()
				.putString("BookList", books).commit();
	}

	/**
	 * Finds the row by its shown name, since positions shift after each removal, and clicks the
	 * cancel button on a fresh view from getView; fails, naming the book, when no row shows it.
	 */
	private static void remove(LibraryLocalFavorite favorite, String name) {
		ListView list = (ListView) favorite.findViewById(R.id.lv_library_favority);
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			View row = list.getAdapter().getView(i, null, list);
			if (((TextView) row.findViewById(R.id.library_localfavorite_listview_item_book_name)).getText().equals(name)) {
				row.findViewById(R.id.library_localfavorite_listview_item_cancel_btn).performClick();
				return;
			}
		}
		fail(name);
	}

	@Test
	public void favoritesListRemoveAndOpen() {
		setFavorites("000001001|甲|作者1|出版社1||2026-01-01^1001|乙|作者2|出版社2||2026-01-02^000003003|丙|作者3|出版社3||2026-01-03^000004004|丁|作者4|出版社4||2026-01-04");
		LibraryLocalFavorite favorite = Robolectric.buildActivity(LibraryLocalFavorite.class).setup().get();
		ListView list = (ListView) favorite.findViewById(R.id.lv_library_favority);
		assertEquals(4, list.getAdapter().getCount());
		remove(favorite, "乙");
		assertEquals("删除成功!", toast());
		assertEquals("000001001|甲|作者1|出版社1||2026-01-01^000003003|丙|作者3|出版社3||2026-01-03^000004004|丁|作者4|出版社4||2026-01-04", favorites());
		remove(favorite, "甲");
		remove(favorite, "丁");
		assertEquals("000003003|丙|作者3|出版社3||2026-01-03", favorites());
		// The list shrinks with the stored string, so the screen refreshes after each removal.
		assertEquals(1, list.getAdapter().getCount());

		list.getAdapter().getView(0, null, list).findViewById(R.id.library_localfavorite_listview_layout).performClick();
		Intent detail = shadowOf(favorite).getNextStartedActivity();
		assertEquals("000003003", detail.getStringExtra("id"));
		assertEquals("丙", detail.getStringExtra("name"));

		// older is built while 丙 is still stored; removing 丙 through it after the first screen
		// already did must not write its stale copy back.
		LibraryLocalFavorite older = Robolectric.buildActivity(LibraryLocalFavorite.class).setup().get();
		remove(favorite, "丙");
		assertEquals("", favorites());
		remove(older, "丙");
		assertEquals("", favorites());
		Robolectric.buildActivity(LibraryLocalFavorite.class).setup();
		assertEquals("收藏夹为空", toast());
	}
}
