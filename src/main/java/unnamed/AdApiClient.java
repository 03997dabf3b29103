/*
 * Builds JSON ad-request and ad-report payloads from device data supplied by DeviceUtils, and
 * POSTs them to a caller-given server URL on a new background thread per call. Each builder puts
 * fields into a JSONObject, then removes every space from the serialized text; the post methods
 * pass the resulting string as the request body. The post methods share a flow: build the body,
 * open the connection, write and flush, read the response code, then read the body only on HTTP
 * 200. postAdRequestHandled and postAdRequestWithHandler hand the body to an Android Handler as
 * message 100, while postAdRequest and postAdReport report nothing back. pingUrls sends a
 * fire-and-forget GET to each URL in a list, each on its own thread.
 */
package unnamed;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds only static methods and no state of its own, so calls from any thread do not share data
 * inside this class.
 */
public class AdApiClient
{
    /**
     * Sends the full payload from buildAdRequestJson with 80000 ms connect and read timeouts and
     * returns at once. A null Handler is allowed: the request is still sent and the reply is
     * dropped. The Handler gets a message only on HTTP 200. Any other status, or an exception,
     * sends it nothing, so a caller waiting on message 100 must supply its own timeout.
     */
    public static void postAdRequestHandled(final String serverUrl,
                                            final int channelId,
                                            final String adId,
                                            final String appKey,
                                            final String appCreatorId,
                                            final int onlineRewardMediumId,
                                            final boolean isSpecialAddonScenario,
                                            final boolean h5GamePlay,
                                            final Handler adFetchCallback)
    {
        // A new thread is started for each call, so the network work stays off the calling thread;
        // nothing limits how many of these run at once.
        new Thread(new Runnable()
        {
            @Override
            public void run() {
                // These are declared outside the try so the finally block can close whatever was
                // opened before a failure; any of them may still be null there.
                PrintWriter printWriter = null;
                BufferedReader bufferedReader = null;
                StringBuilder resultBuilder = new StringBuilder();
                String line;
                HttpURLConnection httpURLConnection = null;
                InputStream inputStream = null;
                try
                {
                    // The body is built on this worker thread, so the DeviceUtils lookups also run
                    // off the caller's thread. A non-numeric appKey throws NumberFormatException
                    // from inside the builder, and the catch below ends the call before any
                    // connection is opened.
                    String jsonBody = buildAdRequestJson(channelId, adId, appKey, appCreatorId, onlineRewardMediumId, isSpecialAddonScenario, h5GamePlay);

                    URL apiUrl = new URL(serverUrl);
                    httpURLConnection = (HttpURLConnection) apiUrl.openConnection();
                    httpURLConnection.setRequestMethod("POST");
                    httpURLConnection.setConnectTimeout(80000);
                    httpURLConnection.setReadTimeout(80000);
                    httpURLConnection.setRequestProperty("Connection","Keep-Alive");
                    httpURLConnection.setRequestProperty("Charset","UTF-8");
                    httpURLConnection.setRequestProperty("Content-Type","application/json;charset=utf-8");
                    // Output must be enabled before connect() and before getOutputStream();
                    // otherwise the POST body cannot be written.
                    httpURLConnection.setDoOutput(true);
                    httpURLConnection.setDoInput(true);
                    httpURLConnection.connect();
                    // PrintWriter does not throw on I/O errors, so a failed write shows up only
                    // later, in getResponseCode or as an exception from the connection.
                    printWriter = new PrintWriter(httpURLConnection.getOutputStream());
                    printWriter.write(jsonBody);
                    // Without this flush, text still held in the PrintWriter's buffer might never
                    // reach the connection, and the server would get a short or empty body.
                    printWriter.flush();
                    // Reading the response code completes the request and blocks until the server
                    // answers or the read timeout expires.
                    int httpRespCode = httpURLConnection.getResponseCode();

                    if(httpRespCode == 200)
                    {
                        inputStream = httpURLConnection.getInputStream();
                        bufferedReader = new BufferedReader(new InputStreamReader(inputStream));
                        // readLine drops line breaks, so a multi-line reply reaches the Handler as
                        // one string with its lines joined directly.
                        while ((line = bufferedReader.readLine()) != null)
                        {
                            resultBuilder.append(line);
                        }
                        String response = resultBuilder.toString();

                        if (adFetchCallback != null)
                        {
                            // Message what 100 carries the raw response text as obj. The Handler
                            // runs its code on the thread of its own Looper, not on this worker.
                            Message msg = adFetchCallback.obtainMessage(100, response);
                            adFetchCallback.sendMessage(msg);
                        }
                    }
                }
                catch (Exception exception)
                {
                    // Failures are only printed. The caller is not told, and the finally block
                    // still releases the resources.
                    exception.printStackTrace();
                }
                finally
                {
                    // The cleanup order is reader, then connection, then writer. A close error on
                    // the reader is printed and does not stop the disconnect.
                    if (bufferedReader != null)
                    {
                        try
                        {
                            bufferedReader.close();
                        }
                        catch (IOException exception)
                        {
                            exception.printStackTrace();
                        }
                    }
                    if (httpURLConnection != null)
                    {
                        httpURLConnection.disconnect();
                    }
                    if (printWriter != null)
                    {
                        printWriter.close();
                    }
                }
            }
        }).start();
    }

