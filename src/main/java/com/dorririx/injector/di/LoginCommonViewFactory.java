/*
 * Offers only a static route to LoginModule.provideLoginView, taking a LoginViewModel, the
 * LoginSharedViewModel and a LoginEventLogger that the caller must already have built. get()
 * always throws IllegalStateException, and the class has no fields to supply those values.
 */
package com.dorririx.injector.di;

import com.dorririx.login_api.analytics.LoginEventLogger;
import com.dorririx.login_api.presentation.viewmodel.LoginSharedViewModel;
import com.dorririx.login_api.presentation.viewmodel.LoginViewModel;
import com.dorririx.login_api.presentation.views.LoginCommonView;
import dagger.internal.Preconditions;
import dagger.internal.Provider;

public final class LoginCommonViewFactory implements Provider<LoginCommonView> {
  @Override
  public LoginCommonView get() {
    throw new IllegalStateException(
            "Cannot be provided without an @Provides-annotated method.");
  }

  public static LoginCommonView provideLoginView(LoginModule instance, LoginViewModel viewModel,
      LoginSharedViewModel loginSharedViewModel, LoginEventLogger eventLogger) {
    // The three arguments pass straight to the module; a null view from it throws
    // NullPointerException.
    return Preconditions.checkNotNullFromProvides(instance.provideLoginView(viewModel, loginSharedViewModel, eventLogger));
  }
}
