/*
 * Wraps the reading-related server calls: checking a book for new chapters, loading book details,
 * recommendations and per-chapter info, and downloading chapter pages with their attachments to
 * local files. Each public method builds a ServerRequestWrapper, mostly with cookies attached, and
 * hands it to an inherited request helper together with a parse callback. The callback turns the
 * JSON into beans, into caller-owned collections or into the shared info field. Chapter info
 * parsed here is also written to the local database. A chapter download fetches the page first,
 * then fetches each attachment from the page's directory.
 */
package com.lordalio.content.net.jsonRequest;

import com.ixneren.gluepudding.execption.ErrorMsgException;
import com.ixneren.gluepudding.network.NetworkService;
import com.ixneren.gluepudding.network.ServerRequestWrapper;
import com.ixneren.gluepudding.util.FileUtil;
import com.lordalio.content.AppConfig;
import com.lordalio.content.TangYuanAPI;
import com.lordalio.content.bean.book.ReadBook;
import com.lordalio.content.bean.book.ReadChapter;
import com.lordalio.content.bean.user.User;
import com.lordalio.content.db.DatabaseHelper;
import com.lordalio.content.db.model.BookPumpKin;
import com.lordalio.content.db.model.ChapterInfo;
import com.lordalio.content.net.NetworkBaseJAO;
import com.lordalio.content.net.jsonhandle.BookJSONHandle;
import com.lordalio.content.net.jsonhandle.PumpKinJsonHandle;
import com.lordalio.content.net.jsonhandle.UserJsonHandle;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ReadJAOImpl extends NetworkBaseJAO {

	/**
	 * 书籍更新检测
	 * 
	 * @param maps
	 *            书籍id与同步时间
	 */
	public Map<String, BookSync> getUpdateInfo(Map<String, Long> maps) {
		// The map must not be empty, because bookids.get(0) throws on an empty list. Only the
		// first key and its sync time go into the request URL.
		List<String> bookids = new ArrayList<String>(maps.keySet());
		final Map<String, BookSync> syncInfos = new HashMap<String, BookSync>();
		ServerRequestWrapper request = new ServerRequestWrapper();
		request.setAction(String
				.format(TangYuanAPI.READ_SYNC_URL, bookids.get(0),	maps.get(bookids.get(0))));
		try {
			// JSON errors are swallowed inside the callback and request errors are only printed.
			// Because parseGetUpdateInfo puts into syncInfos as its last step, any failure returns
			// an empty map rather than a partial entry.
			complexJsonReuqest(request, new CustomJsonParse() {
				@Override
				public void parseJson(JSONObject jsonObject)
						throws ErrorMsgException {
					try {
						parseGetUpdateInfo(jsonObject,syncInfos);
					} catch (JSONException e) {
					}
				}
			});
		} catch (ErrorMsgException e) {
			e.printStackTrace();
		}
		return syncInfos;
	}

	/**
	 * 下载章节信息
	 * 
	 * @param chapter
	 * @param request
	 * @param filePath
	 * @param fileName
	 * @throws ErrorMsgException
	 */
	private File downloadChapterFile(ReadChapter chapter,
			ServerRequestWrapper request, String filePath, String fileName)
			throws ErrorMsgException {
		InputStream inputStream = network.streamServerRequest(request);
		if (inputStream == null)
			throw new ErrorMsgException("文件下载失败！");
		try {
			ByteArrayOutputStream outStream = new ByteArrayOutputStream();
			byte[] data = new byte[4096];
			int count = -1;
			// Reads the whole response into memory in 4096-byte blocks. The -1 from read marks the
			// end of the stream.
			while ((count = inputStream.read(data, 0, 4096)) != -1) {
				outStream.write(data, 0, count);
			}
			// ISO-8859-1 maps each byte to exactly one char and back, so this round trip gives
			// FileUtil the downloaded bytes unchanged.
			String str = new String(outStream.toByteArray(), "ISO-8859-1");
			InputStream is = new ByteArrayInputStream(
					str.getBytes("ISO-8859-1"));
			return FileUtil.writeFromInput(filePath, fileName, is);
		} catch (Exception e) {
			throw new ErrorMsgException("文件写入失败！");
		} finally {
			// The stream is closed on both success and failure. A failed close throws from the
			// finally block, which replaces the returned file or any earlier exception.
			try {
				inputStream.close();
			} catch (IOException e) {
				throw new ErrorMsgException("文件写入失败！");
			}
		}
	}

	/**
	 * 章节内容下载
	 * 
	 * @throws ErrorMsgException
	 */
	public void downLoadChatper(ReadChapter chapter, String filePath,
			String fileName) throws ErrorMsgException {
		ServerRequestWrapper request = new ServerRequestWrapper();
		request.setAction(chapter.getHtmlUrl());
		request.setCookieHandleType(NetworkService.CookieHandleType.ATTACH);
		File file = downloadChapterFile(chapter, request, filePath, fileName);
		if (file == null)
			throw new ErrorMsgException("文件下载失败！");
		List<String> attachmentsList = new ArrayList<String>();
		// A null or empty attachment list simply skips the attachment loop.
		if (chapter.getAttchmentFileNameList() != null
				&& chapter.getAttchmentFileNameList().size() > 0)
			attachmentsList.addAll(chapter.getAttchmentFileNameList());
		// The attachment base URL is htmlUrl with its trailing 12-character "chapter.html" cut
		// off. For example, "a/b/chapter.html" gives "a/b/". The URL must be at least 12
		// characters long, or substring throws.
		String relativePath = chapter.getHtmlUrl().substring(0,
				chapter.getHtmlUrl().length() - "chapter.html".length());
		for (String chapterFileName : attachmentsList) {
			// Attachment names that would resolve outside filePath are skipped, as are empty or
			// null names.
			if (!isInsideFolder(filePath, chapterFileName))
				continue;
			try {
				ServerRequestWrapper attachmentRequest = new ServerRequestWrapper();
				attachmentRequest.setAction(relativePath + chapterFileName);
				attachmentRequest.setCookieHandleType(NetworkService.CookieHandleType.ATTACH);
				// The catch is per attachment, so one failed attachment does not stop the others
				// and does not fail the chapter download.
				download(attachmentRequest, filePath, chapterFileName);
			} catch (Exception e) {
			}
		}
	}
	/**
	 * Compares canonical paths, so ".." segments and links are resolved first. For example, with
	 * folder "/d/book", the name "img/a.png" resolves to "/d/book/img/a.png" and passes, while
	 * "../x" resolves to "/d/x" and fails. The separator appended to the prefix stops "/d/bookX"
	 * from matching "/d/book", and a name of "." resolves to the base itself, which also fails. A
	 * null or empty folder means the current directory.
	 */
	private static boolean isInsideFolder(String folder, String name) {
		if (name == null || name.length() == 0)
			return false;
		try {
			File baseDir = new File(folder == null || folder.length() == 0 ? "." : folder);
			String base = baseDir.getCanonicalPath();
			String target = new File(baseDir, name).getCanonicalPath();
			String prefix = base.endsWith(File.separator) ? base : base + File.separator;
			return target.startsWith(prefix);
		} catch (IOException e) {
			return false;
		}
	}

	/**
	 * Every url is written to the same fixed temp path and file name.
	 */
	public void downLoadChatper(String url) throws ErrorMsgException{
		String filePath = AppConfig.SHARE_TEMP_PATH;
		String  fileName = "content.xhtml";
		ServerRequestWrapper request = new ServerRequestWrapper();
		request.setAction(url);
		request.setCookieHandleType(NetworkService.CookieHandleType.ATTACH);
		download(request, filePath, fileName);
	}
	public File downLoadFile(String url,String filePath,String fileName)throws ErrorMsgException{
		ServerRequestWrapper request = new ServerRequestWrapper();
		request.setAction(url);
		request.setCookieHandleType(NetworkService.CookieHandleType.ATTACH);
		return download(request, filePath, fileName);
	}

	/**
	 * 加载书籍信息
	 * 
	 * @param bookid
	 * @return
	 * @throws ErrorMsgException
	 */
	public ReadBook bookInfo(String bookid) throws ErrorMsgException {
		ServerRequestWrapper request = new ServerRequestWrapper();
		request.setAction(String.format(TangYuanAPI.READ_BOOK_INFO, bookid));
		request.setCookieHandleType(NetworkService.CookieHandleType.ATTACH);
		// Any JSON or parse error in the callback becomes a null book rather than an exception.
		ReadBook book = simpleJsonRequest(request,
				new SimpleJsonParse<ReadBook>() {
					@Override
					public ReadBook parseJson(JSONObject data) {
						ReadBook book = null;
						try {
							book = parserUpdateBookInfo(data);
						} catch (ErrorMsgException e) {
							book = null;
						} catch (JSONException e) {
							book = null;
						}
						return book;
					}
				});
		return book;
	}

	private ReadBook parserUpdateBookInfo(JSONObject jobj)
			throws ErrorMsgException, JSONException {
		ReadBook book = new ReadBook();
		book = BookJSONHandle.parseBasicBook(jobj);
		// author_tag is required, so if it is missing getJSONObject throws and bookInfo yields
		// null. pumpkin_info is optional and is only attached when present, keyed by the parsed
		// book's id.
		User author = UserJsonHandle.parseUser(jobj
				.getJSONObject("author_tag"));
		book.setAuthor(author);
		JSONObject pumpkindata = jobj.optJSONObject("pumpkin_info");
		if (pumpkindata != null) {
			BookPumpKin pumpKin = PumpKinJsonHandle.parsePumpkin(
					book.getId(), pumpkindata);
			book.setPumpKin(pumpKin);
		}
		return book;
	}

	/**
	 * 更新书籍检测
	 * 
	 * @param jobj
	 * @param maps
	 * @throws ErrorMsgException
	 * @throws JSONException
	 */
	private BookSync parseGetUpdateInfo(JSONObject jobj, Map<String, BookSync> maps)
			throws ErrorMsgException, JSONException {
		// Every key read with a get method is required, so a missing key throws JSONException.
		JSONObject o = jobj.getJSONObject("data");
		JSONArray jarr = o.getJSONArray("chapters");
		BookSync syncInfo = new BookSync();
		syncInfo.syncServerDate = o.getLong("server_time");
		// The numeric ids for the book and its chapters are turned into strings by concatenation,
		// so they match the String keys of the caller's map.
		String bookId = "" + o.getLong("book_id");
		// 处理chapterid
		JSONArray chapter_ids = o.getJSONArray("chapter_ids");
		int length = chapter_ids.length();
		syncInfo.chapter_ids = new String[length];
		for (int i = 0; i < length; i++) {
			syncInfo.chapter_ids[i] = chapter_ids.getString(i);
		}
		syncInfo.chapters = new ArrayList<ReadChapter>();
		length = jarr.length();
		for (int i = 0; i < length; i++) {
			JSONObject jdata = jarr.getJSONObject(i);
			ReadChapter data = new ReadChapter();
			data.setBookId(bookId);
			data.setOrderValue(jdata.getDouble("order_value"));
			data.setChapterName(jdata.getString("title"));
			data.setHtmlUrl(jdata.getString("html_url"));
			data.setWordCount(jdata.getInt("word_count"));
			data.setImageCount(jdata.getInt("image_count"));
			data.setChapterId("" + jdata.getLong("id"));
			data.setTimeStamplocal(jdata.getString("timestamp_local"));
			data.setTimeStamp_value(jdata.getLong("timestamp_value"));
			// Each chapter starts with an empty attachment list, so downLoadChatper fetches no
			// attachments for chapters built here.
			data.setAttchmentFileNameList(new ArrayList<String>());
			syncInfo.chapters.add(data);
		}
		maps.put(bookId, syncInfo);
		return syncInfo;
	}

	public List<ReadBook> loadRelativeRecommendBooks(String bookid)
			throws ErrorMsgException {
		ServerRequestWrapper requestWrapper = new ServerRequestWrapper();
		requestWrapper.setAction(String.format(
				TangYuanAPI.READ_BOOK_INDEX_RECOMMENDS_URL, bookid));
		requestWrapper.setCookieHandleType(NetworkService.CookieHandleType.ATTACH);
		List<ReadBook> booklist = arrayJsonRequest(requestWrapper,
				new SimpleJsonParse<ReadBook>() {
					@Override
					public ReadBook parseJson(JSONObject data)
							throws ErrorMsgException {
						return BookJSONHandle.parseBasicBook(data);
					}
				});
		return booklist;
	}

	/**
	 * Written by the callback in getSingleChapterInfo, because the anonymous class cannot assign a
	 * local. It is not cleared between calls and is shared by all callers of this instance.
	 */
	ChapterInfo info = null;

	/**
	 * 加载章节评论数
	 * 
	 * @param bookid
	 * @param chapterid
	 * @return
	 * @throws ErrorMsgException
	 */
	public ChapterInfo getSingleChapterInfo(String bookid, String chapterid)
			throws ErrorMsgException {
		ServerRequestWrapper request = new ServerRequestWrapper();
		request.setCookieHandleType(NetworkService.CookieHandleType.ATTACH);
		request.setAction(String.format(TangYuanAPI.CHAPTER_INFO, bookid,
				chapterid));
		request.setHttpMethod(NetworkService.HttpRequestMethod.GET);
		this.complexJsonReuqest(request, new CustomJsonParse() {
			@Override
			public void parseJson(JSONObject jsonObject)
					throws ErrorMsgException {
				try {
					info = praseChapterinfo(jsonObject);
				} catch (JSONException e) {
					throw new ErrorMsgException("数据解析错误");
				}
			}
		});
		return info;
	}

	private ChapterInfo praseChapterinfo(JSONObject jsonObject)
			throws JSONException, ErrorMsgException {
		ChapterInfo info = new ChapterInfo();
		int code = jsonObject.getInt("code");
		// A nonzero code turns the server's msg into the exception. A null data section leaves
		// info empty but still returns it.
		if (code != 0) {
			throw new ErrorMsgException(jsonObject.getString("msg"));
		}
		if (!jsonObject.isNull("data")) {
			JSONObject data = jsonObject.getJSONObject("data");
			praseChapterinfoData(info, data);
		}
		return info;
	}

	private void praseChapterinfoData(ChapterInfo info, JSONObject data)
			throws JSONException {
		info.setChapterID(data.getInt("id") + "");
		info.setChaptertitle(data.getString("title"));
		info.setCommentcount(data.getInt("comment_count"));
		info.setWordCount(data.getInt("word_count"));// 获得字数
		// Side effect: every parsed chapter is saved to the local database, both here and through
		// getChaptersInfo.
		DatabaseHelper.getInstance().getTangYuanDatabase().getChapterInfoDao()
				.insertOrUpdate(info);
	}

	/**
	 * 获得章节信息
	 * 
	 * @param bookid
	 * @return
	 * @throws ErrorMsgException
	 */
	public ArrayList<ChapterInfo> getChaptersInfo(String bookid)
			throws ErrorMsgException {
		final ArrayList<ChapterInfo> infos = new ArrayList<ChapterInfo>();
		ServerRequestWrapper request = new ServerRequestWrapper();
		request.setCookieHandleType(NetworkService.CookieHandleType.ATTACH);
		request.setAction(String.format(TangYuanAPI.CHAPTERS_INFO, bookid));
		request.setHttpMethod(NetworkService.HttpRequestMethod.GET);
		this.complexJsonReuqest(request, new CustomJsonParse() {
			@Override
			public void parseJson(JSONObject jsonObject)
					throws ErrorMsgException {
				try {
					int code = jsonObject.getInt("code");
					// A nonzero code is not an error here; it just returns an empty list, unlike
					// getRecmentBook, which throws.
					if (code == 0) {
						if (!jsonObject.isNull("data")) {
							JSONArray arry = jsonObject.getJSONArray("data");
							int count = arry.length();
							for (int i = 0; i < count; i++) {
								ChapterInfo info = new ChapterInfo();
								JSONObject odata = arry.getJSONObject(i);
								praseChapterinfoData(info, odata);
								infos.add(info);
							}
						}
					}
				} catch (JSONException e) {
					throw new ErrorMsgException("解析数据错误");
				}
			}
		});
		return infos;
	}

	// 获得推荐书籍
	public void getRecmentBook(String bookid, final ArrayList<ReadBook> booklist)
			throws ErrorMsgException {

		ServerRequestWrapper request = new ServerRequestWrapper();
		request.setCookieHandleType(NetworkService.CookieHandleType.ATTACH);
		request.setAction(String.format(TangYuanAPI.BOOK_RECOMMEND, bookid));
		request.setHttpMethod(NetworkService.HttpRequestMethod.GET);
		this.complexJsonReuqest(request, new CustomJsonParse() {
			@Override
			public void parseJson(JSONObject jsonObject)
					throws ErrorMsgException {
				try {
					int code = jsonObject.getInt("code");
					if (code == 0) {
						if (!jsonObject.isNull("data")) {
							JSONArray array = jsonObject.getJSONArray("data");
							int count = array.length();
							for (int i = 0; i < count; i++) {
								JSONObject odata = array.getJSONObject(i);
								ReadBook book = BookJSONHandle.parseBasicBook(odata);
								booklist.add(book);
							}
						}
					} else {
						throw new ErrorMsgException(jsonObject.getString("msg"));
					}
				} catch (JSONException e) {
					throw new ErrorMsgException("数据解析错误");
				}
			}
		});
	}

}