    /**
     * Same flow as postAdRequestHandled, but it uses the smaller buildBasicAdJson payload and 8000
     * ms timeouts, and the Handler comes before h5GamePlay in the parameter list. It also reports
     * failures: message 100 with the body on HTTP 200, and empty message 2 on any exception. The
     * Handler has no null check here, so it must be non-null for either report to be delivered.
     */
    public static void postAdRequestWithHandler(final String serverUrl, final int channelId, final String adId,
                                                final String appKey, final String appCreatorId,
                                                final int onlineRewardMediumId, final boolean isSpecialAddonScenario, final Handler adFetchCallback,
                                                final boolean h5GamePlay)
    {
        new Thread(new Runnable()
        {
            @Override
            public void run() {
                PrintWriter printWriter = null;
                BufferedReader bufferedReader = null;
                StringBuilder resultBuilder = new StringBuilder();
                String line;
                HttpURLConnection httpURLConnection = null;
                InputStream inputStream = null;
                try
                {
                    // This payload leaves out location, SSID, deviceid, videoprefetch and llt, and
                    // sends adheight and adwith as 0.
                    String jsonBody = buildBasicAdJson(channelId, adId, appKey, appCreatorId, onlineRewardMediumId, isSpecialAddonScenario, h5GamePlay);

                    URL apiUrl = new URL(serverUrl);
                    httpURLConnection = (HttpURLConnection) apiUrl.openConnection();
                    httpURLConnection.setRequestMethod("POST");
                    // With 8000 ms instead of 80000 ms, a slow server leads to a timeout
                    // exception, and so to message 2, ten times sooner than in the handled
                    // variant.
                    httpURLConnection.setConnectTimeout(8000);
                    httpURLConnection.setReadTimeout(8000);
                    httpURLConnection.setRequestProperty("Connection","Keep-Alive");
                    httpURLConnection.setRequestProperty("Charset","UTF-8");
                    httpURLConnection.setRequestProperty("Content-Type","application/json;charset=utf-8");
                    httpURLConnection.setDoOutput(true);
                    httpURLConnection.setDoInput(true);
                    httpURLConnection.connect();
                    printWriter = new PrintWriter(httpURLConnection.getOutputStream());
                    printWriter.write(jsonBody);
                    printWriter.flush();
                    int httpRespCode = httpURLConnection.getResponseCode();

                    if(httpRespCode == 200) {
                        inputStream = httpURLConnection.getInputStream();
                        bufferedReader = new BufferedReader(new InputStreamReader(inputStream));
                        while ((line = bufferedReader.readLine()) != null)
                        {
                            resultBuilder.append(line);
                        }
                        String response = resultBuilder.toString();

                        // On HTTP 200 the body goes to the Handler as message 100, in the same
                        // format as postAdRequestHandled, so one Handler can serve both methods.
                        Message msg = adFetchCallback.obtainMessage(100, response);
                        adFetchCallback.sendMessage(msg);
                    }
                    else
                    {
                        // A status other than 200 is only logged. The Handler gets neither 100 nor
                        // 2 in this case, so a caller must not count on receiving exactly one
                        // message.
                        Log.i("YtRewardedVideoAd.Api:", "返回responseCode-------");
                    }
                }
                catch (Exception exception)
                {
                    exception.printStackTrace();
                    // Message 2 is also sent for failures that happen before any network call,
                    // such as a NumberFormatException from a non-numeric appKey or a malformed
                    // serverUrl.
                    adFetchCallback.sendEmptyMessage(2);
                }
                finally
                {
                    if (bufferedReader != null)
                    {
                        try
                        {
                            bufferedReader.close();
                        }
                        catch (IOException exception)
                        {
                            exception.printStackTrace();
                        }
                    }
                    if (httpURLConnection != null)
                    {
                        httpURLConnection.disconnect();
                    }
                    if (printWriter != null)
                    {
                        printWriter.close();
                    }
                }
            }
        }).start();
    }

