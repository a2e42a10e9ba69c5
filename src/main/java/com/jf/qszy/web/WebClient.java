/*
 * Sends HTTP requests to one configurable URL and turns each reply into a String or, when the
 * response Content-Type contains "image", into a Drawable. The get and post overloads check the
 * URL and reuse a cached HttpGet or HttpPost until it is aborted. They set Content-Type and an
 * optional Accept-Encoding through loadRequestFeatures, then pass the request to one of the two
 * request methods. Those methods execute it on the shared HttpClient, reject any status other than
 * 200, unwrap gzip and read the body. The two-list post instead opens its own HttpURLConnection
 * and writes a multipart body with the files first and the text fields after them.
 */
package com.jf.qszy.web;

import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.util.DisplayMetrics;
import android.util.TypedValue;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.util.List;
import java.util.zip.GZIPInputStream;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpException;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.StatusLine;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.CoreConnectionPNames;
import org.apache.http.params.HttpParams;
import org.apache.http.protocol.HTTP;
import org.json.JSONObject;

/**
 * @Description HTTP访问客户端，完成GET、POST访问，把Response处理成文本或Drawable，可以在请求头中设置GZIP，注意不同的DataType处理方式
 */
public class WebClient
{
	/**
	 * Selects the Content-Type that loadRequestFeatures puts on a request; only post(params,
	 * dataType) also changes the body encoding, and only for JSON.
	 */
	public enum DataType {
		/** 表单格式 */
		FORM,
		/** JSON格式，参数也是JSON格式 */
		JSON,
		/** XML格式，参数也是XMl格式 */
		XML
	}
	
	private final int CONNECTION_TIMEOUT = 60000;
	private final int SO_TIMEOUT = 60000;
	/**
	 * Shared by every get and post except the multipart post, which uses HttpURLConnection;
	 * release shuts down its connection manager.
	 */
	private HttpClient mHttpClient = null;
	/**
	 * Cached and reused across post calls, keeping any headers set by earlier calls; it is
	 * replaced only when null or aborted, and request aborts it on any failed status.
	 */
	private HttpPost mHttpPost = null;
	private HttpGet mHttpGet = null;
	
	/**
	 * A null or empty value makes every get and post throw before any network work.
	 */
	private String mRequestUrl = null;
	
	/**
	 * @Description: 缺省构建WebClient
	 */
	public WebClient()
	{
		mHttpClient = new DefaultHttpClient();		
	}
	
	/**
	 * @Description: 构建WebClient，设置连接、请求超时时间
	 * @param connectionTimeout 连接超时时间，单位ms
	 * @param soTimeout 请求超时时间，单位ms
	 */
	public WebClient(int connectionTimeout, int soTimeout)
	{
		mHttpClient = new DefaultHttpClient();
        // Stored as client parameters, so they apply to every request this client executes; the
        // constructors without timeouts leave the library defaults.
        HttpParams httpParams = mHttpClient.getParams();
        if (httpParams != null) {
        	httpParams.setParameter(CoreConnectionPNames.CONNECTION_TIMEOUT, connectionTimeout);
        	httpParams.setParameter(CoreConnectionPNames.SO_TIMEOUT, soTimeout);
        }		
	}
	
	/**
	 * @Description: 设置对应请求的访问路径，缺省不使用超时控制
	 * @param requestUrl http://www.site.example/aa/index.aspx
	 */
	public WebClient(String requestUrl)
	{
		mHttpClient = new DefaultHttpClient();	
		// No request object is built yet; the first get or post creates it from this URL.
		mRequestUrl = requestUrl;
	}
	
	
	/**
	 * @Description: 
	 * @param requestUrl http://www.site.example/aa/index.aspx
	 * @param connectionTimeout 连接超时时间，单位ms
	 * @param soTimeout 请求超时时间，单位ms
	 */
	public WebClient(String requestUrl, int connectionTimeout, int soTimeout)
	{
		mHttpClient = new DefaultHttpClient();
        HttpParams httpParams = mHttpClient.getParams();
        
        if (httpParams != null) {
        	httpParams.setParameter(CoreConnectionPNames.CONNECTION_TIMEOUT, connectionTimeout);
        	httpParams.setParameter(CoreConnectionPNames.SO_TIMEOUT, soTimeout);
        }
        mRequestUrl = requestUrl;
	}
	
