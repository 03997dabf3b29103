/*
 * Wraps five recommendation endpoints: carousels, recent updates, daily stories, books by relative
 * path and tag rankings. Each method builds a ServerRequestWrapper with offset and count
 * parameters. It passes the wrapper to the inherited requestObject along with an anonymous
 * DataMapper, which turns the response JSONObject into a Pagination. Every mapper copies offset,
 * count and has_more from the response and fills the dataset from one named array. A JSONException
 * anywhere in a mapper becomes an ErrorMsgException carrying a short message. Daily stories are
 * the one nested case, grouping each day's item_list entries under that day's date label.
 */
package com.lordalio.content.net.request;

import com.ixneren.gluepudding.execption.ErrorMsgException;
import com.ixneren.gluepudding.network.ServerRequestWrapper;
import com.ixneren.gluepudding.util.JSONUtil;
import com.lordalio.content.bean.Carousel;
import com.lordalio.content.bean.Pagination;
import com.lordalio.content.bean.book.ReadBook;
import com.lordalio.content.bean.book.RecommendInfo;
import com.lordalio.content.bean.book.StoryBookDailyInfo;
import com.lordalio.content.json.BookParser;
import com.lordalio.content.json.UserJsonParser;
import com.lordalio.content.network.ApiRequestBase;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 书籍推荐
 * 
 */
public class BookRecommendRequest extends ApiRequestBase {

	/**
	 * Shared instance, null until the first getInstance call creates it.
	 */
	private static BookRecommendRequest bookRecommendRequest = null;

	private BookRecommendRequest() {
	}

	/**
	 * Creates the instance on the first call; every later call returns that same object.
	 */
	public static BookRecommendRequest getInstance() {
		if (bookRecommendRequest == null) {
			bookRecommendRequest = new BookRecommendRequest();
		}
		return bookRecommendRequest;
	}

	/**
	 * 获取精彩活动接口(轮播)
	 * 
	 * @param offset
	 *            偏移
	 * @param count
	 *            个数
	 * @return
	 * @throws ErrorMsgException
	 */
	public Pagination<Carousel> getCarousels(int offset, int count)
			throws ErrorMsgException {
		// Offset and count go out as decimal strings, e.g. offset 20 and count 10 become "20" and
		// "10".
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("offset", String.valueOf(offset));
		params.put("count", String.valueOf(count));

		ServerRequestWrapper wrapper = new ServerRequestWrapper();
		wrapper.setAction("http://i.readerapp.example/story/plus/activity.json");
		wrapper.setParams(params);
		return requestObject(wrapper,
				new DataMapper<Pagination<Carousel>>() {

					@Override
					public Pagination<Carousel> parse(JSONObject json)
							throws ErrorMsgException {
						Pagination<Carousel> pcarousels = new Pagination<Carousel>();
						try {
							// getInt and getBoolean throw JSONException when a key is missing or
							// cannot be converted, which the catch below turns into
							// ErrorMsgException, so one bad field fails the whole page.
							pcarousels.setOffset(json.getInt("offset"));
							pcarousels.setCount(json.getInt("count"));
							pcarousels.setHasMore(json.getBoolean("has_more"));

							// In org.json a missing or non-array "carousel" key throws
							// JSONException rather than returning null, so a response without it
							// fails instead of yielding an empty page.
							JSONArray jsonCarousels = json
									.getJSONArray("carousel");
							if (jsonCarousels != null) {
								List<Carousel> carouselList = new ArrayList<Carousel>();
								for (int i = 0; i < jsonCarousels.length(); i++) {
									JSONObject jsonCarousel = jsonCarousels
											.getJSONObject(i);
									Carousel carousel = new Carousel();
									carousel.setImage(JSONUtil.getString(
											jsonCarousel, "image"));
									carousel.setTarget(JSONUtil.getString(
											jsonCarousel, "target"));
									carouselList.add(carousel);
								}
								pcarousels.setDataset(carouselList);
							}
						} catch (JSONException e) {
							// The stack trace is only printed; callers see just the generic
							// message, not the JSON error.
							e.printStackTrace();
							throw new ErrorMsgException("数据解析错误");
						}
						return pcarousels;
					}
				});
	}

