/*
 * Adapts AppModule's stored application context to Dagger's Factory interface. Each get returns
 * module.getAppContext, and a null result throws a NullPointerException with the message shown.
 */
package unnamed;

import android.content.Context;

import dagger.internal.DoubleCheck;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class ContextProvidesFactory implements Factory<Context> {
  private final AppModule module;
  
  public ContextProvidesFactory(AppModule module) {  
    assert module != null;
    this.module = module;
  }
  
  @Override
  public Context get() {  
    return provideContext();
  }
  
  public static Factory<Context> create(AppModule module) {  
    return new ContextProvidesFactory(module);
  }
  
  public Context provideContext() {  
    return Preconditions.checkNotNull(
        module.getAppContext(), "Cannot return null from a non-@Nullable @Provides method");
  }
  

}
