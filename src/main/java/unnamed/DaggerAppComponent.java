/*
 * Wires the app's dependency graph. A Builder collects ApiModule, ServiceModule and AppModule, and
 * initialize creates one provider per dependency, each fed by the providers created before it.
 * Most providers are wrapped in DoubleCheck, so each object is made once per component and then
 * reused. The inject methods pass those objects to field injectors. activityComponentBuilder opens
 * a nested ActivityComponent that reuses the app-level context, theme repository and
 * RecentInvitees providers and adds ThemeBackground.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

import com.zenvonia.activities.MainNavigationDrawerActivity;
import com.zenvonia.activities.PollActivity;
import com.zenvonia.activities.wizard.BaseWizardActivity;
import com.zenvonia.fragments.chat.ChatFragment;
import com.zenvonia.logic.db.DbHelper;
import com.zenvonia.oneliner.OneLinerSuggestions;
import com.zenvonia.retrofit.ApiModule;
import com.zenvonia.retrofit.ApiModule_ProvideCommentApiFactory;
import com.zenvonia.retrofit.ApiModule_ProvideOneLinerApiFactory;
import com.zenvonia.retrofit.ApiModule_ProvidePollApiFactory;
import com.zenvonia.retrofit.ApiModule_ProvideThemeApiFactory;
import com.zenvonia.retrofit.services.CommentApi;
import com.zenvonia.retrofit.services.PollApi;
import com.zenvonia.retrofit.services.ThemeApi;
import com.zenvonia.retrofit.services.oneliner.OneLinerApi;

import dagger.MembersInjector;
import dagger.internal.DoubleCheck;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class DaggerAppComponent implements AppComponent {
  /**
   * Each field is set once in initialize and never reassigned; ActivityComponentImpl reads several
   * of them as well.
   */
  private Provider<CommentApi> commentApiProvider;
  private Provider<CommentRepository> commentRepoProvider;
  private MembersInjector<ChatFragment> chatInjector;
  private Provider<PollApi> pollApiProvider;
  private Provider<PollRepository> pollRepoProvider;
  private MembersInjector<PollClosePresenter> pollClosePresenterInjector;
  private Provider<OneLinerApi> oneLinerApiProvider;
  private Provider<OneLinerRepository> oneLinerRepoProvider;
  private MembersInjector<OneLinerSuggestions> suggestionsInjector;
  private Provider<Context> contextProvider;
  private Provider<SharedPreferences> preferencesProvider;
  private Provider<RecentInvitees> preferencesStoreProvider;
  private MembersInjector<BaseWizardActivity> wizardInjector;
  private Provider<ActivityComponent.ComponentBuilder> componentBuilderProvider;
  private Provider<DbHelper> dbHelperProvider;
  private Provider<ThemeApi> themeApiProvider;
  private Provider<ThemeRepository> themeRepoProvider;
  
  /**
   * Constructed only through Builder.build, which has already checked the modules.
   */
  private DaggerAppComponent(Builder builder) {  
    assert builder != null;
    initialize(builder);
  }
  
  public static Builder builder() {  
    return new Builder();
  }
  
  @SuppressWarnings("unchecked")
