package com.ixnotec.sdk.client.base.core.util;

import com.ixnotec.sdk.client.base.core.api.spi.LogFactory;
import com.ixnotec.sdk.client.base.core.api.spi.LogFactory.Logger2;

public final class Preconditions {
    
	private static final Logger2 LOGGER = LogFactory.getLogger(Preconditions.class);

    /**
     * Returns obj unchanged when it is non-null, so a call can wrap an argument inline.
     */
    public static Object requireNonNull(String paramName, Object obj) {
        if (obj == null) {
            String msg = paramName + " must not be null";
            IllegalArgumentException exc = new IllegalArgumentException(msg);
            
			// The message is logged before throwing, so it is recorded even if the exception is
			// caught.
			LOGGER.error(msg);
            
			throw exc;
        }
        
		return obj;
    }
}