    /**
     * Sends the basic payload with 8000 ms timeouts and takes no Handler, so the caller cannot
     * learn the outcome. It returns as soon as the thread starts.
     */
    public static void postAdRequest(final String serverUrl, final int channelId, final String adId,
                                     final String appKey, final String appCreatorId,
                                     final int onlineRewardMediumId, final boolean isSpecialAddonScenario, final boolean h5GamePlay )
    {
        new Thread(new Runnable()
        {
            @Override
            public void run() {
                PrintWriter printWriter = null;
                BufferedReader bufferedReader = null;
                StringBuilder resultBuilder = new StringBuilder();
                String line;
                HttpURLConnection httpURLConnection = null;
                InputStream inputStream = null;
                try
                {
                    String jsonBody = buildBasicAdJson(channelId, adId, appKey, appCreatorId, onlineRewardMediumId, isSpecialAddonScenario, h5GamePlay);

                    URL apiUrl = new URL(serverUrl);
                    httpURLConnection = (HttpURLConnection) apiUrl.openConnection();
                    httpURLConnection.setRequestMethod("POST");
                    httpURLConnection.setConnectTimeout(8000);
                    httpURLConnection.setReadTimeout(8000);
                    httpURLConnection.setRequestProperty("Connection","Keep-Alive");
                    httpURLConnection.setRequestProperty("Charset","UTF-8");
                    httpURLConnection.setRequestProperty("Content-Type","application/json;charset=utf-8");
                    httpURLConnection.setDoOutput(true);
                    httpURLConnection.setDoInput(true);
                    httpURLConnection.connect();
                    printWriter = new PrintWriter(httpURLConnection.getOutputStream());
                    printWriter.write(jsonBody);
                    printWriter.flush();
                    int httpRespCode = httpURLConnection.getResponseCode();

                    // The body is read into a local string only on HTTP 200 and goes no further
                    // than this method.
                    if(httpRespCode == 200)
                    {
                        inputStream = httpURLConnection.getInputStream();
                        bufferedReader = new BufferedReader(new InputStreamReader(inputStream));
                        while ((line = bufferedReader.readLine()) != null)
                        {
                            resultBuilder.append(line);
                        }
                        String response = resultBuilder.toString();
                    }
                }
                catch (Exception exception)
                {
                    exception.printStackTrace();
                }
                finally
                {
                    if (bufferedReader != null)
                    {
                        try
                        {
                            bufferedReader.close();
                        }
                        catch (IOException exception)
                        {
                            exception.printStackTrace();
                        }
                    }
                    if (httpURLConnection != null)
                    {
                        httpURLConnection.disconnect();
                    }
                    if (printWriter != null)
                    {
                        printWriter.close();
                    }
                }
            }
        }).start();
    }

