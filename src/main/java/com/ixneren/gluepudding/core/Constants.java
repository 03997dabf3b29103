package com.ixneren.gluepudding.core;

/**
 * Base of the application's constant holders.
 */
public class Constants {
}