	/**
	 * @Description: 设置请求路径
	 * @param requestUrl
	 * @throws URISyntaxException
	 */
	public void setRequestUrl(String requestUrl) throws URISyntaxException
	{
		mRequestUrl = requestUrl;
		// Cached requests are repointed, so the next call goes to the new URL without being
		// rebuilt and keeps its headers.
		if (mHttpPost != null)
			mHttpPost.setURI(URI.create(mRequestUrl));
		if (mHttpGet != null)
			mHttpGet.setURI(URI.create(mRequestUrl));
	}

	/**
	 * Each multipart part opens with PREFER + BOUNDARY + LINE_END, and the body ends with PREFER +
	 * BOUNDARY + PREFER + LINE_END; BOUNDARY must match the value sent in the Content-Type header.
	 */
	private final String MULTIPART_FORM_DATA = "multipart/form-data";  
	private final String PREFER = "--";  
	private final String BOUNDARY = "7d4a6d158c9";  
	private final String LINE_END = "\r\n";
	
	/**
	 * @Description: 基础POST版本，支持文件和文本数据的上传
	 * @param normalParams 非文件类型的数据
	 * @param fileParams 文件类的参数（可以为空），其中NameValuePair的Value值中应保存文件路径
	 * @return
	 * @throws Exception
	 */
	public Object post(List<NameValuePair> normalParams, List<NameValuePair> fileParams) throws Exception
	{
		if (mRequestUrl == null || mRequestUrl.length() <= 0)
			throw new Exception("请求的URL无效");
		
		HttpURLConnection conn = null;
		DataOutputStream out = null;
		BufferedReader in = null;  
		try {
			// This bypasses mHttpClient: the connection is opened per call and disconnected in
			// finally, so the headers and timeouts of the cached requests play no part; the
			// connect timeout is 20 * 60000 = 1,200,000 ms.
			URL url = new URL(mRequestUrl);
			conn = (HttpURLConnection)url.openConnection();
			conn.setConnectTimeout(20*60000);  // 20分钟
			conn.setDoInput(true);  // 设置从连接读
			conn.setDoOutput(true); // 设置从连接写
			conn.setUseCaches(false);   // 缓存无用
			conn.setRequestMethod("POST");  
			conn.setRequestProperty("Connection", "keep-alive");// 保存连接做交互  
			conn.setRequestProperty("Content-Type",  MULTIPART_FORM_DATA + ";" + "BOUNDARY=" + BOUNDARY);  
			// connect() comes after all request properties, since HttpURLConnection does not
			// accept new ones once connected.
			conn.connect(); 
			out = new DataOutputStream(conn.getOutputStream());   // 获取文件流
	    	
			// 添加文件类型的数据
	       if (fileParams != null && fileParams.size() > 0) {
			// File parts are written before text fields, so the server sees file0, file1 and so on
			// ahead of the named fields.
			addFilesContent(fileParams, out);
	       }

			// 添加其他的文本数据
	       if (normalParams != null && normalParams.size() > 0) {
			addNormalData(normalParams, out);
	       }

			// 添加结束符号
			out.writeBytes(PREFER + BOUNDARY + PREFER + LINE_END);			
			out.flush();
			
			// Reading the status first completes the request before the body stream is opened; for
			// error statuses getInputStream throws an IOException, which reaches the caller.
			conn.getResponseCode();
			in = new BufferedReader(new InputStreamReader(conn.getInputStream(), "utf-8"));  
			StringBuilder strBuffer = new StringBuilder();                 
			char[] b = new char[1024]; 
			int lenBuf;
			// The whole reply is decoded as UTF-8 and returned as a String; this path never
			// produces a Drawable, even for image replies.
			while((lenBuf = in.read(b)) >= 0){
				strBuffer.append(b, 0, lenBuf);
			}
			return strBuffer.toString();
		} catch (Exception e) {
			throw e;
		} finally {
			try {
				if (out != null) out.close();  
				if (in != null) in.close();  
			} catch (IOException e) {
				throw new RuntimeException(e);
			}
			
			/*
			 注意！！遇到过关闭连接异常，反馈Expired，否则会影响长连接
			 （1）由于循环中有Connection的情况，可能造成异常
			 （2）如果取消关闭连接，可能造成超过HttpClient连接数，造成申请新连接失败
			 先释放测试
			 */
			if (conn != null) conn.disconnect();
		}
	}
	
