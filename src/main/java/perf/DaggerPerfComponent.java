/*
 * Injection component that builds the performance manager from a single module. The builder takes
 * the module, build hands it to the private constructor, and initialize turns it into seven
 * providers through the module's factories. Those seven feed the factory behind
 * perfManagerProvider, and getPerfManager reads that provider on every call.
 */
package perf;

import com.google.firebase.f_2;
import com.google.firebase.perf.config.RemoteConfigManager;
import com.google.firebase.perf.session.SessionManager;
import com.google.firebase.remoteconfig.c_2;

import installations.e_2;

import qd.d_2;
import qd.g_2;
import qd.h_2;

public final class DaggerPerfComponent implements PerfComponent {
    private fw.a_2<f_2> firebaseAppProvider;
    private fw.a_2<fd.b_2<c_2>> remoteConfigProvider;
    private fw.a_2<e_2> gaugeProvider;
    private fw.a_2<fd.b_2<i8.f_2>> traceProvider;
    private fw.a_2<RemoteConfigManager> remoteConfigManagerProvider;
    private fw.a_2<com.google.firebase.perf.config.a_2> perfConfigProvider;
    private fw.a_2<SessionManager> sessionManagerProvider;
    private fw.a_2<od.c_2> perfManagerProvider;
    
    public static ComponentBuilder builder() {
        return new ComponentBuilder();
    }
    
    /**
     * Each field is filled from a static factory given the module. The last one combines all seven
     * earlier providers, so those assignments must come before it, and its result is wrapped by
     * dagger.internal.a_2.b.
     */
    private void initialize(final qd.a_2 module) {
        this.firebaseAppProvider = ((fw.a_2<f_2>) (fw.a_2) qd.c_2.a(module));
        this.remoteConfigProvider = ((fw.a_2<fd.b_2<c_2>>) (fw.a_2) qd.e_2.a(module));
        this.gaugeProvider = ((fw.a_2<e_2>) (fw.a_2) d_2.a(module));
        this.traceProvider = ((fw.a_2<fd.b_2<i8.f_2>>) (fw.a_2) h_2.a(module));
        this.remoteConfigManagerProvider = ((fw.a_2<RemoteConfigManager>) (fw.a_2) qd.f_2.a(module));
        this.perfConfigProvider = ((fw.a_2<com.google.firebase.perf.config.a_2>) (fw.a_2) qd.b_2.a(module));
        this.sessionManagerProvider = ((fw.a_2<SessionManager>) (fw.a_2) g_2.a(module));
        this.perfManagerProvider = dagger.internal.a_2.b(od.e_2.a(this.firebaseAppProvider, this.remoteConfigProvider, this.gaugeProvider, this.traceProvider, this.remoteConfigManagerProvider, this.perfConfigProvider, this.sessionManagerProvider));
    }
    
    @Override
    public od.c_2 getPerfManager() {
        // Calls get on the wrapped provider each time; the component keeps no copy of the manager
        // itself.
        return this.perfManagerProvider.get();
    }
    
    private DaggerPerfComponent(final qd.a_2 module) {
        initialize(module);
    }
    
    public static final class ComponentBuilder {
        private qd.a_2 perfModule;
        
        public PerfComponent build() {
            // The module is passed to dagger.internal.b_2.a with its class before construction, so
            // build depends on setModule having been called.
            dagger.internal.b_2.a(this.perfModule, qd.a_2.class);
            return new DaggerPerfComponent(this.perfModule);
        }
        
        public ComponentBuilder setModule(final qd.a_2 perfModule) {
            this.perfModule = dagger.internal.b_2.b(perfModule);
            return this;
        }
        
        private ComponentBuilder() {}
    }
}
