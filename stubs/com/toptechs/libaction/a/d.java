/*
 * Stand-in for the libaction action chain's Valid under its obfuscated name (com.toptechs.libaction.a.d;
 * not served): a check the chain's action waits for.
 */
package com.toptechs.libaction.a;

public interface d {

    /** check(): whether the condition already holds. */
    boolean a();

    /** doValid(): starts what makes the condition hold (a login screen, a form). */
    void b();
}
