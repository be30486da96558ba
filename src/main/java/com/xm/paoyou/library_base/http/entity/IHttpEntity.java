/*
 * Request body abstraction: HttpPost sends getContentType() as the header and passes the
 * connection's output stream to writeTo.
 */
package com.xm.paoyou.library_base.http.entity;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public interface IHttpEntity {

    abstract InputStream getContent();

    abstract String getContentType();

    abstract void writeTo(OutputStream out) throws IOException;
}
