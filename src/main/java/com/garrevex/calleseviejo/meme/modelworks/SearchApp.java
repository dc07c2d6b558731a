/*
 * Sends a Volley POST to the given base URL plus promotion.php with an empty multipart body, and
 * hands the response text to the success listener. The multipart entity is built once in the
 * constructor. getBody then serializes it and getBodyContentType describes it, while
 * parseNetworkResponse decodes the reply bytes and deliverResponse forwards the string.
 */
package com.garrevex.calleseviejo.meme.modelworks;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;

import cz.msebera.android.httpclient.HttpEntity;
import cz.msebera.android.httpclient.entity.mime.MultipartEntityBuilder;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;

public class SearchApp  extends Request<String> {
    private Response.Listener<String> resListener;
    private HttpEntity httpEntity;

    public SearchApp(Response.ErrorListener listener,Response.Listener resListener,String url){
        super(Method.POST,url+"promotion.php",listener);
        this.resListener = resListener;
        this.httpEntity = buildMultipart();
    }

    @Override
    public byte[] getBody() throws AuthFailureError {
        ByteArrayOutputStream bt = new ByteArrayOutputStream();
        try{
            httpEntity.writeTo(bt);
            return bt.toByteArray();
        }catch (IOException|OutOfMemoryError e){
            return null;
        }
    }

    @Override
    public String getBodyContentType() {
        return httpEntity.getContentType().getValue();
    }

    private HttpEntity buildMultipart(){
        return MultipartEntityBuilder.create().build();
    }

    @Override
    protected Response<String> parseNetworkResponse(NetworkResponse response) {
        try{
            return Response.success(new String(response.data,"UTF-8"),getCacheEntry());
        }catch (UnsupportedEncodingException ex){
            ex.printStackTrace();
        }
        // Reached only if UTF-8 is unsupported, and falls back to the platform default charset.
        return Response.success(new String(response.data),getCacheEntry());
    }

    @Override
    protected void deliverResponse(String response) {
        resListener.onResponse(response);
    }
}