    /**
     * Builds the full request body as one JSON line. Each call reads the device, preference and
     * location values fresh from DeviceUtils. Only a JSONException is caught and printed, leaving
     * the keys added so far. Any other exception, such as NumberFormatException from appKey,
     * propagates to the caller. channelid is added only when channelId is zero or more, mediumid
     * only when isSpecialAddonScenario is true, and ish5game only when h5GamePlay is true.
     */
    public static String buildAdRequestJson(int channelId, String adId, String appKey,
                                           String appCreatorId, int onlineRewardMediumId, boolean isSpecialAddonScenario,
                                           boolean h5GamePlay)
    {
        // Whole minutes since the epoch, taken before the field lookups; it is the start point for
        // the llt value computed at the end.
        long adRequestDuration = System.currentTimeMillis()/1000/60;
        // Stored as "longitude,latitude_provider"
        String latitudeLongitude = DeviceUtils.getLocationCoordinates();
        String[] latlonSplit = null;
        // The location string must not be null, since equals is called on it. An empty string
        // picks the fallback branch below.
        if (!latitudeLongitude.equals(""))
            latlonSplit = latitudeLongitude.split("_");

        JSONObject inputParam = new JSONObject();
        try
        {
            inputParam.put("adheight", 640);
            inputParam.put("adid", adId);
            inputParam.put("adwith", 300);
            inputParam.put("androidid", DeviceUtils.getAndroidId());

            // appid is sent as a JSON number, so appKey must be a decimal long. For example,
            // "12345" gives 12345, while "abc" throws.
            long appKeyLongVal = Long.parseLong(appKey);
            inputParam.put("appid", appKeyLongVal);
            inputParam.put("appv", DeviceUtils.getAppVersionName());

            inputParam.put("apt", 1);
            inputParam.put("brand", DeviceUtils.getDeviceBrand());
            // A negative channelId, such as -1, leaves the channelid key out entirely rather than
            // sending a negative value.
            if (channelId >= 0)
                inputParam.put("channelid", channelId);
            inputParam.put("developerid", appCreatorId);
            // imei and deviceid both come from getDeviceId2, so the server receives the same value
            // under two keys.
            inputParam.put("imei", DeviceUtils.getDeviceId2());
            inputParam.put("imsi", DeviceUtils.getSubscriberId2());
            inputParam.put("ip", DeviceUtils.getIpAddress());
            inputParam.put("mac", DeviceUtils.getWifiMacAddress());
            inputParam.put("model", DeviceUtils.getDeviceModel());
            inputParam.put("nets", DeviceUtils.getNetworkType());
            inputParam.put("os", "android");
            inputParam.put("osversion", DeviceUtils.getAndroidVersion());
            inputParam.put("pn", DeviceUtils.getDeviceModel());

            // Screen size comes from stored preferences, not a live display query. When the keys
            // are missing, 1920 by 1080 is sent.
            int screenHeight = DeviceUtils.getPrefInt(AdConfig.screenHeightKey, 1920);
            int screenMaxX = DeviceUtils.getPrefInt(AdConfig.screenWidthKey, 1080);
            inputParam.put("screenheight", screenHeight);
            inputParam.put("screenwith", screenMaxX);

            inputParam.put("timestamp", System.currentTimeMillis()/1000);
            inputParam.put("user_agent", DeviceUtils.getPrefString(DeviceUtils.userAgentKey, ""));
            inputParam.put("deviceid", DeviceUtils.getDeviceId2());
            inputParam.put("devicetype", DeviceUtils.getDeviceType());
            inputParam.put("operator", DeviceUtils.getCarrierName());
            inputParam.put("packagenames", DeviceUtils.getPackageName());


            // For "116.40,39.90_g", splitting on "_" gives "116.40,39.90" and "g". Splitting the
            // first part on "," gives longitude "116.40" and latitude "39.90" as JSON strings, and
            // llp gets "g". If the string lacks "_" or ",", an ArrayIndexOutOfBoundsException
            // escapes the JSONException catch.
            if (latlonSplit != null) {
                inputParam.put("longitude", latlonSplit[0].split(",")[0]);
                inputParam.put("latitude", latlonSplit[0].split(",")[1]);
                inputParam.put("llp", latlonSplit[1]);
            }
            else {
                // In this fallback branch, longitude and latitude are the JSON number 0, not
                // strings, so the server sees a different value type than in the branch above.
                inputParam.put("longitude", 0);
                inputParam.put("latitude", 0);
                inputParam.put("llp", "g");
            }

            inputParam.put("ssid", DeviceUtils.getWifiSsid());
            inputParam.put("videoprefetch", true);
            if (isSpecialAddonScenario)
                inputParam.put("mediumid", onlineRewardMediumId);
            if (h5GamePlay)
                inputParam.put("ish5game", h5GamePlay);

            // The elapsed minutes are worked out by integer division. For example, a start of
            // 29000000 minutes and an end of 29000000 give "0", and the value becomes 1 only if a
            // minute boundary falls between the two readings.
            long adAppDuration = (System.currentTimeMillis()/1000/60) - adRequestDuration;

            inputParam.put("llt", ""+adAppDuration);

        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }
        // Every space is removed from the whole text, including spaces inside values. A user agent
        // of "Mozilla/5.0 (Linux; Android 10)" is sent as "Mozilla/5.0(Linux;Android10)", and
        // model names lose their spaces the same way.
        return inputParam.toString().replaceAll(" ","");
    }
    /**
     * A smaller version of buildAdRequestJson that reads no location or SSID data, and has the
     * same exception behavior: a JSONException is printed, and a NumberFormatException from appKey
     * propagates to the caller.
     */
    public static String buildBasicAdJson(int channelId, String adId, String appKey,
                                           String appCreatorId, int onlineRewardMediumId, boolean isSpecialAddonScenario,
                                           boolean h5GamePlay)
    {
        JSONObject inputParam = new JSONObject();
        try
        {
            inputParam.put("adheight", 0);
            inputParam.put("adwith", 0);
            inputParam.put("adid", adId);
            inputParam.put("androidid", DeviceUtils.getAndroidId());

            long appKeyLongVal = Long.parseLong(appKey);
            inputParam.put("appid", appKeyLongVal);
            inputParam.put("appv", DeviceUtils.getAppVersionName());

            inputParam.put("apt", 1);
            inputParam.put("brand", DeviceUtils.getDeviceBrand());
            if (channelId >= 0)
                inputParam.put("channelid", channelId);
            inputParam.put("developerid", appCreatorId);
            inputParam.put("imei", DeviceUtils.getDeviceId2());
            inputParam.put("imsi", DeviceUtils.getSubscriberId2());
            inputParam.put("ip", DeviceUtils.getIpAddress());
            inputParam.put("mac", DeviceUtils.getWifiMacAddress());
            inputParam.put("model", DeviceUtils.getDeviceModel());
            inputParam.put("nets", DeviceUtils.getNetworkType());
            inputParam.put("os", "android");
            inputParam.put("osversion", DeviceUtils.getAndroidVersion());
            inputParam.put("pn", DeviceUtils.getDeviceModel());

            int screenHeight = DeviceUtils.getPrefInt(AdConfig.screenHeightKey, 1920);
            int screenMaxX = DeviceUtils.getPrefInt(AdConfig.screenWidthKey, 1080);
            inputParam.put("screenheight", screenHeight);
            inputParam.put("screenwith", screenMaxX);

            inputParam.put("timestamp", System.currentTimeMillis()/1000);
            inputParam.put("user_agent", DeviceUtils.getPrefString(DeviceUtils.userAgentKey, ""));
            inputParam.put("devicetype", DeviceUtils.getDeviceType());
            inputParam.put("operator", DeviceUtils.getCarrierName());
            inputParam.put("packagenames", DeviceUtils.getPackageName());

            // These optional keys follow the same rules as in buildAdRequestJson, so both payloads
            // show mediumid and ish5game the same way.
            if (isSpecialAddonScenario)
                inputParam.put("mediumid", onlineRewardMediumId);
            if (h5GamePlay)
                inputParam.put("ish5game", h5GamePlay);

            Log.d("","");
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }
        // Spaces are stripped from values here too, so fields such as user_agent differ from what
        // DeviceUtils returned.
        return inputParam.toString().replaceAll(" ","");
    }

