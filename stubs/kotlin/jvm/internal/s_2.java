/*
 * Stand-in for the Kotlin standard library's holder of its reflection factory, under the obfuscated
 * name that the first commit's code imports (the real library has no such name).
 */
package kotlin.jvm.internal;

public final class s_2 {
    public static final ReflectionFactory a = new ReflectionFactory();

    private s_2() {
    }
}
