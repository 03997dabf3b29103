/*
 * BaseBean response whose data carries a book id, button title, target and title for content
 * linked to a code.
 */
package com.lordalio.content.bean.book;

import com.ixneren.gluepudding.bean.BaseBean;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * 口令关联内容
 */
public class SecretCodeContent extends BaseBean {

    public DataBean data;

    public static class DataBean implements Serializable {
        /**
         * 如果其中某个细节无法满足产品需求 请自行增加 不要直接变量覆盖
         * 例如数据ID 则增加novel_id
         */

        public String book_id;

        /**
         * Gson maps the key btn_title to buttonName.
         */
        @SerializedName("btn_title")
        public String buttonName;

        /**
         * Gson maps the key typ to target; book_id and title use their own names as keys.
         */
        @SerializedName("typ")
        public String target;

        public String title;
    }
}
