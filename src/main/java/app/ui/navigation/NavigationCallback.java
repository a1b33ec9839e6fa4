/*
 * Page-name navigation, either by starting an activity class or with an argument Bundle.
 */
package app.ui.navigation;

import android.os.Bundle;

public interface NavigationCallback {

	void startActivityFor(String targetPageName, Class<?> clazz);

	void navigate(String targetPageName, Bundle pageArgs);

}
