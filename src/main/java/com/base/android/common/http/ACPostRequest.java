/*
 * Sends a POST request whose body is an HttpEntity chosen before execution. The constructor
 * URL-encodes the formatted params of an ACRequestParam as UTF-8, and setPostBytes, setReqParams
 * or setPostUrlEncodedFormEntity can replace that entity later. doRequest attaches whichever
 * entity was set last and executes the post, leaving the response for the base class to read.
 */
package com.base.android.common.http;

import com.base.android.common.util.ACLog;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.apache.http.HttpEntity;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.message.BasicNameValuePair;

/**
 * POST 请求
 *
 */
public class ACPostRequest extends ACHttpRequest {

    public static String TAG = "ACPostRequest";
    /**
     * The last setter called wins; if it stays null, the post is sent without a body.
     */
    public HttpEntity mEntity;

    /**
     * 默认构造函数
     *
     * @param id       请求id，用于判断是哪个请求
     * @param url      请求url
     * @param reqData  请求参数
     * @param listener 请求结果监听器
     */
    public ACPostRequest(int id, String url, final ACRequestParam reqData,
                         ACHttpRequestListener listener) {
        super(id, url, reqData, listener);
        mHttpRequestBase = new HttpPost(url);

        ACLog.i("post url is :"+url);

        if (reqData != null)
            setPostUrlEncodedFormEntity(reqData.getFormatParams());
    }

    /**
     * 设置二进制数据
     *
     * @param postData
     */
    public void setPostBytes(byte[] postData) {
        mEntity = new ByteArrayEntity(postData);
    }

    public void setReqParams(HashMap<String, String> reqParams) {

        List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
        // Fields follow the HashMap's iteration order, not insertion order, and a null map throws
        // NullPointerException here.
        Set<String> paramsKeySet = reqParams.keySet();
        Iterator<String> ite = paramsKeySet.iterator();
        while (ite.hasNext()) {
            String key = ite.next();
            nameValuePairs.add(new BasicNameValuePair(key, reqParams.get(key)));
        }
        setPostUrlEncodedFormEntity(nameValuePairs);
    }

    /**
     * 设置UrlEncodedFormEntity 数据
     *
     * @param parameters 用于添加post 参数
     * @param encoding   编码
     */
    public void setPostUrlEncodedFormEntity(
            List<? extends NameValuePair> parameters, String encoding) {
        try {
            for (NameValuePair pair : parameters)
                ACLog.i("post param is : " + pair.getName() + " = " + pair.getValue());


            // An encoding the JVM does not support is caught, and the previous mEntity is kept.
            mEntity = new UrlEncodedFormEntity(parameters, encoding);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    /**
     * 设置UrlEncodedFormEntity 数据
     *
     * @param parameters 用于添加post 参数
     */
    public void setPostUrlEncodedFormEntity(
            List<? extends NameValuePair> parameters) {
        // UTF-8 form encoding turns a space into a plus, so the value "a b" is sent as "a+b".
        setPostUrlEncodedFormEntity(parameters, "UTF-8");
    }

    @Override
    public void doRequest() throws IOException {
        // The entity is attached here, not in the constructor, so setters called after
        // construction still take effect.
        if (mEntity != null)
            ((HttpPost) mHttpRequestBase).setEntity(mEntity);
        mResponse = client.execute(mHttpRequestBase);
    }
}