	/**
	 * @Description: 把文件类型的参数写入流中
	 * @param fileParams
	 * @param out
	 */
	private void addFilesContent(List<NameValuePair> fileParams, DataOutputStream out)
	{
		// 添加文件类型的数据
       int length = 0;
       // Counts only non-null pairs, so [a.jpg, null, b.jpg] yields parts named file0 and file1.
       int fileIndex = 0;
	    for (NameValuePair filePair : fileParams) {
	    	if (filePair == null)
	    		continue;
	    	
	    	// The pair's name is not used; only its value, a file path, matters.
	    	File uploadFile = new File(filePair.getValue());
	    	// 添加头部分
			String[] fns = uploadFile.getName().split("/");
			String filename = fns[fns.length-1];  
			StringBuilder fileSb = new StringBuilder();
			fileSb.append(PREFER).append(BOUNDARY).append(LINE_END);  
			// TODO：应该支持Name参数传入
			fileSb.append(
				"Content-Disposition: form-data; name=\"file"+fileIndex+"\"; filename=\"" + filename + "\"" + LINE_END);  
			fileSb.append("Content-Type: image" + LINE_END);
			fileSb.append(LINE_END);
			// writeBytes keeps only the low byte of each char, so unlike the text fields this
			// header is not UTF-8 encoded; a failure here is only printed, and the loop goes on to
			// the body.
			try {
				// 写入头部分
				out.writeBytes(fileSb.toString());
			} catch (IOException headerEx) {
				headerEx.printStackTrace();
			}
	    	
    		// 添加内容部分
			InputStream in1 = null;
			BufferedInputStream bufferIn = null;
			// Any IOException from opening, reading or writing the file becomes an unchecked
			// RuntimeException, which post passes on to its caller.
			try {
				// If the file cannot be opened, the part's header is already on the wire but no
				// body follows. The error is rethrown and the request fails.
				in1 = new FileInputStream(uploadFile);
				bufferIn = new BufferedInputStream(in1);
				byte[] buffer = new byte[1024];
				// Copies the file in 1024-byte chunks straight to the connection, so a large file
				// is never held in memory whole.
				while ((length = bufferIn.read(buffer)) >= 0) {
					out.write(buffer, 0, length);
				}

		        // 换行，写入尾部表单项内容的时候，要加上后面的换行
				out.writeBytes(LINE_END + LINE_END); 
				out.flush();
				bufferIn.close();  
		        in1.close();
			} catch (IOException ioEx) {
				throw new RuntimeException(ioEx);
			}
			fileIndex++;
	    }
	}
	
	/**
	 * @Description: 把文本类型的参数写入流中
	 * @param formParams
	 * @param out
	 */
	private void addNormalData(List<NameValuePair> formParams, DataOutputStream out)
	{
        // All text parts are built in one buffer and written once after the loop; each part is the
        // boundary line, a Content-Disposition line with the pair's name, a blank line, then the
        // value and CRLF, and a null value is written as the text null.
        StringBuilder sb = new StringBuilder();
        for (NameValuePair kv : formParams) {
        	try {
	            sb.append(PREFER).append(BOUNDARY).append(LINE_END);
	            sb.append("Content-Disposition:form-data; name=\"" + kv.getName() + "\"" + LINE_END);
	            sb.append(LINE_END);
				sb.append(kv.getValue() + LINE_END);
        	} catch (Exception e) {
        	}
		}
        try {
	        // The text is encoded as UTF-8, so non-ASCII names or values arrive intact.
	        out.write(sb.toString().getBytes("UTF-8"));
        } catch (IOException e) {
        	throw new RuntimeException(e);
        }	
	}
	
