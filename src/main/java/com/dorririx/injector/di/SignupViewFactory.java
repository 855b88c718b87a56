/*
 * Holds only a static helper that asks LoginModule for a SignupCommonView built from a view model
 * and a logger the caller passes in; unlike its neighbours it has no Provider-based get(), and a
 * null view throws.
 */
package com.dorririx.injector.di;

import com.dorririx.login_api.analytics.SignUpEventLogger;
import com.dorririx.login_api.presentation.viewmodel.LoginSharedViewModel;
import com.dorririx.login_api.presentation.views.SignupCommonView;
import dagger.internal.Preconditions;

public final class SignupViewFactory {
  public static SignupCommonView provideSignupView(LoginModule instance, LoginSharedViewModel sharedViewModel, SignUpEventLogger analytics) {
    return Preconditions.checkNotNullFromProvides(instance.provideSignupView(sharedViewModel, analytics));
  }
}
