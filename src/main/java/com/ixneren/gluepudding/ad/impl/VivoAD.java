/*
 * Declares an empty public class with no fields or methods.
 */
package com.ixneren.gluepudding.ad.impl;

public class VivoAD {}
