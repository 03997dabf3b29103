/*
 * Fetches recommendation and book-list data from the story API and turns the JSON responses into
 * app beans. Each request method builds a ServerRequestWrapper with an endpoint and optional
 * offset/count parameters. It hands that wrapper to the inherited complexJsonReuqest along with an
 * anonymous CustomJsonParse. The callback fills a result object or list that the enclosing method
 * created and then returns. The paged methods write the server's next offset and has-more flag
 * back into the caller's PageInfo. The two book-list methods store the has-more flag in fields of
 * the shared instance and return it.
 */
package com.lordalio.content.net.jsonRequest;

import com.ixneren.gluepudding.core.PageInfo;
import com.ixneren.gluepudding.execption.ErrorMsgException;
import com.ixneren.gluepudding.network.ServerRequestWrapper;
import com.ixneren.gluepudding.util.JSONUtil;
import com.lordalio.content.bean.Carousel;
import com.lordalio.content.bean.Rank;
import com.lordalio.content.bean.RankApi;
import com.lordalio.content.bean.Story;
import com.lordalio.content.bean.book.BookDailyInfo;
import com.lordalio.content.bean.book.BookTag;
import com.lordalio.content.bean.book.ReadBook;
import com.lordalio.content.net.NetworkBaseJAO;
import com.lordalio.content.net.jsonhandle.BookJSONHandle;
import com.lordalio.content.net.jsonhandle.UserJsonHandle;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StoryJAOImpl extends NetworkBaseJAO{
	/**
	 * Lazily created by getInstance, so every caller of getInstance shares the two has-more flags
	 * below.
	 */
	public static StoryJAOImpl instance;
	/**
	 * Written by the getSigns callback from the response's has_more and returned by getSigns; it
	 * keeps the last value between calls.
	 */
	private boolean hasMoreSigned = false;
	/**
	 * Same role as hasMoreSigned, but for getDataByTagTypeId.
	 */
	private boolean has_tagtype_more = false;
	
	/**
	 * Creates the instance on the first call and returns that same object on later calls.
	 */
	public static StoryJAOImpl getInstance() {
		if(instance == null) {
			instance = new StoryJAOImpl();
		}
		return instance;
	}
	
	/**
	 * Builds the recommendation page from one unpaged request; each section of data (daily story,
	 * carousel, tags, ranks) is set on the Story only when its key is present and not JSON null,
	 * so missing sections stay unset.
	 */
	public Story getStorys() throws ErrorMsgException {
		final Story story = new Story();
		
		ServerRequestWrapper requestWrapper = new ServerRequestWrapper();
		requestWrapper.setAction("http://api.storyapp.example/recommend/story/2.json");
		requestWrapper.setParams(null);
		
		complexJsonReuqest(requestWrapper, new CustomJsonParse() {
			@Override
			public void parseJson(JSONObject jsonObject)
					throws ErrorMsgException {
				try {				
					JSONObject dataJson = jsonObject.getJSONObject("data");
					if(!dataJson.isNull("daily_story")){
						JSONObject dailybookJson = dataJson.getJSONObject("daily_story");
						BookDailyInfo bookdaily = new BookDailyInfo();
						bookdaily.setRelease_time_value(JSONUtil.getLong(dailybookJson, "release_time_value"));
						bookdaily.setRecommend_text(JSONUtil.getString(dailybookJson, "recommend_text"));
						bookdaily.setCover_url(JSONUtil.getString(dailybookJson, "cover_url"));
						bookdaily.setTarget(JSONUtil.getString(dailybookJson, "target"));
						bookdaily.setTitle(JSONUtil.getString(dailybookJson, "title"));
						// getJSONObject throws if author_tag is absent, which the catch below
						// turns into the data-format error for the whole page.
						bookdaily.setAuthorTag(UserJsonHandle.parseTagUser(dailybookJson.getJSONObject("author_tag").toString()));
						story.setmBookDailyInfo(bookdaily);
					}
					if(!dataJson.isNull("carousel")){
						JSONArray carouselArray = dataJson.getJSONArray("carousel");
						int size = 0;
						// Guard kept as written; size starts at 0 so an empty carousel array
						// yields an empty list rather than no list.
						if(carouselArray != null) {
							size = carouselArray.length();
						}
						ArrayList<Carousel> carousels = new ArrayList<Carousel>();
						for(int i=0; i<size; i++) {
							JSONObject resultJson = carouselArray.getJSONObject(i);
							Carousel carousel = new Carousel();
							carousel.setImage(JSONUtil.getString(resultJson, "image"));
							carousel.setTarget(JSONUtil.getString(resultJson, "target"));
							carousels.add(carousel);
						}
						story.setCarousels(carousels);
					}
					if(!dataJson.isNull("tags")){
						JSONArray tagsArray = dataJson.getJSONArray("tags");
						int size = 0;
						if(tagsArray != null) {
							size = tagsArray.length();
						}
						ArrayList<BookTag> booktags = new ArrayList<BookTag>();
						for(int i=0; i<size; i++) {
							JSONObject resultJson = tagsArray.getJSONObject(i);
							BookTag tag = new BookTag();
							tag.setId(JSONUtil.getInt(resultJson, "id"));
							// The tag name comes from the "tag" key, and count is kept as a
							// string.
							tag.setName(JSONUtil.getString(resultJson, "tag"));
							tag.setCount(JSONUtil.getString(resultJson, "count"));
							tag.setCoverUrl(JSONUtil.getString(resultJson, "cover_url"));
							tag.setDescription(JSONUtil.getString(resultJson, "description"));
							booktags.add(tag);
						}
						story.setBooktags(booktags);
					}
					if(!dataJson.isNull("ranks")){
						JSONArray ranksArray = dataJson.getJSONArray("ranks");
						int size = 0;
						if(ranksArray != null) {
							size = ranksArray.length();
						}
						ArrayList<Rank> ranks = new ArrayList<Rank>();
						for(int i=0; i<size; i++) {
							JSONObject resultJson = ranksArray.getJSONObject(i);
							Rank rank = new Rank();
							rank.setTitle(JSONUtil.getString(resultJson, "title"));
							rank.setDescription(JSONUtil.getString(resultJson, "description"));
							rank.setIcon(JSONUtil.getString(resultJson, "icon"));
							// Unlike the outer sections, apis is read without an isNull check, so
							// a rank lacking it fails the whole parse.
							JSONArray apisArray = resultJson.getJSONArray("apis");
							if(apisArray != null){
								ArrayList<RankApi> rankapidatas = new ArrayList<RankApi>();
								for(int j=0; j<apisArray.length(); j++){
									JSONObject rpisJsonObj = apisArray.getJSONObject(j);
									RankApi rankApi = new RankApi();
									rankApi.setOrder_name(JSONUtil.getString(rpisJsonObj, "order_name"));
									rankApi.setUrl(JSONUtil.getString(rpisJsonObj, "url"));
									rankApi.setDefault(JSONUtil.getBoolean(rpisJsonObj, "default"));
									rankapidatas.add(rankApi);
								}
								rank.setRankinfos(rankapidatas);
							}
							ranks.add(rank);
						}
						story.setRanks(ranks);
					}
				} catch (JSONException e) {
					// Any malformed or missing required key discards the partly filled Story and
					// surfaces as a single ErrorMsgException.
					throw new ErrorMsgException("数据格式错误");
				}	
			}	
		});
		//这里如果有网络异常，会向上抛，从而上层能够感知到	
		return story;
	}
	
	/**
	 * Pages through daily-story entries. The caller's PageInfo supplies offset and count and
	 * receives the server's next offset and has_more, so passing the same PageInfo again fetches
	 * the following page.
	 */
	public List<BookDailyInfo> getAllStorys(final PageInfo pageInfo) throws ErrorMsgException {
		List<BookDailyInfo> datas = new ArrayList<BookDailyInfo>();
		//request parameters
		HashMap<String, String> params = new HashMap<String, String>();
		// PageInfo fields are sent as decimal strings, e.g. offset 20 and count 10 become "20" and
		// "10".
		params.put("offset",  pageInfo.offset + "");
		params.put("count",  pageInfo.count + "");
		
		
		ServerRequestWrapper requestWrapper = new ServerRequestWrapper();
		requestWrapper.setAction("http://api.storyapp.example/recommend/dailystory/list.json");
		requestWrapper.setParams(params);
		
		complexJsonReuqest(requestWrapper, new CustomJsonParse() {
			@Override
			public void parseJson(JSONObject jsonObject)
					throws ErrorMsgException {
				try {
					
					JSONObject dataJson = jsonObject.getJSONObject("data");
					// Overwrites the caller's offset with the server value before the list is
					// parsed, so a later parse failure still leaves the updated paging state.
					pageInfo.offset = JSONUtil.getInt(dataJson, "offset");
					pageInfo.hasMore = JSONUtil.getBoolean(dataJson, "has_more");
					JSONArray dailybookJson = dataJson.getJSONArray("story_list");
					int size = 0;
					if(dailybookJson == null) {
						size = 0;
					} else {
						size = dailybookJson.length();
					}
					for(int i=0; i<size; i++) {
						JSONObject resultJson = dailybookJson.getJSONObject(i);
						BookDailyInfo bookdaily = new BookDailyInfo();
						bookdaily.setRelease_time_value(JSONUtil.getLong(resultJson, "release_time_value"));
						bookdaily.setRecommend_text(JSONUtil.getString(resultJson, "recommend_text"));
						bookdaily.setCover_url(JSONUtil.getString(resultJson, "cover_url"));
						bookdaily.setTarget(JSONUtil.getString(resultJson, "target"));
						bookdaily.setTitle(JSONUtil.getString(resultJson, "title"));
						// Each story needs an author_tag object; one entry without it aborts the
						// parse of the whole page.
						bookdaily.setAuthorTag(UserJsonHandle.parseTagUser(resultJson.getJSONObject("author_tag").toString()));
						
						datas.add(bookdaily);
					}
				} catch (JSONException e) {
					throw new ErrorMsgException("数据格式错误");
				}
			}
		});
		return datas;
	}	
	
	/**
	 * Same paging contract as getAllStorys, but for carousel entries, keeping only image and
	 * target of each.
	 */
	public List<Carousel> getAllHuodong(final PageInfo pageInfo) throws ErrorMsgException {
		List<Carousel> datas = new ArrayList<Carousel>();
		//request parameters
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("offset",  pageInfo.offset + "");
		params.put("count",  pageInfo.count + "");
		
		
		ServerRequestWrapper requestWrapper = new ServerRequestWrapper();
		requestWrapper.setAction("http://api.storyapp.example/recommend/carousel/list.json");
		requestWrapper.setParams(params);
		
		complexJsonReuqest(requestWrapper, new CustomJsonParse() {
			@Override
			public void parseJson(JSONObject jsonObject)
					throws ErrorMsgException {
				try {				
					JSONObject dataJson = jsonObject.getJSONObject("data");
					pageInfo.offset = JSONUtil.getInt(dataJson, "offset");
					pageInfo.hasMore = JSONUtil.getBoolean(dataJson, "has_more");
					JSONArray carouselArray = dataJson.getJSONArray("carousel");
					int size = 0;
					if(carouselArray != null) {
						size = carouselArray.length();
					}
					for(int i=0; i<size; i++) {
						JSONObject resultJson = carouselArray.getJSONObject(i);
						Carousel carousel = new Carousel();
						carousel.setImage(JSONUtil.getString(resultJson, "image"));
						carousel.setTarget(JSONUtil.getString(resultJson, "target"));
						datas.add(carousel);
					}
				} catch (JSONException e) {
					throw new ErrorMsgException("数据格式错误");
				}
			}
		});
		return datas;
	}	
	
	/**
	 * offset and count must be non-null because they are unboxed for the comparison. A negative
	 * value leaves that parameter out of the request, e.g. offset -1 and count 20 send only
	 * count=20. Parsed books are appended to the caller's list, not replacing it.
	 */
	public boolean getSigns(String url, final Integer offset, final Integer count, final List<ReadBook> datas) throws ErrorMsgException{
		ServerRequestWrapper requestWrapper = new ServerRequestWrapper();
		// url is appended directly to the host, so it must begin with "/".
		requestWrapper.setAction("http://api.storyapp.example" + url);
		
		HashMap<String, String> paras = new HashMap<String, String>();
		if (offset >= 0) {
			paras.put("offset", String.valueOf(offset));
		}
		if (count >= 0) {
			paras.put("count", String.valueOf(count));
		}
		
		requestWrapper.setParams(paras);
		
		complexJsonReuqest(requestWrapper, new CustomJsonParse() {

			@Override
			public void parseJson(JSONObject jsonObject)
					throws ErrorMsgException {
				try {
					JSONObject data = jsonObject.getJSONObject("data");
					// getBoolean is strict: a missing or non-boolean has_more raises JSONException
					// and thus the data-format error.
					hasMoreSigned = data.getBoolean("has_more");
					JSONArray books = data.getJSONArray("books");
					if(books != null) {
						for(int i=0; i<books.length(); i++) {
							JSONObject result = books.getJSONObject(i);
							datas.add(BookJSONHandle.parseBasicBook(result));						
						}	
					}
				}
				catch (JSONException e) {
					throw new ErrorMsgException("数据格式错误");
				}
			}
			
		});

		
		// Returns the instance field rather than a local, so the value is whatever the callback
		// last stored.
		return hasMoreSigned ;
	}
	
	
	//根据标签查询分类
	public boolean getDataByTagTypeId(String tagid, String ordertype, final Integer offset, final Integer count, final List<ReadBook> datas) throws ErrorMsgException{
		System.currentTimeMillis();
		ServerRequestWrapper requestWrapper = new ServerRequestWrapper();
		// Builds the path positionally, e.g. tagid "12" and ordertype "hot" give
		// .../book/tag/rank/12/hot.json; offset and count follow the same negative-means-omitted
		// rule as getSigns.
		String url = String.format("http://api.storyapp.example/book/tag/rank/%1$s/%2$s.json", tagid,ordertype);
		requestWrapper.setAction(url);
		
		HashMap<String, String> paras = new HashMap<String, String>();
		if (offset >= 0) {
			paras.put("offset", String.valueOf(offset));
		}
		if (count >= 0) {
			paras.put("count", String.valueOf(count));
		}

		requestWrapper.setParams(paras);
		
		complexJsonReuqest(requestWrapper, new CustomJsonParse() {

			@Override
			public void parseJson(JSONObject jsonObject)
					throws ErrorMsgException {
				try {
					JSONObject data = jsonObject.getJSONObject("data");
					// Stored on the instance separately from hasMoreSigned, so the two listings
					// keep independent paging flags.
					has_tagtype_more = data.getBoolean("has_more");
					JSONArray books = data.getJSONArray("books");
					if(books != null) {
						for(int i=0; i<books.length(); i++) {
							JSONObject result = books.getJSONObject(i);
							datas.add(BookJSONHandle.parseBasicBook(result));						
						}	
					}
				}
				catch (JSONException e) {
					throw new ErrorMsgException("数据格式错误");
				}
			}
			
		});

		
		return has_tagtype_more ;
	}
	
	
	
}
