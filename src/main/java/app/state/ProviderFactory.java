/*
 * Creates a RegistryModule from four providers. The context comes from a ContextModule, the File
 * and RegistryStore come from zza calls, and the dependency provider is passed through v0_2.a.
 */
package app.state;

import android.content.Context;

import com.google.android.play.core.splitinstall.internal.v0_2;
import com.google.android.play.core.splitinstall.internal.y0_2;

import java.io.File;

import app.inject.ContextModule;
import app.inject.RegistryStore;

public final class ProviderFactory implements y0_2 {
    private final y0_2 contextProvider;
    private final y0_2 fileProvider;
    private final y0_2 storeProvider;
    private final y0_2 dependencyProvider;
    public ProviderFactory(y0_2 contextProvider, y0_2 fileProvider, y0_2 storeProvider, y0_2 dependencyProvider) {
        this.contextProvider = contextProvider;
        this.fileProvider = fileProvider;
        this.storeProvider = storeProvider;
        this.dependencyProvider = dependencyProvider;
    }

    @Override
    public final Object zza() {
        // contextProvider must be a ContextModule, and the other two must yield a File and a
        // RegistryStore; otherwise these casts throw ClassCastException.
        Context context = ((ContextModule) contextProvider).provideContext();
        File file = (File) fileProvider.zza();
        RegistryStore store = (RegistryStore) storeProvider.zza();
        // Each zza call constructs a new RegistryModule.
        return new RegistryModule(context, file, store, v0_2.a(dependencyProvider));
    }
}
