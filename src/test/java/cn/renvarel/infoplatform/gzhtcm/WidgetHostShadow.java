/*
 * A Robolectric shadow for AppWidgetManager. A partial update replays its RemoteViews actions onto
 * the view the shadow keeps for each widget id, so tests see the updated widget.
 */
package cn.renvarel.infoplatform.gzhtcm;

import android.appwidget.AppWidgetManager;
import android.widget.RemoteViews;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAppWidgetManager;

/** Stand-in for the home screen's side of a partial widget update: the actions go onto the view it shows. */
@Implements(AppWidgetManager.class)
public class WidgetHostShadow extends ShadowAppWidgetManager {
	@Implementation
	protected void partiallyUpdateAppWidget(int[] appWidgetIds, RemoteViews views) {
		for (int id : appWidgetIds) {
			// reapply changes the existing view in place rather than inflating a new one.
			views.reapply(RuntimeEnvironment.getApplication(), getViewFor(id));
		}
	}
}
