package unnamed;

import android.app.Activity;

import java.util.Stack;

/**
 * Stack of the app's open activities.
 */
public class AppManager {

    private static final AppManager INSTANCE = new AppManager();

    /**
     * Stack extends Vector, so each add and remove is synchronized on its own.
     */
    private final Stack<Activity> activityStack = new Stack<Activity>();

    public static AppManager getAppManager() {
        return INSTANCE;
    }

    public void addActivity(Activity activity) {
        // Adding the same activity twice keeps two entries, and finishActivity removes only the
        // first.
        activityStack.add(activity);
    }

    /**
     * Removes the activity, which may never have been added, and finishes it unless it already is.
     */
    public void finishActivity(Activity activity) {
        if (activity != null) {
            activityStack.remove(activity);
            if (!activity.isFinishing()) {
                activity.finish();
            }
        }
    }
}
