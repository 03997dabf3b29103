/*
 * Navigation module whose payload is a list of ImageLink entries, added to the shared base
 * settings.
 */
package com.lordalio.content.bean.portlet;

import java.util.ArrayList;

public class NavigationModuleBean extends BaseModuleBean {

    private ArrayList<ImageLink> data;
    
    public ArrayList<ImageLink> getData() {
        return data;
    }

    public void setData(ArrayList<ImageLink> data) {
        this.data = data;
    }
    
}
