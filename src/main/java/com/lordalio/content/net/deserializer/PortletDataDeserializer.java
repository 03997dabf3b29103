/*
 * Picks a concrete portlet module bean by the object's module_type string and returns it as a
 * BaseModuleBean. Most module types are bound straight from the object's JSON text with a fresh
 * default Gson. The tag column is assembled by hand, with each book parsed through BookJsonParser.
 * The contribute type yields a bean with no fields read. A null or JSON-null element, or a
 * module_type that matches no branch, gives null.
 */
package com.lordalio.content.net.deserializer;

import com.ixneren.gluepudding.execption.ErrorMsgException;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.lordalio.content.bean.book.ReadBook;
import com.lordalio.content.bean.portlet.AnnouncementModuleBean;
import com.lordalio.content.bean.portlet.BaseModuleBean;
import com.lordalio.content.bean.portlet.CarouselModuleBean;
import com.lordalio.content.bean.portlet.ContributeModuleBean;
import com.lordalio.content.bean.portlet.CustomModuleBean;
import com.lordalio.content.bean.portlet.IndividuationModuleBean;
import com.lordalio.content.bean.portlet.InterestModuleBean;
import com.lordalio.content.bean.portlet.NavigationModuleBean;
import com.lordalio.content.bean.portlet.RankModuleBean;
import com.lordalio.content.bean.portlet.RollingModuleBean;
import com.lordalio.content.bean.portlet.SeparatedModuleBean;
import com.lordalio.content.bean.portlet.TagColumnModuleBean;
import com.lordalio.content.net.parser.BookJsonParser;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class PortletDataDeserializer implements JsonDeserializer<BaseModuleBean>{

	@Override
	public BaseModuleBean deserialize(JsonElement jsonElement, Type type,
			JsonDeserializationContext jsonDeserializationContext)
			throws JsonParseException {
		BaseModuleBean portletData = null;
		// A null or JSON-null element skips every branch and returns null. An element that is not
		// a JSON object makes getAsJsonObject throw.
		if (jsonElement != null && !jsonElement.isJsonNull()) {
			JsonObject json = jsonElement.getAsJsonObject();
			// module_type must be present and a primitive. The comparisons below are exact and
			// case-sensitive, so "Rank", for example, matches no branch and the method returns
			// null.
			String module_type = json.get("module_type").getAsString();
			if ("announcement".equals(module_type)) {// 公告模块
				// Each bean is bound from the object's JSON text by a new Gson with default
				// settings. Adapters registered on the calling Gson, including this one, are
				// therefore not applied to the bean's fields.
				portletData = new Gson().fromJson(json.toString(), AnnouncementModuleBean.class);
			} else if ("carousel".equals(module_type)) {// 轮播模块
				portletData = new Gson().fromJson(json.toString(), CarouselModuleBean.class);
			} else if ("customcolumn".equals(module_type)) {// 自定义栏目
				portletData = new Gson().fromJson(json.toString(), CustomModuleBean.class);
			} else if ("navigation".equals(module_type)) {// 分类导航模块
				portletData = new Gson().fromJson(json.toString(), NavigationModuleBean.class);
			} else if ("rank".equals(module_type)) {// 排行模块
				portletData = new Gson().fromJson(json.toString(), RankModuleBean.class);
			} else if ("rolling".equals(module_type)) {// 滚动精彩榜单模块
				portletData = new Gson().fromJson(json.toString(), RollingModuleBean.class);
			} else if ("separated".equals(module_type)) {// 分割栏目模块
				portletData = new Gson().fromJson(json.toString(), SeparatedModuleBean.class);
			} else if ("individuation".equals(module_type)) {// 个性化推荐模块
				portletData = new Gson().fromJson(json.toString(), IndividuationModuleBean.class);
			} else if ("tag_column".equals(module_type)) {// 标签栏目模块
				// module_name, more_target and data must all be present, because get and
				// getAsJsonArray return null for a missing key.
				TagColumnModuleBean tagColumn = new TagColumnModuleBean();
				tagColumn.setModule_name(json.get("module_name").getAsString());
				tagColumn.setMore_target(json.get("more_target").getAsString());
				JsonArray dataJsonArray = json.getAsJsonArray("data");
				List<ReadBook> bookList = new ArrayList<ReadBook>();
				for (int i = 0; i < dataJsonArray.size(); i++) {
					// A book that fails to parse is logged and skipped. With three entries where
					// the second throws, the list holds only the first and third.
					try {
						ReadBook book = new ReadBook();
						// Each element is written back to text and reparsed with org.json, because
						// BookJsonParser.parseBasicBook takes an org.json JSONObject.
						JSONObject jsonObject = new JSONObject(dataJsonArray.get(i).getAsJsonObject().toString());
						bookList.add(BookJsonParser.parseBasicBook(jsonObject, book));
					} catch (JSONException e) {
						e.printStackTrace();
					} catch (ErrorMsgException e) {
						e.printStackTrace();
					}
				}
				tagColumn.setData(bookList);
				portletData = tagColumn;
			}else if("contribute".equals(module_type)){
				// For contribute no fields of the JSON are read, so the bean keeps its defaults.
				portletData = new ContributeModuleBean();
			} else if ("interest".equals(module_type)) {// 兴趣模块
				portletData = new Gson().fromJson(json.toString(),InterestModuleBean.class);
			}
		}
		return portletData;
	}

}
