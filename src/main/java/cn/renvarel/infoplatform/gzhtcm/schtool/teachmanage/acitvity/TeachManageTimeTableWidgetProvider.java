/*
 * Home-screen widget that shows two course rows of one weekday's timetable, read from the
 * "timetable" SharedPreferences, with buttons to change the day and scroll through that day's
 * courses. onUpdate wires the four buttons to broadcasts back to this provider and the course rows
 * to TeachManageTimeTable, then loads and draws. onReceive turns a button broadcast into a new
 * currentDay or currentItem and commits them to the preferences, then reloads. loadTimetable fills
 * the instance fields that refreshWidget pushes to the widget.
 */
package cn.renvarel.infoplatform.gzhtcm.schtool.teachmanage.acitvity;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.text.Html;
import android.view.View;
import android.widget.RemoteViews;

import cn.renvarel.infoplatform.gzhtcm.R;
import cn.renvarel.infoplatform.gzhtcm.main.activity.WelcomeAty;

import java.util.Date;

public class TeachManageTimeTableWidgetProvider extends AppWidgetProvider {
	
	/**
	 * The four day and verse intents target this provider with CATEGORY_ALTERNATIVE and one of the
	 * action strings below; courseIntent opens TeachManageTimeTable.
	 */
	private Intent prevDayIntent, nextDayIntent, prevVerseIntent, nextVerseIntent , courseIntent;
	private PendingIntent  nextDayPendingIntent, prevDayPendingIntent, nextVersePendingIntent, prevVersePendingIntent, coursePendingIntent;
	
	private final String actionPreDay = "cn.renvarel.infoplatform.gzhtcm.action.preday";
	private final String actionNextDay = "cn.renvarel.infoplatform.gzhtcm..action.nextday";
	private final String actionPreVerse = "cn.renvarel.infoplatform.gzhtcm.action.preverse";
	private final String actionNextVerse = "cn.renvarel.infoplatform.gzhtcm..action.nextverse";
	private final String actionJustUpdate = "cn.renvarel.infoplatform.gzhtcm.action.justupdate";
	
	private SharedPreferences prefs;
	/**
	 * Filled by loadTimetable and read by refreshWidget. A courseNumber holds a slot number or a
	 * range such as "3-4", and a courseContent holds stored text later parsed with Html.fromHtml.
	 */
	private String courseNumber1,courseNumber2,courseContent1,courseContent2,weekdayText;
	/**
	 * currentDay runs from 0 for Monday to 6 for Sunday. currentItem is how many of the day's
	 * courses are scrolled past, so the rows show courses currentItem+1 and currentItem+2.
	 * visibleIndex is the row, 1 or 2, that a course lands in, and any other value hides it.
	 */
	private int itemCount, currentDay, visibleIndex, currentItem;
	private boolean hasCourses = true;
	private String[] weekdayNames = {"星期一","星期二","星期三","星期四","星期五","星期六","星期日"};
	
	/**
	 * Each of the day's 12 slots is stored under the day digit followed by the slot index, so day
	 * 2 slot 11 is "211". Slots whose value is "merge" or empty are not counted.
	 */
	private int countItems(){
		int count = 0;
		String[] verses = new String[]{"", "", "", "", "", "", "", "", "", "", "", ""};
		for (int i = 0; i < 12; i++) {
			verses[i] = prefs.getString(currentDay +""+ i, "");
			if (!(verses[i].equals("merge") || verses[i].equals(""))) { count++; }
		}
		return count;
	}
	
	private void refreshWidget(Context context){

		// Builds a fresh RemoteViews and merges it into every instance of this provider, not just
		// one widget id, so the click targets set in onUpdate stay.
		RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.teachmanage_timetable_widget_layout);
		views.setTextViewText(R.id.tv_widget_weekday, weekdayText);
		
