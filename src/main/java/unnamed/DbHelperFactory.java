/*
 * Exposes AppModule.provideDbHelper as a Dagger Factory. Each get calls the module again, so
 * caching is left to the DoubleCheck wrapper in DaggerAppComponent, and a null result throws
 * NullPointerException.
 */
package unnamed;

import com.zenvonia.logic.db.DbHelper;

import dagger.internal.DoubleCheck;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class DbHelperFactory implements Factory<DbHelper> {
  private final AppModule module;
  
  public DbHelperFactory(AppModule module) {  
    assert module != null;
    this.module = module;
  }
  
  @Override
  public DbHelper get() {  
    return provideDbHelper();
  }
  
  public static Factory<DbHelper> create(AppModule module) {  
    return new DbHelperFactory(module);
  }
  
  public DbHelper provideDbHelper() {  
    return Preconditions.checkNotNull(
        module.provideDbHelper(), "Cannot return null from a non-@Nullable @Provides method");
  }
  

}
