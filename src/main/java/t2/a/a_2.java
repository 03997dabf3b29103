package t2.a;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * Service locator: the app registers its services on a builder (c) and installs them with a(c).
 */
public final class a_2 {

    private static volatile Map<Class<?>, Object> services = Collections.emptyMap();

    private a_2() {
    }

    /**
     * Installs the builder's services, replacing any installed before.
     */
    public static void a(c builder) {
        services = Collections.unmodifiableMap(new HashMap<>(builder.services));
    }

    public static final class c {
        private final Map<Class<?>, Object> services = new HashMap<>();

        public <T> c a(Class<T> type, T service) {
            services.put(type, service);
            return this;
        }
    }
}
