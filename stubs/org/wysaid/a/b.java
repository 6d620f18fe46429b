// Stand-in for the GPU filter library's shared GL context: the CPU filters need none.
package org.wysaid.a;

public class b {
    private static final b shared = new b();

    public static b a() {
        return shared;
    }

    /** Makes the context current; nothing to do on the CPU. */
    public void c() {
    }
}