private void initialize(final Builder builder) {  
    this.commentApiProvider = DoubleCheck.provider(ApiModule_ProvideCommentApiFactory.create(builder.apiModule));
    // Every repository takes builder.themeModule, the ServiceModule, together with its API
    // provider.
    this.commentRepoProvider = DoubleCheck.provider(CommentRepositoryFactory.create(builder.themeModule, commentApiProvider));
    this.chatInjector = ChatFragmentMembersInjector.create(commentRepoProvider);
    this.pollApiProvider = DoubleCheck.provider(ApiModule_ProvidePollApiFactory.create(builder.apiModule));
    this.pollRepoProvider = DoubleCheck.provider(PollRepositoryFactory.create(builder.themeModule, pollApiProvider));
    this.pollClosePresenterInjector = PollClosePresenter_MembersInjector.create(pollRepoProvider);
    this.oneLinerApiProvider = DoubleCheck.provider(ApiModule_ProvideOneLinerApiFactory.create(builder.apiModule));
    this.oneLinerRepoProvider = DoubleCheck.provider(OneLinerRepositoryFactory.create(builder.themeModule, oneLinerApiProvider));
    this.suggestionsInjector = OneLinerSuggestionsMembersInjector.create(oneLinerRepoProvider);
    // Not wrapped in DoubleCheck, but every call returns the context AppModule already holds.
    this.contextProvider = ContextProvidesFactory.create(builder.appModule);
    // DoubleCheck caches the first SharedPreferences and RecentInvitees, so the wizard and poll
    // injections share one RecentInvitees.
    this.preferencesProvider = DoubleCheck.provider(SharedPreferencesFactory.create(builder.appModule, contextProvider));
    this.preferencesStoreProvider = DoubleCheck.provider(PreferencesStoreFactory.create(builder.appModule, preferencesProvider));
    this.wizardInjector = WizardActivityInjector.create(preferencesStoreProvider);
    // Makes a new builder on every activityComponentBuilder call, so each caller builds its own
    // ActivityComponent.
    this.componentBuilderProvider = new Factory<ActivityComponent.ComponentBuilder>() {
      @Override
      public ActivityComponent.ComponentBuilder get() {
        return createBuilder();
      }

      public ActivityComponent.ComponentBuilder createBuilder() {
        return new ActivityComponentBuilder();
      }
    };
    this.dbHelperProvider = DoubleCheck.provider(DbHelperFactory.create(builder.appModule));
    this.themeApiProvider = DoubleCheck.provider(ApiModule_ProvideThemeApiFactory.create(builder.apiModule));
    // Needs the DbHelper and ThemeApi providers created just above; in the code here it is read
    // only by ActivityComponentImpl.
    this.themeRepoProvider = DoubleCheck.provider(ThemeRepositoryFactory.create(builder.themeModule, dbHelperProvider, themeApiProvider));
  }
  
  @Override
  public void inject(ChatFragment f) {  
    chatInjector.injectMembers(f);
  }
  
  @Override
  public void injectFeature(PollClosePresenter f) {  
    pollClosePresenterInjector.injectMembers(f);
  }
  
  @Override
  public void inject(OneLinerSuggestions f) {  
    suggestionsInjector.injectMembers(f);
  }
  
  @Override
  public void inject(BaseWizardActivity activity) {  
    wizardInjector.injectMembers(activity);
  }
  
  @Override
  public ActivityComponent.ComponentBuilder activityComponentBuilder() {  
    return componentBuilderProvider.get();
  }
  
  public static final class Builder {
    private ApiModule apiModule;
    private ServiceModule themeModule;
    private AppModule appModule;
    
    private Builder() {  
    }
    
    /**
     * ApiModule and AppModule are required and throw IllegalStateException when missing; a missing
     * ServiceModule becomes a new default instance.
     */
    public AppComponent build() {  
      if (apiModule == null) {
        throw new IllegalStateException(ApiModule.class.getCanonicalName() + " must be set");
      }
      if (themeModule == null) {
       this.themeModule = new ServiceModule();
      }
      if (appModule == null) {
        throw new IllegalStateException(AppModule.class.getCanonicalName() + " must be set");
      }
      return new DaggerAppComponent(this);
    }
    
    /**
     * Each setter rejects null at once with checkNotNull's NullPointerException and returns this
     * for chaining.
     */
    public Builder appModule(AppModule appModule) {  
      this.appModule = Preconditions.checkNotNull(appModule);
      return this;
    }
    
    public Builder serviceModule(ServiceModule themeModule) {  
      this.themeModule = Preconditions.checkNotNull(themeModule);
      return this;
    }
    
    public Builder apiModule(ApiModule apiModule) {  
      this.apiModule = Preconditions.checkNotNull(apiModule);
      return this;
    }
  }
  
  /**
   * Inner class, so the ActivityComponentImpl it builds can reach the enclosing component's
   * providers.
   */
  final class ActivityComponentBuilder implements ActivityComponent.ComponentBuilder {
    private ThemeModule themeModule;
    
    private ActivityComponentBuilder() {  
    }
    
    @Override
    public ActivityComponent.ComponentBuilder themeModule(ThemeModule themeModule) {  
      return setModule(themeModule);
    }
    
    @Override
    public ActivityComponent build() {  
      // Without an explicit ThemeModule a default one is used, so build never fails for a missing
      // module.
      if (themeModule == null) {
       this.themeModule = new ThemeModule();
      }
      return new ActivityComponentImpl(this);
    }
    
    public ActivityComponentBuilder setModule(ThemeModule themeModule) {  
      this.themeModule = Preconditions.checkNotNull(themeModule);
      return this;
    }
  }
  
  /**
   * Per-activity graph. Its ThemeBackground provider is not cached, so every injection builds a
   * new ThemeBackground, while the context, theme repository and RecentInvitees come from the
   * shared app-level providers.
   */
  final class ActivityComponentImpl implements ActivityComponent {
    private Provider<ThemeBackground> chatProvider;
    private MembersInjector<MainNavigationDrawerActivity> mainNavigationDrawerInjector;
    private MembersInjector<PollActivity> pollInjector;
    
    @SuppressWarnings("unchecked")
private ActivityComponentImpl(ActivityComponentBuilder builder) {  
      assert builder != null;
      initialize(builder);
    }
    
    private void initialize(final ActivityComponentBuilder builder) {  
      this.chatProvider = ThemeBackgroundFactory.create(builder.themeModule, contextProvider, themeRepoProvider);
      this.mainNavigationDrawerInjector = MainNavigationDrawerInjector.create(chatProvider);
      // Poll activities receive both a ThemeBackground and the app-wide RecentInvitees instance.
      this.pollInjector = PollActivityInjector.create(chatProvider, preferencesStoreProvider);
    }
    
    @Override
    public void injectMainNavigationDrawer(MainNavigationDrawerActivity activity) {  
      mainNavigationDrawerInjector.injectMembers(activity);
    }
    
    @Override
    public void injectPoll(PollActivity activity) {  
      pollInjector.injectMembers(activity);
    }
  }

}
