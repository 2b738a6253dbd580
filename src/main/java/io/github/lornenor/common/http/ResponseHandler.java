package io.github.lornenor.common.http;

import java.io.IOException;

import okhttp3.Response;

/**
 * handle receives an open Response that the caller closes right after it returns. An IOException
 * is wrapped into HttpIOException.
 */
public interface ResponseHandler<T> {

    /**
     * 处理Response
     * @param response response
     * @return 返回数据
     */
    T handle(Response response) throws IOException;

}
