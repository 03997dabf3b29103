package com.lordalio.content.session;

/**
 * 
 * [Summary]
 *    基本提供者类
 */
public class BaseManager {

}
