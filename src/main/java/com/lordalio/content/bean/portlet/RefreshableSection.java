package com.lordalio.content.bean.portlet;

import java.io.Serializable;

public class RefreshableSection implements Serializable {

}