	/**
	 * @Description: 发起一个POST请求
	 * @param params 提交的数据（Key-Value）
	 * @return - 图片类型返回Drawable，其他返回response中的实际串
	 * @throws Exception 
	 */
	public Object post(List<NameValuePair> params) throws Exception
	{
		if (mRequestUrl == null || mRequestUrl.length() <= 0)
			throw new Exception("请求的URL无效");
		// 判断HttpPost是否需要重新初始化
		if (mHttpPost == null || mHttpPost.isAborted())
			mHttpPost = new HttpPost(mRequestUrl);
        // Same as post(params, false).
        loadRequestFeatures(mHttpPost, DataType.FORM, false);
        // The List overloads send form-encoded UTF-8 pairs, under an XML Content-Type too; only
        // post(params, JSON) sends them as a JSON object.
        mHttpPost.setEntity(new UrlEncodedFormEntity(params, HTTP.UTF_8));
		return request(mHttpPost);
	}
	
	/**
	 * @Description: 发起一个包含特定数据格式的POST请求
	 * @param params 提交的数据（Key-Value）
	 * @param dataType 数据格式类型，即RequestHeader中设置的ContentType属性，不能为空
	 */
	public Object post(List<NameValuePair> params, DataType dataType) throws Exception
	{
		if (mRequestUrl == null || mRequestUrl.length() <= 0)
			throw new Exception("请求的URL无效");
		// 判断HttpPost是否需要重新初始化
		if (mHttpPost == null || mHttpPost.isAborted())
			mHttpPost = new HttpPost(mRequestUrl);
        loadRequestFeatures(mHttpPost, dataType, false);
        // Values go in as strings, so a pair a=1 arrives as {"a":"1"}; a repeated name keeps only
        // its last value, and an empty list sends {}.
        if (dataType == DataType.JSON) {
            JSONObject json = new JSONObject();
            for (NameValuePair kv : params)
                json.put(kv.getName(), kv.getValue());
            mHttpPost.setEntity(new StringEntity(json.toString(), HTTP.UTF_8));
        } else
            mHttpPost.setEntity(new UrlEncodedFormEntity(params, HTTP.UTF_8));
		return request(mHttpPost);
	}
	
	/**
	 * @Description: 发起一个表单格式，可以设置GZIP的POST请求
	 * @param params 提交的数据（Key-Value）
	 * @param withGzip - True则RequestHeader中AcceptEncoding将设置为Gzip
	 */
	public Object post(List<NameValuePair> params, boolean withGzip) throws Exception
	{
		if (mRequestUrl == null || mRequestUrl.length() <= 0)
			throw new Exception("请求的URL无效");
		// 判断HttpPost是否需要重新初始化
		if (mHttpPost == null || mHttpPost.isAborted())
			mHttpPost = new HttpPost(mRequestUrl);
        // withGzip only asks for gzip; request unwraps the reply only when the server's
        // Content-Encoding says gzip.
        loadRequestFeatures(mHttpPost, DataType.FORM, withGzip);
        mHttpPost.setEntity(new UrlEncodedFormEntity(params, HTTP.UTF_8));
		return request(mHttpPost);
	}
	
	/**
	 * @Description: 发起一个特定请求数据格式，Post的是字符串（JSON、XML等）的POST请求
	 * @param text JSON、XML等字符串
	 * @param dataType - 数据处理类型
	 * @param withGzip - True则提交的RequestHeader中AcceptEncoding将设置为Gzip
	 */
	public Object post(String text, DataType dataType, boolean withGzip) throws Exception
	{
		if (mRequestUrl == null || mRequestUrl.length() <= 0)
			throw new Exception("请求的URL无效");
		// 判断HttpPost是否需要重新初始化
		if (mHttpPost == null || mHttpPost.isAborted())
			mHttpPost = new HttpPost(mRequestUrl);
        loadRequestFeatures(mHttpPost, dataType, withGzip);
        // The text is sent as given, in UTF-8; nothing checks that it matches dataType.
        mHttpPost.setEntity(new StringEntity(text, HTTP.UTF_8));
		return request(mHttpPost);
	}
	
	
	/**
	 * @Description: 发起一个GET请求
	 * @return 
	 * @throws Exception 
	 */
	public Object get() throws Exception
	{
		if (mRequestUrl == null || mRequestUrl.length() <= 0)
			throw new Exception("请求的URL无效");
		// 判断HttpGet是否需要重新初始化
		if (mHttpGet == null || mHttpGet.isAborted())
			mHttpGet = new HttpGet(mRequestUrl);
		// No headers are set here, so the cached request keeps whatever Content-Type or
		// Accept-Encoding an earlier get(dataType, withGzip) added.
		return request(mHttpGet);
	}
	
