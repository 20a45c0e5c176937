// Stand-in for the Crashlytics kit (obfuscated as com.a.a.a, renamed a_2 by the
// decompiler), whose library cannot be had here. It does the work locally: it is only a
// kit object handed to Fabric and reports nothing.
package com.a.a;

public class a_2 {
    public a_2() {
    }
}