		if (!hasCourses) {
			views.setViewVisibility(R.id.rlyt_widget_content, View.GONE);
			views.setViewVisibility(R.id.rlyt_widget_content_no_courses, View.VISIBLE);
			views.setTextViewText(R.id.tv_widget_content_no_courses, "先导入一下课表吧\nฅ(´・ω・´)ฅ");
			
			Intent getTimeTableIntent = new Intent(context, WelcomeAty.class);
			PendingIntent getTimeTablePendingIntent = PendingIntent.getActivity(context, 0, getTimeTableIntent, 0);
			views.setOnClickPendingIntent(R.id.tv_widget_content_no_courses, getTimeTablePendingIntent);

		}else{
			// itemCount 0 means the day has no courses, so the day-off message replaces the two
			// rows.
			if (itemCount != 0) {
				views.setViewVisibility(R.id.rlyt_widget_content, View.VISIBLE);
				views.setViewVisibility(R.id.rlyt_widget_content_no_courses, View.GONE);
				
				views.setTextViewText(R.id.tv_widget_course_num_1, courseNumber1);
				views.setTextViewText(R.id.tv_widget_course_num_2, courseNumber2);
				
				CharSequence result1 = "",result2 = "";
				// If parsing throws, whichever result was not yet assigned stays an empty string.
				try {
					result1 = Html.fromHtml(courseContent1);
					result2 = Html.fromHtml(courseContent2);
				} catch (Exception e) {/* ignore */}
				
				views.setTextViewText(R.id.tv_widget_course_content_1, result1);
				views.setTextViewText(R.id.tv_widget_course_content_2, result2);
			}else{
				views.setViewVisibility(R.id.rlyt_widget_content, View.GONE);
				views.setViewVisibility(R.id.rlyt_widget_content_no_courses, View.VISIBLE);
				views.setTextViewText(R.id.tv_widget_content_no_courses, "今天好像没课ฅ(´・ω・´)ฅ");
			}
		}

		AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
		ComponentName self = new ComponentName(context, TeachManageTimeTableWidgetProvider.class);
		appWidgetManager.partiallyUpdateAppWidget(appWidgetManager.getAppWidgetIds(self), views);
	}
	
	private void loadTimetable(Context context){
		prefs = context.getSharedPreferences("timetable", Context.MODE_PRIVATE);
		Date date = new Date();
		// Defaults to today: Date.getDay returns 0 for Sunday, so (getDay+6)%7 maps Sunday to 6
		// and Monday to 0, matching weekdayNames.
		currentDay = prefs.getInt("currentDay", (date.getDay() + 6) % 7);
		weekdayText = weekdayNames[currentDay];

		if (prefs.getString("saved_info", null) == null || prefs.getString("saved_info", null).equals("")) {
			hasCourses = false;
		}else{
			currentItem = prefs.getInt("currentItem", 0);

			String[] verses = new String[] { "", "", "", "", "", "","", "", "", "", "", "" };
			for (int i = 0; i < 12; i++) {
				verses[i] = prefs.getString(currentDay +""+ i, "");
				if (!(verses[i].equals("merge") || verses[i].equals(""))) {itemCount++;}
			}
			if (itemCount != 0) {
				// counter is the 1-based number of each course, and counter - currentItem picks
				// its row. For example, take currentItem 1 with courses in slots 0, 2 and 5. Slot
				// 0 gets index 0 and is hidden, slot 2 becomes row 1 "3", and slot 5 becomes row 2
				// "6".
				for (int i = 0, counter = 0; i < 12; i++) {
					if (!verses[i].equals("")) {
						if (!verses[i].equals("merge")) { counter++;visibleIndex = counter - currentItem;						
							switch(visibleIndex){
								case 1:courseNumber1 = (i + 1) + "";courseContent1 = verses[i];break;
								case 2:courseNumber2 = (i + 1) + "";courseContent2 = verses[i];break;
							}
						}
						// A "merge" slot extends the course last counted. Only the last merge of a
						// run, the one followed by a non-merge slot or sitting at slot 11, appends
						// its number, so a course in slot 2 with merges at 3 and 4 reads "3-5".
						if (verses[i].equals("merge") && (i == 11 || !verses[i + 1].equals("merge")))
							switch(visibleIndex){
								case 1:courseNumber1 += "-" + (i + 1);break;
								case 2:courseNumber2 += "-" + (i + 1);break;
							}
					}
				}
			}
		}
	}
	
	@Override
	public void onDeleted(final Context context, final int[] appWidgetIds) {
		super.onDeleted(context, appWidgetIds);
	}

	@Override
	public void onDisabled(final Context context) {
		super.onDisabled(context);
	}

	@Override
	public void onEnabled(final Context context) {
		super.onEnabled(context);
	}

	@Override
	public void onReceive(final Context context, final Intent intent) {
		
		// actionJustUpdate only reloads from the preferences and redraws; the stored day and item
		// are left as they are.
		if (intent.getAction().equals(actionJustUpdate)) {
			loadTimetable(context);
			refreshWidget(context);
			
		}else if (intent.hasCategory(Intent.CATEGORY_ALTERNATIVE)) {
			String action = intent.getAction(); //获得点击的按钮
			prefs = context.getSharedPreferences("timetable", Context.MODE_PRIVATE);
			Date date = new Date();
			currentDay = prefs.getInt("currentDay",(date.getDay() + 6) % 7); //以周一为第一天
			currentItem = prefs.getInt("currentItem", 0);

			// Changing day wraps between Sunday (6) and Monday (0) and resets the scroll to the
			// first course.
			if (action.equals(actionPreDay)) {
				if (currentDay == 0)
					currentDay = 6;
				else
					currentDay--;
				currentItem = 0;itemCount = 0;visibleIndex = 0;
			}

			else if (action.equals(actionNextDay)) {
				if (currentDay == 6)
					currentDay = 0;
				else
					currentDay++;
				currentItem = 0;itemCount = 0;visibleIndex = 0;
			}

			else if (action.equals(actionPreVerse)) {
				// Already at the top, so it returns without saving, redrawing or calling
				// super.onReceive.
				if (currentItem == 0)
					return;
				else
					currentItem--;
			}

			else if (action.equals(actionNextVerse)) {
				itemCount = countItems();
				// Scrolling needs a course beyond the two shown. With 4 courses, currentItem 1
				// advances to 2, showing courses 3 and 4; then 4-2=2 stops.
				if (itemCount - currentItem < 3)
					return;
				else
					currentItem++;
			}

			// commit writes synchronously, so the loadTimetable call below reads the new
			// currentDay and currentItem back from the same preferences.
			prefs.edit()
					.putInt("itemCount", itemCount)
					.putInt("currentDay", currentDay)
					.putInt("currentItem", currentItem)
					.commit();
			
			loadTimetable(context);
			refreshWidget(context);
		}
		
		super.onReceive(context, intent);
	}

	@Override
	public void onUpdate(final Context context, final AppWidgetManager appWidgetManager, final int[] appWidgetIds) {

		RemoteViews views = new RemoteViews(context.getPackageName(),R.layout.teachmanage_timetable_widget_layout);

		//构造注册广播切换的intent
		prevDayIntent = new Intent(context, TeachManageTimeTableWidgetProvider.class);
		// onReceive requires CATEGORY_ALTERNATIVE for navigation. PendingIntent matching compares
		// actions, so the four broadcasts share request code 0 yet stay distinct.
		prevDayIntent.addCategory(Intent.CATEGORY_ALTERNATIVE);
		prevDayIntent.setAction(actionPreDay);

		nextDayIntent = new Intent(context, TeachManageTimeTableWidgetProvider.class);
		nextDayIntent.setAction(actionNextDay);
		nextDayIntent.addCategory(Intent.CATEGORY_ALTERNATIVE);

		prevVerseIntent = new Intent(context, TeachManageTimeTableWidgetProvider.class);
		prevVerseIntent.addCategory(Intent.CATEGORY_ALTERNATIVE);
		prevVerseIntent.setAction(actionPreVerse);

		nextVerseIntent = new Intent(context, TeachManageTimeTableWidgetProvider.class);
		nextVerseIntent.addCategory(Intent.CATEGORY_ALTERNATIVE);
		nextVerseIntent.setAction(actionNextVerse);
		
		//注册广播切换
		nextDayPendingIntent = PendingIntent.getBroadcast(context, 0, nextDayIntent, 0);
		prevDayPendingIntent = PendingIntent.getBroadcast(context, 0, prevDayIntent, 0);
		nextVersePendingIntent = PendingIntent.getBroadcast(context, 0, nextVerseIntent, 0);
		prevVersePendingIntent = PendingIntent.getBroadcast(context, 0, prevVerseIntent, 0);
		views.setOnClickPendingIntent(R.id.iv_widget_prev_day, prevDayPendingIntent);
		views.setOnClickPendingIntent(R.id.iv_widget_next_day, nextDayPendingIntent);
		views.setOnClickPendingIntent(R.id.iv_widget_next_verse,nextVersePendingIntent);
		views.setOnClickPendingIntent(R.id.iv_widget_prev_verse,prevVersePendingIntent);	
		
		//through which to look up timetable
		courseIntent = new Intent(context,TeachManageTimeTable.class);
		// The "from" extra marks the launch as coming from the widget; both course rows share this
		// PendingIntent.
		courseIntent.putExtra("from", "widget");
		coursePendingIntent = PendingIntent.getActivity(context, 0, courseIntent, 0);
		views.setOnClickPendingIntent(R.id.rlyt_widget_course_content_1, coursePendingIntent); 
		views.setOnClickPendingIntent(R.id.rlyt_widget_course_content_2, coursePendingIntent); 

		appWidgetManager.updateAppWidget(appWidgetIds, views);
		
		loadTimetable(context);
		refreshWidget(context);
	}
}
