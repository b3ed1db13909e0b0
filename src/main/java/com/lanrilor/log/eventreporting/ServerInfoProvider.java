/*
 * Supplies the upload host and HMAC authentication header that SendTask uses for each upload.
 */
package com.lanrilor.log.eventreporting;

import com.lanrilor.net.HMACHeader;

public interface ServerInfoProvider {

    HMACHeader getHmacHeader();

    String getHost();
}
