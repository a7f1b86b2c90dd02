/*
 * Writes a response body to the named file and returns the status code, which is below 300 because
 * checkStatus throws otherwise.
 */
package com.ralretor.app.http;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ResponseHandler;

/**
 * 把2xx应答的内容写入文件，返回HTTP状态码
 */
public class FileResponseHandler implements ResponseHandler<Integer> {
    private final String fileName;

    public FileResponseHandler(String fileName) {
        this.fileName = fileName;
    }

    @Override
    public Integer handleResponse(HttpResponse response) throws IOException {
        HttpEntity entity = StringResponseHandler.checkStatus(response);
        File file = new File(fileName);
        // A bare file name has no parent, so no directories are made.
        if (file.getParentFile() != null) {
            file.getParentFile().mkdirs();
        }
        // The file is created or truncated even when there is no entity, which leaves it empty.
        OutputStream out = new FileOutputStream(file);
        try {
            if (entity != null) {
                entity.writeTo(out);
            }
        } finally {
            out.close();
        }
        return response.getStatusLine().getStatusCode();
    }
}
