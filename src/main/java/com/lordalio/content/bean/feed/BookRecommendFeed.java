package com.lordalio.content.bean.feed;

//书籍推荐
public class BookRecommendFeed extends Feed {

}
