/*
 * Runs multipart HTTP uploads in a background IntentService and reports the outcome through
 * broadcasts. startUpload packs an UploadRequest's server URL, files and name/value parameters
 * into an explicit intent. onHandleIntent unpacks them on the service's worker thread and hands
 * them to handleFileUpload, which builds a fresh HTTP client and a POST with one part per file and
 * per parameter. A response with a status line ends in a STATUS_COMPLETED broadcast carrying the
 * code, the body and the optional directory extra. Exceptions end in a STATUS_ERROR broadcast, and
 * each upload's connection manager is shut down when it finishes.
 */
package com.ixneren.gluepudding.analytics.upload;

import android.app.IntentService;
import android.content.Intent;
import android.util.Log;

import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.util.ArrayList;

import org.apache.http.HttpResponse;
import org.apache.http.HttpVersion;
import org.apache.http.StatusLine;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;

/**
 * IntentService queues incoming intents and handles them one at a time on a single worker thread,
 * so concurrent startUpload calls upload one after another.
 */
public class UploadService extends IntentService {

	/**
	 * action of an upload request sent to the service
	 */
	protected static final String ACTION_UPLOAD = "com.ixneren.gluepudding.analytics.upload.uploadservice.action.upload";
	
	/**
	 * this is the mechanism which the UploadService uses to communicate the status of an upload request back
	 * to clients.
	 */
	public static final String BROADCAST_ACTION = "com.ixneren.gluepudding.analytics.upload.uploadservice.broadcast.status";

	public static final String PROGRESS = "progress";
	
	/**
	 * Key of the broadcast extra that holds the exception ending the upload.
	 */
	public static final String ERROR_EXCEPTION = "errorException";
	
	/**
	 * Keys for the HTTP status code and the decoded response body in a completion broadcast.
	 */
	public static final String SERVER_RESPONSE_CODE = "serverResponseCode";
	
	public static final String SERVER_RESPONSE_MESSAGE = "serverResponseMessage";
	
	/**
	 * Values stored under the STATUS extra of a BROADCAST_ACTION intent; the broadcasts built in
	 * this class use STATUS_COMPLETED and STATUS_ERROR.
	 */
	public static final int STATUS_IN_PROGRESS = 1;
	public static final int STATUS_COMPLETED = 2;
	public static final int STATUS_ERROR = 3;
	public static final String STATUS = "status";

	/**
	 * Keys under which startUpload stores the URL, file list and parameter list, and under which
	 * onHandleIntent reads them back.
	 */
	protected static final String PARAM_FILES = "files";
	protected static final String PARAM_URL = "url";
	protected static final String PARAM_REQUEST_PARAMETERS = "requestParameters";
	protected static final String PARAM_NOTIFICATION_CONFIG = "notificationConfig";
	/**
	 * Key of the optional directory string; the same key carries it back out in the completion
	 * broadcast, and it is present only when the two-argument startUpload was used.
	 */
	protected static final String PARAM_COMPLETE_TO_DELETE_DIR = "delteFileAndDir";
	
	/**
	 * Fully qualified class name, passed to IntentService as the worker thread's name.
	 */
	private static final String SERVICE_NAME = UploadService.class.getName();
	
	/**
	 * starts the file upload service
	 * @param task - this is the upload task details
	 * @throws IllegalArgumentException
	 * @throws MalformedURLException
	 */
	public static void startUpload(final UploadRequest task) throws IllegalArgumentException, MalformedURLException {
		if (task == null) {
			throw new IllegalArgumentException("Can't pass an empty task!");
		}
		// validate runs before any intent is built, so a request it rejects never reaches the
		// service and its exception goes straight to the caller.
		task.validate();
		// The intent names the service class (a service intent must be explicit). onHandleIntent
		// only accepts ACTION_UPLOAD.
		Intent intent = new Intent(task.getContext(), UploadService.class);
		intent.setAction(ACTION_UPLOAD);
		intent.putExtra(PARAM_URL, task.getServerUrl());
		intent.putParcelableArrayListExtra(PARAM_FILES, task.getFilesToUpload());
		intent.putParcelableArrayListExtra(PARAM_REQUEST_PARAMETERS, task.getParameters());
		// startService returns at once; the upload result arrives later as a BROADCAST_ACTION
		// broadcast.
		task.getContext().startService(intent);
	}
	
