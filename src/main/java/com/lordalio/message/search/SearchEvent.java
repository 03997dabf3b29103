/*
 * Wraps a single search input string in a public, mutable field.
 */
package com.lordalio.message.search;

public class SearchEvent {

    public String input;

    public SearchEvent(String input) {
        this.input = input;
    }

}
