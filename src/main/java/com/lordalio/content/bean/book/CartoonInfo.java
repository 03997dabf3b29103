/*
 * fastjson-mapped record of a related cartoon: id, jump URL, name, cover URL, recommendation words
 * and author name, each annotated with a key equal to its own field name. Every String field
 * starts as an empty string, so the getters return non-null values until a setter or the parser
 * stores null.
 */
package com.lordalio.content.bean.book;

import com.alibaba.fastjson.annotation.JSONField;

/**
 * 漫画类型
 */
public class CartoonInfo {
    /**
     * 和本文相关的漫画的id
     */
    @JSONField(name = "id")
    public int id;
    /**
     * 跳转url
     */
    @JSONField(name = "turn_url")
    public String turn_url = "";
    /**
     * 漫画名称
     */
    @JSONField(name = "name")
    public String name = "";
    /**
     * Maps the key cover_url and defaults to empty, like the other String fields.
     */
    @JSONField(name = "cover_url")
    public String cover_url = "";
    /**
     * 推荐语
     */
    @JSONField(name = "recommend_words")
    public String recommend_words = "";
    /**
     * 漫画的作者名称
     */
    @JSONField(name = "author_name")
    public String author_name = "";

    /**
     * The getters and setters below mirror the public fields one to one, so callers may read or
     * write either way with the same effect.
     */
    public String getAuthor_name() {
        return author_name;
    }

    public String getCover_url() {
        return cover_url;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getRecommend_words() {
        return recommend_words;
    }

    public String getTurn_url() {
        return turn_url;
    }

    public void setAuthor_name(String author_name) {
        this.author_name = author_name;
    }

    public void setCover_url(String cover_url) {
        this.cover_url = cover_url;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setRecommend_words(String recommend_words) {
        this.recommend_words = recommend_words;
    }

    public void setTurn_url(String turn_url) {
        this.turn_url = turn_url;
    }
}