	/**
	 * starts the file upload service
	 * @param task - this is the upload task details
	 * @param compeleteToDeleteDir - directory passed back in the completion broadcast
	 * @throws IllegalArgumentException
	 * @throws MalformedURLException
	 */
	public static void startUpload(final UploadRequest task, final String compeleteToDeleteDir) throws IllegalArgumentException, MalformedURLException {
		if (task == null) {
			throw new IllegalArgumentException("Can't pass an empty task!");
		}
		task.validate();
		Intent intent = new Intent(task.getContext(), UploadService.class);
		intent.setAction(ACTION_UPLOAD);
		intent.putExtra(PARAM_URL, task.getServerUrl());
		intent.putParcelableArrayListExtra(PARAM_FILES, task.getFilesToUpload());
		intent.putParcelableArrayListExtra(PARAM_REQUEST_PARAMETERS, task.getParameters());
		// Only difference from the one-argument overload: the directory rides along so the
		// completion broadcast can hand it back to the receiver.
		intent.putExtra(PARAM_COMPLETE_TO_DELETE_DIR, compeleteToDeleteDir);
		task.getContext().startService(intent);
	}
	
	public UploadService() {
		super(SERVICE_NAME);
	}

	@Override
	public void onCreate() {
		super.onCreate();
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		// A null intent or one with any other action is ignored, and no broadcast is sent.
		if (intent != null) {
			final String action = intent.getAction();
			if (ACTION_UPLOAD.equals(action)) {
				final String url = intent.getStringExtra(PARAM_URL);
				final ArrayList<FileToUpload> filesToUpload = intent.getParcelableArrayListExtra(PARAM_FILES);
				final ArrayList<NameValue> params = intent.getParcelableArrayListExtra(PARAM_REQUEST_PARAMETERS);
				// Null when the one-argument startUpload was used; the log line below then prints
				// null.
				final String compeleteToDeleteDir = intent.getStringExtra(PARAM_COMPLETE_TO_DELETE_DIR);
				Log.e( "UploadService" , "~ Ready To Upload Log Files Under " + compeleteToDeleteDir);
				try {
					handleFileUpload(url, params, filesToUpload, compeleteToDeleteDir);
				} catch (Exception exception) {
					broadcastError(exception);
				}
			}
		}
	}

	/**
	 * Builds a new client for every upload, with its own thread-safe connection manager that knows
	 * plain http on port 80 and SSL on 443; handleFileUpload shuts that manager down when done.
	 */
	private DefaultHttpClient getDefaultHttpClient(){
		
		/**
		 * connection and socket params for the client
		 */
		HttpParams params = new BasicHttpParams();
		// 30000 ms bounds both connecting and each wait for data on the socket, so a silent server
		// fails the upload after 30 seconds instead of blocking the worker thread indefinitely.
		HttpConnectionParams.setConnectionTimeout(params, 30000);// 30秒网络超时
		HttpConnectionParams.setSoTimeout(params, 30000);
		HttpConnectionParams.setSocketBufferSize(params, 1024);
		HttpConnectionParams.setTcpNoDelay(params, true);
		
		/**
		 * HTTP protocol params for the connection manager
		 */
		HttpParams connectionParams = new BasicHttpParams();
		HttpProtocolParams.setVersion(connectionParams, HttpVersion.HTTP_1_1);
		HttpProtocolParams.setContentCharset(connectionParams, HTTP.UTF_8);// 采用utf-8编码
		// With expect-continue the client sends the headers first and waits for the server's 100
		// Continue before streaming the body, so a server that rejects the request can do so
		// before the files are sent.
		HttpProtocolParams.setUseExpectContinue(connectionParams, true);

		/**
		 *  register several supported protocol schemes.
		 */
		SchemeRegistry schemeRegistry = new SchemeRegistry();
		schemeRegistry.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
		schemeRegistry.register(new Scheme("https", SSLSocketFactory.getSocketFactory(), 443));

		ThreadSafeClientConnManager manager = new ThreadSafeClientConnManager(connectionParams, schemeRegistry);
		DefaultHttpClient defaultHttpClient = new DefaultHttpClient(manager, params);
		
		return defaultHttpClient;
	}
	
