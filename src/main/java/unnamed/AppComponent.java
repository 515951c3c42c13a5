package unnamed;

import com.zenvonia.activities.wizard.BaseWizardActivity;
import com.zenvonia.fragments.chat.ChatFragment;
import com.zenvonia.oneliner.OneLinerSuggestions;

/**
 * Entry points for field injection. Activity-level objects come from the builder returned by
 * getActivityComponentBuilder.
 */
public interface AppComponent {
    void injectChat(ChatFragment f);
    void injectSuggestions(OneLinerSuggestions f);
    void injectFeature(PollClosePresenter f);
    void injectWizard(BaseWizardActivity activity);
    ActivityComponent.ComponentBuilder getActivityComponentBuilder();
}
