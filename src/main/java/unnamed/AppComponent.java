package unnamed;

import com.zenvonia.activities.wizard.BaseWizardActivity;
import com.zenvonia.fragments.chat.ChatFragment;
import com.zenvonia.oneliner.OneLinerSuggestions;

/**
 * Entry points for field injection. Activity-level objects come from the builder returned by
 * activityComponentBuilder.
 */
public interface AppComponent {
    void inject(ChatFragment f);
    void inject(OneLinerSuggestions f);
    void injectFeature(PollClosePresenter f);
    void inject(BaseWizardActivity activity);
    ActivityComponent.ComponentBuilder activityComponentBuilder();
}
