/*
 * Dagger module that builds the four repositories from their injected APIs, and also passes the
 * injected DbHelper to ThemeRepository. No method carries a scope annotation, so each injection
 * constructs a new repository, and listener lists are not shared between instances.
 */
package unnamed;

import com.zenvonia.logic.db.DbHelper;
import com.zenvonia.retrofit.services.CommentApi;
import com.zenvonia.retrofit.services.PollApi;
import com.zenvonia.retrofit.services.ThemeApi;
import com.zenvonia.retrofit.services.oneliner.OneLinerApi;

import dagger.Module;
import dagger.Provides;

@Module
public class ServiceModule {

    @Provides
    public ThemeRepository provideThemeRepository(DbHelper dbHelper, ThemeApi api) {
        return new ThemeRepository(dbHelper, api);
    }

    @Provides
    public OneLinerRepository provideOneLinerRepository(OneLinerApi api) {
        return new OneLinerRepository(api);
    }

    @Provides
    public CommentRepository provideCommentRepository(CommentApi api) {
        return new CommentRepository(api);
    }

    @Provides
    public PollRepository providePollRepository(PollApi api) {
        return new PollRepository(api);
    }

}