	/**
	 * @Description: 发起一个GET请求，用于解析图片（目前用于图片）
	 * @param width 图片的目标宽度
	 * @return 
	 * @throws Exception 
	 */
	public Object get(int width) throws Exception
	{
		if (mRequestUrl == null || mRequestUrl.length() <= 0)
			throw new Exception("请求的URL无效");
		// 判断HttpGet是否需要重新初始化
		if (mHttpGet == null || mHttpGet.isAborted())
			mHttpGet = new HttpGet(mRequestUrl);
		// width is used only on the image path of request; text replies are read exactly as in
		// get().
		return request(mHttpGet, width);
	}
	
	/**
	 * @Description: 发起一个特定数据格式，可以设置GZIP的GET请求
	 * @param dataType - 数据处理格式，不能为空
	 * @param withGzip - True则包含“Accept-Encoding：Gzip”
	 */
	public Object get(DataType dataType, boolean withGzip) throws Exception
	{
		if (mRequestUrl == null || mRequestUrl.length() <= 0)
			throw new Exception("请求的URL无效");
		// 判断HttpGet是否需要重新初始化
		if (mHttpGet == null || mHttpGet.isAborted())
			mHttpGet = new HttpGet(mRequestUrl);
		
		loadRequestFeatures(mHttpGet, dataType, withGzip);
		return request(mHttpGet);
	}
	
	/**
	 * @Description: 终止访问
	 */
	public void abort()
	{
		// Aborting marks the cached requests, so the next get or post builds fresh ones instead of
		// reusing them.
		if (mHttpGet != null)
			mHttpGet.abort();
		if (mHttpPost != null)
			mHttpPost.abort();
	}
	
	/**
	 * @Description: 资源释放
	 */
	public void release()
	{
		if (mHttpGet != null)
			mHttpGet.abort();
		if (mHttpPost != null)
			mHttpPost.abort();
		// The cached requests are aborted first so that any execute in progress ends, then the
		// manager is shut down and closes the connections it holds; mHttpClient itself is kept,
		// not replaced.
		if (mHttpClient != null) {
			ClientConnectionManager conManager = mHttpClient.getConnectionManager();
			if (conManager != null) {
				conManager.closeExpiredConnections();
				conManager.shutdown();
			}
		}
	}
	
	/**
	 * @Description: 为request加载特征
	 * @param request GET或者POST请求
	 * @param dataType 请求的RequestHeader中设置的ContentType属性，表示数据处理方式，不能为空
	 * @param withGzip - true则在请求头中设置Accept-Encoding为gzip
	 */
	private void loadRequestFeatures(HttpUriRequest request, DataType dataType, boolean withGzip)
	{		
		if (request == null)
			throw new NullPointerException("request无效");
		
		// Each header is set when already present and added otherwise, so reusing one request
		// object never piles up duplicates; a null dataType throws NullPointerException at this
		// switch before anything is sent.
		switch (dataType) {
			case FORM: { // 表单
				if (request.containsHeader("Content-Type"))
					request.setHeader("Content-Type", "application/x-www-form-urlencoded");
				else
					request.addHeader("Content-Type", "application/x-www-form-urlencoded");
				break;
			}
			case JSON: { // JSON格式
				if (request.containsHeader("Content-Type"))
					request.setHeader("Content-Type", "application/json");
				else
					request.addHeader("Content-Type", "application/json");
				break;
			}
			case XML: { // XML格式
				if (request.containsHeader("Content-Type"))
					request.setHeader("Content-Type", "application/xml");
				else
					request.addHeader("Content-Type", "application/xml");
				break;
			}
		}
		// 如果客户端支持Gzip格式，则设置Header
		if (withGzip) {
			// Accept-Encoding is only ever set here, never removed, so a false withGzip leaves a
			// gzip header from an earlier call on a reused request in place.
			if (request.containsHeader("Accept-Encoding"))
				request.setHeader("Accept-Encoding", "gzip");
			else
				request.addHeader("Accept-Encoding", "gzip");		
		}		
	}
	
