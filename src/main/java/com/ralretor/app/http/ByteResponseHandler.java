/*
 * Reads a response body fully into a byte array after the shared status check, which throws for
 * any status of 300 or more; a response with no body gives null.
 */
package com.ralretor.app.http;

import java.io.IOException;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ResponseHandler;
import org.apache.http.util.EntityUtils;

/**
 * 2xx应答的内容原样返回为字节
 */
public class ByteResponseHandler implements ResponseHandler<byte[]> {

    @Override
    public byte[] handleResponse(HttpResponse response) throws IOException {
        HttpEntity entity = StringResponseHandler.checkStatus(response);
        return entity == null ? null : EntityUtils.toByteArray(entity);
    }
}