	/**
	 * 精彩推荐---最近更新
	 * 
	 * @param offset
	 *            偏移
	 * @param count
	 *            个数
	 * @return
	 * @throws ErrorMsgException
	 */
	public Pagination<ReadBook> getUpdatingBooks(int offset, int count)
			throws ErrorMsgException {

		HashMap<String, String> params = new HashMap<String, String>();
		params.put("offset", String.valueOf(offset));
		params.put("count", String.valueOf(count));

		ServerRequestWrapper wrapper = new ServerRequestWrapper();
		// Same paging scheme as the carousels, but the items are books parsed by BookParser.
		wrapper.setAction("http://i.readerapp.example/story/plus/updating_book.json");
		wrapper.setParams(params);

		return requestObject(wrapper,
				new DataMapper<Pagination<ReadBook>>() {
					@Override
					public Pagination<ReadBook> parse(JSONObject json)
							throws ErrorMsgException {
						Pagination<ReadBook> p = new Pagination<ReadBook>();
						try {
							p.setHasMore(json.getBoolean("has_more"));
							p.setOffset(json.getInt("offset"));
							p.setCount(json.getInt("count"));
							JSONArray jsonBooks = json.getJSONArray("books");
							if (jsonBooks != null) {
								List<ReadBook> bookList = new ArrayList<ReadBook>();
								for (int i = 0; i < jsonBooks.length(); i++) {
									// Each element must be a JSON object, or getJSONObject throws;
									// the parsed book is added without a null check, unlike the
									// comment lists elsewhere.
									ReadBook book = BookParser
											.parseReadBook(jsonBooks
													.getJSONObject(i));
									bookList.add(book);
								}
								p.setDataset(bookList);
							}
						} catch (JSONException e) {
							throw new ErrorMsgException("数据格式错误");
						}
						return p;
					}
				});
	}

	/**
	 * 精彩推荐---每日故事
	 * 
	 * @param offset
	 *            偏移
	 * @param count
	 *            个数
	 * @return
	 * @throws ErrorMsgException
	 */
	public Pagination<StoryBookDailyInfo> getDailyStories(int offset, int count)
			throws ErrorMsgException {

		HashMap<String, String> params = new HashMap<String, String>();
		params.put("offset", String.valueOf(offset));
		params.put("count", String.valueOf(count));

		ServerRequestWrapper wrapper = new ServerRequestWrapper();
		wrapper.setAction("http://i.readerapp.example/story/plus/dailystory.json");
		wrapper.setParams(params);

		return requestObject(wrapper,
				new DataMapper<Pagination<StoryBookDailyInfo>>() {

					@Override
					public Pagination<StoryBookDailyInfo> parse(JSONObject json)
							throws ErrorMsgException {
						// The dataset holds one StoryBookDailyInfo per day, each carrying that
						// day's RecommendInfo items.
						Pagination<StoryBookDailyInfo> p = new Pagination<StoryBookDailyInfo>();
						try {
							p.setHasMore(json.getBoolean("has_more"));
							p.setOffset(json.getInt("offset"));
							p.setCount(json.getInt("count"));
							JSONArray jsonBooks = json
									.getJSONArray("dailystory");
							if (jsonBooks != null) {
								List<StoryBookDailyInfo> bookList = new ArrayList<StoryBookDailyInfo>();
								for (int i = 0; i < jsonBooks.length(); i++) {
									JSONObject jsonBook = jsonBooks
											.getJSONObject(i);
									// item_list is required for every day; one day missing it
									// aborts the whole page with ErrorMsgException.
									JSONArray jsoninfoBooks = jsonBook
											.getJSONArray("item_list");
									StoryBookDailyInfo infobook = new StoryBookDailyInfo();
									// date_str stays null when the key is absent or JSON null;
									// then the day's title time is never set and each item gets a
									// null time title.
									String date_str = null;
									if (!jsonBook.isNull("date_str")) {
										date_str = JSONUtil.getString(jsonBook,
												"date_str");
										infobook.setTitletime(date_str);
									}
									int j = jsoninfoBooks.length();
									for (int a = 0; a < j; a++) {
										RecommendInfo bookobj = new RecommendInfo();
										JSONObject jsouninfoBook = jsoninfoBooks
												.getJSONObject(a);
										// Every item carries its day's label, so an item still
										// knows its date when shown outside its group.
										bookobj.setTimetitle(date_str);

										bookobj.setRelease_time_value(JSONUtil
												.getLong(jsouninfoBook,
														"release_time_value"));

										bookobj.setRecommend_text(JSONUtil
												.getString(jsouninfoBook,
														"recommend_text"));

										bookobj.setCover_url(JSONUtil
												.getString(jsouninfoBook,
														"cover_url"));

										bookobj.setTarget(JSONUtil.getString(
												jsouninfoBook, "target"));

										bookobj.setTitle(JSONUtil.getString(
												jsouninfoBook, "title"));
										// The author tag is read only when present and non-null;
										// it is round-tripped through a string because
										// parseTagUserFromString takes text, and a non-object
										// value throws JSONException.
										if (!jsouninfoBook
												.isNull("author_tag")) {
											bookobj.setAuthorTag(UserJsonParser
													.parseTagUserFromString(jsouninfoBook
															.getJSONObject("author_tag")
															.toString()));
										}
										infobook.getBookdailys().add(bookobj);
									}
									// Days whose item_list is empty are dropped, so the dataset
									// can be shorter than the response array; for example, three
									// days with one empty list give two entries.
									if (infobook.getBookdailys().size() > 0)
										bookList.add(infobook);
								}
								p.setDataset(bookList);
							}
						} catch (JSONException e) {
							throw new ErrorMsgException("数据格式错误");
						}
						return p;
					}
				});
	}

