/*
 * Issues pumpkin requests for a book: sending pumpkins, reading a book's pumpkin data and paging
 * the history of pumpkins given. The first two calls report results to the rest of the app as
 * EventBus messages instead of return values. The history call returns a Pagination built from the
 * response. JSON read errors inside the mappers become an ErrorMsgException with a fixed message.
 */
package com.lordalio.content.net.request;

import android.os.Bundle;

import com.ixneren.gluepudding.execption.ErrorMsgException;
import com.ixneren.gluepudding.network.ApiRequest;
import com.ixneren.gluepudding.network.ServerRequestWrapper;
import com.lordalio.content.ApiUrls;
import com.lordalio.content.bean.Pagination;
import com.lordalio.content.bean.ppkin.BookPumpKinHistroy;
import com.lordalio.content.bean.ppkin.UserPumpkin;
import com.lordalio.content.db.model.BookPumpKin;
import com.lordalio.content.network.ApiRequestBase;
import com.lordalio.content.json.PumpkinParser;
import com.lordalio.message.jscallback.JSPumpkinSendMessage;
import com.lordalio.message.pumpkin.BookPumpkinMessage;
import com.lordalio.message.pumpkin.UserPumpkinMessage;
import platform.http.callback.HttpCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 南瓜相关请求
 *
 */
public class PumpkinRequest extends ApiRequestBase {

    private static PumpkinRequest instance;
    /**
     * The outer check avoids taking the lock once the instance exists, and the inner check tests
     * again under the lock before creating it.
     */
    public static PumpkinRequest getInstance(){
        if(instance==null)
            synchronized (PumpkinRequest.class) {
                if(instance==null)
                    instance = new PumpkinRequest();
            }
        return instance;
    }

    /**
     * 赠送南瓜
     * @param bookId 书籍ID
     * @param count 赠送数目
     * @param callbackid h5callbackid
     */
    public void sendPumpkin(final String bookId, int count, final String callbackid) throws ErrorMsgException{
        ServerRequestWrapper request = new ServerRequestWrapper();
        // The count is converted to a string and placed, together with bookId, into the
        // ApiUrls.sendPumpkin template.
        request.setAction(String.format(ApiUrls.sendPumpkin, bookId,""+count));
        // The Boolean from the mapper is discarded, so the caller sees the outcome through a
        // thrown ErrorMsgException or through the events posted during parsing.
        requestObject(request, new DataMapper<Boolean>() {
            @Override
            public Boolean parse(JSONObject result) throws ErrorMsgException {
                // A null result skips parsing and every event, yet still returns true.
                if(result!=null){
                    try {
                        // getJSONObject throws when "user_pumpkin" or "book_pumpkin" is missing.
                        // Events are posted only after both reads, so if either key is absent no
                        // event goes out and the caller gets an ErrorMsgException.
                        UserPumpkin userPumpkin = PumpkinParser.parseUserPumpkin(result.getJSONObject("user_pumpkin"));
                        JSONObject bookPumpkinJson = result.getJSONObject("book_pumpkin");
                        BookPumpKin bookPumpKin = PumpkinParser.saveBookPumpKin(bookId, bookPumpkinJson);
                        if(bookPumpKin!=null){
                            // The book event is posted before the user event, and each is skipped
                            // when its parser returns null.
                            EventBus.getDefault().post(new BookPumpkinMessage(bookPumpKin));
                        }
                        if(userPumpkin!=null){
                            EventBus.getDefault().post(new UserPumpkinMessage(userPumpkin));
                        }
                        // When a callback id is given, the bundle forwards it along with the full
                        // response text under "respoData".
                        if(callbackid!=null){
                            Bundle bundle=new Bundle();
                            bundle.putString("callbackid", callbackid);
                            bundle.putString("respoData", result.toString());
                            EventBus.getDefault().post(new JSPumpkinSendMessage(bundle));
                        }
                        return true;
                    } catch (JSONException e) {
                        throw new ErrorMsgException("JSON数据解析出错！");
                    }
                }
                return true;
            }
        });
    }

    /**
     * 获取指定书籍的南瓜数据
     * @param bookId 书籍ID
     */
    public void fetchBookPumpkin(String bookId) throws ErrorMsgException{
        // The only value sent is bookId inside the ApiUrls.bookPumpkin template; the parameter map
        // is empty.
        String url=String.format(ApiUrls.bookPumpkin,bookId);
        ApiRequest apiRequest=new ApiRequest(url);
        apiRequest.get(new HashMap<String, String>(), new HttpCallback<BookPumpKin>() {
            @Override
            public void onSuccess(BookPumpKin bookPumpKin) {
                EventBus.getDefault().post(new BookPumpkinMessage(bookPumpKin));
            }
        });
    }

    /**
     * 分页获取南瓜赠送历史
     * @param bookId 书籍ID
     * @param offset 偏移数目
     * @param count 当前请求数目
     * @return 赠送历史的分页数据对象
     */
    public Pagination<BookPumpKinHistroy> fetchPumpkinHistory(String bookId, int offset, int count) throws ErrorMsgException{
        HashMap<String,String> params=new HashMap<String, String>();
        params.put("offset", String.valueOf(offset));
        params.put("count", String.valueOf(count));
        ServerRequestWrapper request=new ServerRequestWrapper();
        request.setAction(String.format(ApiUrls.pumpkinHistory, bookId));
        request.setParams(params);
        return requestObject(request, new DataMapper<Pagination<BookPumpKinHistroy>>() {
            @Override
            public Pagination<BookPumpKinHistroy> parse(JSONObject result)
                    throws ErrorMsgException {
                Pagination<BookPumpKinHistroy> pagination=new Pagination<BookPumpKinHistroy>();
                try {
                    // Each getter throws JSONException when its key is missing or has the wrong
                    // type, and that surfaces as an ErrorMsgException. A history response must
                    // therefore carry has_more, offset, count and history.
                    pagination.setHasMore(result.getBoolean("has_more"));
                    pagination.setOffset(result.getInt("offset"));
                    pagination.setCount(result.getInt("count"));
                    JSONArray jArr = result.getJSONArray("history");
                    if(jArr!=null){
                        List<BookPumpKinHistroy> rankUsers=new ArrayList<BookPumpKinHistroy>();
                        for(int i=0;i<jArr.length();i++){
                            JSONObject jUser = jArr.getJSONObject(i);
                            // Each history entry is converted by PumpkinParser in array order, so
                            // the dataset keeps the order the server sent.
                            BookPumpKinHistroy u = PumpkinParser.parseBookPumpKinHistroy(jUser);
                            rankUsers.add(u);
                        }
                        pagination.setDataset(rankUsers);
                    }
                    return pagination;
                } catch (JSONException e) {
                    throw new ErrorMsgException("JSON数据解析出错！");
                }
            }
        });
    }

}
