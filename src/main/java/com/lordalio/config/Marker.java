package com.lordalio.config;

/**
 * 标记接口。
 * 
 *
 */
public interface Marker {

}
