/*
 * Plain bean for one article: an int id, a title and an array of picture URLs, read and written
 * through its getters and setters.
 */
package com.rentador.mobile.app.entity;

/**
 * 文章：标题和正文中最多三张图片的地址
 */
public class ArticleEntity {
    private int id;
    private String title;
    /**
     * The getter and setter pass this array itself, so changes a caller makes to it show through
     * here.
     */
    private String[] picURLArray;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String[] getPicURLArray() {
        return picURLArray;
    }

    public void setPicURLArray(String[] picURLArray) {
        this.picURLArray = picURLArray;
    }
}
