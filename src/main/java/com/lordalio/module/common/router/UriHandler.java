/*
 * Base for the router handlers: a subclass passes regex sources to the constructor, then in
 * createIntent calls findMatchingPattern and compares the returned Pattern's source text with its
 * own constants to pick a screen. Helpers pull digit runs, word runs or query parameters from the
 * uri, and the account checks read the AccountManager singleton.
 */
package com.lordalio.module.common.router;

import android.content.Context;
import android.content.Intent;

import com.lordalio.content.session.AccountManager;
import com.lordalio.module.user.account.AccountLoginActivity;

import java.net.URI;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.http.NameValuePair;
import org.apache.http.client.utils.URLEncodedUtils;

public abstract class UriHandler {

	/**
	 * Filled in the constructor in the given order, which is also the order findMatchingPattern
	 * tries.
	 */
	protected List<Pattern> patterns = new ArrayList<Pattern>();

	public UriHandler(String[] expectedPatterns) {
		for (int i = 0; i < expectedPatterns.length; i++) {
			// CASE_INSENSITIVE lets differently cased uris match, while pattern() still returns
			// the original source that subclasses compare.
			patterns.add(Pattern.compile(expectedPatterns[i], Pattern.CASE_INSENSITIVE));
		}
	}

	public boolean isLoggedIn() {
		return AccountManager.getInstance().isLoggedIn();
	}

	public boolean isVerified() {
		return AccountManager.getInstance().isCurrentUserMarked();
	}

	public String firstWord(String data) {
		return firstMatch(data, wordPattern);
	}

	/**
	 * Try to match input to all available patterns and return first successful
	 * match
	 *
	 * @param input the uri to match
	 * @return first successful match or null if none matched
	 */
	protected Pattern findMatchingPattern(String input) {
		Pattern pattern = null;

		for (int i = 0; i < patterns.size(); i++) {
			Pattern p = patterns.get(i);
			if (p != null) {
				Matcher m = p.matcher(input);
				// matches() needs the whole input to fit, not a prefix; the first fitting pattern
				// wins even when a later one also fits.
				if (m.matches()) {
					pattern = p;
					break;
				}
			}
		}

		return pattern;
	}

	public abstract Intent createIntent(Context context, String uri);
	
    public Intent loginTarget(Context context) {
		return new Intent(context, AccountLoginActivity.class);
	}
    
    /**
     * Decodes parameters as UTF-8; returns null after printing the stack trace when the uri is not
     * valid java.net.URI syntax.
     */
    public List<NameValuePair> parseQueryParams(String uri){
    	List<NameValuePair> nameValuePairs = null;
    	
		try {
			nameValuePairs = URLEncodedUtils.parse(new URI(uri),"UTF-8");
		} catch (URISyntaxException e) {
			e.printStackTrace();
		}
    	return nameValuePairs;
    }
    
    private Pattern wordPattern = Pattern.compile("\\w+");

	public String[] wordGroups(String data,int size) {
		return allMatches(data, wordPattern, size);
	}

	private Pattern digitPattern = Pattern.compile("\\d+");

	public String firstNumber(String data) {
		return firstMatch(data, digitPattern);
	}

	public String[] numberGroups(String data,int size) {
		return allMatches(data, digitPattern, size);
	}
	
	public String firstMatch(String data, Pattern pattern) {
		String result = null;

		Matcher m = pattern.matcher(data);
		while (m.find()) {
			result = m.group();
			break;
		}

		return result;
	}
	
    public String[] allMatches(String data, Pattern pattern, int count) {
		String[] result = new String[count];

		Matcher m = pattern.matcher(data);
		int index = 0;
		while (m.find()) {
			result[index] = m.group();
			index++;
		}

		return result;
	}
}
