/* Stand-in of the host platform, for running the plug-ins here. */
package kd.bos.url;

import kd.bos.context.RequestContext;

public class UrlService {
    /** A stored image path as a full url under the client context path. */
    public static String getImageFullUrl(String path) {
        return RequestContext.get().getClientFullContextPath() + "attachment/download.do?path=" + path;
    }
}