    /**
     * Starts one thread per URL with no order among them and no result reported. An empty list
     * starts no threads.
     */
    public static void pingUrls(final List<String> urls)
    {
        // Each worker reads the list with urls.get later, so the caller must not change the list
        // after calling. A removed entry could make a worker throw or read the wrong URL.
        for (int urlIndex = 0; urlIndex < urls.size(); urlIndex++)
        {
            // The anonymous Runnable can capture only an effectively final local, so the loop
            // index is copied into this variable for each iteration.
            final int finalUrlIndex = urlIndex;
            new Thread(new Runnable() {
                @Override
                public void run() {
                    HttpURLConnection adClicked = null;
                    BufferedReader in = null;
                    try
                    {
                        // Each URL has its macros replaced by DeviceUtils.replaceMacros when its
                        // thread runs, not when pingUrls is called, so the values reflect the
                        // device state at send time.
                        adClicked = (HttpURLConnection) new URL(DeviceUtils.replaceMacros(urls.get(finalUrlIndex))).openConnection();
                        adClicked.setRequestMethod("GET");
                        // Caching is turned off so that each ping reaches the server instead of
                        // being answered from a cached response.
                        adClicked.setUseCaches(false);
                        adClicked.setConnectTimeout(10000);
                        adClicked.setReadTimeout(10000);

                        in = new BufferedReader(new InputStreamReader(adClicked.getInputStream(), "utf-8"));
                        // The body is read in full and then dropped; reading it makes the request
                        // run to completion before the connection is closed.
                        StringBuffer result = new StringBuffer();
                        String line = "";
                        while ((line = in.readLine()) != null) {
                            result.append(line);
                        }
                        // HttpURLConnection.getInputStream throws for status codes of 400 and
                        // above, so error responses end up in the catch below before this line is
                        // reached.
                        int respCode = adClicked.getResponseCode();
                       }
                    catch (Exception e)
                    {
                        // A failed ping is printed and not retried. The other URLs' threads are
                        // not affected.
                        e.printStackTrace();
                    }
                    finally
                    {
                        if (in != null)
                        {
                            try
                            {
                                in.close();
                            }
                            catch (IOException exception)
                            {
                                exception.printStackTrace();
                            }
                        }
                        // Disconnecting after the reader is closed releases the connection whether
                        // the ping succeeded or failed.
                        if (adClicked != null)
                        {
                            adClicked.disconnect();
                        }
                    }
                }
            }).start();
        }
    }

