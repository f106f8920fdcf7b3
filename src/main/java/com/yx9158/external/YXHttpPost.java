/*
 * Sends one blocking HTTP POST per call, form-encoding the map as UTF-8 and, on status 200,
 * reading the body as text. Both methods follow the same path: check connectivity, build a fresh
 * DefaultHttpClient with the inherited connectTimeout and readTimeout, attach the parameters,
 * execute, read the body in chunks sized by the inherited length, then shut the client down in
 * finally. The inherited status field gates the read, so the body is kept only while status equals
 * "0". The instance method also owns a progress dialog and dismisses it on the offline return and
 * in its finally block.
 */
package com.yx9158.external;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Handler;
import android.util.Log;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.conn.HttpHostConnectException;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.HttpConnectionParams;

/**
 * Posts form-encoded parameters to a URL. The instance method reports failures to a Handler as
 * message Constant.errorMessage and returns null. The static method returns an HttpPostResultVo
 * instead: Constant.loadedMessage on success, Constant.errorMessage on failure.
 */
public class YXHttpPost extends BaseRequest{
	
	/**
	 * http post 等待框方式请求操作
	 * @param myLoader		进度条
	 * @param myHandler 	异步处理回调类
	 * @param myRequestMap 	请求参数
	 * @param myMethodUrl 	请求地址
	 * @param myContext  	上下文   
	 * @return 请求结果，失败时为 null
	 */
	public String getHttpRequest(ProgressDialog myLoader , Handler myHandler,
			Map<String, String> myRequestMap , String myMethodUrl , Context myContext){
		// Checked before any client is built, so nothing is sent while offline. This early return
		// skips the finally block, so it dismisses the loader itself.
		if(!JudgeNetState.checkNetWorkStatus(myContext)){   
			// The dialog is dismissed here because this branch returns before the try, so the
			// finally block below never runs.
			if (myLoader != null && myLoader.isShowing()) {
				myLoader.dismiss();
			}
			RequestException requestException = new RequestException(9, 
					"\u7f51\u7edc\u672a\u8fde\u63a5\uff0c\u8bf7\u8fde\u63a5\u7f51\u7edc"); //网络连接未连接
			// The reason for the failure reaches the caller only through the Handler; the null
			// return carries none.
			myHandler.sendMessage(myHandler
					.obtainMessage(Constant.errorMessage,requestException));
			return null;
		}
		String mResult = null ;
		// A new client is built for each call, so no connections are pooled between requests; its
		// connection manager is shut down in finally.
		DefaultHttpClient client = new DefaultHttpClient();
	    HttpPost post = new HttpPost(myMethodUrl);
	    Log.e(YXHttpPost.class.getName(), "YXHttpPost  request to url :" + myMethodUrl);
	    //设置 请求超时 和 数据传输超时    
	    post.getParams().setParameter(HttpConnectionParams.CONNECTION_TIMEOUT, connectTimeout);    
	    // SO_LINGER is set only in this method, not in the static variant.
	    post.getParams().setParameter(HttpConnectionParams.SO_TIMEOUT, readTimeout);    
	    post.getParams().setParameter(HttpConnectionParams.SO_LINGER, 3); 
	    List<BasicNameValuePair> httpParameterList = new ArrayList<BasicNameValuePair>();
	    String myKey = null , myValue = null ;
        // An empty map leaves the list empty, so no entity is attached and the POST goes out with
        // no body.
        if(myRequestMap.size() > 0){
        	for(Iterator<String> it = myRequestMap.keySet().iterator() ;it.hasNext();){
     	       myKey = it.next() ;
     	       myValue = myRequestMap.get(myKey) ;
     	       httpParameterList.add(new BasicNameValuePair(myKey, myValue)) ;
     	    }
        }
        try {
        	if(httpParameterList.size() > 0){
        		UrlEncodedFormEntity uefEntity = new UrlEncodedFormEntity(httpParameterList, "utf-8");    
            	post.setEntity(uefEntity);
        	}
        } catch (UnsupportedEncodingException e) {
        	// On this failure the error is only logged and the request is still sent, without a
        	// body.
        	Log.e(YXHttpPost.class.getName(), "YXHttpPost  request to url :" + myMethodUrl + "  UnsupportedEncodingException  ");
        }
        InputStreamReader myReader = null ;
        try {
            // Blocks the calling thread until the response arrives or one of the timeouts above
            // fires.
            HttpResponse response = client.execute(post);
            int statusCode = response.getStatusLine().getStatusCode();
            //请求状态码 200 表示服务器返回数据成功
            if (statusCode == HttpStatus.SC_OK) {
            	StringBuffer resultBuffer = new StringBuffer();
            	myReader = new InputStreamReader(response.getEntity().getContent(),"utf-8");
            	// Each read asks for at most length - 1 chars, so the last slot of the array is
            	// never filled; if length were 1024, a 2500-char body would arrive in chunks of up
            	// to 1023, 1023 and 454 before read returns -1 and ends the loop.
            	char[] myCharArray = new char[length];
            	int lenth = 0 ;
            	// status is read again on every pass, so if it stops equalling "0" during the
            	// read, the loop ends early.
            	while( ( (lenth = myReader.read(myCharArray , 0 , length - 1 )) > 0 )  && status.equals("0")){
            		resultBuffer.append(myCharArray , 0 , lenth);
            	}
            	// If status is no longer "0", the partial text is dropped and mResult stays null,
            	// so the method returns null without sending any error message.
            	if(status.equals("0")){
            		mResult = resultBuffer.toString() ;
            	}
            }else{
            	// The status code is appended to the message text; for example, a 404 response
            	// ends the message with 404.
            	RequestException requestException = new RequestException(9, "\u54cd\u5e94\u7801\u5f02\u5e38,\u54cd\u5e94\u7801\uff1a" + statusCode); //响应码异常
            	myHandler.sendMessage(myHandler
    					.obtainMessage(Constant.errorMessage,requestException));
            }
            
        }catch (IllegalArgumentException e) {       //连接错误
        	// A runtime IllegalArgumentException raised while executing or reading lands here with
        	// code 9, the same code used for offline, non-200 and read failures.
        	RequestException requestException = new RequestException(9, "\u8fde\u63a5\u9519\u8bef"); 
        	Log.e(YXHttpPost.class.getName(), "YXHttpPost  request to url :" + myMethodUrl + "  onFail  "  + e.getMessage());
        	myHandler.sendMessage(myHandler
					.obtainMessage(Constant.errorMessage,requestException));
		}catch (ConnectTimeoutException e) {        //连接超时
			// This branch and the SocketTimeoutException branch both use code 7, so a timeout
			// while connecting and one while waiting for data share a code.
			RequestException requestException = new RequestException(7, "\u8fde\u63a5\u8d85\u65f6"); 
			Log.e(YXHttpPost.class.getName(), "YXHttpPost  request to url :" + myMethodUrl + "  onFail  "  + e.getMessage());
			myHandler.sendMessage(myHandler
					.obtainMessage(Constant.errorMessage,requestException));
		}catch (SocketTimeoutException e) {         //网络超时 
			RequestException requestException = new RequestException(7, "\u7f51\u7edc\u8d85\u65f6"); 
			Log.e(YXHttpPost.class.getName(), "YXHttpPost  request to url :" + myMethodUrl + "  onFail  "  + e.getMessage());
			myHandler.sendMessage(myHandler
					.obtainMessage(Constant.errorMessage,requestException));
		}catch (UnsupportedEncodingException e) {   //编码错误
			RequestException requestException = new RequestException(6,"\u7f16\u7801\u9519\u8bef");
			Log.e(YXHttpPost.class.getName(), "YXHttpPost  request to url :" + myMethodUrl + "  UnsupportedEncodingException  "  + e.getMessage());
			myHandler.sendMessage(myHandler
					.obtainMessage(Constant.errorMessage,requestException));
		}catch (HttpHostConnectException e){        //连接错误
			// HttpHostConnectException and ClientProtocolException are subclasses of IOException,
			// so Java requires them to be caught before the generic IOException branch.
			RequestException requestException = new RequestException(2,"\u8fde\u63a5\u9519\u8bef");
			Log.e(YXHttpPost.class.getName(), "YXHttpPost  request to url :" + myMethodUrl + "  HttpHostConnectException  "  + e.getMessage());
			myHandler.sendMessage(myHandler
					.obtainMessage(Constant.errorMessage,requestException));
		}catch (ClientProtocolException e){           //客户端协议异常
			RequestException requestException = new RequestException(8,"\u5ba2\u6237\u7aef\u534f\u8bae\u5f02\u5e38");
			Log.e(YXHttpPost.class.getName(), "YXHttpPost  request to url :" + myMethodUrl + "  ClientProtocolException "  + e.getMessage());
			myHandler.sendMessage(myHandler
					.obtainMessage(Constant.errorMessage,requestException));
		}catch (IOException e){                               //客户端读取异常
			// Any other I/O failure, including one while reading the body, gets code 9.
			RequestException requestException = new RequestException(9,"\u5ba2\u6237\u7aef\u6570\u636e\u8bfb\u53d6\u5f02\u5e38");
			Log.e(YXHttpPost.class.getName(), "YXHttpPost  request to url :" + myMethodUrl + "  IOException  "  + e.getMessage());
			myHandler.sendMessage(myHandler
					.obtainMessage(Constant.errorMessage,requestException));
		}catch (Exception e){                                 //未知异常
			// This catch-all, with code 10, also covers runtime exceptions other than
			// IllegalArgumentException, so a failure in the request or the read is not thrown to
			// the caller.
			RequestException requestException = new RequestException(10,"\u672a\u77e5\u5f02\u5e38");
			Log.e(YXHttpPost.class.getName(), "YXHttpPost  request to url :" + myMethodUrl + "  IOException  "  + e.getMessage());
			myHandler.sendMessage(myHandler
					.obtainMessage(Constant.errorMessage,requestException));
		}finally {                                           //关闭进度条
			// The reader is closed first and the connection manager shut down after; a close
			// failure is only printed and does not stop the shutdown.
			try {
				if(myReader!=null){
					myReader.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
			client.getConnectionManager().shutdown();
			// This runs on success and after every caught failure, so the dialog is dismissed
			// however the request ends.
			if (myLoader != null) {
				if (myLoader.isShowing()) {
					myLoader.dismiss();
				}
			}
		}
		// The result is non-null only for a 200 response read while status stayed "0"; every other
		// case returns null, and all of them except the status case also send an error message.
		return mResult ;
	}
	
	
	/**
	 * 同步请求HTTP 服务器，并根据参数构造成实体，无任何提示信息。
	 * @param myRequestMap		请求参数
	 * @param myMethodUrl		请求路径
	 * @param myContext			上下文
	 * @return 
	 * 	请求结果：封装
	 */
	public static HttpPostResultVo getAsyncHttpRequest(Map<String, String> myRequestMap ,
			String myMethodUrl, Context myContext){
		
		// There is no dialog or Handler here, so the offline case comes back as an error result
		// instead.
		if(!JudgeNetState.checkNetWorkStatus(myContext)){    //网络连接未连接
			return new HttpPostResultVo(Constant.errorMessage, "\u7f51\u7edc\u672a\u8fde\u63a5\uff0c\u8bf7\u8fde\u63a5\u7f51\u7edc");
		}
		
		HttpPostResultVo httpPostVo = null;
		String mResult = null ;
		DefaultHttpClient client = new DefaultHttpClient();
	    HttpPost post = new HttpPost(myMethodUrl);
	    Log.e(YXHttpPost.class.getName(), "YXHttpPost  request to url :" + myMethodUrl);
	    // 设置 请求超时 和 数据传输超时    
	    post.getParams().setParameter(HttpConnectionParams.CONNECTION_TIMEOUT, connectTimeout);    
	    // Unlike the instance method, this variant does not set SO_LINGER.
	    post.getParams().setParameter(HttpConnectionParams.SO_TIMEOUT, readTimeout);    
	    List<BasicNameValuePair> httpParameterList = new ArrayList<BasicNameValuePair>();
        if(myRequestMap.size() > 0){
        	for(Iterator<String> it = myRequestMap.keySet().iterator() ;it.hasNext();){
        		String myKey = it.next() ;
        		String myValue = myRequestMap.get(myKey) ;
        		httpParameterList.add(new BasicNameValuePair(myKey, myValue)) ;
     	    }
        }
        try {
        	if(httpParameterList.size() > 0){
        		UrlEncodedFormEntity uefEntity = new UrlEncodedFormEntity(httpParameterList, "utf-8");    
            	post.setEntity(uefEntity);
        	}
        } catch (UnsupportedEncodingException e) {
        	// The request is still sent without a body, so the result set here is replaced once
        	// execute completes or fails.
        	httpPostVo = new HttpPostResultVo(Constant.errorMessage, "\u7f16\u7801\u9519\u8bef");
        }
        InputStreamReader myReader = null ;
        try {
            HttpResponse response = client.execute(post);
            int statusCode = response.getStatusLine().getStatusCode();
            //请求状态码 200 表示服务器返回数据成功
            if (statusCode == HttpStatus.SC_OK) {
            	StringBuffer resultBuffer = new StringBuffer();
            	 myReader = new InputStreamReader(response.getEntity().getContent(),"utf-8");
            	char[] myCharArray = new char[length];
            	int lenth = 0 ;
            	while( ( (lenth = myReader.read(myCharArray , 0 , length - 1 )) > 0 )  && status.equals("0")){
            		resultBuffer.append(myCharArray , 0 , lenth);
            	}
            	if(status.equals("0")){
            		mResult = resultBuffer.toString() ;
            	}
            	// The result is wrapped as loaded even when status was not "0"; in that case it
            	// carries loadedMessage with a null payload.
            	httpPostVo = new HttpPostResultVo(Constant.loadedMessage, mResult);
            	
            }else{
            	httpPostVo = new HttpPostResultVo(Constant.errorMessage, "\u54cd\u5e94\u7801\u5f02\u5e38,\u54cd\u5e94\u7801\uff1a" + statusCode);
            }
        }catch (IllegalArgumentException e) {       //连接错误
        	// The error results carry only a message text and no numeric code, unlike the
        	// RequestException used by the instance method.
        	Log.e(YXHttpPost.class.getName(), "YXHttpPost  request to url :" + myMethodUrl + "  IllegalArgumentException  "  + e.getMessage());
			httpPostVo = new HttpPostResultVo(Constant.errorMessage, "\u8fde\u63a5\u9519\u8bef");
		}catch (ConnectTimeoutException e) {        //连接超时
			Log.e(YXHttpPost.class.getName(), "YXHttpPost  request to url :" + myMethodUrl + "  ConnectTimeoutException  "  + e.getMessage());
			httpPostVo = new HttpPostResultVo(Constant.errorMessage, "\u8fde\u63a5\u8d85\u65f6");
		}catch (SocketTimeoutException e) {         //读取超时 
			Log.e(YXHttpPost.class.getName(), "YXHttpPost  request to url :" + myMethodUrl + "  SocketTimeoutException  "  + e.getMessage());
			httpPostVo = new HttpPostResultVo(Constant.errorMessage, "\u8bfb\u53d6\u8d85\u65f6");
		}catch (UnsupportedEncodingException e) {   //编码错误
			Log.e(YXHttpPost.class.getName(), "YXHttpPost  request to url :" + myMethodUrl + "  UnsupportedEncodingException  "  + e.getMessage());
			httpPostVo = new HttpPostResultVo(Constant.errorMessage, "\u7f16\u7801\u9519\u8bef");
		}catch (HttpHostConnectException e){        //连接错误
			Log.e(YXHttpPost.class.getName(), "YXHttpPost  request to url :" + myMethodUrl + "  HttpHostConnectException  "  + e.getMessage());
			httpPostVo = new HttpPostResultVo(Constant.errorMessage, "\u8fde\u63a5\u9519\u8bef");
		}catch (ClientProtocolException e){           //客户端协议异常
			Log.e(YXHttpPost.class.getName(), "YXHttpPost  request to url :" + myMethodUrl + "  ClientProtocolException "  + e.getMessage());
			httpPostVo = new HttpPostResultVo(Constant.errorMessage, "\u5ba2\u6237\u7aef\u534f\u8bae\u5f02\u5e38");
		}catch (IOException e){                               //客户端读取异常
			// There is no catch for Exception here, so runtime exceptions other than
			// IllegalArgumentException reach the caller after the finally block closes the reader
			// and shuts the client down.
			Log.e(YXHttpPost.class.getName(), "YXHttpPost  request to url :" + myMethodUrl + "  IOException "  + e.getMessage());
			httpPostVo = new HttpPostResultVo(Constant.errorMessage, "\u5ba2\u6237\u7aef\u6570\u636e\u8bfb\u53d6\u5f02\u5e38");
		}finally{
			try {
				if(myReader!=null){
					myReader.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
			client.getConnectionManager().shutdown();
		}
		// Every branch of the try and each of its catches assigns httpPostVo, so whenever the
		// method returns normally the result is non-null.
		return httpPostVo;
	}
	

}
