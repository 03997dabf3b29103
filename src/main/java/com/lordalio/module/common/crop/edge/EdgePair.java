/*
 * Mutable holder for two crop edges; callers may leave either null.
 */
package com.lordalio.module.common.crop.edge;

public class EdgePair  {
    public Edge first;
    public Edge second;
    
    public EdgePair(Edge edge0, Edge edge1) {
        first = edge0;
        second = edge1;
    }
}
