/*
 * Module for the contribution area that carries only the settings inherited from BaseModuleBean.
 */
package com.lordalio.content.bean.portlet;

public class ContributeModuleBean extends BaseModuleBean {

}
