/*
 * Dagger factory for DialogUtils.UiState: each get() calls AppModule.provideUiState again and
 * throws NullPointerException when that returns null, so get() never hands back a null state.
 */
package app.di;

import dagger.internal.Preconditions;
import dagger.internal.Provider;

import ui.DialogUtils;

public final class UiStateProvider implements Provider<DialogUtils.UiState> {
  private final AppModule module;

  public UiStateProvider(AppModule module) {
    this.module = module;
  }

  public static UiStateProvider create(AppModule module) {
    return new UiStateProvider(module);
  }

  public static DialogUtils.UiState provideUiState(AppModule instance) {
    return Preconditions.checkNotNullFromProvides(instance.provideUiState());
  }

  @Override
  public DialogUtils.UiState get() {
    return provideUiState(module);
  }
}
