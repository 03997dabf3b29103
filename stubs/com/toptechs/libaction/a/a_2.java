/*
 * Stand-in for the libaction action chain's Action under its obfuscated name (com.toptechs.libaction.a.a;
 * not served): the work to run once every check of the chain has passed.
 */
package com.toptechs.libaction.a;

public interface a_2 {

    void call();
}
