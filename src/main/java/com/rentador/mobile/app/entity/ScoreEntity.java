/*
 * Bean for one points-shop item with title, score and image file name, all kept as strings as the
 * server sends them.
 */
package com.rentador.mobile.app.entity;

/**
 * 积分商城商品，由fastjson解析
 */
public class ScoreEntity {
    private String title;
    /**
     * Text, so a value such as "1200" stays a string and is never summed or compared as a number
     * here.
     */
    private String score;
    /**
     * 图片文件名，拼在上传目录之后
     */
    private String img;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getScore() {
        return score;
    }

    public void setScore(String score) {
        this.score = score;
    }

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }
}
