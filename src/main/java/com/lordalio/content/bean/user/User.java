/*
 * User bean that adds magnumOpus, a recommendation message and a relation string to TagUser, with
 * Gson names on the first two.
 */
package com.lordalio.content.bean.user;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class User extends TagUser implements Serializable {
    /**
     * Private here and distinct from TagUser's, so User has its own serialization identity.
     */
    private static final long serialVersionUID = 2514041389006257006L;

    @SerializedName("magnum_opus")
    private String magnumOpus;

    /**
     * Filled by Gson from the explication key.
     */
    @SerializedName("explication")
    private String recommendMsg;

    private String relation;


    public String getRelation() {
        return relation;
    }


    public String getMagnumOpus() {
        return magnumOpus;
    }

    public String getRecommendMsg() {
        return recommendMsg;
    }


    public void setMagnumOpus(String magnumOpus) {
        this.magnumOpus = magnumOpus;
    }

    public void setRecommendMsg(String recommendMsg) {
        this.recommendMsg = recommendMsg;
    }

    public void setRelation(String relation) {
        this.relation = relation;
    }

    /**
     * These overrides only read and write the inherited fields, so they behave as TagUser's do.
     * Equality still comes from id alone.
     */
    @Override
    public String[] getBookNames() {
        return bookNames;
    }

    @Override
    public void setBookNames(String[] bookNames) {
        this.bookNames = bookNames;
    }

    @Override
    public int getBook_favorer_count() {
        return book_favorer_count;
    }

    @Override
    public void setBook_favorer_count(int book_favorer_count) {
        this.book_favorer_count = book_favorer_count;
    }

    @Override
    public int getBook_word_count() {
        return book_word_count;
    }

    @Override
    public void setBook_word_count(int book_word_count) {
        this.book_word_count = book_word_count;
    }

    @Override
    public int getBooks_count() {
        return books_count;
    }

    @Override
    public void setBooks_count(int books_count) {
        this.books_count = books_count;
    }

    @Override
    public long getCreate_time() {
        return create_time;
    }

    @Override
    public void setCreate_time(long create_time) {
        this.create_time = create_time;
    }


}
