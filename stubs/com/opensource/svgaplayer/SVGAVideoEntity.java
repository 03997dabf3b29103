/*
 * Stand-in for SVGAPlayer (com.opensource.svgaplayer; served only from JitPack). SVGA animation is not
 * rebuilt. Here: SVGAVideoEntity, a parsed animation (none is ever parsed).
 */
package com.opensource.svgaplayer;

public class SVGAVideoEntity {

    SVGAVideoEntity() {
    }
}
