/*
 * Stand-in for Umeng's game statistics (com.umeng.analytics.game.UMGameAgent; only in analytics 7.5.4, which
 * clashes with the served 8.0.0). Analytics is not rebuilt: nothing is collected or sent.
 */
package com.umeng.analytics.game;

public class UMGameAgent {

    public static void pay(double money, double coin, int source) {
    }

    public static void buy(String item, int number, double price) {
    }

    public static void use(String item, int number, double price) {
    }
}