	/**
	 * @Description: 执行请求
	 * @param request web请求抽象实现
	 * @param width 图片的目标宽度，大于0时按此宽度缩放
	 * @return - 返回Response类型
	 * @throws IOException 
	 * @throws ClientProtocolException 
	 */
	private Object request(HttpUriRequest request, int width) throws ClientProtocolException, IOException, HttpException
	{
		// Failures before the body is read abort the request, which frees its connection and makes
		// the next get or post rebuild the cached request.
		HttpResponse httpResponse = mHttpClient.execute(request);
		StatusLine statusLine = httpResponse.getStatusLine();
		if (statusLine == null) {
			request.abort();
			throw new ClientProtocolException("获取的StatusLine无效");
		}
		
		// 结果校验
		int statusCode = statusLine.getStatusCode();
		// Only 200 is accepted, so 204 or 404 both throw; unlike request(HttpUriRequest), the
		// message here carries only the reason phrase, not the numeric code.
		if (statusCode != HttpStatus.SC_OK) {
			request.abort();
			throw new HttpException("执行Web访问失败1，" + statusLine.getReasonPhrase());			
		}
		
		HttpEntity resultEntity = httpResponse.getEntity();
		if (resultEntity == null) {
			request.abort();
			throw new HttpException("执行Web访问失败1，返回Entity为空");	
		}
		
		InputStream inputStream = resultEntity.getContent();		
		
		// 缓冲读取内容
		InputStream bufferInputStream = new BufferedInputStream(inputStream);
		
		// 处理GZIP压缩，如果服务器端没有压缩，将以非GZIP格式解析出来
		Header acceptEncodingHeader = httpResponse.getFirstHeader("Content-Encoding");
		// Gzip is unwrapped before the type check, so both the image and text paths read
		// decompressed bytes; the Accept-Encoding that was sent is not consulted.
		if (acceptEncodingHeader != null) {
			String acceptEncoding = acceptEncodingHeader.getValue();
			if (acceptEncoding != null && acceptEncoding.contains("gzip"))
				bufferInputStream = new GZIPInputStream(bufferInputStream);
		}
		
		Object result = null;
		// 处理特殊的数据类型，目前仅处理图片
		Header contentTypeHeader = httpResponse.getFirstHeader("Content-Type");
		if (contentTypeHeader != null) {
			String contentType = contentTypeHeader.getValue();
			if (contentType != null 
				&& contentType.length() > 0
				&& contentType.contains("image")) { // 添加对图片类型的返回，一般是单独加载的图片url形式
				
				// The image is read fully into memory because it must be decoded twice, once for
				// its size and once for real.
				if (width > 0) {
					ByteArrayOutputStream byteArrayOutput = new ByteArrayOutputStream();
		            OutputStream bufferOutput = new BufferedOutputStream(byteArrayOutput);
		            
		            int bytesRead = 0;  
		            byte[] buffer = new byte[1024];
					while ((bytesRead = bufferInputStream.read(buffer, 0, buffer.length)) > 0) {			
						bufferOutput.write(buffer, 0, bytesRead);
					}
					
		            bufferOutput.flush();
		            byte[] weatherForecastDatas = byteArrayOutput.toByteArray();
		            
					// 改变Density
					TypedValue value = new TypedValue();
					BitmapFactory.Options options = new BitmapFactory.Options();
					// 设置只读disk信息，而不读取内容到Memory，返回的Bitmap为null
					options.inJustDecodeBounds = true;
					// With inJustDecodeBounds set, only options.outWidth and outHeight are filled
					// and no bitmap is allocated.
					BitmapFactory.decodeByteArray(weatherForecastDatas, 0, weatherForecastDatas.length, options);

					options.inJustDecodeBounds = false;
					// 设置目标密度为一般新手机密度
					options.inTargetDensity = DisplayMetrics.DENSITY_XHIGH;

					// 非等比例缩放
					int designsDesiredScale = (int)Math.round((double)DisplayMetrics.DENSITY_XHIGH * options.outWidth / width);
					options.inDensity = designsDesiredScale;
					
					InputStream bmpStream = new ByteArrayInputStream(weatherForecastDatas);
					result = Drawable.createFromResourceStream(null, value, bmpStream, "img", options);
					
					if (bufferOutput != null) bufferOutput.close();
					if (byteArrayOutput != null) byteArrayOutput.close();
					if (bmpStream != null) bmpStream.close();
				} else {
	                // 缩放功能没实现
	                result = Drawable.createFromStream(bufferInputStream, "img");
				}
                
				// Closing the streams and consuming the entity lets the next execute on
				// mHttpClient reuse the connection.
				if (bufferInputStream != null) bufferInputStream.close();
				if (inputStream != null) inputStream.close();
                resultEntity.consumeContent();
                
                return result;
			}
		}
		
		// Text replies are decoded as UTF-8 whatever charset the Content-Type names, and are
		// gathered 1024 chars at a time.
		InputStreamReader inputReader = new InputStreamReader(bufferInputStream, "UTF-8");
		BufferedReader bufferReader = new BufferedReader(inputReader);

		int len = 0;
		String inputLine = "";
		char[] buf = new char[1024];
		while((len = bufferReader.read(buf)) > 0) {
			inputLine += String.valueOf(buf, 0, len);
		}
		
		if (bufferReader != null) bufferReader.close();
		if (inputReader != null) inputReader.close();
		if (bufferInputStream != null) bufferInputStream.close();
		if (inputStream != null) inputStream.close();
        resultEntity.consumeContent();
        
        result = inputLine;
		return result;
	}
	
