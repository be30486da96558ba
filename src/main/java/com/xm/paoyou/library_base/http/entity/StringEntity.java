/*
 * Stores a string as bytes encoded in the given charset and builds a Content-Type that names that
 * charset; the bytes are fixed at construction.
 */
package com.xm.paoyou.library_base.http.entity;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;

/**
 * 传输字符串
 */
public class StringEntity implements IHttpEntity{

    private byte[] content;
    private String contentType;

    public StringEntity(String param) throws UnsupportedEncodingException {
        this(param, "UTF-8");
    }

    public StringEntity(String param, String charset) throws UnsupportedEncodingException {
        this(param, "text/plain", charset);
    }

    public StringEntity(String param, String mimeType, String charset) throws UnsupportedEncodingException {
        if (param == null) {
            throw new IllegalArgumentException("content may not be null");
        }
        this.content = param.getBytes(charset);
        // A null mimeType falls back to text/plain in the header; for example, ("a", null, "GBK")
        // gives "text/plain; charset=GBK".
        this.contentType = (mimeType == null ? "text/plain" : mimeType) + "; charset=" + (charset == null ? "UTF-8" : charset);
    }

    @Override
    public InputStream getContent() {
        return new ByteArrayInputStream(this.content);
    }

    @Override
    public String getContentType() {
        return this.contentType;
    }

    @Override
    public String toString() {
        try {
            // Decodes the stored bytes as UTF-8; HttpPost logs this text.
            return new String(this.content, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            return null;
        }
    }

    @Override
    public void writeTo(OutputStream out) throws IOException {
        // Writes the whole array on each call, so the entity can be sent more than once.
        out.write(content);
        out.flush();
    }
}
