/*
 * Tests the Java class core against the Clojure namespace syledex.core it forwards to, by
 * rebinding that namespace's vars. Var roots are global, so each test that changes one restores it
 * in a finally block, keeping the shared instance and the other tests unaffected.
 */
package syledex;

import static org.junit.Assert.*;

import clojure.lang.IFn;
import clojure.lang.RT;
import clojure.lang.Var;
import java.io.StringWriter;
import org.junit.Test;

public class coreTest {
    private static final core instance = new core(); // loads the namespace first

    private static Var var(String name) {
        return RT.var("syledex.core", name);
    }

    @Test
    public void mainHandsTheArgumentsToMain() {
        StringWriter out = new StringWriter();
        // Binds *out* on this thread to a buffer so the printing of -main can be inspected;
        // popping in finally keeps the binding from leaking.
        Var.pushThreadBindings(RT.map(RT.OUT, out));
        try {
            core.main(new String[] {"alpha", "beta"});
        } finally {
            Var.popThreadBindings();
        }
        String printed = out.toString();
        assertTrue(printed, printed.contains("alpha") && printed.contains("beta"));
    }

    @Test
    public void mainThrowsWhenMainIsUnbound() {
        Var main = var("-main");
        // Kept so the real -main can be rebound afterwards.
        Object root = main.getRawRoot();
        main.unbindRoot();
        try {
            core.main(new String[0]);
            fail();
        } catch (UnsupportedOperationException e) {
            assertEquals("syledex.core/-main not defined", e.getMessage());
        } finally {
            main.bindRoot(root);
        }
    }

    @Test
    public void objectMethodsForwardWhenBoundAndFallBackWhenNot() {
        core other = new core();
        // While unbound, toString follows the name@hexhash form of Object.
        assertEquals(Integer.toHexString(System.identityHashCode(instance)), instance.toString().split("@")[1]);
        assertEquals(System.identityHashCode(instance), instance.hashCode());
        assertTrue(instance.equals(instance));
        assertFalse(instance.equals(other));
        assertThrows(CloneNotSupportedException.class, instance::clone);

        IFn constantly = RT.var("clojure.core", "constantly");
        // constantly ignores the receiver and arguments, so each method returns a fixed value.
        var("-toString").bindRoot(constantly.invoke("text"));
        var("-hashCode").bindRoot(constantly.invoke(42L));
        var("-equals").bindRoot(constantly.invoke(true));
        var("-clone").bindRoot(constantly.invoke(other));
        try {
            assertEquals("text", instance.toString());
            // The Long 42 bound above comes back as the int 42.
            assertEquals(42, instance.hashCode());
            assertTrue(instance.equals(other));
            assertSame(other, instance.clone());
        } finally {
            // Unbinding returns the vars to the unbound state that the fallback checks above
            // relied on.
            for (String name : new String[] {"-toString", "-hashCode", "-equals", "-clone"})
                var(name).unbindRoot();
        }
    }
}
