/*
 * Extends Robolectric's Android instrumentation setup so the listed runtime packages load from the
 * JVM's class loader instead of the sandbox; configure applies the inherited Android rules first,
 * then adds the exclusions.
 */
package host;

import org.robolectric.config.AndroidConfigurer;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;
import org.robolectric.internal.bytecode.Interceptors;
import org.robolectric.internal.bytecode.ShadowProviders;

/**
 * Robolectric leaves com.sun.* to the JVM's class loader, so the JAX-WS runtime (com.sun.xml.ws, used by the
 * external transfers' SOAP client) must find its own dependencies there too: the sandbox would load second
 * copies of them, and the port's proxy interfaces (which name org.glassfish.gmbal types) would not match.
 * Registered through META-INF/services, so every Robolectric run (tests and the launcher) takes it.
 */
public class SoapRuntimeConfigurer extends AndroidConfigurer {

    public SoapRuntimeConfigurer(ShadowProviders shadowProviders) {
        super(shadowProviders);
    }

    @Override
    public void configure(InstrumentationConfiguration.Builder builder, Interceptors interceptors) {
        // The Android defaults come first, and the loop only adds exclusions on top of them.
        super.configure(builder, interceptors);
        // Each prefix ends in a dot, so it covers that package and its subpackages but not a
        // package whose name merely starts with the same letters.
        for (String runtimePackage : new String[]{"org.glassfish.", "org.jvnet.", "com.ctc.wstx.", "org.codehaus.stax2."}) {
            builder.doNotAcquirePackage(runtimePackage);
        }
    }
}