	private HttpUriRequest makeMultipartRequest(String url, ArrayList<NameValue> params, ArrayList<FileToUpload>  filesToUpload) {
		
		// BROWSER_COMPATIBLE formats part headers the way browser form posts do.
		MultipartEntity multiPartEntity = new MultipartEntity(HttpMultipartMode.BROWSER_COMPATIBLE);
		
		/**
		 *  add Files To Http Post Entity
		 */
		if((filesToUpload != null) && filesToUpload.size() > 0){
			for (int i = 0; i < filesToUpload.size(); i++) {
				multiPartEntity.addPart(filesToUpload.get(i).getParamName(), new FileBody(filesToUpload.get(i).getFile()));
			}
		}

		/**
		 *  add String Pair(Key Value) To Http Post Entity
		 */
		if((params != null) && params.size() > 0){
			// If a StringBody throws UnsupportedEncodingException the loop stops there: earlier
			// parameters are kept, later ones are dropped, and the request is still sent.
			try {
				for (int i = 0; i < params.size(); i++) {
					multiPartEntity.addPart(params.get(i).getName(), new StringBody(params.get(i).getValue()));
				}
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		}
		
		// With null or empty file and parameter lists this still yields a POST with an empty
		// multipart body.
		HttpPost httpPost = new HttpPost(url);
		httpPost.setEntity(multiPartEntity);
		return httpPost;
	}
          
	private void handleFileUpload(String url, ArrayList<NameValue> requestParameters, ArrayList<FileToUpload>  filesToUpload, String compeleteToDeleteDir){
		
		/**
		 * get a default client http
		 */
		DefaultHttpClient httpclient = getDefaultHttpClient();
				
		/**
		 * get a multipart request
		 */
		HttpUriRequest request = makeMultipartRequest(url, requestParameters, filesToUpload);
				
		try {
			
			/**
			 * execute http request
			 */
			HttpResponse response = httpclient.execute(request);
			// When the response or its status line is null, nothing is broadcast at all.
			if ((response != null) && (response.getStatusLine() != null)) {
				
				/**
				 * get response status line
				 */
				StatusLine statusLine = response.getStatusLine();
				// Any status code is reported as completed: a 500 reply yields STATUS_COMPLETED
				// with SERVER_RESPONSE_CODE 500, so receivers must check the code themselves.
				int serverResponseCode = statusLine.getStatusCode();
				/**
				 * get response message
				 */
				String serverResponseMessage = EntityUtils.toString(response.getEntity(), HTTP.UTF_8);
				Log.e( "UploadService" , " ~ Server Response Code:::" + serverResponseCode);
				Log.e( "UploadService" , " ~ Server Response Message:::" + serverResponseMessage);
				broadcastCompleted(serverResponseCode, serverResponseMessage,compeleteToDeleteDir);
			}
		} catch (Exception e) {
			e.printStackTrace();
			broadcastError(e);
		} finally {
			// Closes every connection of this per-upload client; without it each upload would
			// leave its own manager and sockets behind.
			httpclient.getConnectionManager().shutdown();
		} 
	}
	
	private void broadcastCompleted(int serverResponseCode, String serverResponseMessage,String compeleteToDeleteDir) {
		// A null body becomes an empty string, so receivers always find a String under
		// SERVER_RESPONSE_MESSAGE.
		if (serverResponseMessage == null) {
			serverResponseMessage = "";
		}
		
		Intent intent = new Intent(BROADCAST_ACTION);
		intent.putExtra(STATUS, STATUS_COMPLETED);
		intent.putExtra(SERVER_RESPONSE_CODE, serverResponseCode);
		intent.putExtra(SERVER_RESPONSE_MESSAGE, serverResponseMessage);
		
		// Added only when a directory was passed, so its absence tells the receiver that the
		// one-argument startUpload was used.
		if (compeleteToDeleteDir!= null) {
			intent.putExtra(PARAM_COMPLETE_TO_DELETE_DIR, compeleteToDeleteDir);
		}
		Log.e( "PushService" , "~ broadcastCompleted " );
		sendBroadcast(intent);
	}
		
	private void broadcastError(Exception exception) {
		Intent intent = new Intent(BROADCAST_ACTION);
		intent.setAction(BROADCAST_ACTION);
		intent.putExtra(STATUS, STATUS_ERROR);
		// The exception is stored as a Serializable extra, so a receiver reads it back with
		// getSerializableExtra.
		intent.putExtra(ERROR_EXCEPTION, exception);
		sendBroadcast(intent);
	}
	
}
