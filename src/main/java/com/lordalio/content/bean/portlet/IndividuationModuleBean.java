/*
 * Personalized recommendation module that adds nothing beyond the settings inherited from
 * BaseModuleBean.
 */
package com.lordalio.content.bean.portlet;

public class IndividuationModuleBean extends BaseModuleBean {

}
