/*
 * Holds the OAuth 2.0 token, expiry, user id and profile extras for one bound account, and
 * converts them to and from JSON text. fromString and readLocalBindData both accept either a flat
 * object or an envelope that has a "code" key, in which case the fields are read from its "data"
 * object. fromString reads only the three token fields, while readLocalBindData also restores
 * displayName and photoUrl. toString writes all five fields back out as the text readLocalBindData
 * parses, and hasData tells whether a usable token is present.
 */
package com.ixneren.gluepudding.sharekit.bind;

import com.ixneren.gluepudding.util.StringUtil;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * OAuth 2.0 用户授权信息
 * 
 */
public class OAuth2BindData implements Serializable {
	
	private static final long serialVersionUID = 1L;
	
	private String accessToken;
    private String expiresIn;
    private String uid;
    private String photoUrl;//授权的时候去获取的用户照片
    private String displayName;//授权的时候去获取的用户昵称
    
	/**
	 * Returns null for blank input, unparsable JSON or an envelope without a "data" object,
	 * because every exception is caught. Absent or JSON-null keys become empty strings through
	 * getString; for example {"code":0,"data":{"uid":"7"}} yields uid "7" and an empty access
	 * token.
	 */
	public static OAuth2BindData fromString(String bindJson) {
		try {
			if (!StringUtil.isNotBlank(bindJson)) {
				return null;
			}
		
			JSONObject jsonObject = new JSONObject(bindJson);
			if(jsonObject.has("code")){
				jsonObject = jsonObject.getJSONObject("data");
			}
			
			OAuth2BindData weiboBindData = new OAuth2BindData();
			weiboBindData.setAccessToken(getString(jsonObject, "accessToken"));
			weiboBindData.setExpiresIn(getString(jsonObject,"expiresIn"));
			weiboBindData.setUid(getString(jsonObject,"uid"));
			
			return weiboBindData;
		} catch (Exception e) {
			return null;
		}
	}
	
	   /**
	    * A missing key and a JSON null both read as -1, so a caller cannot tell them apart from a
	    * stored -1.
	    */
	   public static int getInt(JSONObject json,String strTag) throws JSONException{
			if(json.isNull(strTag)){
				return -1;
			}
				return json.getInt(strTag);
		}
		/**
		 * Missing or JSON-null keys read as 0.
		 */
		public static long getLong(JSONObject json,String strTag) throws JSONException {
			if (json.isNull(strTag)) {
				return 0;
			}
				return json.getLong(strTag);
		}
		/**
		 * Maps absent or null keys to "" rather than null, so the parsers never store null in the
		 * fields they set.
		 */
		private static String getString(JSONObject json,String strTag) throws JSONException{
			if(!json.isNull(strTag)){
				return json.getString(strTag);
			}
			return "";
		}
	/**
	 * Parses like fromString but also restores displayName and photoUrl, so it reads back exactly
	 * what toString writes; any failure yields null.
	 */
	public  static OAuth2BindData readLocalBindData(final String userbind) {

		try {
			if (!StringUtil.isNotBlank(userbind)) {
				return null;
			}
		
			JSONObject jsonO = new JSONObject(userbind);
			if(jsonO.has("code")){
				jsonO = jsonO.getJSONObject("data");
			}
			
			OAuth2BindData weiboBindData = new OAuth2BindData();
			weiboBindData.setAccessToken(getString(jsonO,"accessToken"));
			weiboBindData.setExpiresIn(getString(jsonO,"expiresIn"));
			weiboBindData.setUid(getString(jsonO,"uid"));
			weiboBindData.setDisplayName(getString(jsonO,"displayName"));
			weiboBindData.setPhotoUrl(getString(jsonO,"photoUrl"));

			return weiboBindData;
		} catch (Exception e) {
			return null;
		}
	}
	
    public String getAccessToken() {
		return accessToken;
	}
    public String getDisplayName() {
    	return displayName;
    }
    
	public String getExpiresIn() {
		return expiresIn;
	}
	
	public String getPhotoUrl() {
		return photoUrl;
	}
	
	public String getUid() {
		return uid;
	}
    
    /**
     * The parsers store "" for a missing token, so the length check is what detects an unbound
     * result.
     */
    public boolean hasData() { 
    	return accessToken != null && accessToken.length() > 0;
    }
    
    /**
     * expiresIn is parsed as seconds; an empty or non-numeric value, which the parsers store when
     * the key is absent, makes parseLong throw NumberFormatException out of this method.
     */
    public boolean isSessionValid() { 
        long expiresAt = System.currentTimeMillis() + Long.parseLong(this.expiresIn) * 1000L; 
        return this.accessToken != null &&  
               (expiresAt == 0 || (System.currentTimeMillis() < expiresAt)); 
    }
	
	public void setAccessToken(String accessToken) {
		this.accessToken = accessToken;
	}
	public void setDisplayName(String displayName) {
		this.displayName = displayName;
	}
	public void setExpiresIn(String expiresIn) {
		this.expiresIn = expiresIn;
	}
	
	public void setPhotoUrl(String photoUrl) {
		this.photoUrl = photoUrl;
	}
	
	public void setUid(String uid) {
		this.uid = uid;
	}
	
	/**
	 * Null fields are left out, since org.json's put with a null value removes the key. On a
	 * JSONException the trace is printed and "" is returned.
	 */
	@Override
	public String toString(){
		String userbind="";
		try {
			JSONObject jsonO = new JSONObject();
			jsonO.put("accessToken", this.accessToken);
			jsonO.put("expiresIn", this.expiresIn);
			jsonO.put("uid", this.uid);
			jsonO.put("photoUrl", this.photoUrl);
			jsonO.put("displayName", this.displayName);
			userbind=jsonO.toString();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return userbind;
	}
}
