/*
 * Sends a slice of a byte array, given by offset and length, as a request body with a
 * caller-chosen content type.
 */
package com.xm.paoyou.library_base.http.entity;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 传输二进制
 */
public class ByteArrayEntity implements IHttpEntity{

    private byte[] data;
    private int offset;
    private int length;
    private String contentType;

    /**
     * Uses the whole array and labels it as a URL-encoded form.
     */
    public ByteArrayEntity(byte[] data) {
        this(data, "application/x-www-form-urlencoded");
    }

    public ByteArrayEntity(byte[] data, int offset, int length, String contentType) {
        if (data == null) {
            throw new IllegalArgumentException("data may be not null");
        }
        // offset + length < 0 catches int overflow. For a 10-byte array, offset 4 with length 6
        // passes, while length 7 gives 11 and throws.
        if ((offset < 0) || (offset > data.length) || (length < 0) || (offset + length < 0) || (offset + length > data.length)) {
            throw new IndexOutOfBoundsException("offset: " + offset + " len: " + length + " data.length: " + data.length);
        }
        this.data = data;
        this.offset = offset;
        this.length = length;
        this.contentType = contentType;
    }

    public ByteArrayEntity(byte[] data, String contentType) throws IllegalArgumentException {
        this(data, 0, data.length, contentType);
    }

    @Override
    public InputStream getContent() {
        // Each call returns a new stream over the same slice, so reading it does not affect
        // writeTo.
        return new ByteArrayInputStream(this.data, this.offset, this.length);
    }

    @Override
    public String getContentType() {
        return contentType;
    }

    @Override
    public void writeTo(OutputStream out) throws IOException {
        out.write(this.data, this.offset, this.length);
        out.flush();
    }
}
