/*
 * Empty class with no fields or methods; it holds no data.
 */
package com.ixneren.gluepudding.util.gson;

public class NoBodyEntity {
}
