/*
 * Declares an activity-level injector, built through ComponentBuilder from a ThemeModule, that
 * fills fields of the navigation drawer and poll activities.
 */
package unnamed;

import com.zenvonia.activities.MainNavigationDrawerActivity;
import com.zenvonia.activities.PollActivity;

public interface ActivityComponent {

  interface ComponentBuilder {
    ComponentBuilder themeModule(ThemeModule themeModule);

    ActivityComponent build();
  }

  void injectMainNavigationDrawer(MainNavigationDrawerActivity activity);

  void injectPoll(PollActivity pollActivity);
}
