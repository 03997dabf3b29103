/*
 * Gathers the pieces of a silver coin home screen: a carousel, exchangeable gifts, a book rank
 * list, rolling messages, the silver coin total, task carousel items and a block of tasks. It
 * holds the references passed to its setters and returns them as given, with no copying or
 * defaults, so every field is null or zero until it is set.
 */
package com.lordalio.content.bean.silvercoins;

import com.lordalio.content.bean.Carousel;
import com.lordalio.content.bean.portlet.CarouselModuleBean;
import com.lordalio.content.bean.rank.BookBaseRankElement;

import java.util.List;

public class SilverCoinsIndex {
    private CarouselModuleBean carousel;// 主页轮播
    private List<SilverCoinsGift> gifts; // 银币兑换
    private List<BookBaseRankElement> rank; // 排行榜
    private List<String> rolling; // 滚动消息
    /**
     * A long rather than an int, unlike the coin counts in the reward classes, so totals beyond
     * the int range still fit.
     */
    private long silver_count; // 银币总数
    private List<Carousel> task_carousel; // 任务轮播
    private SliverCoinsTaskBlock task_list; // 任务列表

    public CarouselModuleBean getCarousel() {
        return carousel;
    }

    public List<SilverCoinsGift> getGifts() {
        return gifts;
    }

    public List<BookBaseRankElement> getRank() {
        return rank;
    }

    public List<String> getRolling() {
        return rolling;
    }

    public long getSilver_count() {
        return silver_count;
    }

    public List<Carousel> getTask_carousel() {
        return task_carousel;
    }

    public SliverCoinsTaskBlock getTask_list() {
        return task_list;
    }

    public void setCarousel(CarouselModuleBean carousel) {
        this.carousel = carousel;
    }

    public void setGifts(List<SilverCoinsGift> gifts) {
        this.gifts = gifts;
    }

    public void setRank(List<BookBaseRankElement> rank) {
        this.rank = rank;
    }

    public void setRolling(List<String> rolling) {
        this.rolling = rolling;
    }

    public void setSilver_count(long silver_count) {
        this.silver_count = silver_count;
    }

    public void setTask_carousel(List<Carousel> task_carousel) {
        this.task_carousel = task_carousel;
    }

    public void setTask_list(SliverCoinsTaskBlock task_list) {
        this.task_list = task_list;
    }
}