    /**
     * Sends the payload from buildAdReportJson with 80000 ms timeouts and no callback. The three
     * extra strings travel inside the JSON as string values. The response body is read only on
     * HTTP 200 and goes nowhere else.
     */
    public static void postAdReport(final String serverUrl, final int channelId, final String adId,
                                    final String appKey, final String appCreatorId,
                                    final int onlineRewardMediumId, final boolean isSpecialAddonScenario,
                                    final boolean h5GamePlay, final String json, final String channledata, final String errorexception)
    {
        new Thread(new Runnable()
        {
            @Override
            public void run() {
                PrintWriter printWriter = null;
                BufferedReader bufferedReader = null;
                StringBuilder resultBuilder = new StringBuilder();
                String line;
                HttpURLConnection httpURLConnection = null;
                InputStream inputStream = null;
                try
                {
                    // A NumberFormatException from appKey, or a bad location string, stops the
                    // report here, before any connection is opened, and is only printed.
                    String jsonBody = buildAdReportJson(channelId, adId, appKey, appCreatorId,
                            onlineRewardMediumId, isSpecialAddonScenario, h5GamePlay, json, channledata, errorexception);

                    URL apiUrl = new URL(serverUrl);
                    httpURLConnection = (HttpURLConnection) apiUrl.openConnection();
                    httpURLConnection.setRequestMethod("POST");
                    httpURLConnection.setConnectTimeout(80000);
                    httpURLConnection.setReadTimeout(80000);
                    httpURLConnection.setRequestProperty("Connection","Keep-Alive");
                    httpURLConnection.setRequestProperty("Charset","UTF-8");
                    httpURLConnection.setRequestProperty("Content-Type","application/json;charset=utf-8");
                    httpURLConnection.setDoOutput(true);
                    httpURLConnection.setDoInput(true);
                    httpURLConnection.connect();
                    printWriter = new PrintWriter(httpURLConnection.getOutputStream());
                    printWriter.write(jsonBody);
                    printWriter.flush();
                    int httpRespCode = httpURLConnection.getResponseCode();

                    // A status other than 200 ends the call without reading the body or logging
                    // anything.
                    if(httpRespCode == 200)
                    {
                        inputStream = httpURLConnection.getInputStream();
                        bufferedReader = new BufferedReader(new InputStreamReader(inputStream));
                        while ((line = bufferedReader.readLine()) != null)
                        {
                            resultBuilder.append(line);
                        }
                    }
                }
                catch (Exception exception)
                {
                    exception.printStackTrace();
                }
                finally
                {
                    if (bufferedReader != null)
                    {
                        try
                        {
                            bufferedReader.close();
                        }
                        catch (IOException exception)
                        {
                            exception.printStackTrace();
                        }
                    }
                    if (httpURLConnection != null)
                    {
                        httpURLConnection.disconnect();
                    }
                    if (printWriter != null)
                    {
                        printWriter.close();
                    }
                }
            }
        }).start();
    }