	/**
	 * Makes the same checks as request(request, width) but without scaling: an image reply becomes
	 * a Drawable at its natural size, read straight from the stream, and anything else becomes a
	 * String; a failed status puts the numeric code, such as 404, before the reason phrase.
	 */
	private Object request(HttpUriRequest request) throws ClientProtocolException, IOException, HttpException
	{
		HttpResponse httpResponse = mHttpClient.execute(request);
		StatusLine statusLine = httpResponse.getStatusLine();
		if (statusLine == null) {
			request.abort();
			throw new ClientProtocolException("获取的StatusLine无效");
		}
		
		// 结果校验
		int statusCode = statusLine.getStatusCode();
		if (statusCode != HttpStatus.SC_OK) {
			request.abort();
			throw new HttpException("执行Web访问失败2，" + statusCode + " - " + statusLine.getReasonPhrase());			
		}
		
		HttpEntity resultEntity = httpResponse.getEntity();
		if (resultEntity == null) {
			request.abort();
			throw new HttpException("执行Web访问失败2，返回Entity为空");	
		}
		
		InputStream inputStream = resultEntity.getContent();
		
		// 处理GZIP压缩，如果服务器端没有压缩，将以非GZIP格式解析出来
		Header acceptEncodingHeader = httpResponse.getFirstHeader("Content-Encoding");
		if (acceptEncodingHeader != null) {
			String acceptEncoding = acceptEncodingHeader.getValue();
			if (acceptEncoding != null && acceptEncoding.contains("gzip"))
				inputStream = new GZIPInputStream(inputStream);
		}
		
		// 处理特殊的数据类型，目前仅处理图片
		Header contentTypeHeader = httpResponse.getFirstHeader("Content-Type");
		if (contentTypeHeader != null) {
			String contentType = contentTypeHeader.getValue();
			if (contentType != null 
				&& contentType.length() > 0
				&& contentType.contains("image")) { // 添加对图片类型的返回，一般是单独加载的图片url形式
				// createFromStream returns null when the bytes cannot be decoded, and that null is
				// returned as the result.
				Drawable drawable = Drawable.createFromStream(inputStream, "img");
				if (inputStream != null) inputStream.close();
                resultEntity.consumeContent();
                return drawable;
			}
		}
		
		InputStreamReader inputReader = new InputStreamReader(inputStream, "UTF-8");
		BufferedReader bufferReader = new BufferedReader(inputReader);

		int len = 0;
		String inputLine = "";
		char[] buf = new char[1024];
		while((len = bufferReader.read(buf)) > 0) {
			inputLine += String.valueOf(buf, 0, len);
		}
		
		// 尽快释放资源
		if (bufferReader != null) bufferReader.close();
		if (inputReader != null) inputReader.close();
		if (inputStream != null) inputStream.close();
        resultEntity.consumeContent();
        
		// An empty body gives the empty string.
		return inputLine;
	}
}