	/**
	 * 根据path相对路径和分页获取书籍列表
	 * 
	 * @param pathurl
	 *            相对路径
	 * @param offset
	 *            从第几个书开始获取
	 * @param count
	 *            获取多少个书
	 * @return
	 */
	public Pagination<ReadBook> getBooksByPath(String pathurl, int offset,
			int count) throws ErrorMsgException {
		// pathurl is a relative path appended straight onto the host, so it has to start with a
		// slash to form a valid address.
		pathurl = "http://i.readerapp.example" + pathurl;
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("offset", String.valueOf(offset));
		params.put("count", String.valueOf(count));

		ServerRequestWrapper wrapper = new ServerRequestWrapper();
		wrapper.setAction(pathurl);
		wrapper.setParams(params);

		// Same mapping as getUpdatingBooks, differing only in the error message on a parse
		// failure.
		return requestObject(wrapper,
				new DataMapper<Pagination<ReadBook>>() {

					@Override
					public Pagination<ReadBook> parse(JSONObject json)
							throws ErrorMsgException {
						Pagination<ReadBook> p = new Pagination<ReadBook>();
						try {
							p.setHasMore(json.getBoolean("has_more"));
							p.setOffset(json.getInt("offset"));
							p.setCount(json.getInt("count"));
							JSONArray jsonBooks = json.getJSONArray("books");
							if (jsonBooks != null) {
								List<ReadBook> bookList = new ArrayList<ReadBook>();
								for (int i = 0; i < jsonBooks.length(); i++) {
									ReadBook book = BookParser
											.parseReadBook(jsonBooks
													.getJSONObject(i));
									bookList.add(book);
								}
								p.setDataset(bookList);
							}
						} catch (JSONException e) {
							throw new ErrorMsgException("JSON数据解析错误");
						}
						return p;
					}
				});
	}

	/**
	 * 排行榜
	 * 
	 * @param pathurl
	 * @param offset
	 * @param count
	 * @return
	 * @throws ErrorMsgException
	 */
	public Pagination<ReadBook> getTagRankBooks(String pathurl, String type,
			int offset, int count) throws ErrorMsgException {
		// The first placeholder takes pathurl and the second takes type, each as one path segment
		// before the .json suffix; for example, arguments "a" and "b" end the address in
		// /a/b.json.
		pathurl = String.format("http://i.readerapp.example/book/tag/rank/%1$s/%2$s.json",
				pathurl, type);
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("offset", String.valueOf(offset));
		params.put("count", String.valueOf(count));

		ServerRequestWrapper wrapper = new ServerRequestWrapper();
		wrapper.setAction(pathurl);
		wrapper.setParams(params);

		return requestObject(wrapper,
				new DataMapper<Pagination<ReadBook>>() {

					@Override
					public Pagination<ReadBook> parse(JSONObject json)
							throws ErrorMsgException {
						Pagination<ReadBook> pbooks = new Pagination<ReadBook>();
						try {
							// Unlike the other mappers here, this one prints the stack trace of a
							// JSONException before replacing it.
							pbooks.setOffset(json.getInt("offset"));
							pbooks.setCount(json.getInt("count"));
							pbooks.setHasMore(json.getBoolean("has_more"));

							JSONArray jsonBooks = json.getJSONArray("books");
							if (jsonBooks != null) {
								List<ReadBook> bookList = new ArrayList<ReadBook>();
								for (int i = 0; i < jsonBooks.length(); i++) {
									ReadBook book = BookParser
											.parseReadBook(jsonBooks
													.getJSONObject(i));
									bookList.add(book);
								}
								pbooks.setDataset(bookList);
							}
						} catch (JSONException e) {
							e.printStackTrace();
							throw new ErrorMsgException("数据格式错误");
						}
						return pbooks;
					}
				});
	}
}