    /**
     * Builds the same fields as buildAdRequestJson, with the same location, screen-size and
     * optional-key rules, plus the caller's json, channledata and errorexception strings. These
     * are added as JSON strings, so a JSON text passed in json arrives with its quotes escaped,
     * not as a nested object.
     */
    public static String buildAdReportJson(int channelId, String adId, String appKey,
                                             String appCreatorId, int onlineRewardMediumId, boolean isSpecialAddonScenario,
                                             boolean h5GamePlay, String json, String channledata, String errorexception)
    {
        // The start minute for llt, taken before the slow lookups, as in buildAdRequestJson.
        long adRequestDuration = System.currentTimeMillis()/1000/60;
        // Stored as "longitude,latitude_provider"
        String latitudeLongitude = DeviceUtils.getLocationCoordinates();
        String[] latlonSplit = null;
        if (!latitudeLongitude.equals(""))
            latlonSplit = latitudeLongitude.split("_");

        JSONObject inputParam = new JSONObject();
        try
        {
            inputParam.put("adheight", 640);
            inputParam.put("adid", adId);
            inputParam.put("adwith", 300);
            inputParam.put("androidid", DeviceUtils.getAndroidId());

            // The same decimal-long rule for appKey applies here, and a non-numeric key stops the
            // report before anything is sent.
            long appKeyLongVal = Long.parseLong(appKey);
            inputParam.put("appid", appKeyLongVal);
            inputParam.put("appv", DeviceUtils.getAppVersionName());

            inputParam.put("apt", 1);
            inputParam.put("brand", DeviceUtils.getDeviceBrand());
            if (channelId >= 0)
                inputParam.put("channelid", channelId);
            inputParam.put("developerid", appCreatorId);
            inputParam.put("imei", DeviceUtils.getDeviceId2());
            inputParam.put("imsi", DeviceUtils.getSubscriberId2());
            inputParam.put("ip", DeviceUtils.getIpAddress());
            inputParam.put("mac", DeviceUtils.getWifiMacAddress());
            inputParam.put("model", DeviceUtils.getDeviceModel());
            inputParam.put("nets", DeviceUtils.getNetworkType());
            inputParam.put("os", "android");
            inputParam.put("osversion", DeviceUtils.getAndroidVersion());
            inputParam.put("pn", DeviceUtils.getDeviceModel());

            int screenHeight = DeviceUtils.getPrefInt(AdConfig.screenHeightKey, 1920);
            int screenMaxX = DeviceUtils.getPrefInt(AdConfig.screenWidthKey, 1080);
            inputParam.put("screenheight", screenHeight);
            inputParam.put("screenwith", screenMaxX);

            inputParam.put("timestamp", System.currentTimeMillis()/1000);
            inputParam.put("user_agent", DeviceUtils.getPrefString(DeviceUtils.userAgentKey, ""));
            inputParam.put("deviceid", DeviceUtils.getDeviceId2());
            inputParam.put("devicetype", DeviceUtils.getDeviceType());
            inputParam.put("operator", DeviceUtils.getCarrierName());
            inputParam.put("packagenames", DeviceUtils.getPackageName());
            // With org.json, putting a null value removes the key, so a null argument means that
            // field is absent from the report.
            inputParam.put("json", json);
            inputParam.put("channledata", channledata);
            inputParam.put("errorexception", errorexception);

            // The same "longitude,latitude_provider" parsing as in buildAdRequestJson, with the
            // same string types when a location is known and number 0 when it is not.
            if (latlonSplit != null) {
                inputParam.put("longitude", latlonSplit[0].split(",")[0]);
                inputParam.put("latitude", latlonSplit[0].split(",")[1]);
                inputParam.put("llp", latlonSplit[1]);
            }
            else {
                inputParam.put("longitude", 0);
                inputParam.put("latitude", 0);
                inputParam.put("llp", "g");
            }

            inputParam.put("ssid", DeviceUtils.getWifiSsid());
            inputParam.put("videoprefetch", true);
            if (isSpecialAddonScenario)
                inputParam.put("mediumid", onlineRewardMediumId);
            if (h5GamePlay)
                inputParam.put("ish5game", h5GamePlay);

            // Whole minutes between the start and end of this build, sent as a string under llt.
            long adAppDuration = (System.currentTimeMillis()/1000/60) - adRequestDuration;

            inputParam.put("llt", ""+adAppDuration);


        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }
        // Space stripping also applies to the embedded json, channledata and errorexception
        // values, so a stack-trace message such as "null pointer" reaches the server as
        // "nullpointer".
        return inputParam.toString().replaceAll(" ","");
    }

}
