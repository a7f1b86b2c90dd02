/*
 * Turns a response into text after a status check that the byte and file handlers share; the check
 * rejects redirects as well as errors.
 */
package com.ralretor.app.http;

import java.io.IOException;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.StatusLine;
import org.apache.http.client.HttpResponseException;
import org.apache.http.client.ResponseHandler;
import org.apache.http.util.EntityUtils;

/**
 * 把2xx应答的内容按encoding读成文字；其它状态码抛出HttpResponseException
 */
public class StringResponseHandler implements ResponseHandler<String> {
    /**
     * Charset for decoding the body; change it before handleResponse runs.
     */
    private String encoding = ClientHttpUtils.CHARSET_UTF8;

    public void setEncoding(String encoding) {
        this.encoding = encoding;
    }

    @Override
    public String handleResponse(HttpResponse response) throws IOException {
        HttpEntity entity = checkStatus(response);
        return entity == null ? null : EntityUtils.toString(entity, encoding);
    }

    static HttpEntity checkStatus(HttpResponse response) throws IOException {
        StatusLine statusLine = response.getStatusLine();
        if (statusLine.getStatusCode() >= 300) {
            // consume reads off and closes the remaining body so the connection can be released
            // before the exception is thrown.
            EntityUtils.consume(response.getEntity());
            throw new HttpResponseException(statusLine.getStatusCode(), statusLine.getReasonPhrase());
        }
        return response.getEntity();
    }
}
