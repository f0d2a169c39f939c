/*
 * Each Object method and main looks up its function in syledex.core at call time, calls it with
 * this when bound, and otherwise uses Object's behaviour, except that main throws. The static
 * block loads the namespace once, when the class initializes.
 */
package syledex;

import clojure.lang.IFn;
import clojure.lang.RT;
import clojure.lang.Var;

/**
 * Forwards main and the Object methods to functions in the syledex.core namespace, falling back
 * to Object's behaviour when a function is unbound.
 */
public class core {
    private final static Var mainVar = Var.internPrivate("syledex.core", "-main");
    private final static Var equalsVar = Var.internPrivate("syledex.core", "-equals");
    private final static Var toStringVar = Var.internPrivate("syledex.core", "-toString");
    private final static Var hashCodeVar = Var.internPrivate("syledex.core", "-hashCode");
    private final static Var cloneVar = Var.internPrivate("syledex.core", "-clone");

    static {
        // Static initializers run in textual order, so the Vars above already exist when loading
        // binds them.
        RT.var("clojure.core", "load").invoke("/syledex/core");
    }

    public Object clone() {
        try {
            IFn fn = (IFn) (cloneVar.isBound() ? cloneVar.get() : null);
            if (fn != null)
                return fn.invoke(this);
            return super.clone();
        } catch (Throwable t) {
            // The throw satisfies the compiler, since rethrow never returns normally.
            throw rethrow(t);
        }
    }

    public int hashCode() {
        IFn fn = (IFn) (hashCodeVar.isBound() ? hashCodeVar.get() : null);
        // The function must return a Number, or the cast throws ClassCastException.
        if (fn != null)
            return ((Number) fn.invoke(this)).intValue();
        return super.hashCode();
    }

    public String toString() {
        IFn fn = (IFn) (toStringVar.isBound() ? toStringVar.get() : null);
        if (fn != null)
            return (String) fn.invoke(this);
        return super.toString();
    }

    public boolean equals(Object o) {
        IFn fn = (IFn) (equalsVar.isBound() ? equalsVar.get() : null);
        if (fn != null)
            return ((Boolean) fn.invoke(this, o)).booleanValue();
        return super.equals(o);
    }

    public static void main(String[] args) {
        IFn fn = (IFn) (mainVar.isBound() ? mainVar.get() : null);
        if (fn != null)
            fn.applyTo(RT.seq(args));
        else
            throw new UnsupportedOperationException("syledex.core/-main not defined");
    }

    // Rethrows any throwable, including checked ones, without declaring it.
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The cast to T is erased, so the original throwable propagates unchanged.
        throw (T) thrown;
    }
}
